/*
 * Runs a timed milking mini-game: oxen slide across the screen, and the player presses the prompt
 * button once to start milking and again to stop. Stopping with the milk near a randomly placed
 * marker line counts as a right answer. One java.util.Timer runs a 120 second countdown, and a
 * second Timer raises the milk level while milking; both pass their values to MyHandler so digits
 * and milk are redrawn on the main thread. onPause halts the countdown and music, onStop releases
 * the players, and onStart and onResume rebuild them. When time runs out the score goes to shared
 * preferences and WonderfulActivity opens.
 */
package main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import utils.SharedPreferencesTools;
import utils.TimeStartTools;

public class MilkGameActivity extends Activity{
	private ImageView time_secend1;
	private ImageView time_secend2;
	private ImageView time_secend3;
	private ImageView time_secend4;
	
	/**
	 * Gates the prompt button; it turns true when any ox finishes a move and false after a right
	 * answer, so the next press waits until the oxen have shifted.
	 */
	private boolean CLICKABLE;
	/**
	 * Holds the id of the button that has D-pad focus, either homeButtonID or prompt.
	 */
	private int VIEWID;
	
	private RelativeLayout layout;
	private ImageButton homeButton,promptButton;
	private ImageView milkpress, questionline;
	private ImageView milk;
	/**
	 * Target level from 1 to 10, redrawn after each right answer.
	 */
	private int qusetionNum;
	/**
	 * Counts 100 ms ticks while milking, capped at 100.
	 */
	private int answerNum;
	private AnimationDrawable milkAnim;
	
	private Timer timer, timer2;
	/**
	 * Seconds left, decremented once per tick of timer while TimePause is false.
	 */
	private int REMAIN_TIME = 120;

	private MediaPlayer myBackgroundMusic; 
	private boolean ActivityStoped = false;
	private int[] harryHappy = { R.raw.harry_happy1, R.raw.harry_happy2, R.raw.harry_happy3, R.raw.harry_happy4, R.raw.harry_happy5, R.raw.harry_happy6, R.raw.harry_happy7,
			R.raw.harry_happy8, R.raw.harry_happy9, R.raw.harry_happy10, R.raw.harry_happy11, R.raw.harry_happy12, R.raw.harry_happy13, R.raw.harry_happy14, R.raw.harry_happy15,
			R.raw.harry_happy16, R.raw.harry_happy17, };// harry开心的动作
	private int[] harrySad = { R.raw.harry_sad1, R.raw.harry_sad2, R.raw.harry_sad3, R.raw.harry_sad4, R.raw.harry_sad5, R.raw.harry_sad6, R.raw.harry_sad7, R.raw.harry_sad8,
			R.raw.harry_sad9, R.raw.harry_sad10, R.raw.harry_sad11, R.raw.harry_sad12, R.raw.harry_sad13, R.raw.harry_sad14, R.raw.harry_sad15, R.raw.harry_sad16, R.raw.harry_sad17,
			R.raw.harry_sad18, R.raw.harry_sad19 };// harry伤心的动作
	private int[] ox = { R.raw.milkgame_ox1, R.raw.milkgame_ox2, R.raw.milkgame_ox3, R.raw.milkgame_ox4, R.raw.milkgame_ox5, R.raw.milkgame_ox6, R.raw.milkgame_ox7,
			R.raw.milkgame_ox8, R.raw.milkgame_ox9, R.raw.milkgame_ox10, R.raw.milkgame_ox11, R.raw.milkgame_ox12, R.raw.milkgame_ox13, R.raw.milkgame_ox14, R.raw.milkgame_ox15, R.raw.milkgame_ox16,
			R.raw.milkgame_ox17, R.raw.milkgame_ox18, R.raw.milkgame_ox19, R.raw.milkgame_ox20, R.raw.milkgame_ox21, R.raw.milkgame_ox22, R.raw.milkgame_ox23, R.raw.milkgame_ox24,
			R.raw.milkgame_ox25, R.raw.milkgame_ox26, R.raw.milkgame_ox27, R.raw.milkgame_ox28, R.raw.milkgame_ox29, R.raw.milkgame_ox30 };// ox的动作
	private int[] milkwhite = { R.raw.milkgame_whitemilk1, R.raw.milkgame_whitemilk2, R.raw.milkgame_whitemilk3 };// ox白奶动画
	private int[] milkfall = { R.raw.milkgame_milk1, R.raw.milkgame_milk2 };// ox浑浊状态的奶
	
