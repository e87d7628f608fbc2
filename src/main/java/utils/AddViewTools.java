/*
 * Creates Android views at runtime and places them in a RelativeLayout, multiplying each position
 * and size by the shared factors screenScaleX and screenScaleY, so callers pass coordinates on one
 * fixed grid. Every add method builds the view, sets its id, tag, background or content, positions
 * it with setX and setY, adds it with a scaled width and height, and returns it. A shared
 * lastClickTime backs two click-debounce checks, and other helpers free bitmap drawables and
 * prepare a MediaPlayer from a raw resource.
 */
package utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;

import main.WelcomeActivity;

public class AddViewTools {

	/**
	 * Shared by both click checks; it starts at 0, so the first check after the class loads always
	 * counts as a slow click.
	 */
	private static long lastClickTime;

	/**
	 * Evaluated once when the class loads, from Arith.div of WelcomeActivity.screenWidth by
	 * 1280.0, so screenWidth must already hold the real width at that moment; later changes to it
	 * are not picked up.
	 */
	public static float screenScaleX = (float) Arith.div(WelcomeActivity.screenWidth, 1280.0);// 屏幕縮放比例
	/**
	 * Same for the vertical axis with screenHeight and 720.0; heights, y positions and text sizes
	 * use this factor.
	 */
	public static float screenScaleY = (float) Arith.div(WelcomeActivity.screenHeight, 720.0);// 屏幕縮放比例



	/**
	 * The drawable must be a BitmapDrawable that is no longer drawn, since a recycled bitmap
	 * cannot be rendered again; already recycled bitmaps are skipped, but System.gc() is requested
	 * on every call.
	 */
	public static void removeView(Drawable drawable){
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if(bitmap!= null && !bitmap.isRecycled()){
			bitmap.recycle();// 材质释放
			Log.i("removeView", drawable+"");
		}
		System.gc();
	}

	/**
	 * Uses the same factor as the add methods, so values set directly on a view line up with views
	 * placed by this class.
	 */
	public static float setX(float x) {
		return (float) (Arith.mul(x, AddViewTools.screenScaleX));
	}

	public static float setY(float y) {
		return (float) (Arith.mul(y, AddViewTools.screenScaleY));
	}

	// 添加imagebutton
	public static ImageButton addImageButton(Context context,
			RelativeLayout parentLayout, int id, int background_id, int margin_x,
			int margin_y, float layout_width, float layout_height) {
		// Position goes through setX and setY rather than margins or layout rules, so
		// RelativeLayout keeps the view at its default top-left spot and draws it at the scaled
		// point. Sizes are truncated to int: a factor of 1.5 and a width of 101 give 151 pixels.
		ImageButton imgbtn = new ImageButton(context);
		imgbtn.setId(id);
		Bitmap btp = BitmapReader.readBitMap(context,background_id);
		Drawable drawable = new BitmapDrawable(context.getResources(), btp);
		imgbtn.setBackgroundDrawable(drawable);
		imgbtn.setX((float) (Arith.mul(margin_x, AddViewTools.screenScaleX)));
		imgbtn.setY((float) (Arith.mul(margin_y, AddViewTools.screenScaleY)));
		parentLayout.addView(imgbtn, (int) (AddViewTools.screenScaleX * layout_width), (int) (AddViewTools.screenScaleY * layout_height));
		return imgbtn;
	}

	// 添加imageview
	public static ImageView addImageView(Context context,RelativeLayout parentLayout, int id, int background_id,int margin_x, int margin_y, float layout_width, float layout_height) {
		// The bitmap becomes the background, not the image source, so it is stretched to the
		// scaled width and height.
		ImageView imageView = new ImageView(context);

		Bitmap btp = BitmapReader.readBitMap(context,background_id);
		Drawable drawable = new BitmapDrawable(context.getResources(), btp);

		imageView.setId(id);
		imageView.setBackgroundDrawable(drawable);// 设置背景
		imageView.setX((float) (Arith.mul(margin_x, AddViewTools.screenScaleX)));
		imageView.setY((float) (Arith.mul(margin_y, AddViewTools.screenScaleY)));
		parentLayout.addView(imageView, (int) (AddViewTools.screenScaleX * layout_width), (int) (AddViewTools.screenScaleY * layout_height));
		return imageView;
	}

