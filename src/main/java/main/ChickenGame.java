/*
 * Runs a timed sorting round in which seven colour-tagged chickens queue toward the front and the
 * player sends the front chicken to the matching yellow, red or white house, by touch or with the
 * D-pad. A correct click locks input and flies the chicken to its house, where an egg frame
 * animation plays. After one cycle of the flapping animation, the answered chicken is replaced at
 * the back and the row slides left, which unlocks input. A once-per-second Timer counts down from
 * 120 and posts each value through a Handler, so the digit images change on the UI thread. At zero
 * the score is saved to shared preferences and the results screen opens; onPause and onResume stop
 * and restart the countdown.
 */
package main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import cz.lanbedor.farmerharry.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import utils.AddViewTools;
import utils.AnimationTools;
import utils.MyButtonSelector;
import utils.RadomUtil;
import utils.SharedPreferencesTools;
import utils.TimeStartTools;

public class ChickenGame extends Activity {
	/**
	 * The four digit images of the countdown, set from the handler by
	 * TimeStartTools.showTimeByNum.
	 */
	private ImageView time_secend1;
	private ImageView time_secend2;
	private ImageView time_secend3;
	private ImageView time_secend4;
	/**
	 * Seconds left in the round. The Timer task lowers it only while TimePause is false.
	 */
	private int REMAIN_TIME = 120;
	private Timer timer;
	/**
	 * Set in onPause and cleared in onResume once a fresh Timer has been started.
	 */
	boolean TimePause;
	RelativeLayout layout;
	/**
	 * Id of the control the D-pad logic treats as focused. The focus methods record it, and
	 * onKeyDown reads it instead of asking the view tree.
	 */
	private int VIEWID;
	/**
	 * Values from RadomUtil, where array[i] + 11 is the view id of chicken i. The onCreate loop
	 * calls getTag on every id from 11 to 17, so these values must produce each of those ids.
	 */
	private int[] array;
	/**
	 * Current left x of chicken i. Each shift lowers it by 180, and a value at 540 wraps to 1800.
	 */
	private int[] chickenX;

	/**
	 * Frames for the flapping animation: 0-4 white, 5-9 yellow and 10-14 red, as picked in
	 * chickenFly.
	 */
	private int[] chicken = { R.raw.chicken1, R.raw.chicken2, R.raw.chicken3,
			R.raw.chicken4, R.raw.chicken5, R.raw.chicken6, R.raw.chicken7,
			R.raw.chicken8, R.raw.chicken9, R.raw.chicken10, R.raw.chicken11,
			R.raw.chicken12, R.raw.chicken13, R.raw.chicken14, R.raw.chicken15 };

	/**
	 * Four ten-frame segments of the house animation, picked by the house's egg count mod 4 in
	 * frameWithEggNum.
	 */
	private int[] chicken_house = { R.raw.chicken_house1,
			R.raw.chicken_house2, R.raw.chicken_house3, R.raw.chicken_house4,
			R.raw.chicken_house5, R.raw.chicken_house6, R.raw.chicken_house7,
			R.raw.chicken_house8, R.raw.chicken_house9, R.raw.chicken_house10,
			R.raw.chicken_house11, R.raw.chicken_house12, R.raw.chicken_house13,
			R.raw.chicken_house14, R.raw.chicken_house15,
			R.raw.chicken_house16, R.raw.chicken_house17,
			R.raw.chicken_house18, R.raw.chicken_house19,
			R.raw.chicken_house20, R.raw.chicken_house21,
			R.raw.chicken_house22, R.raw.chicken_house23,
			R.raw.chicken_house24, R.raw.chicken_house25,
			R.raw.chicken_house26, R.raw.chicken_house27,
			R.raw.chicken_house28, R.raw.chicken_house29,
			R.raw.chicken_house30, R.raw.chicken_house31,
			R.raw.chicken_house32, R.raw.chicken_house33,
			R.raw.chicken_house34, R.raw.chicken_house35,
			R.raw.chicken_house36, R.raw.chicken_house37,
			R.raw.chicken_house38, R.raw.chicken_house39,
			R.raw.chicken_house40 };

