/*
 * Shows a "goods short" screen: a background, one picture chosen by the stored needGoodsType
 * value, and three image buttons to close, close while saving a NoSell flag, or open the mini game
 * for that goods type. onCreate builds the layout and reads the theme's close animations, and
 * onStart loads looping background music and attaches the click listeners. onResume and onPause
 * start and pause that music and report page start and end to two analytics libraries, and onStop
 * releases it. The D-pad moves focus among the three buttons by tracking the focused button's ID
 * in VIEWID.
 */
package main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import cz.lanbedor.farmerharry.R;

import utils.AddViewTools;
import utils.MyButtonSelector;
import utils.SharedPreferencesTools;

public class GoodsShortActivity extends Activity{
	private RelativeLayout layout;
	private MediaPlayer myBackgroundMusic;
	private boolean ActivityStoped = false;
	/**
	 * Resource IDs read from the theme in onCreate, or 0 if the theme has none; every self-close
	 * of this screen passes them to overridePendingTransition.
	 */
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	ImageButton cancel;
	ImageButton NoSell;
	ImageButton GoGame;
	/**
	 * View IDs for the three buttons, which onKeyDown looks up with findViewById, so they must not
	 * clash with the IDs 0 and 4 given to the image views.
	 */
	private int CancelID=1;
	private int NoSellID=2;
	private int GoID=3;
	/**
	 * ID of the button that onKeyDown treats as focused; onCreate sets it to GoID to match the
	 * initial focus.
	 */
	private int VIEWID;
	/**
	 * Picks both the picture shown and the game GoGame opens; only the values 1 to 5 are acted on.
	 */
	private int needGoodsType;
/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
  //屏幕长亮
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  //渐变动画
  TypedArray activityStyle = getTheme()
  .obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
  int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
  activityStyle.recycle();    
  activityStyle = getTheme().obtainStyledAttributes(
  windowAnimationStyleResId,
  new int[] { android.R.attr.activityCloseEnterAnimation,android.R.attr.activityCloseExitAnimation});
  activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
  activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
  activityStyle.recycle();
    
	layout = new RelativeLayout(this);
	AddViewTools.addImageView(this,layout, 0, R.raw.short_goods_bg, 0, 0, 1280, 720);
	// The cancel button sits above and to the right of the two lower buttons, which is why D-pad
	// up from either lower button moves to it.
	cancel = AddViewTools.addImageButton(this,layout, CancelID, R.raw.dress_cancel1, 880, 165, 100, 100);
	// The image passed to addImageButton is replaced by the background that setbg builds from
	// these three images.
	MyButtonSelector myButton=new MyButtonSelector(this);
	Integer[] mButtonState={R.raw.dress_cancel1,R.raw.dress_cancel2,R.raw.dress_cancel3};	
	cancel.setBackgroundDrawable(myButton.setbg(mButtonState));
	NoSell = AddViewTools.addImageButton(this,layout, NoSellID, R.raw.dress_cancel1, 674, 460, 244, 100);
	MyButtonSelector myButton1=new MyButtonSelector(this);
	Integer[] mButtonState1={R.raw.short_goods_bt4,R.raw.short_goods_bt5,R.raw.short_goods_bt6};	
	NoSell.setBackgroundDrawable(myButton1.setbg(mButtonState1));
	needGoodsType=SharedPreferencesTools.getObjectWithInt(this, "needGoodsType");
	// Each value from 1 to 5 adds one picture with view ID 4 at the same spot; any other value
	// adds no picture, and GoGame then does nothing when clicked.
	if (needGoodsType==1) {
		AddViewTools.addImageView(this,layout, 4, R.raw.short_goods3, 720, 270, 166, 124);
		
	}else if(needGoodsType==2){
		AddViewTools.addImageView(this,layout, 4, R.raw.short_goods2, 720, 270, 166, 124);
		
	}else if(needGoodsType==3){
		AddViewTools.addImageView(this,layout, 4, R.raw.short_goods1, 720, 270, 166, 124);
		
	}else if(needGoodsType==4){
		AddViewTools.addImageView(this,layout, 4, R.raw.short_goods5, 720, 270, 166, 124);
		
	}else if(needGoodsType==5){
		AddViewTools.addImageView(this,layout, 4, R.raw.short_goods4, 720, 270, 166, 124);
		
	}
	GoGame = AddViewTools.addImageButton(this,layout, GoID, R.raw.dress_cancel1, 360, 460, 244, 100);
	MyButtonSelector myButton2=new MyButtonSelector(this);
	Integer[] mButtonState2={R.raw.short_goods_bt1,R.raw.short_goods_bt2,R.raw.short_goods_bt3};	
	GoGame.setBackgroundDrawable(myButton2.setbg(mButtonState2));
	cancel.setFocusable(true);
	cancel.setFocusableInTouchMode(true);		
	NoSell.setFocusable(true);
	NoSell.setFocusableInTouchMode(true);
	GoGame.setFocusable(true);
	GoGame.setFocusableInTouchMode(true);
	VIEWID=GoID;
	GoGame.requestFocus();
	GoGame.requestFocusFromTouch();
	// Plays a sound from the static pool held by WelcomeActivity, so that pool must already exist
	// when this screen opens.
	WelcomeActivity.soundPool.play(8, 1, 1, 0, 0, 1);	
	setContentView(layout);
	ScreenManager.getInstance().addActivity(this);
}

