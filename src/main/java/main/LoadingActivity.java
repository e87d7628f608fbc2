/*
 * Shows a loading screen with a background and a frame animation, then after 2000 ms opens
 * HomeActivity and finishes itself with a fade. A helper thread only schedules that switch on a
 * Timer, and the back key is ignored while waiting.
 */
package main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cz.lanbedor.farmerharry.R;

import java.util.Timer;
import java.util.TimerTask;

import utils.AddViewTools;
import utils.AnimationTools;

public class LoadingActivity extends Activity{
	/**
	 * The twenty frames handed to AnimationTools.FrameAnimationForever.
	 */
	private int[] loading = {R.raw.loading_1,R.raw.loading_2,R.raw.loading_3,R.raw.loading_4,R.raw.loading_5,R.raw.loading_6,
												R.raw.loading_7,R.raw.loading_8,R.raw.loading_9,R.raw.loading_10,R.raw.loading_11,R.raw.loading_12,
												R.raw.loading_13,R.raw.loading_14,R.raw.loading_15,R.raw.loading_16,R.raw.loading_17,R.raw.loading_18,
												R.raw.loading_19,R.raw.loading_20};
	RelativeLayout layout;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//屏幕长亮
	      getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		layout = new RelativeLayout(this);
		AddViewTools.addImageView(this,layout,1, R.raw.loading_bg, 0, 0, 1280, 720);
		// A second image reuses the same background resource at 812, 480 with size 446 by 210.
		AddViewTools.addImageView(this,layout,2, R.raw.loading_bg, 812, 480,446, 210);
        AnimationTools.FrameAnimationForever(this,layout,0,19, loading, 100,2);
		// The delay starts counting here, before setContentView runs.
		new LoadingThread(this).start();
	    setContentView(layout);
	    ScreenManager.getInstance().addActivity(this);
	}

	private class LoadingThread extends Thread {

		/**
		 * The same object as LoadingActivity.this; it serves as the Intent's context.
		 */
		private LoadingActivity activity;

		public LoadingThread(LoadingActivity act) {
			activity = act;
		}

		@Override
		public void run() {
			// The thread only schedules the task and then ends; the task runs 2000 ms later on the
			// Timer's own thread.
			Timer timeTimer = new Timer();
			timeTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					Intent mIntent = new Intent();
					mIntent.setClass(activity, HomeActivity.class);
					startActivity(mIntent);
					LoadingActivity.this.finish();
					// Fade in and fade out replace the default activity transition.
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}, 2000);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean k = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// the back key is swallowed while loading
		}else {
			// Keys other than back get the default handling.
			k = super.onKeyDown(keyCode, event);
		}
		return k;
	}
	
}
