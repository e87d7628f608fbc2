/*
 * Runs a timed arithmetic quiz. Each round shows an addition or subtraction on a board that slides
 * in, and the player picks the correct one of four carrot buttons by touch or D-pad. onCreate
 * builds every view in code inside one RelativeLayout and gives each a fixed integer ID: question
 * parts 8 to 16, carrots from 17 in steps of three with their digit views at +1 and +2, and the
 * focus marker at 30. The helper methods find, move and remove views by these numbers. A
 * java.util.Timer counts REMAIN_TIME down each second off the main thread and hands every value to
 * MyHandler, which draws the clock; at zero the score is saved and WonderfulActivity opens.
 */
package main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import utils.AddViewTools;
import utils.AnimationTools;
import utils.MyButtonSelector;
import utils.RadomUtil;
import utils.SharedPreferencesTools;
import utils.TimeStartTools;

/**************************************Carrot Game***************************************************************/

public class CarrotGameActivity extends Activity  {
	private RelativeLayout layout;
	private MediaPlayer myBackgroundMusic;
	/**
	 * Set in onStop and cleared in onStart; the asynchronous music loader checks it so that a
	 * player finishing its load while stopped is released instead of played.
	 */
	private boolean ActivityStoped = false;
	
	//时间计时
	private Timer timer;
	/**
	 * Seconds left in the session; decremented on the timer thread once per second while TimePause
	 * is false, and the session ends when it reaches exactly 0.
	 */
	private int REMAIN_TIME=120;
	/**
	 * True between onPause and onResume; the timer task skips the decrement while it is set, and
	 * onResume uses it to decide whether a new Timer must be started.
	 */
	boolean TimePause;
	
	/**
	 * ID of the first carrot button. The four carrots are carrotID+3*i (17, 20, 23, 26) and each
	 * one's label digits sit at +1 and +2, so IDs 17 to 28 belong to the answer row.
	 */
	private int  carrotID=17;
	/**
	 * Correct answers in this session; written to preferences when time runs out.
	 */
	private int userAnswerRightNum;
	private MyButtonSelector myButton;
	private ImageView carrot_slide;
	private ImageView carrot_qboard;
	private ImageView ques1,ques2;
	/**
	 * Answer to the current question, 0 to 20; it drives the right carrot's label and the digits
	 * revealed by answerRight.
	 */
	private int rightNum;
	private ImageButton homeButton;
	/**
	 * Question digit images indexed by digit value, so a two-digit number n is drawn as
	 * q_num[n/10] followed by q_num[n%10].
	 */
	private int[] q_num={R.raw.q_num0,R.raw.q_num1,R.raw.q_num2,R.raw.q_num3,R.raw.q_num4,R.raw.q_num5,
			R.raw.q_num6,R.raw.q_num7,R.raw.q_num8,R.raw.q_num9};
	/**
	 * Digit images for the carrot labels, indexed the same way as q_num.
	 */
	private int[] answer_num={R.raw.white_0,R.raw.white_1,R.raw.white_2,R.raw.white_3,R.raw.white_4,R.raw.white_5
			,R.raw.white_6,R.raw.white_7,R.raw.white_8,R.raw.white_9};
	/**
	 * Frames played on the right carrot after a correct tap.
	 */
	private int[] carrot_right={R.raw.carrot_1,R.raw.carrot_2,R.raw.carrot_3,R.raw.carrot_4,R.raw.carrot_5,
	                            R.raw.carrot_6,R.raw.carrot_7,R.raw.carrot_8,R.raw.carrot_9,R.raw.carrot_10,R.raw.carrot_11,
	                            R.raw.carrot_12,R.raw.carrot_13,R.raw.carrot_14,R.raw.carrot_15,R.raw.carrot_16};
	
	
	/**************************************Carrot Game***************************************************************/

	    private int homeID=0;
	   /**
	    * ID of the view holding D-pad focus, either homeID or one of the four carrot IDs;
	    * onKeyDown reads it to choose the next target, and only the focus methods change it.
	    */
	   private int VIEWID;
	   
	   
		//显示剩余时间
		private ImageView time_secend1,time_secend2;//分
		private ImageView time_secend3,time_secend4;//秒
		MyHandler playTimeHandle = new MyHandler(this);
		