	/**
	 * Gate on answers and D-pad moves. A correct click clears it, and chickenFly sets it again
	 * after the row has shifted.
	 */
	boolean CLICKABLE = true;
	/**
	 * Flapping animation of the front chicken. The sum of its frame durations sets how long
	 * stopChickenLightAnim waits.
	 */
	private AnimationDrawable ChickenLightAnim = null;
	/**
	 * Per-colour correct counts. Each is passed as eggNum, so a house's egg picture advances with
	 * its own count only.
	 */
	private int YEWWOW_RIGHT_NUM = 0;
	private int RED_RIGHT_NUM = 0;
	private int WHITE_RIGHT_NUM = 0;
	/**
	 * Total correct answers, saved as the score. It also picks the front chicken as id
	 * ANSWER_RIGHT_NUM % 7 + 11, so after 9 correct answers the front is id 13.
	 */
	private int ANSWER_RIGHT_NUM = 0;
	private ImageButton homeButton, chooseYellow, chooseRed, chooseWhite;
	private MediaPlayer myBackgroundMusic;
	/**
	 * Tells the asynchronous music callback whether onStop has already run.
	 */
	private boolean ActivityStoped = false;

	/**
	 * Ids 18-21 stay clear of the background (1), time board (2), digits (4-7), houses (8-10) and
	 * chickens (11-17), because every view is looked up by id in the same layout.
	 */
	private int homeID = 18, chooseYellowID = 19, chooseRedID = 20,
			chooseWhiteID = 21;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		TimePause = false;

		layout = new RelativeLayout(this);
		

		// Added first so that later children of the RelativeLayout draw on top of the background.
		AddViewTools
				.addImageView(this, layout, 1,
						R.raw.chicken_game_background, 0, 0, 1280.0f, 720.0f);

		chooseYellow = AddViewTools.addImageButton(this, layout,
				chooseYellowID, R.raw.house_button1, 30, 0, 372.0f, 534.0f);
		chooseRed = AddViewTools.addImageButton(this, layout,
				chooseRedID, R.raw.house_button3, 450, 0, 372.0f, 534.0f);

		chooseWhite = AddViewTools.addImageButton(this, layout,
				chooseWhiteID, R.raw.house_button5, 840, 0, 372.0f, 534.0f);

		homeButton = AddViewTools.addImageButton(this, layout,
				homeID, R.raw.home_button1, 0, 0, 110.0f, 110.0f);
		MyButtonSelector myButton = new MyButtonSelector(this);
		// Each button passes three drawables to MyButtonSelector.setbg; only the home button uses
		// three different images.
		Integer[] mButtonState1 = { R.raw.house_button1, R.raw.house_button2,
				R.raw.house_button2 };
		Integer[] mButtonState2 = { R.raw.house_button3, R.raw.house_button4,
				R.raw.house_button4 };
		Integer[] mButtonState3 = { R.raw.house_button5, R.raw.house_button6,
				R.raw.house_button6 };
		Integer[] mButtonState4 = { R.raw.home_button1, R.raw.home_button2,
				R.raw.home_button3 };
		chooseYellow.setBackgroundDrawable(myButton.setbg(mButtonState1));
		chooseRed.setBackgroundDrawable(myButton.setbg(mButtonState2));
		chooseWhite.setBackgroundDrawable(myButton.setbg(mButtonState3));
		homeButton.setBackgroundDrawable(myButton.setbg(mButtonState4));

		/** 显示时钟图片 120秒倒记时 **/

		AddViewTools
				.addImageView(this, layout, 2, R.raw.time_board, 100, 30, 365.0f, 52.0f); 
		
		time_secend1 = AddViewTools
				.addImageTime(this, layout, 4, 280, 38, 32.0f, 36.0f);
		time_secend2 = AddViewTools
				.addImageTime(this, layout, 5, 315, 38, 32.0f, 36.0f);
		time_secend3 = AddViewTools
				.addImageTime(this, layout, 6, 380, 38, 32.0f, 36.0f);
		time_secend4 = AddViewTools
				.addImageTime(this, layout, 7, 415, 38, 32.0f, 36.0f);

		// Must run before the tag loop and chickenFly(11), since both look up chicken ids 11-17.
		addQusetion();

