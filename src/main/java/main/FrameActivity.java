/*
 * An Android screen that draws a fixed 1280x720 layout of a background, a close button and five
 * type images, each followed by up to three digit images. Those digits show five counts read from
 * SharedPreferences, each capped at 999. onCreate creates every view under a numeric id. The five
 * show methods then look those views up again by id, so the ids created in onCreate and the ids
 * each show method uses must stay in step. Background music is created in onStart, started in
 * onResume, paused in onPause and released in onStop. The back key and the close button both
 * finish with the theme's close animations.
 */
package main;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import cz.lanbedor.farmerharry.R;

import utils.AddViewTools;
import utils.AnimationTools;
import utils.MyButtonSelector;
import utils.SharedPreferencesTools;

public class FrameActivity extends Activity {
	/**
	 * Resolved from the theme in onCreate and passed to overridePendingTransition on both exit
	 * paths; each is 0 when the theme does not define it.
	 */
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	
	private RelativeLayout layout;
	private MediaPlayer myBackgroundMusic;
	/**
	 * Set false in onStart and true in onStop; the asynchronous music callback reads it to decide
	 * whether a freshly loaded player is kept or released.
	 */
	private boolean ActivityStoped = false;
	/**
	 * Indexed by a single digit 0–9: index 0 holds dress_num10 and index n from 1 to 9 holds
	 * dress_num n, so each digit picks its own image.
	 */
	private int[] dressupNum = new int[] {
			R.raw.dress_num10, R.raw.dress_num1, R.raw.dress_num2,
			R.raw.dress_num3, R.raw.dress_num4,  R.raw.dress_num5,
			R.raw.dress_num6, R.raw.dress_num7,  R.raw.dress_num8, R.raw.dress_num9 };
	/**
	 * The close button, created with view id 1, which cancelFoucs also looks up.
	 */
	private ImageButton cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for as long as this window is visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A two-step lookup: first read the resource id of the theme's windowAnimationStyle, then
		// read the close enter and exit animations out of that style.
		TypedArray activityStyle = 
		        getTheme()
		            .obtainStyledAttributes(new int[] 
		                {android.R.attr.windowAnimationStyle});
		int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
		// The TypedArray must be recycled before the variable is reused for the second lookup.
		activityStyle.recycle();

		activityStyle =
		        getTheme().obtainStyledAttributes(
		            windowAnimationStyleResId,
		            new int[] 
		                {android.R.attr.activityCloseEnterAnimation, 
		                 android.R.attr.activityCloseExitAnimation});
		activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
		activityCloseExitAnimation = activityStyle.getResourceId(1, 0);        
		activityStyle.recycle();

		//程序设计的时候按1280*720的分辨率设计，运行时根据设备分辨率的比率进行缩放
		layout = new RelativeLayout(this);
		// Id 0 is the full-screen background; every position and size here is in 1280x720 design
		// units.
		AddViewTools.addImageView(this,layout,0,R.raw.dress_bg,0,0,1280,720);
		cancel=AddViewTools.addImageButton(this,layout, 1, R.raw.dress_cancel1,895, 145,100, 100);
		MyButtonSelector myButton = new MyButtonSelector(this);
		final Integer[] mButtonState = new Integer[] {
				R.raw.dress_cancel1, R.raw.dress_cancel2, R.raw.dress_cancel3 };
		cancel.setBackgroundDrawable(myButton.setbg(mButtonState));
		// Ids 2–6 are the type images, in columns at x=340 and x=660 and rows at y=228, 338 and
		// 448; the last row has only the left column.
		AddViewTools.addImageView(this,layout,2,R.raw.dress_type1,340,228,290,116);
		AddViewTools.addImageView(this,layout,3,R.raw.dress_type2,660,228,290,116);
		AddViewTools.addImageView(this,layout,4,R.raw.dress_type3,340,338,290,116);
		AddViewTools.addImageView(this,layout,5,R.raw.dress_type4,660,338,290,116);
		AddViewTools.addImageView(this,layout,6,R.raw.dress_type5,340,448,290,116);
		// Ids 7–21 are digit slots in five groups of three, 30 units apart: 7–9 for eggs, 10–12
		// for milk, 13–15 for wheat, 16–18 for corn and 19–21 for carrots, matching the show
		// methods below.
		AddViewTools.addImageTime(this,layout,7,460,290,26,30); 
		AddViewTools.addImageTime(this,layout,8,490,290,26,30); 
		AddViewTools.addImageTime(this,layout,9,520,290,26,30); 
		AddViewTools.addImageTime(this,layout,10,777,290,26,30); 
		AddViewTools.addImageTime(this,layout,11,807,290,26,30); 
		AddViewTools.addImageTime(this,layout,12,837,290,26,30); 
		AddViewTools.addImageTime(this,layout,13,460,400,26,30); 
		AddViewTools.addImageTime(this,layout,14,490,400,26,30); 
		AddViewTools.addImageTime(this,layout,15,520,400,26,30); 
		AddViewTools.addImageTime(this,layout,16,777,400,26,30); 
		AddViewTools.addImageTime(this,layout,17,807,400,26,30); 
		AddViewTools.addImageTime(this,layout,18,837,400,26,30); 
		AddViewTools.addImageTime(this,layout,19,460,510,26,30); 
		AddViewTools.addImageTime(this,layout,20,490,510,26,30); 
		AddViewTools.addImageTime(this,layout,21,520,510,26,30); 