		/**
		 * Runs on the main thread and redraws the four clock digits from a message posted by
		 * handleTimePlay. It holds the activity through a WeakReference, so a queued message does
		 * not keep the activity reachable.
		 */
		static class MyHandler extends Handler {
		    WeakReference<CarrotGameActivity>  mActivity;

		    MyHandler(CarrotGameActivity activity) {
		        mActivity = new WeakReference<CarrotGameActivity>(activity);
		       
		    }

		    @Override
		    public void handleMessage(Message msg) {
		    	CarrotGameActivity theActivity = mActivity.get();
		        switch (msg.what) {
		            // 102101 is the code handleTimePlay sets; arg1 carries the remaining seconds.
		            case 102101:
		            	TimeStartTools.showTimeByNum(theActivity, msg.arg1, theActivity.time_secend1, theActivity.time_secend2, theActivity.time_secend3, theActivity.time_secend4);
		                break;
		            default:
		                break;
		        }
		    }
		}

	/** Called when the activity is first created. */
	
	
	/**************************************Carrot Game***************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the screen from turning off while this activity's window is shown.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		TimePause = false;
		
		layout = new RelativeLayout(this);
		userAnswerRightNum = 0;
		
		//设置背景
				AddViewTools.addImageView(this, layout, 1, R.raw.carrot_background, 0, 0, 1280F, 720F);
				
				
				// Clock board; the four digit views below form two pairs at x 280 and 380, and the
				// second view of each pair is offset by timeWidth+3 = 35.
				AddViewTools.addImageView(this, layout, 2, R.raw.time_board, 100, 30, 365F, 52F);
				//显示时间
				int timeWidth=32;
				int timeHight=36;
				
				time_secend1=AddViewTools.addImageTime(this,layout,4,280,38,timeWidth,timeHight);
				time_secend2=AddViewTools.addImageTime(this,layout,5,280+timeWidth+3,38,timeWidth,timeHight);
				time_secend3=AddViewTools.addImageTime(this,layout,6,380,38,timeWidth,timeHight);
				time_secend4=AddViewTools.addImageTime(this,layout,7,380+timeWidth+3,38,timeWidth,timeHight);
				
				// The home button gets ID 0, the homeID value VIEWID is compared with; its
				// background comes from MyButtonSelector built from the three home images.
				homeButton=AddViewTools.addImageButton(this, layout, homeID, R.raw.home_button1, 0,0, 110F, 110F);
				myButton = new MyButtonSelector(this);
				Integer[] mButtonState = { R.raw.home_button1,R.raw.home_button2, R.raw.home_button3 }; 
				 homeButton.setBackgroundDrawable(myButton.setbg(mButtonState));
				


				// Order matters. addQuestion creates carrot_qboard and the question views that
				// startAnimation slides, and addAnswer creates the carrots and carrot_slide that
				// the focus loop and focus1 below rely on.
				addQuestion();
				addAnswer();
				startAnimation();
				
			
				// Starts the countdown; the first tick runs with no delay, so the clock first
				// shows 119.
				timerThead();
				homeButton.setFocusable(true);//设置可获得焦点，接受按键输入。 
				homeButton.setFocusableInTouchMode(true);//设置可以在touch状态下获得焦点，能过接受按键输入 
				
				time_secend4.setFocusable(true);//设置可获得焦点，接受按键输入。 
				time_secend4.setFocusableInTouchMode(true);//设置可以在touch状态下获得焦点，能过接受按键输入 
			
				// Makes each carrot focusable so the focus methods can move D-pad focus onto it.
				for(int i=0;i<4;i++){
					layout.findViewById(carrotID+3*i).setFocusable(true);
					layout.findViewById(carrotID+3*i).setFocusableInTouchMode(true);
				}
				// Puts focus on the first carrot once all the focusable flags are set.
				focus1();
			
				/*布局管理/显示*/
				setContentView(layout);
			
