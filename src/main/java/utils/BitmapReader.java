/*
 * Decodes a raw image resource into a Bitmap and closes the resource stream even when decoding
 * throws.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 以最省内存的方式读取本地资源的图片
 */
public class BitmapReader {

	/**
	 * Decodes the raw resource as it is stored, without density scaling.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				// A failed close is only printed; the decoded bitmap is still returned.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
