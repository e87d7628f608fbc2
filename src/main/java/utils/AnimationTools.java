/*
 * Builds frame-by-frame AnimationDrawables from resource ids, optionally mirrored, and sets each
 * as the background of an ImageView found in a RelativeLayout, plus translation animators scaled
 * by the screen factors in AddViewTools. Frame bitmaps come through loadBitmap, which keys a
 * memory cache by resource id, and tryRecycleAnimationDrawable frees the bitmaps of a finished
 * animation.
 */
package utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AnimationTools extends Activity {

	/**
	 * 帧动画
	 */
	public static AnimationDrawable FrameAnimation(Context context,
			RelativeLayout parentLayout,
			int framePicStartNum,int framePicEndNum,
			int[] frameView_id, int duration,
			int background_id) {

		// Frames run from frameView_id[framePicStartNum] to frameView_id[framePicEndNum]
		// inclusive, so the end index must be below the array length; a start above the end yields
		// no frames. background_id is the id of the target ImageView, not a drawable.
		AnimationDrawable frameAnim = new AnimationDrawable();

		ImageView iv_frame = (ImageView) parentLayout
				.findViewById(background_id);

		for(int i = framePicStartNum; i <= framePicEndNum; i++){
			Bitmap btp = loadBitmap(context, frameView_id[i]);
			Drawable drawable = new BitmapDrawable(context.getResources(), btp);
			frameAnim.addFrame(drawable, duration);
		}
		iv_frame.setBackgroundDrawable(frameAnim);
		frameAnim.start();
		// An AnimationDrawable loops by default, so this scheduled stop is what ends it, one
		// second after the total time of all frames.
		AnimationTools.stopFrameAnimation(frameAnim);
		return frameAnim;
	}

	/**
	 * 帧动画（水平镜像翻转）
	 */
	public static AnimationDrawable FrameAnimationWithRotate(Context context,
														 RelativeLayout parentLayout,
														 int framePicStartNum,int framePicEndNum,
														 int[] frameView_id, int duration,
														 int background_id) {

		AnimationDrawable frameAnim = new AnimationDrawable();

		ImageView iv_frame = (ImageView) parentLayout
				.findViewById(background_id);

		for(int i = framePicStartNum; i <= framePicEndNum; i++){
			Bitmap btp = loadBitmap(context, frameView_id[i]);
			// Each frame is redrawn into a new ARGB_8888 bitmap; only the source bitmap is cached,
			// so every call allocates fresh mirrored copies.
			Bitmap bitmap2 = Bitmap.createBitmap(btp.getWidth(), btp.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap2);
			Matrix orig = new Matrix();
			// Scale (-1, 1) maps x to -x and the translation shifts it back into view, so a pixel
			// at x lands at width - x; for width 100, x = 0 goes to 100 and x = 100 goes to 0.
			orig.setScale(-1, 1);
			orig.postTranslate(btp.getWidth(), 0);
			canvas.drawBitmap(btp, orig, null);
			Drawable drawable = new BitmapDrawable(context.getResources(),bitmap2);
			frameAnim.addFrame(drawable, duration);
		}
		iv_frame.setBackgroundDrawable(frameAnim);
		frameAnim.start();
		// Looping is set after start and no stop is scheduled, so this animation runs until the
		// caller stops it.
		frameAnim.setOneShot(false);
		return frameAnim;
	}

	public static AnimationDrawable FrameAnimationForever(Context context,
			RelativeLayout parentLayout,
			int framePicStartNum,int framePicEndNum,
			int[] frameView_id, int duration,
			int background_id) {

		AnimationDrawable frameAnim = new AnimationDrawable();

		ImageView iv_frame = (ImageView) parentLayout
				.findViewById(background_id);
		for (int i = framePicStartNum; i <= framePicEndNum; i++) {
			Bitmap btp = loadBitmap(context, frameView_id[i]);
			Drawable drawable = new BitmapDrawable(context.getResources(), btp);
			frameAnim.addFrame(drawable, duration);
		}

		iv_frame.setBackgroundDrawable(frameAnim);
		frameAnim.setOneShot(false);
		frameAnim.start();
		
		return frameAnim;
	}

	/**
	 * 停止播放动画
	 */
	public static void stopFrameAnimation(final AnimationDrawable frameAnim) {
		// Sums every frame's duration, e.g. five frames at 100 ms give 500, and stops 1500 ms
		// later. new Handler() binds to the calling thread's Looper, so this must run on a thread
		// that has one, such as the main thread.
		int Duration = 0;
		for (int i = 0; i < frameAnim.getNumberOfFrames(); i++)
			Duration += frameAnim.getDuration(i);// 计算动画播放时间

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (frameAnim.isRunning())
						frameAnim.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, Duration + 1000);// 动画播放时间过后再延迟一秒执行
	}

	/**
	 * 组合属性动画
	 * 
	 * @param view
	 *            执行动画的view
	 * @param viewX
	 *            view当前x轴位置
	 * @param viewY
	 *            view当前y轴位置
	 * @param moveX
	 *            移动的距离（x）
	 * @param moveY
	 *            移动的距离（y）
	 * @param duration
	 *            移动的时间（毫秒）
	 * 
	 * @return 返回值
	 */
	public static AnimatorSet moveByXandY(View view, float viewX, float viewY,
			float moveX, float moveY, int duration) {
		AnimatorSet animSet = null;
		if (view != null) {
			// Values are translations, not absolute positions, each multiplied by screenScaleX:
			// with viewX 100, moveX 50 and a factor of 1.5 the view moves from 150 to 225.
			ObjectAnimator left_right_animation = ObjectAnimator.ofFloat(view,
					"translationX",
					AddViewTools.screenScaleX * viewX,
					AddViewTools.screenScaleX * viewX
							+ AddViewTools.screenScaleX * moveX)
					.setDuration(duration);
			ObjectAnimator up_down_animation = ObjectAnimator.ofFloat(view,
					"translationY",
					AddViewTools.screenScaleY * viewY,
					AddViewTools.screenScaleY * viewY
							+ AddViewTools.screenScaleY * moveY)
					.setDuration(duration);
			animSet = new AnimatorSet();
			animSet.playTogether(left_right_animation, up_down_animation);
			// The set's duration overrides each animator's own, so both axes finish together. A
			// null view returns null and starts nothing.
			animSet.setDuration(duration);
			animSet.start();
		}
		return animSet;
	}

	/**
	 * 属性动画
	 * 
	 * @param view
	 *            执行动画的view
	 * @param viewX
	 *            view当前x轴位置
	 * @param moveX
	 *            移动的距离
	 * @param duration
	 *            移动的时间（毫秒）
	 * 
	 */
	public static ObjectAnimator moveByX(View view, float viewX, float moveX,
			int duration) {
		ObjectAnimator animation = null;
		if (view != null) {
			animation = ObjectAnimator
					.ofFloat(
							view,
							"translationX",
							AddViewTools.screenScaleX * viewX,
							AddViewTools.screenScaleX * viewX
									+ AddViewTools.screenScaleX * moveX)
					.setDuration(duration);
			animation.start();
		}
		return animation;
	}

	/**
	 * 属性动画
	 * 
	 * @param view
	 *            执行动画的view
	 * @param viewY
	 *            view当前y轴位置
	 * @param moveY
	 *            移动的距离
	 * @param duration
	 *            移动的时间（毫秒）
	 * 
	 */
	public static ObjectAnimator moveByY(View view, float viewY, float moveY,
			int duration) {
		ObjectAnimator animation = null;
		if (view != null) {
			animation = ObjectAnimator
					.ofFloat(
							view,
							"translationY",
							AddViewTools.screenScaleY * viewY,
							AddViewTools.screenScaleY * viewY
									+ AddViewTools.screenScaleY * moveY)
					.setDuration(duration);
			animation.start();
		}
		return animation;
	}

	/**
	 * 释放位图
	 */
	public static void tryRecycleAnimationDrawable(
			AnimationDrawable animationDrawable) {
		if (animationDrawable != null) {
			// Recycling affects every holder of the same Bitmap object, including a cache entry if
			// loadBitmap returned that object, so the animation must be stopped and never drawn
			// again. Clearing callbacks detaches the frames and the drawable from the view.
			for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
				Drawable frame = animationDrawable.getFrame(i);
				if (frame instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
				frame.setCallback(null);
			}
			animationDrawable.setCallback(null);
		}
	}

	public static Bitmap loadBitmap(Context context, int resId) {

		String imageKey = String.valueOf(resId);
		Bitmap bitmap = null;

		// The key is the resource id as a string; on a miss the bitmap is read once and stored
		// under that key, so repeated frames with the same id reuse it.
		if ((bitmap = LruCacheUtils.getBitmapFromMemCache(imageKey)) == null) {
			Bitmap btp = BitmapReader.readBitMap(context,resId);
			LruCacheUtils.addBitmapToMemoryCache(String.valueOf(resId), btp);
			bitmap = btp;
		}
		return bitmap;
	}
}