				//退出
				ScreenManager.getInstance().addActivity(this);
				
	    
	}
	
	
	
	
	//定时器
		private void timerThead(){
			// Any running timer is cancelled first, so that onResume calling this again does not
			// leave two timers decrementing REMAIN_TIME.
			if(timer!=null){
				timer.cancel();
			}
			this.timer=new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// While paused the value is not decremented, but it is still redrawn below.
					if(TimePause==false){
						REMAIN_TIME--;
				// Only the exact value 0 ends the session, and the score keys are written before
				// functionKey leaves. Example: a stored carrotAllNum of 30 and 7 right answers
				// saves carrot=7 and carrotAllNum=37.
				if(REMAIN_TIME==0){
					// Records under the key "Activity" which game has just ended.
					SharedPreferencesTools.saveObjectWithString(CarrotGameActivity.this, "Activity", "CarrotGameActivity");
					
					int AllNum=SharedPreferencesTools.getObjectWithInt(CarrotGameActivity.this, "carrotAllNum");
					SharedPreferencesTools.saveObjectWithInt(CarrotGameActivity.this, "carrot", userAnswerRightNum);
					SharedPreferencesTools.saveObjectWithInt(CarrotGameActivity.this, "carrotAllNum", userAnswerRightNum+AllNum);
					
					functionKey();// 时间到
				}
				}
				
					// Every tick, paused or not, passes the current value through handleTimePlay,
					// because this code runs on the Timer thread and Android views may only be
					// changed on the main thread.
					handleTimePlay(REMAIN_TIME);
				

				}

			}, 0, 1000);
		}
		
		/**
		 * Opens WonderfulActivity and finishes this one; called from the timer task when the
		 * countdown reaches 0.
		 */
		public void functionKey(){
			//完成
			Intent intent =new Intent(CarrotGameActivity.this,WonderfulActivity.class);
			startActivity(intent);
			finish();
		}
		
		/*萝卜游戏*/
		private void addAnswer(){
			Random random=new Random();
			// Slot 0 to 3 that gets the correct answer and the "right" tag; the listeners set in
			// bt_click compare against this tag.
			int right_res=random.nextInt(4);//答案位置
			int num_y=582;
			int[] myArray;
			// Wrong labels come from this array. Slot i uses element i, and if that equals
			// rightNum it uses element 5 instead.
			myArray=RadomUtil.generateNumber(20);
			for(int i=0;i<4;i++){
				// Carrot i sits at x = 155 + 270*i (155, 425, 695, 965) in design units; its label
				// is centred at +220 for one digit, or split across +196 and +230 for two.
				if(right_res==i){
					AddViewTools.addImageButtonWithTag(this, layout, i*3+carrotID,"right", R.raw.carrot_1, i*270+155, 330, 210F, 360F);
					if(rightNum<10){
						AddViewTools.addImageView(this, layout,carrotID+i*3+1, answer_num[rightNum], i*270+220, num_y, 44f, 50f);
					}else{
						AddViewTools.addImageView(this, layout,carrotID+i*3+1, answer_num[rightNum/10], i*270+196, num_y, 44f, 50f);
						AddViewTools.addImageView(this, layout,carrotID+i*3+2, answer_num[rightNum%10], i*270+230, num_y, 44f, 50f);
					}
				}else{
					AddViewTools.addImageButtonWithTag(this, layout, i*3+carrotID,"wrong", R.raw.carrot_1, i*270+155, 330, 210F, 360F);
					int myNum;
					if(myArray[i]!=rightNum){
						 myNum=myArray[i];
						if(myNum<10){
							AddViewTools.addImageView(this, layout,carrotID+i*3+1, answer_num[myNum], i*270+220, num_y, 44f, 50f);
						}else{
							AddViewTools.addImageView(this, layout,carrotID+i*3+1, answer_num[myNum/10], i*270+196, num_y, 44f, 50f);
							AddViewTools.addImageView(this, layout,carrotID+i*3+2, answer_num[myNum%10], i*270+230, num_y, 44f, 50f);
						}
					}else{
						 myNum=myArray[5];
						if(myNum<10){
							AddViewTools.addImageView(this, layout,carrotID+i*3+1, answer_num[myNum], i*270+220, num_y, 44f, 50f);
						}else{
							AddViewTools.addImageView(this, layout,carrotID+i*3+1, answer_num[myNum/10], i*270+196, num_y, 44f, 50f);
							AddViewTools.addImageView(this, layout,carrotID+i*3+2, answer_num[myNum%10], i*270+230, num_y, 44f, 50f);
						}
					}
				}
				
			}
			
			// Focus marker under the selected carrot. It is created with ID 30 at x 230, which
			// equals the first carrot's 155 plus the 75 offset that focus1 applies.
			carrot_slide=AddViewTools.addImageView(this, layout,30, R.raw.carrot_slide, 230, 683, 40f, 30f);
			// Selector images for the carrots: carrot_1 first, then carrot_choose for the other
			// two states.
			Integer[] mButtonState2 = { R.raw.carrot_1,R.raw.carrot_choose, R.raw.carrot_choose }; 
			for(int i=0;i<4;i++){
				layout.findViewById(carrotID+3*i).setBackgroundDrawable(myButton.setbg(mButtonState2));
			}
			
			// focus1 uses carrot_slide, so this call must come after the marker is created; after
			// each new round it also returns focus to the first carrot.
			focus1();
		}
		
		private void addQuestion(){
			Random random=new Random();
			//先加后减
			int q_type=random.nextInt(2);
			int first_num,secend_num;
			int m_hight=210;
			int num_whith=54;
			int num_hight=70;
			// The board and question views start at x 1630 and beyond, past the right edge of the
			// 1280-wide background; startAnimation then moves them by -1280 into view.
			carrot_qboard=AddViewTools.addImageView(this, layout,8, R.raw.carrot_qboard, 1630, 120, 710F, 285F);
			if(q_type==0){
				//加
				first_num=random.nextInt(20);
				// secend_num is drawn from 0 to 19-first_num, so the sum never exceeds 19. For
				// example, first_num 12 allows secend_num 0 to 7, and 12+5 gives rightNum 17.
				secend_num=random.nextInt(20-first_num);
				rightNum=first_num+secend_num;
				Log.v("CarrotGameActivity", "first_num="+first_num+"secend_num="+secend_num+"rightNum="+rightNum);
				// Each branch picks a layout by digit count. IDs 10 and 13 exist only for
				// two-digit operands, which is why newGame and startAnimation null-check the views
				// for IDs 9 to 16.
				if(secend_num<10){
					//第二个数为一位数
					if(first_num<10){
						AddViewTools.addImageView(this, layout,9, q_num[first_num], 1830, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,11, R.raw.q_add, 1830+50, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,12, q_num[secend_num], 1830+100, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,14, R.raw.q_equals, 1830+150, m_hight, num_whith, num_hight);
						// Two question-mark slots, IDs 15 and 16; the second stays hidden until
						// answerRight fills in a two-digit answer.
						ques1=AddViewTools.addImageView(this, layout,15, R.raw.q_qusetion, 2030, m_hight, num_whith, num_hight);
					ques2=AddViewTools.addImageView(this, layout,16, R.raw.q_qusetion, 2080, m_hight, num_whith, num_hight);
					 ques2.setVisibility(View.GONE);
					}else{
						AddViewTools.addImageView(this, layout,9, q_num[first_num/10], 1830, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,10, q_num[first_num%10], 1830+50, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,11, R.raw.q_add, 1830+100, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,12, q_num[secend_num], 1830+150, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,14, R.raw.q_equals, 1830+200, m_hight, num_whith, num_hight);
						ques1=AddViewTools.addImageView(this, layout,15, R.raw.q_qusetion, 2080, m_hight, num_whith, num_hight);
						ques2=AddViewTools.addImageView(this, layout,16, R.raw.q_qusetion, 2130, m_hight, num_whith, num_hight);
						 ques2.setVisibility(View.GONE);
					}	
				}else{
					//第二个数为两位数
					if(first_num<10){
						AddViewTools.addImageView(this, layout,9, q_num[first_num], 1830, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,11, R.raw.q_add, 1830+50, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,12, q_num[secend_num/10], 1830+100, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,13, q_num[secend_num%10], 1830+150, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,14, R.raw.q_equals, 1830+200, m_hight, num_whith, num_hight);
						ques1=AddViewTools.addImageView(this, layout,15, R.raw.q_qusetion, 2080, m_hight, num_whith, num_hight);
						ques2=AddViewTools.addImageView(this, layout,16, R.raw.q_qusetion, 2130, m_hight, num_whith, num_hight);
						 ques2.setVisibility(View.GONE);
					}else{
						// With both operands two digits long, the first number starts 50 earlier
						// so the equals sign still lands at 1830+200.
						AddViewTools.addImageView(this, layout,9, q_num[first_num/10], 1830-50, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,10, q_num[first_num%10], 1830, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,11, R.raw.q_add, 1830+50, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,12, q_num[secend_num/10], 1830+100, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,13, q_num[secend_num%10], 1830+150, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,14, R.raw.q_equals, 1830+200, m_hight, num_whith, num_hight);
						ques1=AddViewTools.addImageView(this, layout,15, R.raw.q_qusetion, 2080, m_hight, num_whith, num_hight);
						ques2=AddViewTools.addImageView(this, layout,16, R.raw.q_qusetion, 2130, m_hight, num_whith, num_hight);
						 ques2.setVisibility(View.GONE);
					}	
					
				
				}
			}else{
				//减
				first_num=random.nextInt(20)+1;
				// first_num runs from 1 to 20 and secend_num from 0 to first_num-1, so the
				// difference is always 1 to 20. For example, 15-6 gives rightNum 9, and 20-0 gives
				// 20, drawn as 2 then 0.
				secend_num=random.nextInt(first_num);
				rightNum=first_num-secend_num;
				Log.v("CarrotGameActivity", "first_num="+first_num+"secend_num="+secend_num+"rightNum="+rightNum);
				if(secend_num<10){
					//第二个数为一位数
					if(first_num<10){
						AddViewTools.addImageView(this, layout,9, q_num[first_num], 1830, m_hight, num_whith, num_hight);
						
						AddViewTools.addImageView(this, layout,11, R.raw.q_sub, 1830+50, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,12, q_num[secend_num], 1830+100, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,14, R.raw.q_equals, 1830+150, m_hight, num_whith, num_hight);
						ques1=AddViewTools.addImageView(this, layout,15, R.raw.q_qusetion, 2030, m_hight, num_whith, num_hight);
					ques2=AddViewTools.addImageView(this, layout,16, R.raw.q_qusetion, 2080, m_hight, num_whith, num_hight);
					 ques2.setVisibility(View.GONE);
					}else{
						AddViewTools.addImageView(this, layout,9, q_num[first_num/10], 1830, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,10, q_num[first_num%10], 1830+50, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,11, R.raw.q_sub, 1830+100, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,12, q_num[secend_num], 1830+150, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,14, R.raw.q_equals, 1830+200, m_hight, num_whith, num_hight);
						ques1=AddViewTools.addImageView(this, layout,15, R.raw.q_qusetion, 2080, m_hight, num_whith, num_hight);
						ques2=AddViewTools.addImageView(this, layout,16, R.raw.q_qusetion, 2130, m_hight, num_whith, num_hight);
						ques2.setVisibility(View.GONE);
					}	
				}else{
					//第二个数为两位数
					if(first_num<10){
						AddViewTools.addImageView(this, layout,9, q_num[first_num], 1830, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,11, R.raw.q_sub, 1830+50, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,12, q_num[secend_num/10], 1830+100, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,13, q_num[secend_num%10], 1830+150, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,14, R.raw.q_equals, 1830+200, m_hight, num_whith, num_hight);
						ques1=AddViewTools.addImageView(this, layout,15, R.raw.q_qusetion, 2080, m_hight, num_whith, num_hight);
						ques2=AddViewTools.addImageView(this, layout,16, R.raw.q_qusetion, 2130, m_hight, num_whith, num_hight);
						ques2.setVisibility(View.GONE);
					}else{
						AddViewTools.addImageView(this, layout,9, q_num[first_num/10], 1830-50, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,10, q_num[first_num%10], 1830, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,11, R.raw.q_sub, 1830+50, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,12, q_num[secend_num/10], 1830+100, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,13, q_num[secend_num%10], 1830+150, m_hight, num_whith, num_hight);
						AddViewTools.addImageView(this, layout,14, R.raw.q_equals, 1830+200, m_hight, num_whith, num_hight);
						ques1=AddViewTools.addImageView(this, layout,15, R.raw.q_qusetion, 2080, m_hight, num_whith, num_hight);
						ques2=AddViewTools.addImageView(this, layout,16, R.raw.q_qusetion, 2130, m_hight, num_whith, num_hight);
						ques2.setVisibility(View.GONE);
					}	
					
				
				}
			}
		}
		
		
		@Override
		protected void onStart() {
			super.onStart();
			ActivityStoped = false;
			//播放背景音乐
			if(!MyApp.CHANNEL.equals(MyApp.palt_HW)){
				// The player is only created here; onResume, which follows onStart, starts it.
				myBackgroundMusic=MediaPlayer.create(this, R.raw.bgm1);
	        
			if (myBackgroundMusic != null) {
		        myBackgroundMusic.setLooping(true);// 设置循环
		        
		    }
			
			}else{
				//播放华为音乐
				MyTask task = new MyTask(CarrotGameActivity.this,myBackgroundMusic, R.raw.bgm1);
				// On the palt_HW channel MyTask builds the player, and this callback starts it
				// instead of onResume.
				task.setOnDataFinishedListener(new OnDataFinishedListener() {
		 
		            @Override
		            public void onDataSuccessfully(MediaPlayer data) {
		            	// A player that arrives after onStop is released unplayed; onStart loads another.
		            	if(data!=null && ActivityStoped){
		            		// The late player is dropped because onStop has already run; a later
		            		// onStart loads a new one.
		            		data.release();
		            	}else if(data!=null){
		            		  myBackgroundMusic = data;
				              myBackgroundMusic.setLooping(true);// 设置循环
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
			
			//按钮点击监听
			bt_click();
			
		}
		
		@Override
		protected void onPause() {
			Log.w("CarrotGameActivity", "onPause");
			super.onPause();    
			//页面跟踪 
			MiStatInterface.recordPageEnd();       
			 //友盟统计
			MobclickAgent.onPause(this);  
				// Playback is paused, not released, so onResume can start the same player again.
				if (myBackgroundMusic != null) {
					try {
						myBackgroundMusic.pause();// 暂停播放         
					} catch (Exception e) {
						e.printStackTrace();
					}
				   
				}
				// Stops the countdown from decrementing and tells onResume to start a new timer.
				TimePause=true;
				
		}
		@Override
		protected void onStop() {
			Log.w("CarrotGameActivity", "onStop");
			super.onStop();
			// The player is released here, so onStart must create a new one; the flag makes the
			// asynchronous loader release a result that arrives late.
			ActivityStoped = true;
			if (myBackgroundMusic != null) {
				myBackgroundMusic.release();
				myBackgroundMusic = null;
			}
			// The timer is cancelled outright; because onPause has already set TimePause, onResume
			// after a later onStart starts a fresh one.
			timer.cancel();
			
		}
		@Override
		protected void onResume() {
			super.onResume();    
			  //页面跟踪 
			MiStatInterface.recordPageStart(this,null);// 手动显示页面
		    //友盟统计
			MobclickAgent.onResume(this);  
				if (myBackgroundMusic != null) {
					try {
						myBackgroundMusic.start();// 开始播放        
					} catch (Exception e) {
						e.printStackTrace();
					}
		      
			          
				
				}
				// A new timer is started only if a pause happened; timerThead replaces any old
				// Timer.
				if(TimePause==true){
					//继续计时
					timerThead();
					TimePause=false;
				}
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// D-pad and Back keys are consumed whether or not VIEWID matched a branch; other keys
			// get the default handling.
			boolean result = true;
			// Up from anywhere goes to the home button.
			if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
				//向上
				if(VIEWID==carrotID){
					focusHome();
				}else if(VIEWID==carrotID+3){
					focusHome();
				}else if(VIEWID==carrotID+6){
					focusHome();
				}else if(VIEWID==carrotID+9){
					focusHome();
				}else if(VIEWID==homeID){
					focusHome();
				}
			}else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
				//向下
				if(VIEWID==carrotID){
					// Down on a carrot focuses the same carrot again, because nothing lies below
					// the row.
					focus1();
				}else if(VIEWID==carrotID+3){
					focus2();
				}else if(VIEWID==carrotID+6){
					focus3();
				}else if(VIEWID==carrotID+9){
					focus4();
				}else if(VIEWID==homeID){
					focus1();
				}
				
			}else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
				//向左
				if(VIEWID==carrotID){
					// Left and right wrap around the four carrots: left from the first goes to the
					// fourth, and right from the fourth goes back to the first. On the home
					// button, focus stays where it is.
					focus4();
				}else if(VIEWID==carrotID+3){
					focus1();
				}else if(VIEWID==carrotID+6){
					focus2();
				}else if(VIEWID==carrotID+9){
					focus3();
				}else if(VIEWID==homeID){
					focusHome();
				}
			}else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
				//向右
				if(VIEWID==carrotID){
					focus2();
				}else if(VIEWID==carrotID+3){
					focus3();
				}else if(VIEWID==carrotID+6){
					focus4();
				}else if(VIEWID==carrotID+9){
					focus1();
				}else if(VIEWID==homeID){
					focusHome();
				}
			}else if(keyCode==KeyEvent.KEYCODE_BACK){
				
					// Back leaves the game for LoadingActivity without saving the score.
					Intent intent=new Intent(CarrotGameActivity.this, LoadingActivity.class);
					startActivity(intent);
					CarrotGameActivity.this.finish();
			}else{
				result=super.onKeyDown(keyCode, event);
			}
			return result;
		}
		
		private void focus1(){
			// Each focus method requests focus in both modes, stores the ID in VIEWID for
			// onKeyDown, and moves carrot_slide to the carrot's x plus 75 design units scaled by
			// AddViewTools.setX; e.g. the second carrot at 425 puts the marker at 500.
			layout.findViewById(carrotID).requestFocus();
			layout.findViewById(carrotID).requestFocusFromTouch();
			VIEWID=carrotID;
			carrot_slide.setVisibility(View.VISIBLE);
			carrot_slide.setX(layout.findViewById(carrotID).getX()+AddViewTools.setX(75));
		}
		private void focus2(){
			layout.findViewById(carrotID+3).requestFocus();
			layout.findViewById(carrotID+3).requestFocusFromTouch();
			VIEWID=carrotID+3;
			carrot_slide.setVisibility(View.VISIBLE);
			carrot_slide.setX(layout.findViewById(carrotID+3).getX()+AddViewTools.setX(75));
		}
		private void focus3(){
			layout.findViewById(carrotID+6).requestFocus();
			layout.findViewById(carrotID+6).requestFocusFromTouch();
			VIEWID=carrotID+6;
			carrot_slide.setVisibility(View.VISIBLE);
			carrot_slide.setX(layout.findViewById(carrotID+6).getX()+AddViewTools.setX(75));
		}
		private void focus4(){
			layout.findViewById(carrotID+9).requestFocus();
			layout.findViewById(carrotID+9).requestFocusFromTouch();
			VIEWID=carrotID+9;
			carrot_slide.setVisibility(View.VISIBLE);
			carrot_slide.setX(layout.findViewById(carrotID+9).getX()+AddViewTools.setX(75));
		}
		
		private void focusHome(){
			homeButton.requestFocus();
			homeButton.requestFocusFromTouch();
			VIEWID=homeID;
			// The marker is hidden while the home button has focus; each carrot focus method shows
			// it again.
			carrot_slide.setVisibility(View.GONE);
		}
		
		
		
		/*****************点击事件*****************/
		private void bt_click(){
			// bt_click runs from onStart and again after each new round, so the listeners are
			// always set on the carrot views that currently exist.
			homeButton.setOnClickListener(new View.OnClickListener(){
				

				@Override
				public void onClick(View v) {
						Intent intent=new Intent(CarrotGameActivity.this, LoadingActivity.class);
						startActivity(intent);
						CarrotGameActivity.this.finish();
				}
				
			});
			
			for(int i=0;i<4;i++){
				ImageView view=(ImageView)layout.findViewById(carrotID+i*3);
				// The tag is read once here; each listener keeps the value its carrot had when the
				// round was built.
				final Object viewTag=view.getTag();
				final int myID=carrotID+i*3;
				// setOnClickListener makes the view clickable; a carrot disabled mid-slide or after
				// a right tap stays disabled.
				boolean clickable=view.isClickable();
				view.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						if(viewTag.equals("right")){
							Log.w("WheatGameActivity","Answer Right");
							// Disables the tapped carrot so that a second tap cannot score the
							// same question twice before the round is replaced.
							layout.findViewById(myID).setClickable(false);
							WelcomeActivity.soundPool.play(5, 1, 1, 0, 0, 1);
							AnimationTools.FrameAnimation(CarrotGameActivity.this, layout, 0, 15, carrot_right, 80, myID);
							answerRight();
							// A one-digit label has no view at myID+2, hence the null checks
							// before the digits are hidden.
							if(layout.findViewById(myID+1)!=null)
							layout.findViewById(myID+1).setVisibility(View.GONE);
							if(layout.findViewById(myID+2)!=null)layout.findViewById(myID+2).setVisibility(View.GONE);
							// The next round starts 1300 ms later, and only while time remains, so
							// a tap near the end does not rebuild the board after the session is
							// over.
							new Handler().postDelayed(new Runnable(){
								@Override
								public void run(){
									if(REMAIN_TIME>0){
									newGame();
									}
								}
							}, 1300);
								
						}else{
							// A wrong tap only plays a sound; the carrot stays enabled and nothing
							// is counted.
							Log.w("WheatGameActivity","Answer Wrong");
							WelcomeActivity.soundPool.play(3, 1, 1, 0, 0, 1);
							
						}
						
						
					}
					
				});
				view.setClickable(clickable);
			}
		}
		
		private void answerRight(){
			// Shows the answer in the question-mark slots. For example, rightNum 17 draws q_num[1]
			// in ques1 and q_num[7] in ques2, then makes ques2 visible.
			userAnswerRightNum++;
			if(rightNum<10){
				Bitmap btp=AnimationTools.loadBitmap(this, q_num[rightNum]);
				Drawable drawable=new BitmapDrawable(getResources(), btp);
				ques1.setBackgroundDrawable(drawable);
			}else{
				Bitmap btp1=AnimationTools.loadBitmap(this, q_num[rightNum/10]);
				Drawable drawable1=new BitmapDrawable(getResources(), btp1);
				Bitmap btp2=AnimationTools.loadBitmap(this, q_num[rightNum%10]);
				Drawable drawable2=new BitmapDrawable(getResources(), btp2);
				ques1.setBackgroundDrawable(drawable1);
				ques2.setBackgroundDrawable(drawable2);
				ques2.setVisibility(View.VISIBLE);
			}
			
		}
		
		private void newGame(){
			// Moves the question parts (IDs 9 to 16, some of which may be absent) by +1280 out of
			// view, and removes the carrots, their labels and the marker (IDs 17 to 30) right
			// away.
			for(int j=9;j<17;j++){
				ImageView myView=(ImageView)layout.findViewById(j);
				if(myView!=null)
				AnimationTools.moveByX(myView, myView.getX()/AddViewTools.screenScaleX, 1280F,1000);
			}
			for(int i=17;i<=30;i++){
				layout.removeView(layout.findViewById(i));
			}
			// The board's slide-out drives the rebuild: when this animation ends, IDs 8 to 16 are
			// removed and a new question, new answers and new listeners are built and slid in.
			ObjectAnimator animation = AnimationTools.moveByX(carrot_qboard, carrot_qboard.getX()/AddViewTools.screenScaleX, 1280F,1000);
				animation.addListener(new Animator.AnimatorListener(){

				@Override
				public void onAnimationStart(Animator animation) {
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					
					for(int i=8;i<17;i++){
					layout.removeView(layout.findViewById(i));
					}
					// Same order as in onCreate, plus bt_click, because the new carrot views carry
					// no listeners.
					addQuestion();
					addAnswer();
					bt_click();
					startAnimation();
				}
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
				
			});
			
				
		}
		
		//动画
		private void startAnimation(){
			// Moves the question parts by -1280 over 1000 ms into view.
			for(int j=9;j<17;j++){
				ImageView myView=(ImageView)layout.findViewById(j);
				if(myView!=null)
				AnimationTools.moveByX(myView, myView.getX()/AddViewTools.screenScaleX, -1280F,1000);
			}
			// The carrots stay unclickable while the board slides in; the listener on the board's
			// animation enables them again when it ends.
			for(int j=0;j<4;j++){
				layout.findViewById(carrotID+3*j).setClickable(false);
			}
			//用平移属性动画来移动题板
			ObjectAnimator animation = AnimationTools.moveByX(carrot_qboard, carrot_qboard.getX()/AddViewTools.screenScaleX, -1280F,1000);
			animation.addListener(new Animator.AnimatorListener(){

				@Override
				public void onAnimationStart(Animator animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					for(int j=0;j<4;j++){
						layout.findViewById(carrotID+3*j).setClickable(true);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
				
			});
			
		}
		
		 
	    

	    private void handleTimePlay( final int num ) {
	        // A one-shot Timer with no delay posts the value to playTimeHandle, which draws it on
	        // the main thread; num is final so the task reads the value passed in.
	        Timer timeTimer = new Timer();
	        timeTimer.schedule(new TimerTask() {
	            @Override
	            public void run() {
	                Message msg = new Message();
	                msg.what = 102101;
	                msg.arg1 = num;
	                playTimeHandle.sendMessage(msg);
	                // Cancelling inside run stops this single-use Timer's thread once the message
	                // is sent.
	                timeTimer.cancel();
	            }
	        }, 0);
	    }


		   
	   
		  
}
