/*
 * A timed corn-picking game screen built entirely in code: onCreate lays out a 10 × 5 grid of
 * randomly placed vegetable cells (view ids 10–59) over a frame image, flashes the corn cells as a
 * hint, then starts a one-second Timer. Each tick hands REMAIN_TIME to MyHandler through
 * handleTimePlay so the four digit views are redrawn on the main thread; unpaused ticks decrement
 * it, and at zero the score is saved to SharedPreferences and WonderfulActivity opens. Corn clicks
 * count toward the round, and once every corn is picked check_game_finish slides the board out and
 * builds a new round. D-pad keys move focus and a highlight frame over the grid and the home
 * button, while lifecycle callbacks hold the countdown and music and restart the timer after a
 * pause.
 */
package main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

public class CornGameActivity extends Activity {
	/**
	 * Id of the view that has focus: either homeID or the cell id held in VAGETABLEID; onKeyDown
	 * compares it with both to know where a key press started.
	 */
	private int VIEWID;
	/**
	 * Cell id under the D-pad cursor, normally 10–59 (row = (id − 10) / 10, column = (id − 10) %
	 * 10); it may briefly drop below 10 on UP before focus jumps to the home button.
	 */
	private int VAGETABLEID;
	RelativeLayout layout;
	private int homeID = 8;
	/**
	 * The static MyHandler reaches the digit views through its weak reference to the activity.
	 */
	private ImageView time_secend1;
	private ImageView time_secend2;
	private ImageView time_secend3;
	private ImageView time_secend4;
	/**
	 * Seconds left for the whole game, shared by all rounds and decremented on the Timer thread.
	 */
	private int REMAIN_TIME = 120;
	/**
	 * Corn picked in the current round; addQuestion resets it and check_game_finish compares it
	 * with cornNum.
	 */
	private int ThisRightNum;
	/**
	 * Corn picked across all rounds of this game; this is the score stored when time runs out.
	 */
	private int userAnswerRighjtNum;
	private ImageView choose_frame;
	private Timer timer;
	private ImageButton homeButton;
	/**
	 * Number of corn cells in the current round, 10–19.
	 */
	private int cornNum;
	/**
	 * Starting X of frame 9 (on screen) and of frame 90 (one screen width to the left), read in
	 * onCreate and used after each round to put back a frame that slid off to the right.
	 */
	float firstframe;
	float secendframe;
	MediaPlayer myBackgroundMusic;
	private boolean ActivityStoped = false;
	/**
	 * True from onPause until onResume; while true the Timer still ticks but REMAIN_TIME is not
	 * decremented.
	 */
	boolean TimePause = false;
	/**
	 * Cell clicks are ignored until a corn hint animation ends; check_game_finish clears it again
	 * so a round can only finish once.
	 */
	private boolean Clickable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Every view gets a fixed id: 1 background, 2 time board, 4–7 time digits, 8 home button,
		// 9 and 90 frames, 10–59 cells, 89 highlight frame; the rest of the class finds views by
		// these ids.
		layout = new RelativeLayout(this);
		userAnswerRighjtNum = 0;
		AddViewTools.addImageView(this, layout, 1, R.raw.corn_backgame, 0, 0,
				1280, 720);
		AddViewTools.addImageView(this, layout, 2, R.raw.time_board, 100, 30,
				365, 52);
		time_secend1 = AddViewTools.addImageTime(this, layout, 4, 280, 38, 32,
				36);
		time_secend2 = AddViewTools.addImageTime(this, layout, 5, 315, 38, 32,
				36);
		time_secend3 = AddViewTools.addImageTime(this, layout, 6, 380, 38, 32,
				36);
		time_secend4 = AddViewTools.addImageTime(this, layout, 7, 415, 38, 32,
				36);

		homeButton = AddViewTools.addImageButton(this, layout, homeID,
				R.raw.home_button1, 0, 0, 110, 110);

		MyButtonSelector myButton = new MyButtonSelector(this);
		Integer[] mButtonState = new Integer[] { R.raw.home_button1,
				R.raw.home_button2, R.raw.home_button3 };
		homeButton.setBackgroundDrawable(myButton.setbg(mButtonState));

