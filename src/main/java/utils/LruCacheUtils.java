/*
 * Holds bitmaps in one process-wide LruCache; its limit and its entry sizes are both counted in
 * kilobytes, so it holds an eighth of the maximum heap.
 */
package utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，使用八分之一的可用内存
 */
public class LruCacheUtils {

	private static LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a key stays, and null is never stored.
		if (getBitmapFromMemCache(key) == null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public static Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}
}