	/**
	 * Pixels an ox moves per step; the seven oxen start one step apart to the left, at 0, -450,
	 * -900 … -2700.
	 */
	private int move_ox_step = 450;
	private int harry_id = 9;
	private int first_ox = 10;
	/**
	 * Odd after a press that starts milking and even after a press that stops it.
	 */
	private int OK_NUM = 0;
	/**
	 * Right answers this round; it also picks which ox view is animated.
	 */
	private int ANSWER_RIGHT_NUM = 0;
	private int ox_num = 7;
	private int[] oxlocation_X;
	private int milkgame_borad = 18;
	private int homeButtonID = 8;
	private int prompt = 19;
	private int milk_y = 660;
	
	MediaPlayer milkmusic;
	
	/**
	 * Milk level in ticks; the milk view sits at milk_y - progressNum * 2.6.
	 */
	int progressNum = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(  
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
               WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		TimePause = false;

		layout = new RelativeLayout(this);

		CLICKABLE = false;
		// milkgame
		oxlocation_X = new int[ox_num];
		for(int i=0;i<ox_num;i++){
			oxlocation_X[i] = -move_ox_step * i;
		}
		
		// Later children of a RelativeLayout draw on top, so the full-screen board added below
		// covers the milk, marker and board2 added first.
		AddViewTools.addImageView(this, layout, milkgame_borad, R.raw.milkgame_borad2, 410, 370, 440, 320);
		milk = AddViewTools.addImageView(this, layout, 31, R.raw.milkgame_whitemilk1, 434, milk_y, 520, 300);
		qusetionNum = (int) (Math.random() * 10 + 1);
		Log.v("MilkGameActivity", "onCreate qusetionNum="+qusetionNum);
		// Marker y drops 26 px per level, so qusetionNum 4 puts it at 640 - 104 = 536, and levels
		// 1 to 10 span 614 to 380.
		questionline = AddViewTools.addImageView(this, layout, 32, R.raw.milkgame_marklines, 400, 640 - qusetionNum * 26, 475, 51);
		AddViewTools.addImageView(this, layout, 1, R.raw.milkgame_borad1, 0, 0, 1280, 720);
		AddViewTools.addImageView(this, layout, 2, R.raw.time_board, 102 - 2, 30, 365, 52);
		time_secend1 = AddViewTools.addImageTime(this, layout, 4, 280, 38, 32, 36);
		time_secend2 = AddViewTools.addImageTime(this, layout, 5, 315, 38, 32, 36);
		time_secend3 = AddViewTools.addImageTime(this, layout, 6, 380, 38, 32, 36);
		time_secend4 = AddViewTools.addImageTime(this, layout, 7, 415, 38, 32, 36);
		// 按钮
		homeButton = AddViewTools.addImageButton(this, layout, homeButtonID, R.raw.home_button1, 0, 0, 110, 110);
		MyButtonSelector myButton = new MyButtonSelector(this);
		Integer[] mButtonState = { R.raw.home_button1, R.raw.home_button2, R.raw.home_button3 };
		homeButton.setBackgroundDrawable(myButton.setbg(mButtonState));

		// harry
		AddViewTools.addImageView(this, layout, harry_id, R.raw.harry_happy1, 900, 350, 228, 336);
		// ox
		for (int i = 0; i < ox_num; i++) {
			AddViewTools.addImageView(this, layout, first_ox + i, R.raw.milkgame_ox1, oxlocation_X[i], -53, 380, 390);
		}
		// After one second every ox takes its first step; CLICKABLE only becomes true when one of
		// these moves ends.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					for(int i=0;i<ox_num;i++){
						oxMove(first_ox+i);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000);
		milkpress = AddViewTools.addImageView(this, layout, 30, R.raw.milkgame_milk1, 628, 282, 10, 376);
		milkpress.setVisibility(View.GONE);