		/** 讲ImageView 设计成 Tag === 颜色 **/
		for (int i = 11; i < 18; i++) {
			ImageView iv_frame = (ImageView) layout.findViewById(i);
			Object color = iv_frame.getTag();
			Log.i("onCreate", "viewID=" + i + " color=" + color);
		}

		// Id 11 comes from array value 0, so it sits at x 540 as the front chicken, matching
		// ANSWER_RIGHT_NUM of 0.
		chickenFly(11);
		timerThead();

		/** 设置可以获取焦点 **/
		homeButton.setFocusable(true);
		homeButton.setFocusableInTouchMode(true);
		chooseYellow.setFocusable(true);
		chooseYellow.setFocusableInTouchMode(true);
		chooseRed.setFocusable(true);
		chooseRed.setFocusableInTouchMode(true);
		chooseWhite.setFocusable(true);
		chooseWhite.setFocusableInTouchMode(true);
		// Sets VIEWID so D-pad navigation starts from the yellow house. This runs after the
		// buttons are made focusable so the request can succeed.
		focusYellow();
		setContentView(layout);
		ScreenManager.getInstance().addActivity(this);
	}

	/**
	 * Schedules a new Timer that ticks every 1000 ms with no first delay, so the count drops from
	 * 120 to 119 at once. It overwrites the timer field, so onResume cancels the old Timer before
	 * calling it.
	 */
	private void timerThead() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (!TimePause) {
					REMAIN_TIME -= 1;

					// At zero, stores this round's score under "chicken" and adds it to the
					// running "chickenAllNum" (total 12 plus 5 this round saves 17), then leaves
					// for the results screen.
					if (REMAIN_TIME == 0) {
						// 退出游戏进入成绩页面
						SharedPreferencesTools.saveObjectWithString(
								ChickenGame.this, "Activity", "ChickenGame");
						int AllNum = SharedPreferencesTools.getObjectWithInt(
								ChickenGame.this, "chickenAllNum");
						SharedPreferencesTools.saveObjectWithInt(
								ChickenGame.this, "chicken", ANSWER_RIGHT_NUM);
						SharedPreferencesTools.saveObjectWithInt(
								ChickenGame.this, "chickenAllNum",
								ANSWER_RIGHT_NUM + AllNum);
						functionKey();
					}
				}
				// Posted on every tick, paused or not, so the display keeps showing the current
				// value.
				handleTimePlay(REMAIN_TIME);
			}
		}, 0, 1000);
	}

	/**
	 * Opens WonderfulActivity and finishes this screen. It is also called from the Timer thread
	 * when time runs out.
	 */
	public void functionKey() {
		Intent intent = new Intent(this, WonderfulActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Starts the player that onStart created with MediaPlayer.create. Under the asynchronous
	 * branch the field stays null until the task delivers, and the callback starts playback
	 * itself.
	 */
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this, null);
		MobclickAgent.onResume(this);
		if (myBackgroundMusic != null)
			try{
				myBackgroundMusic.start();
			}catch(Exception e){
				e.printStackTrace();
			}
		// The old timer is cancelled (onStop may not have run), so a paused round restarts one
		// countdown here from the remaining time.
		if (TimePause) {
			timer.cancel();
			timerThead();
			TimePause = false;
		}
	}

	/**
	 * The player is rebuilt on every start because onStop releases it. The click listeners are set
	 * again here too.
	 */
	protected void onStart() {
		super.onStart();
		ActivityStoped = false;
		// Channels other than the one compared against create the player synchronously, while that
		// channel loads it through MyTask in the background.
		if (!MyApp.CHANNEL.equals(MyApp.palt_HW)) {
			myBackgroundMusic = MediaPlayer.create(this, R.raw.bgm3);
			if (myBackgroundMusic != null)
				myBackgroundMusic.setLooping(true);
		} else {
			MyTask task = new MyTask(this, myBackgroundMusic, R.raw.bgm3);
			task.setOnDataFinishedListener(new OnDataFinishedListener() {

				@Override
				public void onDataSuccessfully(MediaPlayer data) {
					// A player that arrives after onStop is released unplayed; onStart loads another.
					if (data != null && ActivityStoped) {
						data.release();
					} else if (data != null) {
						myBackgroundMusic = data;
						myBackgroundMusic.setLooping(true);
						try {
							myBackgroundMusic.start();
						} catch (Exception e) {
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
		myButtonClick();
	}

	/**
	 * Setting TimePause stops ticks from lowering the count until onResume replaces the Timer.
	 */
	protected void onPause() {
		Log.w("ChickenGame", "onPause");
		MiStatInterface.recordPageEnd();
		super.onPause();
		MobclickAgent.onPause(this);
		if (myBackgroundMusic != null)
			try{
				myBackgroundMusic.pause();
			}catch(Exception e){
				e.printStackTrace();
			}
		TimePause = true;
	}

	/**
	 * Releases and nulls the player so onPause and onResume skip it. The countdown Timer is
	 * cancelled here.
	 */
	protected void onStop() {
		Log.w("ChickenGame", "onStop");
		super.onStop();
		ActivityStoped = true;
		if (myBackgroundMusic != null) {
			myBackgroundMusic.release();
			myBackgroundMusic = null;
		}
		timer.cancel();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * UP moves focus to home from any control. DOWN moves from home to yellow and keeps a focused
	 * house. LEFT and RIGHT cycle yellow, red and white with wraparound and leave home in place.
	 * While CLICKABLE is false the D-pad keys reach the final branch, and BACK opens
	 * LoadingActivity and finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if ((keyCode == KeyEvent.KEYCODE_DPAD_UP) && CLICKABLE) {
			if (VIEWID == chooseYellowID) {
				focusHome();
			} else if (VIEWID == chooseRedID) {
				focusHome();
			} else if (VIEWID == chooseWhiteID) {
				focusHome();
			} else if (VIEWID == homeID) {
				focusHome();
			}
			// Unlike the other D-pad keys, UP returns the superclass result instead of true.
			b = super.onKeyDown(keyCode, event);
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && CLICKABLE) {
			if (VIEWID == chooseYellowID) {
				focusYellow();
			} else if (VIEWID == chooseRedID) {
				focusRed();
			} else if (VIEWID == chooseWhiteID) {
				focusWhite();
			} else if (VIEWID == homeID) {
				focusYellow();
			}
			b = true;
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) && CLICKABLE) {
			if (VIEWID == chooseYellowID) {
				focusWhite();
			} else if (VIEWID == chooseRedID) {
				focusYellow();
			} else if (VIEWID == chooseWhiteID) {
				focusRed();
			} else if (VIEWID == homeID) {
				focusHome();
			}
			b = true;
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && CLICKABLE) {
			if (VIEWID == chooseYellowID) {
				focusRed();
			} else if (VIEWID == chooseRedID) {
				focusWhite();
			} else if (VIEWID == chooseWhiteID) {
				focusYellow();
			} else if (VIEWID == homeID) {
				focusHome();
			}
			b = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, LoadingActivity.class);
			startActivity(intent);
			this.finish();
			b = true;	
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Also requests focus from touch so the focus shows in touch mode, then records the yellow id
	 * for onKeyDown.
	 */
	private void focusYellow() {
		chooseYellow.requestFocus();
		chooseYellow.requestFocusFromTouch();
		VIEWID = chooseYellowID;
	}

	private void focusRed() {
		chooseRed.requestFocus();
		chooseRed.requestFocusFromTouch();
		VIEWID = chooseRedID;
	}

	private void focusWhite() {
		chooseWhite.requestFocus();
		chooseWhite.requestFocusFromTouch();
		VIEWID = chooseWhiteID;
	}

	private void focusHome() {
		homeButton.requestFocus();
		homeButton.requestFocusFromTouch();
		VIEWID = homeID;
	}

	/**
	 * Places the yellow, red and white houses as ids 8, 9 and 10 at x 100, 497 and 900. It then
	 * adds seven chickens at 540 + array[i] * 180, each with a random colour tag that the click
	 * handlers compare; array value 3 gives id 14 at x 1080.
	 */
	private void addQusetion() {

		/** 初始化鸡窝 **/
		AddViewTools.addImageView(this, layout, 8, R.raw.chicken_house1, 100,
				410, 154.0f, 158.0f); // 154 158
		AddViewTools.addImageView(this, layout, 9, R.raw.chicken_house1, 497,
				410, 154.0f, 158.0f); // 154 158
		AddViewTools.addImageView(this, layout, 10, R.raw.chicken_house1, 900,
				410, 154.0f, 158.0f); // 154 158

		array = RadomUtil.generateNumber(7);
		chickenX = new int[7];

		for (int i = 0; i < array.length; i++) {
			chickenX[i] = 540 + array[i] * 180;
			Log.i("addQusetion", "chickenX[" + i + "]" + chickenX[i]);

			/** 随机红、黄、白鸡 **/
			int chickenType = (int) (Math.random() * 3);

			if (chickenType == 0) {
				AddViewTools.addImageViewWithTag(this, layout, array[i] + 11,
						"red", R.raw.chicken_red, chickenX[i], 540, 190.0f,
						148.0f);
			} else if (chickenType == 1) {
				AddViewTools
				.addImageViewWithTag(this, layout, array[i] + 11,
						"yellow", R.raw.chicken_yellow, chickenX[i], 540, 190.0f,
						148.0f);
			} else if (chickenType == 2) {
				AddViewTools
				.addImageViewWithTag(this, layout, array[i] + 11,
						"white", R.raw.chicken_white, chickenX[i], 540, 190.0f,
						148.0f);
			}
				
		}

	}

	/**
	 * The TimerTask runs off the UI thread, so the value goes as message 102101 to a handler on
	 * the main looper. This one-shot Timer cancels itself after sending.
	 */
	private void handleTimePlay(final int num) {
		Timer timeTimer = new Timer();
		timeTimer.schedule(new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 102101;
				msg.arg1 = num;
				playTimeHandle.sendMessage(msg);
				timeTimer.cancel();
			}
		}, 0);
	}

	/**
	 * Built while the activity is constructed on the main thread, so the handler is bound to the
	 * main looper.
	 */
	MyHandler playTimeHandle = new MyHandler(this);

	/**
	 * The static class keeps only a weak reference, so queued messages do not hold the activity
	 * alive.
	 */
	static class MyHandler extends Handler {
		WeakReference<ChickenGame> mActivity;

		MyHandler(ChickenGame activity) {
			mActivity = new WeakReference<ChickenGame>(activity);
		}

		public void handleMessage(Message msg) {
			final ChickenGame theActivity = mActivity.get();

			switch (msg.what) {

			case 102101:
				TimeStartTools.showTimeByNum(theActivity, msg.arg1,
						theActivity.time_secend1, theActivity.time_secend2, theActivity.time_secend3,
						theActivity.time_secend4);
				break;
			}
		}
	}

	/**
	 * Picks frames by tag; any tag other than red or yellow gets the white frames. Setting
	 * CLICKABLE ends the lock that a correct click set.
	 */
	private void chickenFly(final int viewId) {
		ImageView iv_frame = (ImageView) layout.findViewById(viewId);
		Object color = iv_frame.getTag();
		Log.i("chickenFly", "color=" + color);

		if (color.equals("red")) {
			ChickenLightAnim = AnimationTools.FrameAnimationForever(this,
					layout, 10, 14, chicken, 50, viewId);
		} else if (color.equals("yellow")) {
			ChickenLightAnim = AnimationTools.FrameAnimationForever(this,
					layout, 5, 9, chicken, 50, viewId);
		} else {
			ChickenLightAnim = AnimationTools.FrameAnimationForever(this,
					layout, 0, 4, chicken, 50, viewId);
		}

		CLICKABLE = true;
	}

	/**
	 * Moves the front chicken from (540, 540) up 320 and sideways over 1000 ms. White goes +350 to
	 * about 890, near house 10 at 900. Yellow goes -470 to 70, near house 8 at 100. Red, the else
	 * branch, goes -50 to 490, near house 9 at 497. When the move ends, frameWithEggNum plays in
	 * that house.
	 */
	private void chickenFlyToHouse(final int viewId, final int eggNum) {
		ImageView iv_frame = (ImageView) layout.findViewById(viewId);
		Object color = iv_frame.getTag();
		Log.i("chickenFly", "color=" + color);
		CLICKABLE = false;

		WelcomeActivity.soundPool.play(10, 1, 1, 0, 0, 1);

		if (color.equals("white")) {
			AnimatorSet animSet = AnimationTools.moveByXandY(iv_frame, 540,
					540, 350, -320, 1000);
			animSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					frameWithEggNum(eggNum, 10);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

		} else if (color.equals("yellow")) {
			AnimatorSet animSet = AnimationTools.moveByXandY(iv_frame, 540,
					540, -470, -320, 1000);
			animSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					frameWithEggNum(eggNum, 8);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		} else {
			AnimatorSet animSet = AnimationTools.moveByXandY(iv_frame, 540,
					540, -50, -320, 1000);
			animSet.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					frameWithEggNum(eggNum, 9);
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}
	}

	/**
	 * eggNum mod 4 picks the house segment: 1 gives frames 0-9, 2 gives 10-19, 3 gives 20-29 and 0
	 * gives 30-39. For example, the 6th white answer gives 6 % 4 = 2, so frames 10-19 play in
	 * house 10.
	 */
	private void frameWithEggNum(final int eggNum, final int eggViewId) {
		Log.i("frameWithEggNum", "eggNum=" + eggNum);
		WelcomeActivity.soundPool.play(5, 1, 1, 0, 0, 1);
		if (eggNum % 4 == 1) {
			AnimationTools.FrameAnimation(this, layout, 0, 9, chicken_house,
					50, eggViewId);
			if (ChickenLightAnim != null) {
				// ANSWER_RIGHT_NUM was raised before this callback, so the answered chicken is
				// (ANSWER_RIGHT_NUM - 1) % 7 + 11. After the 7th answer the value is 7, giving 7 %
				// 7 = 0, which means id 17; after the 8th it is 8 % 7 + 10 = 11.
				if (ANSWER_RIGHT_NUM % 7 == 0) {
					stopChickenLightAnim(17, ChickenLightAnim);
				} else {
					stopChickenLightAnim(ANSWER_RIGHT_NUM % 7 + 10,
							ChickenLightAnim);
				}
			}
		} else if (eggNum % 4 == 2) {
			AnimationTools.FrameAnimation(this, layout, 10, 19, chicken_house,
					50, eggViewId);
			if (ChickenLightAnim != null) {
				if (ANSWER_RIGHT_NUM % 7 == 0) {
					stopChickenLightAnim(17, ChickenLightAnim);
				} else {
					stopChickenLightAnim(ANSWER_RIGHT_NUM % 7 + 10,
							ChickenLightAnim);
				}
			}
		} else if (eggNum % 4 == 3) {
			AnimationTools.FrameAnimation(this, layout, 20, 29, chicken_house,
					50, eggViewId);
			if (ChickenLightAnim != null) {
				if (ANSWER_RIGHT_NUM % 7 == 0) {
					stopChickenLightAnim(17, ChickenLightAnim);
				} else {
					stopChickenLightAnim(ANSWER_RIGHT_NUM % 7 + 10,
							ChickenLightAnim);
				}
			}
		} else if (eggNum % 4 == 0) {
			AnimationTools.FrameAnimation(this, layout, 30, 39, chicken_house,
					50, eggViewId);
			if (ChickenLightAnim != null) {
				if (ANSWER_RIGHT_NUM % 7 == 0) {
					stopChickenLightAnim(17, ChickenLightAnim);
				} else {
					stopChickenLightAnim(ANSWER_RIGHT_NUM % 7 + 10,
							ChickenLightAnim);
				}
			}
		}

	}

	/**
	 * Waits one full cycle of frameAnim, the sum of its frame durations. It then removes the
	 * answered chicken, adds a random replacement under the same id at x 1620 and slides the whole
	 * row left.
	 */
	private void stopChickenLightAnim(final int viewId,
			AnimationDrawable frameAnim) {
		final ImageView ani_view = (ImageView) layout.findViewById(viewId);
		int Duration = 0;
		for (int i = 0; i < frameAnim.getNumberOfFrames(); i++) {
			Duration += frameAnim.getDuration(i);
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				layout.removeView(ani_view);

				int chickenType = (int) (Math.random() * 3);
				// NEW鸡
				if (chickenType == 0) {
					// Reusing the removed id keeps ids 11-17 complete, so the front index can wrap
					// mod 7.
					AddViewTools.addImageViewWithTag(ChickenGame.this, layout,
							viewId, "red", R.raw.chicken_red, 1620, 540, 190.0f,
							148.0f);
				} else if (chickenType == 1) {
					AddViewTools.addImageViewWithTag(ChickenGame.this, layout,
							viewId, "yellow", R.raw.chicken_yellow, 1620, 540,
							190.0f, 148.0f);
				} else if (chickenType == 2) {
					AddViewTools.addImageViewWithTag(ChickenGame.this, layout,
							viewId, "white", R.raw.chicken_white, 1620, 540,
							190.0f, 148.0f);
				}

				// 旧鸡左移
				for (int i = 0; i < 7; i++) {
					ImageView iv_frame = (ImageView) layout
							.findViewById(array[i] + 11);
					if (iv_frame != null) {
						if (chickenX[i] <= 540) {
							chickenX[i] = 1800;
						}
						AnimationTools.moveByXandY(iv_frame, chickenX[i], 540,
								-180, 0, 500);
						chickenX[i] -= 180;
					}
					// Starts flapping on the new front chicken, and chickenFly sets CLICKABLE
					// again, which accepts the next answer.
					chickenFly(ANSWER_RIGHT_NUM % 7 + 11);
				}
			}
		}, Duration);
	}

	/**
	 * Each house button compares its colour with the front chicken's tag. A match locks input,
	 * raises that colour's count and flies the chicken. A wrong answer plays a sound without
	 * changing state, and clicks made while locked are ignored.
	 */
	private void myButtonClick() {
		Log.v("ChickenGame ", "ANSWER_RIGHT_NUM = " + ANSWER_RIGHT_NUM);
		chooseYellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object color = layout
						.findViewById((ANSWER_RIGHT_NUM % 7) + 11).getTag();
				if (color.equals("yellow") && CLICKABLE) {
					YEWWOW_RIGHT_NUM++;
					CLICKABLE = false;
					chickenFlyToHouse((ANSWER_RIGHT_NUM % 7) + 11,
							YEWWOW_RIGHT_NUM);
					// The increment comes after chickenFlyToHouse, and frameWithEggNum depends on
					// seeing the raised value when the move ends.
					ANSWER_RIGHT_NUM++;
				} else if(CLICKABLE){
					Log.v("ChickenGame ", "Answer Wrong");
					WelcomeActivity.soundPool.play(3, 1, 1, 0, 0, 1);
				}
			}
		});
		chooseRed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Object color = layout
						.findViewById((ANSWER_RIGHT_NUM % 7) + 11).getTag();
				if (color.equals("red") && CLICKABLE) {
					CLICKABLE = false;
					RED_RIGHT_NUM++;
					chickenFlyToHouse((ANSWER_RIGHT_NUM % 7) + 11,
							RED_RIGHT_NUM);
					ANSWER_RIGHT_NUM++;
				} else if(CLICKABLE){
					Log.v("ChickenGame ", "Answer Wrong");
					WelcomeActivity.soundPool.play(3, 1, 1, 0, 0, 1);
				}
			}
		});
		chooseWhite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object color = layout
						.findViewById((ANSWER_RIGHT_NUM % 7) + 11).getTag();
				if (color.equals("white") && CLICKABLE) {
					CLICKABLE = false;
					WHITE_RIGHT_NUM++;
					chickenFlyToHouse((ANSWER_RIGHT_NUM % 7) + 11,
							WHITE_RIGHT_NUM);
					ANSWER_RIGHT_NUM++;
				} else if(CLICKABLE) {
					Log.v("ChickenGame ", "Answer Wrong");
					WelcomeActivity.soundPool.play(3, 1, 1, 0, 0, 1);
				}
			}
		});

		// Does the same as the BACK key: opens LoadingActivity and finishes.
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Log.v("ChickenGame", "return  home");
				Intent intent = new Intent(ChickenGame.this,
						LoadingActivity.class);
				startActivity(intent);
				ChickenGame.this.finish();
			}
		});
	}

}