@Override
protected void onStart() {
	super.onStart();
	ActivityStoped = false;
	// In the first branch the player is created here and started by onResume, which runs after
	// onStart. In the second, MyTask delivers it later, so the callback starts it itself because
	// onResume may already have run.
	if (!MyApp.CHANNEL.equals(MyApp.palt_HW)) {
		myBackgroundMusic = MediaPlayer.create(this, R.raw.bgm);
		if (myBackgroundMusic != null) {
			myBackgroundMusic.setLooping(true);
		}
		
	}else{
		MyTask task = new MyTask(this, myBackgroundMusic, R.raw.bgm);
		task.setOnDataFinishedListener(new OnDataFinishedListener() {
			
			@Override
			public void onDataSuccessfully(MediaPlayer data) {
				if (data == null) {
					return ;
				}
				// A player that arrives after onStop is released unplayed; onStart loads another.
				if (ActivityStoped) {
					data.release();
					return ;
				}
				myBackgroundMusic = data;
				myBackgroundMusic.setLooping(true);
				try {
					myBackgroundMusic.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onDataFailed() {
				
			}
		});
		task.execute();
	}
	
	// Runs on every start; each call replaces the buttons' previous listeners.
	bt_click();
}

private void bt_click() {
	cancel.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
			overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);			
		}
	});
	
	NoSell.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Stores 1 under the key "NoSell" before closing.
			SharedPreferencesTools.saveObjectWithInt(GoodsShortActivity.this, "NoSell", 1);
			finish();
			overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);			
		}
	});
	
	
	
	GoGame.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Uses the same 1 to 5 mapping as the picture; finishing after launching removes this
			// screen from the back stack.
			if (needGoodsType == 1) {
				startActivity(new Intent(GoodsShortActivity.this, CornGameActivity.class));
				finish();
			}else if(needGoodsType == 2){
				startActivity(new Intent(GoodsShortActivity.this, ChickenGame.class));
				finish();
			}else if(needGoodsType == 3){
				startActivity(new Intent(GoodsShortActivity.this, MilkGameActivity.class));
				finish();
			}else if(needGoodsType == 4){
				startActivity(new Intent(GoodsShortActivity.this, CarrotGameActivity.class));
				finish();
			}else if(needGoodsType == 5){
				startActivity(new Intent(GoodsShortActivity.this, WheatGameActivity.class));
				finish();
			}
		}
	});
}
@Override
protected void onPause() {
	super.onPause();
	// Pairs with the page-start and resume calls in onResume.
	MiStatInterface.recordPageEnd();
	MobclickAgent.onPause(this);
	if (myBackgroundMusic != null) {
		// MediaPlayer throws IllegalStateException when called in a state that does not allow
		// pause, so the call is guarded.
		try {
			myBackgroundMusic.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
@Override
protected void onResume() {
	super.onResume();
	MiStatInterface.recordPageStart(this, null);
	MobclickAgent.onResume(this);
	// For the asynchronous branch the player is still null here until the callback delivers it.
	if (myBackgroundMusic != null) {
		try {
			myBackgroundMusic.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

@Override
protected void onStop() {	
	super.onStop();
	// onStart creates a new player each time the screen becomes visible, so the one in use is
	// released and dropped here.
	ActivityStoped = true;
	if (myBackgroundMusic != null) {
		myBackgroundMusic.release();
		myBackgroundMusic = null;
	}
	
}
/**
 * Focus moves as follows: from GoGame, right goes to NoSell and up to cancel; from NoSell, left
 * goes to GoGame and up to cancel; from cancel, down goes to GoGame. Any other D-pad move leaves
 * focus unchanged but still returns true, so the key is consumed.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean k = true;
	if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
		if (VIEWID == GoID) {
			VIEWID=NoSellID;
			layout.findViewById(NoSellID).requestFocus();
			layout.findViewById(NoSellID).requestFocusFromTouch();
		}
		
	}else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
		if (VIEWID == NoSellID) {
			VIEWID=GoID;
			layout.findViewById(GoID).requestFocus();
			layout.findViewById(GoID).requestFocusFromTouch();
		}
		
	}else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
		if (VIEWID == GoID) {
			VIEWID=CancelID;
			layout.findViewById(CancelID).requestFocus();
			layout.findViewById(CancelID).requestFocusFromTouch();
		}else if(VIEWID == NoSellID){
			VIEWID=CancelID;
			layout.findViewById(CancelID).requestFocus();
			layout.findViewById(CancelID).requestFocusFromTouch();
		}
		
	}else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
		if (VIEWID == CancelID) {
			VIEWID=GoID;
			layout.findViewById(GoID).requestFocus();
			layout.findViewById(GoID).requestFocusFromTouch();
		}
		
	}else if (keyCode == KeyEvent.KEYCODE_BACK) {//按返回键
		// Closes with the theme's close animation instead of the default back handling.
		finish();
		overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
	}else {
		// Keys other than the D-pad and back get the default handling.
		k = super.onKeyDown(keyCode, event);
	}
	return k;
}
}