		// The counts are looked up by key; the show methods use them as array indexes after digit
		// splitting, so they expect values of zero or more.
		int carrotAllNum=SharedPreferencesTools.getObjectWithInt(FrameActivity.this, "carrotAllNum");
		int milkAllNum=SharedPreferencesTools.getObjectWithInt(FrameActivity.this, "milkAllNum");
		int cornAllNum=SharedPreferencesTools.getObjectWithInt(FrameActivity.this, "cornAllNum");
		int chickenAllNum=SharedPreferencesTools.getObjectWithInt(FrameActivity.this, "chickenAllNum");
		int wheatAllNum=SharedPreferencesTools.getObjectWithInt(FrameActivity.this, "wheatAllNum");
		
		// These calls must come after the slots are added, because each show method finds its
		// slots through layout.findViewById.
		showEggNum(chickenAllNum);
		showCornNum(cornAllNum);
		showMilkNum(milkAllNum);
		showCarrotNum(carrotAllNum);
		showWheatNum(wheatAllNum);
		// Runs before setContentView, which works because the lookup goes through layout and not
		// through the window.
		cancelFoucs();
		setContentView(layout);
		ScreenManager.getInstance().addActivity(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with recordPageStart in onResume, just as MobclickAgent.onPause is paired with
		// onResume.
		MiStatInterface.recordPageEnd();
		MobclickAgent.onPause(this);
		// The player is null when creation failed, after onStop, or while the asynchronous load
		// has not yet delivered.
		if(myBackgroundMusic!=null){
			try{
				// A MediaPlayer in the wrong state throws IllegalStateException, so the pause is
				// guarded rather than allowed to crash the activity.
				myBackgroundMusic.pause();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this, null);
		MobclickAgent.onResume(this);
		if(myBackgroundMusic!=null){
			try{
				// Because onStart runs before onResume, a synchronously created player begins
				// playing here; an asynchronously loaded one starts itself in its callback.
				myBackgroundMusic.start();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStoped = false;
		// For every channel other than palt_HW the player is created on this thread, and
		// MediaPlayer.create returns null on failure. For palt_HW the player is loaded through
		// MyTask and handed back to the listener.
		if(!MyApp.CHANNEL.equals(MyApp.palt_HW)){
			myBackgroundMusic=MediaPlayer.create(this, R.raw.bgm);
			if(myBackgroundMusic!=null){
				myBackgroundMusic.setLooping(true);
			}
		}else{
			// The field passed in is null here on first start and after any onStop, since onStop
			// clears it.
			MyTask task=new MyTask(FrameActivity.this, myBackgroundMusic, R.raw.bgm);
			task.setOnDataFinishedListener(new OnDataFinishedListener() {
				@Override
				public void onDataSuccessfully(MediaPlayer data) {
					// A player that arrives after onStop is released unplayed; onStart loads another.
					if(data!=null && ActivityStoped){
						data.release();
					}else if(data!=null){
						// Storing the player in the field is what lets onPause, onResume and
						// onStop reach it later.
						myBackgroundMusic=data;
						myBackgroundMusic.setLooping(true);
						try{
							myBackgroundMusic.start();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				@Override
				public void onDataFailed() {
				}
			});
			task.execute();
		}

		// The listener is set again on each onStart.
		cancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
				// overridePendingTransition has to follow finish() directly to replace the default
				// exit animation.
				FrameActivity.this.overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// A new player is created on every onStart, so the one released here is dropped and not
		// reused after a restart.
		ActivityStoped = true;
		// Nulling the field after release makes onPause and onResume skip the dead player until
		// onStart provides a new one.
		if(myBackgroundMusic!=null){
			myBackgroundMusic.release();
			myBackgroundMusic=null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the default back handling does not also
		// run. Every other key falls through to Activity.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			FrameActivity.this.overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
			return true;
		default:
			return super.onKeyDown(keyCode, event);

		}
	}
	
	/**
	 * Moves focus to the close button (id 1) in both normal and touch mode.
	 */
	private void cancelFoucs() {
		layout.findViewById(1).requestFocus();
		layout.findViewById(1).requestFocusFromTouch();
	}
	
	/**
	 * Fills wheat slots 13–15 left-aligned with only as many digits as the value needs. For
	 * example, 47 gives hundred 0, ten 4 and ge 7, so slot 13 shows 4, slot 14 shows 7 and slot 15
	 * is hidden. All three bitmaps are loaded even when only one or two are shown.
	 */
	private void showWheatNum(int num) {
		// The cap keeps hundred within 0–9, so it stays a valid index into dressupNum; for
		// example, 1500 is shown as 999.
		if(num>999){
			num=999;
		}
		int hundred = num / 100;
		int ten = (num % 100) / 10;
		int ge = num % 10;
		Bitmap btp =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[hundred]);
		Bitmap btp2 =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[ten]);
		Bitmap btp3 =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[ge]);
		Drawable drawable = new BitmapDrawable(getResources(), btp);
		Drawable drawable2 = new BitmapDrawable(getResources(), btp2);
		Drawable drawable3 = new BitmapDrawable(getResources(), btp3);
		// The branches are chosen by the capped value: above 99 uses three slots, 10–99 uses two,
		// and 0–9 uses one.
		if (num > 99) {
			layout.findViewById(13).setBackgroundDrawable(drawable);
			layout.findViewById(14).setBackgroundDrawable(drawable2);
			layout.findViewById(15).setBackgroundDrawable(drawable3);
			layout.findViewById(13).setVisibility(View.VISIBLE);
			layout.findViewById(14).setVisibility(View.VISIBLE);
			layout.findViewById(15).setVisibility(View.VISIBLE);
		} else if(num > 9) {
			layout.findViewById(13).setBackgroundDrawable(drawable2);
			layout.findViewById(14).setBackgroundDrawable(drawable3);
			layout.findViewById(13).setVisibility(View.VISIBLE);
			layout.findViewById(14).setVisibility(View.VISIBLE);
			layout.findViewById(15).setVisibility(View.GONE);
		}else{
			layout.findViewById(13).setBackgroundDrawable(drawable3);
			layout.findViewById(13).setVisibility(View.VISIBLE);
			layout.findViewById(14).setVisibility(View.GONE);
			layout.findViewById(15).setVisibility(View.GONE);
		}
	}

	/**
	 * Fills carrot slots 19–21. For example, 205 splits into 2, 0 and 5, so all three slots are
	 * visible and the middle one uses dressupNum[0].
	 */
	private void showCarrotNum(int num) {
		if(num>999){
			num=999;
		}
		int hundred = num / 100;
		int ten = (num % 100) / 10;
		int ge = num % 10;
		Bitmap btp =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[hundred]);
		Bitmap btp2 =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[ten]);
		Bitmap btp3 =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[ge]);
		Drawable drawable = new BitmapDrawable(getResources(), btp);
		Drawable drawable2 = new BitmapDrawable(getResources(), btp2);
		Drawable drawable3 = new BitmapDrawable(getResources(), btp3);
		if (num > 99) {
			layout.findViewById(19).setBackgroundDrawable(drawable);
			layout.findViewById(20).setBackgroundDrawable(drawable2);
			layout.findViewById(21).setBackgroundDrawable(drawable3);
			layout.findViewById(19).setVisibility(View.VISIBLE);
			layout.findViewById(20).setVisibility(View.VISIBLE);
			layout.findViewById(21).setVisibility(View.VISIBLE);
		} else if(num > 9) {
			layout.findViewById(19).setBackgroundDrawable(drawable2);
			layout.findViewById(20).setBackgroundDrawable(drawable3);
			layout.findViewById(19).setVisibility(View.VISIBLE);
			layout.findViewById(20).setVisibility(View.VISIBLE);
			layout.findViewById(21).setVisibility(View.GONE);
		}else{
			layout.findViewById(19).setBackgroundDrawable(drawable3);
			layout.findViewById(19).setVisibility(View.VISIBLE);
			layout.findViewById(20).setVisibility(View.GONE);
			layout.findViewById(21).setVisibility(View.GONE);
		}
	}

