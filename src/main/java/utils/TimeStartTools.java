/*
 * Shows a countdown of num seconds as four digit images in the form m m : s s, picking each
 * digit's picture from a table indexed by digit value.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cz.lanbedor.farmerharry.R;

/**
 * 得到倒计时图片工具类
 */
public class TimeStartTools extends Activity {



	/**
	 * The index equals the digit, so images[7] is the picture for 7.
	 */
	private static int[] images = { R.raw.num0, R.raw.num1, R.raw.num2,
			R.raw.num3, R.raw.num4, R.raw.num5, R.raw.num6, R.raw.num7,
			R.raw.num8, R.raw.num9 };
	/**
	 * 显示倒计时（0-120秒，分:秒）
	 * 
	 * @param num
	 *            倒计时
	 * @param time_secend1
	 *            显示倒计时的第一个（分钟十位）
	 * @param time_secend2
	 *            显示倒计时的第二个（分钟个位）
	 * @param time_secend3
	 *            显示倒计时的第三个（秒十位）
	 * @param time_secend4
	 *            显示倒计时的第四个（秒个位）
	 */
	public static void showTimeByNum(Context context, int num,
			ImageView time_secend1, ImageView time_secend2,
			ImageView time_secend3, ImageView time_secend4) {

		// secend is the seconds past one minute: 120 shows 02:00, 60 to 119 show 01 and secend,
		// e.g. 95 gives 01:35, and 1 to 59 show 00 and num, e.g. 7 gives 00:07.
		int secend = num - 60;

		// Every branch decodes new bitmaps with BitmapFactory on each call; nothing is cached.
		if (secend == 60) {
			time_secend1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[0]));
			time_secend2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[2]));
			time_secend3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[0]));
			time_secend4.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[0]));
		} else if (secend >= 0 && secend < 60) {
			int secend3 = secend / 10;
			int secend4 = secend % 10;
			time_secend1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[0]));
			time_secend2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[1]));
			time_secend3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[secend3]));
			time_secend4.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[secend4]));
		} else if (secend < 0 && num > 0) {
			int secend3 = num / 10;
			int secend4 = num % 10;
			time_secend1.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[0]));
			time_secend2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[0]));
			time_secend3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[secend3]));
			time_secend4.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[secend4]));
		} else {
			// Zero, negative values and values above 120 land here, which sets only the last three
			// digits to 0 and leaves the first image as it was.
			time_secend2.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[0]));
			time_secend3.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[0]));
			time_secend4.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), images[0]));
		}
	}

}