	// 添加imageview
	public static ImageView addImageViewWithoutId(Context context,RelativeLayout parentLayout, int background_id,int margin_x, int margin_y, float layout_width, float layout_height) {
		// Without an id, findViewById cannot find this view; the caller must keep the returned
		// reference.
		ImageView imageView = new ImageView(context);

		Bitmap btp = BitmapReader.readBitMap(context,background_id);
		Drawable drawable = new BitmapDrawable(context.getResources(), btp);
		imageView.setBackgroundDrawable(drawable);// 设置背景
		imageView.setX((float) (Arith.mul(margin_x, AddViewTools.screenScaleX)));
		imageView.setY((float) (Arith.mul(margin_y, AddViewTools.screenScaleY)));
		parentLayout.addView(imageView, (int) (AddViewTools.screenScaleX * layout_width),(int) (AddViewTools.screenScaleY * layout_height));
		return imageView;
	}


	// 添加可以设置Tag值的imagebutton
	public static ImageButton addImageButtonWithTag(Context context,
			RelativeLayout parentLayout, int id, Object Tag, int background_id,
			int margin_x, int margin_y, float layout_width, float layout_height) {
		ImageButton imgbtn = new ImageButton(context);
		imgbtn.setId(id);
		imgbtn.setTag(Tag);
		Bitmap btp = BitmapReader.readBitMap(context,background_id);
		Drawable drawable = new BitmapDrawable(context.getResources(), btp);
		imgbtn.setBackgroundDrawable(drawable);
		imgbtn.setX((float) (Arith.mul(margin_x, AddViewTools.screenScaleX)));
		imgbtn.setY((float) (Arith.mul(margin_y, AddViewTools.screenScaleY)));
		parentLayout.addView(imgbtn, (int) (AddViewTools.screenScaleX * layout_width), (int) (AddViewTools.screenScaleY * layout_height));
		return imgbtn;
	}

	// 添加可以设置Tag值的imageview

	public static ImageView addImageViewWithTag(Context context,
			RelativeLayout parentLayout, int id, Object Tag, int background_id,
			int margin_x, int margin_y, float layout_width, float layout_height) {

			ImageView imageView = new ImageView(context);
			imageView.setId(id);
			imageView.setTag(Tag);
			Bitmap btp = BitmapReader.readBitMap(context,background_id);
			Drawable drawable = new BitmapDrawable(context.getResources(), btp);
			imageView.setBackgroundDrawable(drawable);// 设置背景
			imageView.setX((float) (Arith.mul(margin_x, AddViewTools.screenScaleX)));
			imageView.setY((float) (Arith.mul(margin_y, AddViewTools.screenScaleY)));
			parentLayout.addView(imageView, (int) (AddViewTools.screenScaleX * layout_width),
					(int) (AddViewTools.screenScaleY * layout_height));

		return imageView;
	}

	// 添加imagetime
	public static ImageView addImageTime(Context context,
			RelativeLayout parentLayout, int id, int x, int y, float width,
			float height) {
		// No background or image is set, so the view shows nothing until the caller gives it
		// content.
		ImageView imgbtn = new ImageView(context);
		imgbtn.setId(id);
		imgbtn.setX((float) (Arith.mul(x, AddViewTools.screenScaleX)));
		imgbtn.setY((float) (Arith.mul(y, AddViewTools.screenScaleY)));
		parentLayout.addView(imgbtn, (int) (AddViewTools.screenScaleX * width), (int) (AddViewTools.screenScaleY * height));
		return imgbtn;
	}

