/*
 * Builds button backgrounds that switch among three raw images by state, decoding each through
 * BitmapReader.
 */
package utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 按钮背景选择器
 */
public class MyButtonSelector {

	private Context context;

	public MyButtonSelector(Context context) {
		this.context = context;
	}

	/**
	 * @param mImageIds raw image ids {normal, focused, pressed}
	 */
	public StateListDrawable setbg(Integer[] mImageIds) {
		StateListDrawable bg = new StateListDrawable();
		// StateListDrawable uses the first state set that matches, so pressed comes before focused
		// and the empty catch-all comes last; a button that is both pressed and focused shows the
		// pressed image.
		bg.addState(new int[] { android.R.attr.state_pressed }, drawable(mImageIds[2]));
		bg.addState(new int[] { android.R.attr.state_focused }, drawable(mImageIds[1]));
		bg.addState(new int[] {}, drawable(mImageIds[0]));
		return bg;
	}

	private Drawable drawable(int resId) {
		return new BitmapDrawable(context.getResources(), BitmapReader.readBitMap(context, resId));
	}
}