	/**
	 * Fills milk slots 10–12. For example, 5 sets slot 10 to dressupNum[5] and hides slots 11 and
	 * 12.
	 */
	private void showMilkNum(int num) {
		if(num>999){
			num=999;
		}
		int hundred = num / 100;
		int ten = (num % 100) / 10;
		int ge = num % 10;
		Bitmap btp =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[hundred]);
		Bitmap btp2 =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[ten]);
		Bitmap btp3 =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[ge]);
		Drawable drawable = new BitmapDrawable(getResources(), btp);
		Drawable drawable2 = new BitmapDrawable(getResources(), btp2);
		Drawable drawable3 = new BitmapDrawable(getResources(), btp3);
		if (num > 99) {
			layout.findViewById(10).setBackgroundDrawable(drawable);
			layout.findViewById(11).setBackgroundDrawable(drawable2);
			layout.findViewById(12).setBackgroundDrawable(drawable3);
			layout.findViewById(10).setVisibility(View.VISIBLE);
			layout.findViewById(11).setVisibility(View.VISIBLE);
			layout.findViewById(12).setVisibility(View.VISIBLE);
		} else if(num > 9) {
			layout.findViewById(10).setBackgroundDrawable(drawable2);
			layout.findViewById(11).setBackgroundDrawable(drawable3);
			layout.findViewById(10).setVisibility(View.VISIBLE);
			layout.findViewById(11).setVisibility(View.VISIBLE);
			layout.findViewById(12).setVisibility(View.GONE);
		}else{
			layout.findViewById(10).setBackgroundDrawable(drawable3);
			layout.findViewById(10).setVisibility(View.VISIBLE);
			layout.findViewById(11).setVisibility(View.GONE);
			layout.findViewById(12).setVisibility(View.GONE);
		}
	}

	/**
	 * Fills corn slots 16–18 with the same split and visibility rules as the other show methods.
	 */
	private void showCornNum(int num) {
		if(num>999){
			num=999;
		}
		int hundred = num / 100;
		int ten = (num % 100) / 10;
		int ge = num % 10;
		Bitmap btp =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[hundred]);
		Bitmap btp2 =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[ten]);
		Bitmap btp3 =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[ge]);
		Drawable drawable = new BitmapDrawable(getResources(), btp);
		Drawable drawable2 = new BitmapDrawable(getResources(), btp2);
		Drawable drawable3 = new BitmapDrawable(getResources(), btp3);
		if (num > 99) {
			layout.findViewById(16).setBackgroundDrawable(drawable);
			layout.findViewById(17).setBackgroundDrawable(drawable2);
			layout.findViewById(18).setBackgroundDrawable(drawable3);
			layout.findViewById(16).setVisibility(View.VISIBLE);
			layout.findViewById(17).setVisibility(View.VISIBLE);
			layout.findViewById(18).setVisibility(View.VISIBLE);
		} else if(num > 9) {
			layout.findViewById(16).setBackgroundDrawable(drawable2);
			layout.findViewById(17).setBackgroundDrawable(drawable3);
			layout.findViewById(16).setVisibility(View.VISIBLE);
			layout.findViewById(17).setVisibility(View.VISIBLE);
			layout.findViewById(18).setVisibility(View.GONE);
		}else{
			layout.findViewById(16).setBackgroundDrawable(drawable3);
			layout.findViewById(16).setVisibility(View.VISIBLE);
			layout.findViewById(17).setVisibility(View.GONE);
			layout.findViewById(18).setVisibility(View.GONE);
		}
	}

	/**
	 * Fills egg slots 7–9, using the value that onCreate read under the chickenAllNum key.
	 */
	private void showEggNum(int num) {
		if(num>999){
			num=999;
		}
		int hundred = num / 100;
		int ten = (num % 100) / 10;
		int ge = num % 10;
		Bitmap btp =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[hundred]);
		Bitmap btp2 =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[ten]);
		Bitmap btp3 =AnimationTools.loadBitmap(FrameActivity.this, dressupNum[ge]);
		Drawable drawable = new BitmapDrawable(getResources(), btp);
		Drawable drawable2 = new BitmapDrawable(getResources(), btp2);
		Drawable drawable3 = new BitmapDrawable(getResources(), btp3);
		if (num > 99) {
			layout.findViewById(7).setBackgroundDrawable(drawable);
			layout.findViewById(8).setBackgroundDrawable(drawable2);
			layout.findViewById(9).setBackgroundDrawable(drawable3);
			layout.findViewById(7).setVisibility(View.VISIBLE);
			layout.findViewById(8).setVisibility(View.VISIBLE);
			layout.findViewById(9).setVisibility(View.VISIBLE);
		} else if(num > 9) {
			layout.findViewById(7).setBackgroundDrawable(drawable2);
			layout.findViewById(8).setBackgroundDrawable(drawable3);
			layout.findViewById(7).setVisibility(View.VISIBLE);
			layout.findViewById(8).setVisibility(View.VISIBLE);
			layout.findViewById(9).setVisibility(View.GONE);
		}else{
			layout.findViewById(7).setBackgroundDrawable(drawable3);
			layout.findViewById(7).setVisibility(View.VISIBLE);
			layout.findViewById(8).setVisibility(View.GONE);
			layout.findViewById(9).setVisibility(View.GONE);
		}
	}
}