	// 添加VideoView
	public static VideoView addVideoView(Context context,
			RelativeLayout parentLayout, int id, String url, int x, int y,
			float width, float height) {
		VideoView videoView = new VideoView(context);
		videoView.setId(id);
		MediaController mc = new MediaController(context);
		mc.setVisibility(ViewGroup.INVISIBLE);
		videoView.setMediaController(mc);// 设置(隐藏的)控制条
		videoView.setVideoURI(Uri.parse(url));
		// start() only records the request; VideoView begins playback once its surface exists and
		// the URI is prepared, which is why calling it before addView works.
		videoView.start();
		videoView.setX((float) (Arith.mul(x, AddViewTools.screenScaleX)));
		videoView.setY((float) (Arith.mul(y, AddViewTools.screenScaleY)));
		parentLayout.addView(videoView, (int) (AddViewTools.screenScaleX * width), (int) (AddViewTools.screenScaleY * height));
		return videoView;
	}

	public static FullScreenVideoView addFullScreenVideoView(Context context,
			RelativeLayout parentLayout, int id) {
		FullScreenVideoView videoView = new FullScreenVideoView(context);
		videoView.setId(id);
		MediaController mc = new MediaController(context);
		mc.setVisibility(ViewGroup.INVISIBLE);
		videoView.setMediaController(mc);// 设置(隐藏的)控制条
		// No URI, no start and no explicit size: RelativeLayout's default wrap-content parameters
		// apply, and the caller must supply the video and start it.
		parentLayout.addView(videoView);
		return videoView;
	}


	// 添加textview 文字
	public static TextView addTextView(Context context,
			RelativeLayout parentLayout, int id, String text, int color,
			int testsize, boolean hasUnderline, int x, int y, float width,
			float height) {
		TextView textView = new TextView(context);// 创建
		textView.setId(id);// 设置id
		textView.setText(text);// 设置text
		// The size is in raw pixels scaled by screenScaleY only, so text follows screen height: a
		// testsize of 30 with a factor of 1.5 gives 45 pixels.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, testsize
				* AddViewTools.screenScaleY);
		textView.setTextColor(color);// 大小和颜色
		if (hasUnderline)
			textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); // 加下划线
		textView.setX((float) (Arith.mul(x, AddViewTools.screenScaleX)));
		textView.setY((float) (Arith.mul(y, AddViewTools.screenScaleY)));
		parentLayout.addView(textView, (int) (AddViewTools.screenScaleX * width), (int) (AddViewTools.screenScaleY * height));// 把textView添加到parentLayout中去
		return textView;
	}

	/**
	 * Returns true within 1000 ms of the last recorded click and then leaves lastClickTime
	 * unchanged, so taps are timed from the last accepted one: calls at 0, 400 and 1100 ms give
	 * false, true, false. A zero or negative gap counts as slow.
	 */
	public static boolean isFastDoubleClick() { // 判读是否快速点击
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * Opposite sense with a 700 ms window: true means the click is allowed, and it is recorded. It
	 * writes the same lastClickTime as isFastDoubleClick, so using both on one screen makes each
	 * affect the other.
	 */
	public static boolean isFastClickForbit() { // 禁止快速点击
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 700) {
			return false;
		}
		lastClickTime = time;
		return true;
	}

	public static MediaPlayer createMusic(Context context, int path) {
		// Raw resources are not separate files, so setDataSource takes the descriptor together
		// with this resource's offset and length.
		AssetFileDescriptor assetFileDescritor = context.getResources()
				.openRawResourceFd(path);
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(assetFileDescritor.getFileDescriptor(),
					assetFileDescritor.getStartOffset(),
					assetFileDescritor.getLength());

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The player keeps its own copy of the descriptor, so this one can be closed now.
			try {
				assetFileDescritor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// prepare() blocks the calling thread. Exceptions here and above are only printed, so
			// the player is returned even when setting the source or preparing failed.
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mediaPlayer;
	}

}