		promptButton = AddViewTools.addImageButton(this, layout, prompt, R.raw.milkgame_prompt1, 10, 520, 410, 190);
		// The last argument matches the ids given to milk (31) and milkpress (30); milkAnim is
		// kept so presses can start and stop it.
		milkAnim = AnimationTools.FrameAnimationForever(this, layout, 0, 2, milkwhite, 80, 31);
		AnimationTools.FrameAnimationForever(this, layout, 0, 1, milkfall, 80, 30);

		timerThead();

		homeButton.setFocusable(true);
		homeButton.setFocusableInTouchMode(true);
		promptButton.setFocusable(true);
		promptButton.setFocusableInTouchMode(true);
		promptButton.requestFocus();
		promptButton.requestFocusFromTouch();
		VIEWID = prompt;
		milkmusic = MediaPlayer.create(this, R.raw.milk);
		milkmusic.setLooping(true);
		setContentView(layout);
		ScreenManager.getInstance().addActivity(this);
	}

	/**
	 * Schedules a one-second tick from time zero; cancelled timers cannot be reused, so onResume
	 * calls this again with a new Timer.
	 */
	private void timerThead() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// While paused the seconds stay the same, but handleTimePlay below still refreshes
				// the display each tick.
				if (!TimePause) {
					REMAIN_TIME--;
					if (REMAIN_TIME == 0) {
						SharedPreferencesTools.saveObjectWithString(MilkGameActivity.this, "Activity", "MilkGameActivity");
						// milkAllNum accumulates across rounds while milk holds only this round; 5
						// stored plus 3 right gives 8.
						int AllNum = SharedPreferencesTools.getObjectWithInt(MilkGameActivity.this, "milkAllNum");
						SharedPreferencesTools.saveObjectWithInt(MilkGameActivity.this, "milk", ANSWER_RIGHT_NUM);
						SharedPreferencesTools.saveObjectWithInt(MilkGameActivity.this, "milkAllNum", ANSWER_RIGHT_NUM + AllNum);
						functionKey();
					}
				}
				handleTimePlay(REMAIN_TIME);
			}
		}, 0, 1000);
	}
	
	/**
	 * Draws a new target, moves the marker, returns the milk to 660 and hides the stream.
	 */
	private void newQuestion(){
		qusetionNum = (int) (Math.random() * 10 + 1);
		Log.v("MilkGameActivity", "newQuestion qusetionNum="+qusetionNum);
		questionline.setY(AddViewTools.setY(640 - qusetionNum * 26));
		milk.setY(AddViewTools.setY(milk_y));
		milkpress.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves the game for WonderfulActivity; finish keeps this activity off the back stack.
	 */
	public void functionKey() {
		Intent intent = new Intent(MilkGameActivity.this, WonderfulActivity.class);
		startActivity(intent);
		finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this,null);
		MobclickAgent.onResume(this);
		
		if(myBackgroundMusic!=null){
			try {
				myBackgroundMusic.start(); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(timer2!=null){
			timer2.cancel();
		}
		// Coming back drops any press in progress. The milking timer is cancelled, the milk
		// returns to the bottom (660), the stream is hidden and the next press starts milking.
		if(milkAnim!=null){
			milkAnim.stop();
			milk.setY(AddViewTools.setY(milk_y));
			milkpress.setVisibility(View.GONE);
			OK_NUM = 0;
		}
		if (TimePause) {
			// A pause without onStop leaves timer running, and a cancelled java.util.Timer cannot
			// be rescheduled, so it is cancelled and a new countdown is started when resuming.
			timer.cancel();
			timerThead();
			TimePause = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStoped = false;
		
		// milkmusic is released in onStop, so recreate it when coming back
		if (milkmusic == null) {
			milkmusic = MediaPlayer.create(this, R.raw.milk);
			milkmusic.setLooping(true);
		}
		// For any other CHANNEL the player is built on the main thread here; when CHANNEL equals
		// palt_HW, MyTask loads it and the listener below receives it.
		if (!(MyApp.CHANNEL.equals(MyApp.palt_HW))){
			myBackgroundMusic = MediaPlayer.create(this, R.raw.bgm3);
			if(myBackgroundMusic!=null){
				myBackgroundMusic.setLooping(true); 
			}			
		}else{
			MyTask task = new MyTask(MilkGameActivity.this, myBackgroundMusic,R.raw.bgm3);
			task.setOnDataFinishedListener(new OnDataFinishedListener() {
				@Override
				public void onDataSuccessfully(MediaPlayer data) {
					// A player that arrives after onStop is released unplayed; onStart loads another.
					if(data!=null && ActivityStoped){
						data.release();
					}else if(data!=null){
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
		// Listeners are bound on every start, so they are replaced each time the activity becomes
		// visible.
		buttonClick();
	}

	@Override
	protected void onPause() {
		Log.w("MilkGameActivity", "onPause");
		super.onPause();
		MiStatInterface.recordPageEnd();
		MobclickAgent.onPause(this);
	
		if (myBackgroundMusic != null) {
			try {
				myBackgroundMusic.pause();  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(milkmusic.isPlaying()){
			try {
				milkmusic.pause();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stops countdown decrements; onResume sees this flag and starts a fresh timer.
		TimePause = true;

	}

	@Override
	protected void onStop() {
		Log.w("MilkGameActivity", "onStop");
		super.onStop();
		// onStart recreates milkmusic because it is released and nulled here.
		timer.cancel();
		milkmusic.release();	
		milkmusic = null;
		ActivityStoped = true;
		if (myBackgroundMusic != null) {
			myBackgroundMusic.release();  
			myBackgroundMusic = null;
		}
		if (timer2 != null) {
			timer2.cancel();
		}if(milkAnim!=null){
			milkAnim.stop();
			milk.setY(AddViewTools.setY(milk_y));
			milkpress.setVisibility(View.GONE);		}
	}

	/**
	 * Up sends focus to the home button and down to the prompt button; left and right only
	 * re-request focus on the current one. Back goes to LoadingActivity, and other keys fall
	 * through to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			homeButton.requestFocus();
			homeButton.requestFocusFromTouch();
			VIEWID = homeButtonID;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			promptButton.requestFocus();
			promptButton.requestFocusFromTouch();
			VIEWID = prompt;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (VIEWID == prompt) {
				promptButton.requestFocus();
				promptButton.requestFocusFromTouch();
				VIEWID = prompt;
			} else if (VIEWID == homeButtonID) {
				homeButton.requestFocus();
				homeButton.requestFocusFromTouch();
				VIEWID = homeButtonID;
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (VIEWID == prompt) {
				promptButton.requestFocus();
				promptButton.requestFocusFromTouch();
				VIEWID = prompt;
			} else if (VIEWID == homeButtonID) {
				homeButton.requestFocus();
				homeButton.requestFocusFromTouch();
				VIEWID = homeButtonID;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(MilkGameActivity.this,LoadingActivity.class));
            finish();
		} else
			returnValue = super.onKeyDown(keyCode, event);
		return returnValue;
	}

	/**
	 * Written on the main thread in lifecycle methods and read on the timer thread in timerThead.
	 */
	boolean TimePause;

	// handler
	private void handleTimePlay(final int num) {
		Timer timeTimer = new Timer();
		timeTimer.schedule(new TimerTask() {
			@Override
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
	 * Posts the milk y as what 102102; the cast truncates, so 660 - 37 * 2.6 = 563.8 arrives as
	 * 563.
	 */
	private void handleprogress(final double progress) {
		Timer timeTimer = new Timer();
		timeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 102102;
				msg.arg2 = (int) progress;
				playTimeHandle.sendMessage(msg);
				timeTimer.cancel();
			}
		}, 0);
	}

	/**
	 * Plays happy frames 0 to 16 at 80 ms each; after 1280 ms it moves every ox one step and calls
	 * newQuestion on each pass of the loop.
	 */
	private void harryHappy() {
		AnimationTools.FrameAnimation(this, layout, 0, 16, harryHappy, 80, harry_id);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					for(int i=0;i<ox_num;i++){
						oxMove(first_ox + i);
						newQuestion();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1280);
	}

	/**
	 * Plays sad frames 0 to 18; after 1520 ms the milk drops back to 660. No ox moves and
	 * CLICKABLE stays true, so the same ox and target can be tried again.
	 */
	private void harrySad() {
		AnimationTools.FrameAnimation(this, layout, 0, 18, harrySad, 80, harry_id);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					milk.setY(AddViewTools.setY(milk_y));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1520);
	}

	/**
	 * Moves one ox 450 px over 1000 ms from its stored x. At the end the stored x grows by one
	 * step and wraps: 900 becomes 1350, which meets 3 * 450, so it resets to -1800. That gives
	 * seven slots from -1800 to 900, one per ox.
	 */
	private void oxMove(final int ox_id) {
		final int i = ox_id - first_ox;	
		final ImageView iv_frame = (ImageView) layout.findViewById(ox_id);
		ObjectAnimator animSet = AnimationTools.moveByX(iv_frame, oxlocation_X[i], move_ox_step, 1000);
		animSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				// Snaps the view to its stored x so each step starts from a whole slot.
				iv_frame.setX(AddViewTools.setX(oxlocation_X[i]));
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				oxlocation_X[i] += move_ox_step;
				if(oxlocation_X[i] >= move_ox_step*3){
					oxlocation_X[i] = -move_ox_step*(ox_num-3);
					Bitmap btp = AnimationTools.loadBitmap(MilkGameActivity.this, R.raw.milkgame_ox1);
					Drawable drawable = new BitmapDrawable(getResources(), btp);
					// A wrapped ox gets its first frame back, replacing any milking frame left on
					// it.
					iv_frame.setBackgroundDrawable(drawable);
				}
				iv_frame.setX(AddViewTools.setX(oxlocation_X[i]));
				CLICKABLE = true;
			}

			public void onAnimationCancel(Animator animator) {
			}

			public void onAnimationRepeat(Animator animator) {
			}

		});
	}

	/**
	 * Loops ox frames 14 to 19 on the given view while milk flows.
	 */
	private void oxWithMilk(int ox_id) {
		AnimationTools.FrameAnimationForever(this, layout, 14, 19, ox, 80, ox_id);
	}

	/**
	 * Plays ox frames 20 to 29 once when milking stops.
	 */
	private void oxMilkFinish(int ox_id) {
		AnimationTools.FrameAnimation(this, layout, 20, 29, ox, 80, ox_id);
	}
	
	/**
	 * Integer division places answerNum in a band of ten. The answer is right when that band
	 * equals qusetionNum - 1 or qusetionNum; for target 4, answerNum 30 to 49 (about 3.0 to 4.9 s
	 * of milking) passes. Sound 5 plays for a right answer and sound 12 for a wrong one.
	 */
	private Boolean isAnswerRight(){
		Log.v("MilkGameActivity", "isAnswerRight answerNum="+answerNum);
		if((answerNum/10)>=(qusetionNum-1) && (answerNum/10)<(qusetionNum+1)){
			WelcomeActivity.soundPool.play(5, 1, 1, 0, 0, 1);
			return true;
		}else{
			WelcomeActivity.soundPool.play(12, 1, 1, 0, 0, 1);
			return false;
		}
	}
	
	// 点击事件
	private void buttonClick() {
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("MilkGameActivity ", "homeButton");
				startActivity(new Intent(MilkGameActivity.this,LoadingActivity.class));
	            finish();
			}
		});

		promptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CLICKABLE) {
					OK_NUM += 1;
					milkAnim.start();
					// An odd count starts milking; the next, even press stops it and judges the
					// answer.
					if (OK_NUM % 2 == 1) {
						milkmusic.start();
						answerNum = 0;
						progressNum = 0;
						// Every 100 ms the level rises one tick and the milk moves up 2.6 px, from
						// 660 at tick 0 to 400 at the cap of 100.
						timer2 = new Timer();
						timer2.schedule(new TimerTask() {
							@Override
							public void run() {
								progressNum++;
								answerNum+=1;
								if(progressNum>99){
									progressNum = 100;
									answerNum = 100;
								}
								handleprogress(milk_y - progressNum * 2.6);
							}
						}, 0, 100);
						Bitmap btp = AnimationTools.loadBitmap(MilkGameActivity.this, R.raw.milkgame_prompt2);
						Drawable drawable = new BitmapDrawable(getResources(), btp);
						promptButton.setBackgroundDrawable(drawable);

						// The animated ox is ANSWER_RIGHT_NUM modulo 7 past first_ox; after 3
						// right answers it is view 13.
						oxWithMilk(first_ox + ANSWER_RIGHT_NUM % ox_num);
						milkpress.setVisibility(View.VISIBLE);// 压榨动画
					} else {
						milkpress.setVisibility(View.GONE);
						if(milkmusic.isPlaying()){
							try {
								milkmusic.pause();		
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (timer2 != null) {
							timer2.cancel();
						}
						if(milkAnim!=null){
							milkAnim.stop();
						}
						
						Bitmap btp = AnimationTools.loadBitmap(MilkGameActivity.this, R.raw.milkgame_prompt1);
						Drawable drawable = new BitmapDrawable(getResources(), btp);
						promptButton.setBackgroundDrawable(drawable);
						
						oxMilkFinish(first_ox + ANSWER_RIGHT_NUM % ox_num);
						
						// A right answer blocks presses until harryHappy moves the oxen; a wrong
						// one leaves presses enabled.
						if(isAnswerRight()){
							ANSWER_RIGHT_NUM += 1;
							CLICKABLE = false;
							harryHappy();
						}else{
							milkpress.setVisibility(View.GONE);
							harrySad();
						}
					}
				} else {
					Log.v("MilkGameActivity", "unclickable");
				}
			}
		});
	}

	// 定时器
	MyHandler playTimeHandle = new MyHandler(this);

	/**
	 * Holds the activity weakly so queued messages do not keep it alive. It is built during
	 * activity construction on the main thread, so messages are handled there.
	 */
	static class MyHandler extends Handler {
		WeakReference<MilkGameActivity> mActivity;

		MyHandler(MilkGameActivity activity) {
			mActivity = new WeakReference<MilkGameActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MilkGameActivity theActivity = mActivity.get();
			switch (msg.what) {
			// Redraws the four countdown digits from the seconds in arg1.
			case 102101:
				TimeStartTools.showTimeByNum(theActivity,msg.arg1, theActivity.time_secend1, theActivity.time_secend2, theActivity.time_secend3, theActivity.time_secend4);
				break;
			// Moves the milk view to the y carried in arg2.
			case 102102:
				theActivity.milk.setY(AddViewTools.setY(msg.arg2));
				break;
			default:
				break;
			}
		}

	}
}