		/** 添加两个框架 */
		AddViewTools
				.addImageView(this, layout, 9, R.raw.corn_frame, 0, 160, 1280,
						540);
		// The second frame starts one screen width to the left so it can slide in as the first
		// slides out when a round ends.
		AddViewTools.addImageView(this, layout, 90, R.raw.corn_frame, -1280,
				160, 1280, 540);
		firstframe = layout.findViewById(9).getX();
		secendframe = layout.findViewById(90).getX();
		// Order matters: addQuestion must create cells 10–59 before alphaAnimation and
		// freshenFocus look them up by id.
		addQuestion();

		alphaAnimation();
		timerThead();

		freshenFocus();
		setContentView(layout);
		ScreenManager.getInstance().addActivity(this);
	}

	private void timerThead() {
		// 游戏计时器
		timer = new Timer();
		// Delay 0 and period 1000 ms, so the first tick runs at once and the display shows 119
		// right away.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!TimePause) {
					REMAIN_TIME--;
					// Reached only on exactly zero; this game's score is stored under "corn" and
					// added to the running total under "cornAllNum" before the result screen
					// opens.
					if (REMAIN_TIME == 0) {
						SharedPreferencesTools.saveObjectWithString(
								CornGameActivity.this, "Activity",
								"CornGameActivity");
						int AllNum = SharedPreferencesTools
								.getObjectWithInt(CornGameActivity.this,
										"cornAllNum");
						SharedPreferencesTools.saveObjectWithInt(
								CornGameActivity.this, "corn",
								userAnswerRighjtNum);
						SharedPreferencesTools.saveObjectWithInt(
								CornGameActivity.this, "cornAllNum",
								userAnswerRighjtNum + AllNum);

						// Runs on the Timer thread, not the main thread.
						functionKey();

					}
				}
				// Runs on every tick, paused or not, so the display keeps showing the current
				// value while the count is held.
				handleTimePlay(REMAIN_TIME);
			}
		}, 0, 1000);
	}

	private void freshenFocus() {
		homeButton.setFocusable(true);
		homeButton.setFocusableInTouchMode(true);

		// Relies on addQuestion having created all 50 cells; a missing id would make findViewById
		// return null here.
		for (int i = 10; i < 60; i++) {
			layout.findViewById(i).setFocusable(true);
			layout.findViewById(i).setFocusableInTouchMode(true);
		}
		layout.findViewById(10).requestFocus();
		layout.findViewById(10).requestFocusFromTouch();
		// Each round starts with focus on the top-left cell, id 10.
		VAGETABLEID = 10;
		VIEWID = VAGETABLEID;
	}

	public void functionKey() {
		Intent intent = new Intent(this, WonderfulActivity.class);
		startActivity(intent);
		finish();
	}

	private void alphaAnimation() {
		// Only corn cells flash: each fades from 20% to full opacity over 500 ms showing the
		// picked-corn image, then reverts to the plain corn image.
		for (int j = 0; j < 50; j++) {
			final ImageView iv_frame = (ImageView) layout
					.findViewById(j + 10);
			if (iv_frame.getTag().equals("corn")) {
				AlphaAnimation alphaAnimation1 = new AlphaAnimation(0.2f, 1.0f);
				alphaAnimation1.setDuration(500);// 设置动画持续时间
				alphaAnimation1.setRepeatMode(Animation.REVERSE);// 设置反方向执行
				alphaAnimation1.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						Bitmap btp = AnimationTools.loadBitmap(
								CornGameActivity.this, R.raw.vegetable2);
						BitmapDrawable drawable = new BitmapDrawable(
								getResources(), btp);
						iv_frame.setBackgroundDrawable(drawable);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Bitmap btp = AnimationTools.loadBitmap(
								CornGameActivity.this, R.raw.vegetable1);
						BitmapDrawable drawable = new BitmapDrawable(
								getResources(), btp);
						iv_frame.setBackgroundDrawable(drawable);
						// The end of any corn animation enables clicks; every round has at least
						// 10 corn cells, so this runs each round.
						Clickable = true;
					}
				});
				iv_frame.setAnimation(alphaAnimation1);
				alphaAnimation1.start();
			}
		}
	}

	private void addQuestion() {

		ThisRightNum = 0;
		// 生成新的随机数组
		int[] array = RadomUtil.generateNumber(50);
		// (int)(Math.random() * 10) is 0–9, giving 10–19 corn; the next three counts are 5–9 each.
		cornNum = (int) (Math.random() * 10) + 10;
		int vegetableNum = (int) (Math.random() * 5) + 5;
		int tomatoNum = (int) (Math.random() * 5) + 5;
		int bananaNum = (int) (Math.random() * 5) + 5;
		// Eggplants take the rest: at least 50 − 19 − 9 − 9 − 9 = 4 and at most 50 − 10 − 5 − 5 −
		// 5 = 25, so the five groups always total 50.
		int eggplantNum = 50 - cornNum - vegetableNum - tomatoNum - bananaNum;
		// 玉米
		for (int i = 0; i < cornNum; i++) {
			// Index maps to column index % 10 and row index / 10 on an 89 × 88 pitch; e.g. index
			// 37 → column 7, row 3 → x 820, y 446, view id 47.
			int viewX = array[i] % 10;
			int viewY = array[i] / 10;
			AddViewTools.addImageViewWithTag(this, layout, array[i] + 10,
					"corn", R.raw.vegetable1, viewX * 89 + 197, viewY * 88 + 182, 75,
					75);
		}
		// 其他蔬菜
		for (int i = 0; i < vegetableNum; i++) {
			int viewX = array[cornNum + i] % 10;
			int viewY = array[cornNum + i] / 10;
			AddViewTools.addImageViewWithTag(this, layout, array[cornNum + i]
					+ 10, "vegetable", R.raw.vegetable3, viewX * 89 + 197,
					viewY * 88 + 182, 75, 75);
		}

		// 番茄
		for (int i = 0; i < tomatoNum; i++) {
			int viewX = array[cornNum + i + vegetableNum] % 10;
			int viewY = array[cornNum + i + vegetableNum] / 10;
			AddViewTools.addImageViewWithTag(this, layout, array[cornNum + i
					+ vegetableNum] + 10, "tomato", R.raw.vegetable5, viewX * 89
					+ 197, viewY * 88 + 182, 75, 75);
		}

		// 香蕉
		for (int i = 0; i < bananaNum; i++) {
			int viewX = array[cornNum + i + vegetableNum + tomatoNum] % 10;
			int viewY = array[cornNum + i + vegetableNum + tomatoNum] / 10;
			AddViewTools.addImageViewWithTag(this, layout, array[cornNum + i
					+ vegetableNum + tomatoNum] + 10, "banana", R.raw.vegetable7,
					viewX * 89 + 197, viewY * 88 + 182, 75, 75);
		}
		// 茄子
		for (int i = 0; i < eggplantNum; i++) {
			int viewX = array[cornNum + i + vegetableNum + tomatoNum + bananaNum] % 10;
			int viewY = array[cornNum + i + vegetableNum + tomatoNum + bananaNum] / 10;
			AddViewTools.addImageViewWithTag(this, layout, array[cornNum + i
					+ vegetableNum + tomatoNum + bananaNum] + 10, "eggplant",
					R.raw.vegetable9, viewX * 89 + 197, viewY * 88 + 182, 75, 75);
		}
		// The highlight starts 5 and 7 units up-left of cell 0 at (197, 182), the same offsets
		// vagetableFocus and the click handlers use; a new one is made each round because
		// check_game_finish removes the old view.
		choose_frame = AddViewTools.addImageView(this, layout, 89,
				R.raw.choose_frame, 192, 175, 93, 93);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this, null);
		MobclickAgent.onResume(this); // 统计时长

		if (myBackgroundMusic != null) {
			try {
				myBackgroundMusic.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The old timer is cancelled (onStop may not have run) and a new one started. TimePause is
		// only true after onPause, so the first resume does not start a second timer.
		if (TimePause) {
			timer.cancel();
			timerThead();
			TimePause = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStoped = false;
		// On these channels the player is built synchronously and started by onResume, which
		// follows onStart.
		if (!MyApp.CHANNEL.equals(MyApp.palt_HW)) {
			myBackgroundMusic = MediaPlayer.create(this, R.raw.bgm1);
			if (myBackgroundMusic != null) {
				myBackgroundMusic.setLooping(true);
			}
		} else {
			// On the palt_HW channel MyTask builds the player and the listener starts it, as
			// onResume may already have run by the time it arrives.
			MyTask task = new MyTask(this, myBackgroundMusic, R.raw.bgm1);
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
		// Listeners are set again on every start; setOnClickListener replaces any earlier listener
		// on the same view.
		bt_click();
	}

	@Override
	protected void onPause() {
		Log.w("CornGameActivity", "onPause");
		super.onPause();
		MiStatInterface.recordPageEnd();
		MobclickAgent.onPause(this);
		// 退出后暂停背景音乐
		if (myBackgroundMusic != null) {
			try {
				myBackgroundMusic.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The timer keeps running but stops counting; onResume sees this flag and starts a fresh
		// timer.
		TimePause = true;

	}

	@Override
	protected void onStop() {
		Log.w("CornGameActivity", "onStop");
		super.onStop();
		ActivityStoped = true;
		if (myBackgroundMusic != null) {
			// The player is released and dropped here and recreated in the next onStart.
			myBackgroundMusic.release();
			myBackgroundMusic = null;
		}
		// onResume cancels again before restarting; Timer.cancel may be called more than once.
		timer.cancel();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

			// The homeID test comes first: UP from 18 leaves VAGETABLEID at 8, equal to homeID,
			// but VIEWID is then homeID and this branch handles the next key.
			if (VIEWID == homeID) {
				homeButtonFocus();

			} else if (VIEWID == VAGETABLEID) {
				VAGETABLEID -= 10;
				// UP from the top row (ids 10–19) leaves the grid for the home button; e.g. 14 → 4
				// → home.
				if (VAGETABLEID < 10) {
					homeButtonFocus();
				} else {
					vagetableFocus();
				}
			}

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (VIEWID == homeID) {
				// DOWN or RIGHT from the home button always lands on cell 10, not on the cell last
				// left.
				VAGETABLEID = 10;
				vagetableFocus();
			} else if (VIEWID == VAGETABLEID) {
				if (VAGETABLEID < 50) {
					VAGETABLEID += 10;
				} else if (VAGETABLEID >= 50) {
					VAGETABLEID -= 40;
					Log.v("CornGameActivity", "KEYCODE_DPAD_DOWN");
				}
				vagetableFocus();
			}

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT

		) {
			if (VIEWID == homeID) {
				// LEFT from the home button goes to the last cell.
				VAGETABLEID = 59;
				vagetableFocus();
			} else if (VIEWID == VAGETABLEID) {
				// LEFT and RIGHT walk the ids linearly, so they cross row ends: 20 → 19 on LEFT,
				// 29 → 30 on RIGHT, and 10 and 59 wrap into each other.
				if (VAGETABLEID > 10) {
					VAGETABLEID -= 1;
				} else {
					VAGETABLEID = 59;
				}
				vagetableFocus();

			}

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (VIEWID == homeID) {
				VAGETABLEID = 10;
				vagetableFocus();
			} else if (VIEWID == VAGETABLEID) {
				if (VAGETABLEID < 59) {
					VAGETABLEID += 1;
				} else {
					VAGETABLEID = 10;
				}
				vagetableFocus();
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK returns to LoadingActivity without storing the score.
			Intent intent = new Intent(this, LoadingActivity.class);
			startActivity(intent);
			finish();
		} else {

			isConsumed = super.onKeyDown(keyCode, event);

		}

		return isConsumed;

	}

	/**
	 * Expects VAGETABLEID to be a cell id, 10–59, so findViewById finds a view.
	 */
	private void vagetableFocus() {
		layout.findViewById(VAGETABLEID).requestFocus();
		layout.findViewById(VAGETABLEID).requestFocusFromTouch();
		VIEWID = VAGETABLEID;
		choose_frame.setVisibility(View.VISIBLE);
		// The highlight sits 5 and 7 units up-left of the cell, matching its starting offset in
		// addQuestion.
		choose_frame.setX(layout.findViewById(VAGETABLEID).getX()
				- AddViewTools.setX(5));
		choose_frame.setY(layout.findViewById(VAGETABLEID).getY()
				- AddViewTools.setY(7));
	}

	private void homeButtonFocus() {
		homeButton.requestFocus();
		homeButton.requestFocusFromTouch();
		VIEWID = homeID;
		// The highlight is hidden, not moved, while the home button has focus.
		choose_frame.setVisibility(View.GONE);
	}

	private void bt_click() {
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CornGameActivity.this,
						LoadingActivity.class);
				startActivity(intent);
				finish();
			}
		});

		/** 蔬菜点击事件 */

		for (int j = 0; j < 50; j++) {
			final ImageView iv_frame = (ImageView) layout
					.findViewById(j + 10);
			if (iv_frame != null) {
				// The tag is read once at registration, so each listener keeps the type of its own
				// cell.
				final Object vegetableType = iv_frame.getTag();
				iv_frame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Only a corn click scores, raising both counters; other types play sound
						// 3 and show their picked image but count nothing. Each clicked cell is
						// made unclickable so it is not handled twice.
						if (vegetableType.equals("corn")&& Clickable) {
							WelcomeActivity.soundPool.play(2, 1, 1, 0, 0, 1);
							Bitmap btp = AnimationTools.loadBitmap(
									CornGameActivity.this, R.raw.vegetable2);
							BitmapDrawable drawable = new BitmapDrawable(
									getResources(), btp);
							iv_frame.setBackgroundDrawable(drawable);
							choose_frame.setX(iv_frame.getX()
									- AddViewTools.setX(5));
							choose_frame.setY(iv_frame.getY()
									- AddViewTools.setY(7));
							iv_frame.setClickable(false);
							userAnswerRighjtNum++;
							ThisRightNum++;
						} else if (vegetableType.equals("vegetable")&& Clickable) {
							WelcomeActivity.soundPool.play(3, 1, 1, 0, 0, 1);
							Bitmap btp = AnimationTools.loadBitmap(
									CornGameActivity.this, R.raw.vegetable4);
							BitmapDrawable drawable = new BitmapDrawable(
									getResources(), btp);
							iv_frame.setBackgroundDrawable(drawable);
							choose_frame.setX(iv_frame.getX()
									- AddViewTools.setX(5));
							choose_frame.setY(iv_frame.getY()
									- AddViewTools.setY(7));
							iv_frame.setClickable(false);
						} else if (vegetableType.equals("tomato")&& Clickable) {
							WelcomeActivity.soundPool.play(3, 1, 1, 0, 0, 1);
							Bitmap btp = AnimationTools.loadBitmap(
									CornGameActivity.this, R.raw.vegetable6);
							BitmapDrawable drawable = new BitmapDrawable(
									getResources(), btp);
							iv_frame.setBackgroundDrawable(drawable);
							choose_frame.setX(iv_frame.getX()
									- AddViewTools.setX(5));
							choose_frame.setY(iv_frame.getY()
									- AddViewTools.setY(7));
							iv_frame.setClickable(false);
						} else if (vegetableType.equals("banana")&& Clickable) {
							WelcomeActivity.soundPool.play(3, 1, 1, 0, 0, 1);
							Bitmap btp = AnimationTools.loadBitmap(
									CornGameActivity.this, R.raw.vegetable8);
							BitmapDrawable drawable = new BitmapDrawable(
									getResources(), btp);
							iv_frame.setBackgroundDrawable(drawable);
							choose_frame.setX(iv_frame.getX()
									- AddViewTools.setX(5));
							choose_frame.setY(iv_frame.getY()
									- AddViewTools.setY(7));
							iv_frame.setClickable(false);
						} else if (vegetableType.equals("eggplant")&& Clickable) {
							WelcomeActivity.soundPool.play(3, 1, 1, 0, 0, 1);
							Bitmap btp = AnimationTools.loadBitmap(
									CornGameActivity.this, R.raw.vegetable10);
							BitmapDrawable drawable = new BitmapDrawable(
									getResources(), btp);
							iv_frame.setBackgroundDrawable(drawable);
							choose_frame.setX(iv_frame.getX()
									- AddViewTools.setX(5));
							choose_frame.setY(iv_frame.getY()
									- AddViewTools.setY(7));
							iv_frame.setClickable(false);
						}
						// Checked after every click, including clicks ignored while Clickable is
						// false.
						check_game_finish();
					}
				});
			}
		}
	}

	// 判断游戏是否已结束
	protected void check_game_finish() {
		// 全选完清屏
		if (ThisRightNum >= cornNum && REMAIN_TIME > 0 && Clickable) {
			// Clearing Clickable first blocks further clicks and a second pass through this block
			// while the exit animation runs; alphaAnimation sets it again for the next round.
			Clickable = false;
			Log.v("CornGameActivity", " check_game_finish");
			WelcomeActivity.soundPool.play(4, 1, 1, 0, 0, 1);
			// Every cell slides off along X over 500 ms; X is divided by screenScaleX to turn
			// screen pixels back into layout units for AnimationTools.
			for (int i = 0; i < 50; i++) {
				ImageView iv_frame = (ImageView) layout
						.findViewById(i + 10);
				AnimationTools.moveByXandY(iv_frame, iv_frame.getX()
						/ AddViewTools.screenScaleX, iv_frame.getY(), 1280, 0, 500);
			}
			Log.v("CornGameActivity", "11111   "
					+ layout.findViewById(9).getX());
			Log.v("CornGameActivity", "33333   "
					+ layout.findViewById(90).getX());
			// Both frames slide one screen width right over 1000 ms, frame 9 leaving as frame 90
			// enters from the left; only frame 9's animator gets the listener that rebuilds the
			// round.
			ObjectAnimator move = AnimationTools.moveByX(layout.findViewById(9),
					layout.findViewById(9).getX() / AddViewTools.screenScaleX,
					1280, 1000);
			AnimationTools.moveByX(layout.findViewById(90),
					layout.findViewById(90).getX() / AddViewTools.screenScaleX,
					1280, 1000);
			// The old highlight is removed; addQuestion creates a new one.
			layout.removeView(choose_frame);
			move.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// 删除所有蔬菜view
					for (int i = 0; i < 50; i++) {
						ImageView iv_frame = (ImageView) layout
								.findViewById(i + 10);
						if (iv_frame != null) {
							layout.removeView(iv_frame);
						}
					}

					// Rebuilds in the same order as onCreate: new cells and counts, click
					// listeners, focus on cell 10, then the corn hint that re-enables clicks.
					addQuestion();
					bt_click();
					freshenFocus();
					alphaAnimation();
					// A frame now lying right of the starting X, the one that slid off, goes back
					// to the left start, so the two frames take turns across rounds.
					if(layout.findViewById(9).getX()>firstframe){
						layout.findViewById(9).setX(secendframe);
						Log.v("CornGameActivity", "222222  "
								+ layout.findViewById(9).getX());
						
					}
					if(layout.findViewById(90).getX()>firstframe){
						layout.findViewById(90).setX(secendframe);
						Log.v("CornGameActivity", "44444   "
								+ layout.findViewById(90).getX());
					}

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});

		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled on
	 * the main looper, where the digit views may be changed.
	 */
	MyHandler playTimeHandle = new MyHandler(this);

	/**
	 * Each call starts a short-lived Timer thread that posts one message with the seconds value
	 * and then cancels itself.
	 */
	private void handleTimePlay(final int num) {
		Timer timeTimer = new Timer();
		timeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				// 102101 is the only code MyHandler acts on; arg1 carries the remaining seconds.
				msg.what = 102101;
				msg.arg1 = num;
				playTimeHandle.sendMessage(msg);
				timeTimer.cancel();
			}
		}, 0);
	}

	static class MyHandler extends Handler {
		/**
		 * Held weakly, so a message still in the queue does not keep the activity reachable.
		 */
		WeakReference<CornGameActivity> mActivity;

		MyHandler(CornGameActivity activity) {
			mActivity = new WeakReference<CornGameActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CornGameActivity theActivity = mActivity.get();
			switch (msg.what) {
			case 102101:
				TimeStartTools.showTimeByNum(theActivity, msg.arg1, theActivity.time_secend1,
						theActivity.time_secend2, theActivity.time_secend3, theActivity.time_secend4);
				break;
			}

		}
	}

}
