/*
 * Runs a timed arithmetic quiz screen. Each round draws a random addition or subtraction with a
 * result from 0 to 20 and shows four animated corn tiles with numbers, one of them tagged right;
 * the player picks by touch or D-pad. A java.util.Timer counts REMAIN_TIME down once per second
 * and hands each value to MyHandler through a one-shot timer, so the time digits are redrawn on
 * the main thread; at zero the score and running total are saved and WonderfulActivity replaces
 * this one. A right pick sets CLICKABLE false, fills in the answer and animates the round away,
 * and after drution ms newGame rebuilds views 8 to 28 and binds the listeners again. CLICKABLE
 * turns true again only after the entry animation, and the lifecycle callbacks pause, cancel and
 * restart the countdown and music.
 */
package main;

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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

public class WheatGameActivity extends CurveAnimation{
    /**
     * Seconds left in the game. The timer's first tick fires immediately, so the display starts at
     * 119 and the game ends about 119 seconds later.
     */
    private int REMAIN_TIME = 120;
    private Timer timer;
    /**
     * Set in onPause and cleared in onResume; while true, timer ticks leave REMAIN_TIME unchanged
     * but still redraw the digits.
     */
    boolean 	  TimePause;			//用于判断暂停时间
    private RelativeLayout layout;
    private ImageButton homeButton;
    /**
     * The static MyHandler reaches the time digit views through its weak reference to the
     * activity.
     */
    private ImageView time_secend1,time_secend2,time_secend3,time_secend4;
    /**
     * Answer slots of the question: ques1 holds the single or tens digit, and ques2 holds the
     * units digit and stays hidden unless the answer has two digits.
     */
    private ImageView ques1,ques2;
    /**
     * Result of the current question, 0 to 20; addAnswer puts it on the tile tagged right.
     */
    private int rightNum;
    private int userAnswerRightNum;//正确的答案数量
    /**
     * cornID is the view id of the first answer tile; tile i uses cornID+i*3, and its one or two
     * digit views use the next two ids, so the four tiles span ids 17 to 28. drution is a duration
     * in ms and shoot_on_id the focus marker's view id.
     */
    private int cornID = 17,drution = 1000,shoot_on_id=88;
    /**
     * True only once a round's tiles have finished entering; it gates answer clicks and the left,
     * right and down keys.
     */
    private boolean CLICKABLE;
    /**
     * The index is the digit, so q_num[7] is the image for 7; two-digit numbers use q_num[n/10]
     * and then q_num[n%10].
     */
    private int[] q_num = {R.raw.q_num0,R.raw.q_num1,R.raw.q_num2,R.raw.q_num3,R.raw.q_num4,
            R.raw.q_num5,R.raw.q_num6,R.raw.q_num7,R.raw.q_num8,R.raw.q_num9};
    /**
     * Frames for the tiles' running animation; corn_shoot holds the frames played once on a right
     * pick.
     */
    private int[] corn = {R.raw.corn1,R.raw.corn2,R.raw.corn3,R.raw.corn4,
            R.raw.corn5,R.raw.corn6,R.raw.corn7,R.raw.corn8};
    private int[] corn_shoot = {R.raw.corn_shoot1,R.raw.corn_shoot2,R.raw.corn_shoot3,R.raw.corn_shoot4,
            R.raw.corn_shoot5,R.raw.corn_shoot6,R.raw.corn_shoot7,R.raw.corn_shoot8};
    /**
     * VIEWID records the id of the view last given focus by focus1..focus4 or focusHome, and
     * onKeyDown uses it to choose the next target.
     */
    private int homeButtonID = 3,VIEWID;
    private MediaPlayer myBackgroundMusic;// 背景音乐
    /**
     * Set in onStop and cleared in onStart, so the async music callback can tell whether the
     * screen is still visible.
     */
    private boolean ActivityStoped = false;

    /**
     * aniCount and myX are subtracted from each tile's design x so that tiles start left of their
     * resting place; tile 0 is built at 50-1255 = -1205. anidrution is the entry animation length
     * in ms.
     */
    int aniCount = 1255,myX=1255,anidrution=4000;
    /**
     * Created while the activity object is constructed, so the handler uses that thread's looper
     * and handleMessage runs there.
     */
    MyHandler playTimeHandle = new MyHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole game.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TimePause = false;
        layout = new RelativeLayout(this);
        userAnswerRightNum = 0;
        // Fixed view ids are 1 for the background, 2 for the time board, 3 for home and 4 to 7 for
        // the time digits; ids 8 and up belong to a round and newGame rebuilds them. Positions are
        // in a 1280x720 design space, scaled through AddViewTools.
        AddViewTools.addImageView(this, layout, 1, R.raw.wheat_background, 0, 0, 1280, 720);
        AddViewTools.addImageView(this, layout, 2, R.raw.time_board, 100, 30, 365, 52);//time board
        time_secend1 = 	AddViewTools.addImageTime(this, layout, 4, 280, 38, 32, 36);
        time_secend2 = 	AddViewTools.addImageTime(this, layout, 5, 315, 38, 32, 36);
        time_secend3 = 	AddViewTools.addImageTime(this, layout, 6, 380, 38, 32, 36);
        time_secend4 = 	AddViewTools.addImageTime(this, layout, 7, 415, 38, 32, 36);
        homeButton = AddViewTools.addImageButton(this, layout, homeButtonID, R.raw.home_button1, 0, 0, 110, 110);
        // Gives the home button its three state images through MyButtonSelector.
        MyButtonSelector myButton = new MyButtonSelector(this);
        Integer[] mButtonState = { R.raw.home_button1, R.raw.home_button2, R.raw.home_button3 };
        homeButton.setBackgroundDrawable(myButton.setbg(mButtonState));
        // The countdown starts before the round is built; its updates touch only the time digits,
        // which already exist.
        timerThead();
        addQuestion();
        addAnswer();
        // Must follow addAnswer, which creates the tile, digit and marker views that the entry
        // animation moves.
        startanimation();
        homeButton.setFocusable(true);
        homeButton.setFocusableInTouchMode(true);
        time_secend4.setFocusable(true);
        time_secend4.setFocusableInTouchMode(true);
        // Tiles are made focusable so that requestFocus in focus1..focus4 can land on them during
        // D-pad play.
        for(int i=0;i<4;i++){
            layout.findViewById(cornID+i*3).setFocusable(true);
            layout.findViewById(cornID+i*3).setFocusableInTouchMode(true);
        }
        // focus1 needs the marker view that addAnswer added.
        focus1();
        setContentView(layout);
        // Registers this activity with the ScreenManager singleton.
        ScreenManager.getInstance().addActivity(this);
    }

    private void timerThead(){
        // Each call makes a new Timer. onResume cancels the old one before calling this, and
        // onStop has already cancelled it when the screen was stopped.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's own thread, not the main thread.
                if(!TimePause){
                    REMAIN_TIME--;
                    // Time is up: the screen name, this round's score under "wheat" and the stored
                    // "wheatAllNum" plus this score are written, then WonderfulActivity opens.
                    // Example: a stored total of 12 and 5 right answers save wheat = 5 and
                    // wheatAllNum = 17.
                    if(REMAIN_TIME==0){
                        SharedPreferencesTools.saveObjectWithString(WheatGameActivity.this, "Activity", "WheatGameActivity");
                        int AllNum	= 	SharedPreferencesTools.getObjectWithInt(WheatGameActivity.this,
                                "wheatAllNum");

                        SharedPreferencesTools.saveObjectWithInt(WheatGameActivity.this,
                                "wheat", userAnswerRightNum);
                        SharedPreferencesTools.saveObjectWithInt(WheatGameActivity.this, "wheatAllNum", userAnswerRightNum+AllNum);
                        functionKey();
                    }
                }
                // Called on every tick, paused or not, so the digits always show the current
                // value.
                handleTimePlay(REMAIN_TIME);
            }
        }, 0, 1000);
    }
    /**
     * Opens WonderfulActivity and finishes this activity; the countdown calls it when REMAIN_TIME
     * reaches zero.
     */
    public void functionKey() {
        Intent intent = new Intent(WheatGameActivity.this, WonderfulActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onResume() {

        // 友盟统计
        super.onResume();
        // Page tracking for both statistics SDKs; onPause ends it.
        MiStatInterface.recordPageStart(this, null);
        MobclickAgent.onResume(this);

        // On the direct-load path, onStart has already created the player, so it starts here. On
        // the async path it may still be null, and the load callback starts it instead.
        if(myBackgroundMusic!=null){
            try {
                myBackgroundMusic.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // TimePause is true only after onPause. The old timer is cancelled (onStop may not have
        // run) and the countdown is rescheduled, continuing from the current REMAIN_TIME.
        if(TimePause==true){
            timer.cancel();
            timerThead();
            TimePause = false;
        }


    }
    @Override
    protected void onStart() {
        super.onStart();
        // Cleared before the music loads, so a load that finishes while the screen is visible is
        // kept.
        ActivityStoped = false;

        // On channels other than MyApp.palt_HW the player is created synchronously and only set to
        // loop, and onResume starts it. On that channel MyTask loads it and the listener starts
        // it.
        if(!MyApp.CHANNEL.equals(MyApp.palt_HW)){

            // Replaces the player that onStop released, since onStart runs again each time the
            // screen comes back.
            myBackgroundMusic = MediaPlayer.create(this, R.raw.bgm2);
            if(myBackgroundMusic!=null){

                myBackgroundMusic.setLooping(true);
            }


        }else{
            MyTask	task	=	new MyTask(this, myBackgroundMusic, R.raw.bgm2);
            task.setOnDataFinishedListener(new OnDataFinishedListener() {

                @Override
                public void onDataSuccessfully(MediaPlayer data) {
                    // A player that arrives after onStop is released unplayed; onStart loads another.
                    if(data!=null && ActivityStoped){
                        data.release();
                    }else if(data!=null){
                        myBackgroundMusic	=	data;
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

        // Binds click listeners to the home button and the current tiles; newGame calls it too,
        // because each round's tiles are new views.
        bt_click();
    }

    @Override
    protected void onPause() {
        Log.w("WheatGameActivity", "onPause");
        super.onPause();
        MiStatInterface.recordPageEnd();
        MobclickAgent.onPause(this);
        // The player is only paused here; onStop releases it.
        if(myBackgroundMusic!=null){
            try {
                myBackgroundMusic.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stops the countdown without cancelling the timer; onResume sees this flag and
        // reschedules.
        TimePause = true;
    }

    @Override
    protected void onStop() {
        Log.w("WheatGameActivity", "onStop");
        super.onStop();
        // Cancels the countdown; onResume makes a new timer because the onPause before this set
        // TimePause.
        timer.cancel();
        ActivityStoped = true;
        // Released and nulled so onResume skips starting it until onStart loads a new player.
        if(myBackgroundMusic!=null){
            myBackgroundMusic.release();
            myBackgroundMusic = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled keys return true and consume the event; all other keys go to the default
        // handling.
        boolean result = true;
        // Up works at any time and moves focus to the home button, whether focus is on a tile or
        // already on home.
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
            if(VIEWID == cornID){
                focusHome();
            }else if(VIEWID == cornID+3){
                focusHome();
            }else if(VIEWID == cornID+6){
                focusHome();
            }else if(VIEWID == cornID+9){
                focusHome();
            }else if(VIEWID == homeButtonID){
                focusHome();
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && CLICKABLE){

            if(VIEWID == cornID){
                focus1();
            }else if(VIEWID == cornID+3){
                focus2();
            }else if(VIEWID == cornID+6){
                focus3();
            }else if(VIEWID == cornID+9){
                focus4();
            }else if(VIEWID == homeButtonID){
                focus1();
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && CLICKABLE){
            if(VIEWID == cornID){
                focus4();
            }else if(VIEWID == cornID+3){
                focus1();
            }else if(VIEWID == cornID+6){
                focus2();
            }else if(VIEWID == cornID+9){
                focus3();
            }else if(VIEWID == homeButtonID){
                focusHome();
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && CLICKABLE){
            if(VIEWID == cornID){
                focus2();
            }else if(VIEWID == cornID+3){
                focus3();
            }else if(VIEWID == cornID+6){
                focus4();
            }else if(VIEWID == cornID+9){
                focus1();
            }else if(VIEWID == homeButtonID){
                focusHome();
            }
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(WheatGameActivity.this, LoadingActivity.class);
            startActivity(intent);
            finish();
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Focuses tile 0 and moves the shoot_on marker onto it, with offsets converted through
     * AddViewTools.setX/setY. focus2..focus4 differ only in the tile id and a y offset that falls
     * by 10 per tile (50, 40, 30, 20). The marker view must exist; after a right pick it exists
     * again only once newGame has run addAnswer.
     */
    private void focus1(){
        layout.findViewById(cornID).requestFocus();
        layout.findViewById(cornID).requestFocusFromTouch();
        VIEWID = cornID;
        layout.findViewById(shoot_on_id).setVisibility(View.VISIBLE);
        layout.findViewById(shoot_on_id).setX(layout.findViewById(cornID).getX()+AddViewTools.setX(50));
        layout.findViewById(shoot_on_id).setY(layout.findViewById(cornID).getY()+AddViewTools.setY(50));
    }

    private void focus2(){
        layout.findViewById(cornID+3).requestFocus();
        layout.findViewById(cornID+3).requestFocusFromTouch();
        VIEWID = cornID+3;
        layout.findViewById(shoot_on_id).setVisibility(View.VISIBLE);
        layout.findViewById(shoot_on_id).setX(layout.findViewById(cornID+3).getX()+AddViewTools.setX(50));
        layout.findViewById(shoot_on_id).setY(layout.findViewById(cornID+3).getY()+AddViewTools.setY(40));
    }

    private void focus3(){
        layout.findViewById(cornID+6).requestFocus();
        layout.findViewById(cornID+6).requestFocusFromTouch();
        VIEWID = cornID+6;
        layout.findViewById(shoot_on_id).setVisibility(View.VISIBLE);
        layout.findViewById(shoot_on_id).setX(layout.findViewById(cornID+6).getX()+AddViewTools.setX(50));
        layout.findViewById(shoot_on_id).setY(layout.findViewById(cornID+6).getY()+AddViewTools.setY(30));
    }

    private void focus4(){
        layout.findViewById(cornID+9).requestFocus();
        layout.findViewById(cornID+9).requestFocusFromTouch();
        VIEWID = cornID+9;
        layout.findViewById(shoot_on_id).setVisibility(View.VISIBLE);
        layout.findViewById(shoot_on_id).setX(layout.findViewById(cornID+9).getX()+AddViewTools.setX(50));
        layout.findViewById(shoot_on_id).setY(layout.findViewById(cornID+9).getY()+AddViewTools.setY(20));
    }

    /**
     * The marker is hidden while home has focus, and the focusN methods show it again. Between a
     * right answer and the next round there is no marker.
     */
    private void focusHome(){
        homeButton.requestFocus();
        homeButton.requestFocusFromTouch();
        VIEWID = homeButtonID;
        // The null check covers the time after a right pick, when the marker has been removed from
        // the layout.
        if(layout.findViewById(shoot_on_id)!=null)
        layout.findViewById(shoot_on_id).setVisibility(View.GONE);
    }
    /**
     * Moves a value from the countdown thread to the main thread: a one-shot Timer posts message
     * 102101 with the seconds in arg1 to playTimeHandle, then cancels itself so its thread ends. A
     * new Timer is made on each call, once per second.
     */
    private void handleTimePlay(final int num){
        Timer timeTimer= new Timer();
        timeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 102101;
                msg.arg1=num;
                playTimeHandle.sendMessage(msg);
                timeTimer.cancel();
            }
        }, 0);
    }
    /**
     * Static, with only a weak reference, so that queued messages do not keep a finished activity
     * alive.
     */
    static class MyHandler	extends	Handler{
        WeakReference<WheatGameActivity> mActivity;
        MyHandler(WheatGameActivity activity) {
            mActivity = new WeakReference<WheatGameActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final WheatGameActivity theActivity = mActivity.get();
            switch (msg.what) {
                case 102101:
                    // Redraws the four time digits from the seconds carried in arg1.
                    TimeStartTools.showTimeByNum(theActivity, msg.arg1, theActivity.time_secend1,theActivity.time_secend2,theActivity.time_secend3,theActivity.time_secend4);
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Builds one random question on board view 8; type 0 is addition and type 1 subtraction.
     * Addition picks a first number in 0..19 and a second in 0..19-first, so the sum is at most
     * 19. Subtraction picks a first number in 1..20 and a second in 0..first-1, so the difference
     * is 1..20. Ids 9 and 10 show the first number, 11 the sign, 12 and 13 the second number, 14
     * the equals sign, and 15 and 16 the answer slots.
     */
    private void addQuestion(){
        AddViewTools.addImageView(this, layout, 8, R.raw.wheat_board, 400, 490, 470, 190);
        Random random = new Random();
        int q_type = random.nextInt(2);
        int first_num,secend_num,m_hight=545,num_whith=54,num_hight=70;
        if(q_type==0 ){
            first_num = random.nextInt(20);
            // The bound 20-first_num stays positive because first_num is at most 19; with a first
            // number of 19 this returns 0.
            secend_num = random.nextInt(20-first_num);
            rightNum = first_num+secend_num;
            // Each branch shifts the expression left by 50 for each extra digit, so the question
            // marks stay at 700 and 750. Example: 13 + 4 puts 1 at 450, 3 at 500, + at 550, 4 at
            // 600 and = at 650.
            if(secend_num<10){
                if(first_num<10){
                    AddViewTools.addImageView(this, layout, 9, q_num[first_num], 500, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 11, R.raw.q_add, 550, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 12, q_num[secend_num], 600, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 14, R.raw.q_equals, 650, m_hight, num_whith, num_hight);
                    ques1 = AddViewTools.addImageView(this, layout, 15, R.raw.q_qusetion, 700, m_hight, num_whith, num_hight);
                    ques2 = AddViewTools.addImageView(this, layout, 16, R.raw.q_qusetion, 750, m_hight, num_whith, num_hight);
                    // Both slots are created, but the units slot stays hidden until answerRight
                    // shows it for a two-digit answer.
                    ques2.setVisibility(View.GONE);
                }else{
                    AddViewTools.addImageView(this, layout, 9, q_num[first_num/10], 450, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 10, q_num[first_num%10], 500, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 11, R.raw.q_add, 550, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 12, q_num[secend_num], 600, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 14, R.raw.q_equals, 650, m_hight, num_whith, num_hight);
                    ques1 = AddViewTools.addImageView(this, layout, 15, R.raw.q_qusetion, 700, m_hight, num_whith, num_hight);
                    ques2 = AddViewTools.addImageView(this, layout, 16, R.raw.q_qusetion, 750, m_hight, num_whith, num_hight);
                    ques2.setVisibility(View.GONE);
                }
            }else{
                if(first_num<10){
                    AddViewTools.addImageView(this, layout, 9, q_num[first_num], 450, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 11, R.raw.q_add, 500, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 12, q_num[secend_num/10], 550, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 13, q_num[secend_num%10], 600, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 14, R.raw.q_equals, 650, m_hight, num_whith, num_hight);
                    ques1 = AddViewTools.addImageView(this, layout, 15, R.raw.q_qusetion, 700, m_hight, num_whith, num_hight);
                    ques2 = AddViewTools.addImageView(this, layout, 16, R.raw.q_qusetion, 750, m_hight, num_whith, num_hight);
                    ques2.setVisibility(View.GONE);
                }else{
                    AddViewTools.addImageView(this, layout, 9, q_num[first_num/10], 400, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 10, q_num[first_num%10], 450, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 11, R.raw.q_add, 500, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 12, q_num[secend_num/10], 550, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 13, q_num[secend_num%10], 600, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 14, R.raw.q_equals, 650, m_hight, num_whith, num_hight);
                    ques1 = AddViewTools.addImageView(this, layout, 15, R.raw.q_qusetion, 700, m_hight, num_whith, num_hight);
                    ques2 = AddViewTools.addImageView(this, layout, 16, R.raw.q_qusetion, 750, m_hight, num_whith, num_hight);
                    ques2.setVisibility(View.GONE);
                }
            }
        }else{
            // The +1 keeps first_num at least 1, so nextInt(first_num) gets a positive bound; a
            // first number of 20 is drawn as q_num[2] and then q_num[0].
            first_num = random.nextInt(20)+1;
            secend_num = random.nextInt(first_num);
            rightNum = first_num-secend_num;
            if(secend_num<10){
                if(first_num<10){
                    AddViewTools.addImageView(this, layout, 9, q_num[first_num], 500, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 11, R.raw.q_sub, 550, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 12, q_num[secend_num], 600, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 14, R.raw.q_equals, 650, m_hight, num_whith, num_hight);
                    ques1 = AddViewTools.addImageView(this, layout, 15, R.raw.q_qusetion, 700, m_hight, num_whith, num_hight);
                    ques2 = AddViewTools.addImageView(this, layout, 16, R.raw.q_qusetion, 750, m_hight, num_whith, num_hight);
                    ques2.setVisibility(View.GONE);
                }else{
                    AddViewTools.addImageView(this, layout, 9, q_num[first_num/10], 450, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 10, q_num[first_num%10], 500, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 11, R.raw.q_sub, 550, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 12, q_num[secend_num], 600, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 14, R.raw.q_equals, 650, m_hight, num_whith, num_hight);
                    ques1 = AddViewTools.addImageView(this, layout, 15, R.raw.q_qusetion, 700, m_hight, num_whith, num_hight);
                    ques2 = AddViewTools.addImageView(this, layout, 16, R.raw.q_qusetion, 750, m_hight, num_whith, num_hight);
                    ques2.setVisibility(View.GONE);
                }
            }else{
                if(first_num<10){
                    AddViewTools.addImageView(this, layout, 9, q_num[first_num], 450, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 11, R.raw.q_sub, 500, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 12, q_num[secend_num/10], 550, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 13, q_num[secend_num%10], 600, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 14, R.raw.q_equals, 650, m_hight, num_whith, num_hight);
                    ques1 = AddViewTools.addImageView(this, layout, 15, R.raw.q_qusetion, 700, m_hight, num_whith, num_hight);
                    ques2 = AddViewTools.addImageView(this, layout, 16, R.raw.q_qusetion, 750, m_hight, num_whith, num_hight);
                    ques2.setVisibility(View.GONE);
                }else{
                    // When both numbers have two digits the symbols sit 40 to 50 units apart, so
                    // the whole expression fits between 450 and 740.
                    AddViewTools.addImageView(this, layout, 9, q_num[first_num/10], 450, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 10, q_num[first_num%10], 490, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 11, R.raw.q_sub, 540, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 12, q_num[secend_num/10], 580, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 13, q_num[secend_num%10], 620, m_hight, num_whith, num_hight);
                    AddViewTools.addImageView(this, layout, 14, R.raw.q_equals, 660, m_hight, num_whith, num_hight);
                    ques1 = AddViewTools.addImageView(this, layout, 15, R.raw.q_qusetion, 700, m_hight, num_whith, num_hight);
                    ques2 = AddViewTools.addImageView(this, layout, 16, R.raw.q_qusetion, 740, m_hight, num_whith, num_hight);
                    ques2.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Places four tiles 300 units apart; one, chosen at random, is tagged "right" and shows
     * rightNum, and the others are tagged "wrong" and show numbers from
     * RadomUtil.generateNumber(20). Wrong tiles read entries 0..3 at their own index, and entry 5
     * replaces an entry that equals rightNum, so the array needs at least six entries. All views
     * start 1255 units left for the entry animation, and the marker is added last.
     */
    private void addAnswer(){
        Random random = new Random();
        int rightLocation = random.nextInt(4);
        int[] myArray = RadomUtil.generateNumber(20);
        for(int i=0;i<4;i++){
            if(rightLocation==i){
                // The tag set here is what bt_click later reads to judge a pick.
                AddViewTools.addImageViewWithTag(this, layout, cornID+i*3,"right", R.raw.corn1,
                        50+i*300-aniCount, 100, 212, 200);
                // A single digit sits at x 170 within the tile's 300-unit column, and two digits
                // sit at 140 and 180 with the tens first. Example: rightNum 14 in column 2 puts 1
                // at 740 and 4 at 780 before the shift.
                if(rightNum<10){
                    AddViewTools.addImageView(this, layout, cornID+i*3+1,q_num[rightNum] ,170+i*300-myX ,
                            200, 54, 70);
                }else {
                    AddViewTools.addImageView(this, layout,cornID+i*3+1,q_num[rightNum/10] ,140+i*300-myX, 200,
                            54, 70);
                    AddViewTools.addImageView(this, layout, cornID+i*3+2,q_num[rightNum%10] ,180+i*300-myX, 200,
                            54, 70);
                }
            }else{

                AddViewTools.addImageViewWithTag(this, layout, cornID+i*3,"wrong", R.raw.corn1,
                        50+i*300-myX, 100, 212, 200);
                if(myArray[i]!=rightNum){
                    int myNum = 	myArray[i];
                    if(myNum<10){
                        AddViewTools.addImageView(this, layout, cornID+i*3+1,q_num[myNum] ,170+i*300-myX ,
                                200, 54, 70);
                    }else{
                        AddViewTools.addImageView(this, layout,cornID+i*3+1 ,q_num[myNum/10] ,140+i*300-myX,
                                200, 54, 70);
                        AddViewTools.addImageView(this, layout, cornID+i*3+2,q_num[myNum%10] ,180+i*300-myX,
                                200, 54, 70);
                    }
                }else{
                    // Entry i equals the answer, so this tile takes entry 5 instead, which no tile
                    // reads at its own index.
                    int myNum = 	myArray[5];
                    if(myNum<10){
                        AddViewTools.addImageView(this, layout, cornID+i*3+1,q_num[myNum] ,170+i*300-myX ,
                                200, 54, 70);
                    }else{
                        AddViewTools.addImageView(this, layout, cornID+i*3+1,q_num[myNum/10] ,140+i*300-myX,
                                200, 54, 70);
                        AddViewTools.addImageView(this, layout, cornID+i*3+2,q_num[myNum%10] ,180+i*300-myX,
                                200, 54, 70);
                    }
                }
            }
            AnimationTools.FrameAnimationForever(this, layout, 0, 7, corn, 50, cornID+i*3);
        }
        // The marker starts 1255 units left of its resting place along with the tiles, and
        // startanimation moves it in with them.
        AddViewTools.addImageView(this, layout, shoot_on_id, R.raw.shoot_on, 100-myX, 150, 110, 110);
    }

    /**
     * Exit animation after a right pick. Question views 8..16 slide from their current screen
     * position to (0, 545) over drution ms, while every round view 8..28 fades out over half that
     * time and is then set GONE. newGame later removes the views.
     */
    private void dissmissAnimation(){
        for(int j=8;j<17;j++){
            ImageView myview = (ImageView)layout.findViewById(j);
            if(myview!=null){
                int 	location[]	=	new int[2];
                myview.getLocationOnScreen(location);
                int	    x = location[0];
                int	    y = location[1];
                // getLocationOnScreen gives pixels; dividing by the scale factors turns them back
                // into design units before the values are passed to moveByXandY.
                AnimationTools.moveByXandY(myview, x/AddViewTools.screenScaleX, y/AddViewTools.screenScaleY, 0, 545, drution);
            }
        }
        for(int i=8;i<29;i++){
            ImageView myview = (ImageView)layout.findViewById(i);
            if(myview!=null){
                Animation fadeOut = new AlphaAnimation(1, 0);
                // setFillAfter keeps the views transparent after the fade, until the delayed step
                // hides them.
                fadeOut.setFillAfter(true);
                fadeOut.setDuration(drution/2);
                myview.setAnimation(fadeOut);
            }

        }
        // Runs after the 500 ms fade, so the views are hidden just as it ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for(int i=8;i<29;i++){
                    if(layout.findViewById(i)!=null){
                        layout.findViewById(i).setVisibility(View.GONE);
                    }
                }
            }
        }, drution/2);
    }
    /**
     * Counts the right answer and shows it in the question slots. Example: rightNum 14 loads
     * q_num[1] into ques1 and q_num[4] into ques2, which becomes visible; rightNum 7 fills only
     * ques1.
     */
    private void answerRight(){
        userAnswerRightNum += 1;
        if(rightNum<10){
            Bitmap btp = AnimationTools.loadBitmap(this, q_num[rightNum]);
            Drawable drawable = new BitmapDrawable(getResources(), btp);
            ques1.setBackgroundDrawable(drawable);
        }else{
            Bitmap btp = AnimationTools.loadBitmap(this, q_num[rightNum/10]);
            Drawable drawable = new BitmapDrawable(getResources(), btp);
            Bitmap btp1 = AnimationTools.loadBitmap(this, q_num[rightNum%10]);
            Drawable drawable1 = new BitmapDrawable(getResources(), btp1);
            ques1.setBackgroundDrawable(drawable);
            ques2.setBackgroundDrawable(drawable1);
            ques2.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Starts the entry animation of each tile and its digit views, using the CurveAnimation
     * variant for that column: startAnimation for column 0 and startAnimation1 to startAnimation3
     * for the others. Each view passes its current x in design units, a fixed y (100 for tiles,
     * 200 for digits), aniCount and anidrution. Tiles with a single-digit number have no
     * cornID+i*3+2 view, so the null checks skip it.
     */
    private void startanimation(){
        for(int i=0;i<4;i++){
            if(i==0){
                if(layout.findViewById(cornID+i*3)!=null){
                    startAnimation((ImageView) layout.findViewById(cornID+i*3), (int)(layout.findViewById(cornID+i*3).getX()/AddViewTools.screenScaleX),
                            100, aniCount, anidrution);
                }
                if(layout.findViewById(cornID+i*3+1)!=null){
                    startAnimation((ImageView) layout.findViewById(cornID+i*3+1), (int)(layout.findViewById(cornID+i*3+1).getX()/AddViewTools.screenScaleX),
                            200, aniCount, anidrution);
                }
                if(layout.findViewById(cornID+i*3+2)!=null){
                    startAnimation((ImageView) layout.findViewById(cornID+i*3+2), (int)(layout.findViewById(cornID+i*3+2).getX()/AddViewTools.screenScaleX),
                            200, aniCount, anidrution);
                }
            }else if(i==1){
                if(layout.findViewById(cornID+i*3)!=null){
                    startAnimation1((ImageView) layout.findViewById(cornID+i*3), (int)(layout.findViewById(cornID+i*3).getX()/AddViewTools.screenScaleX),
                            100, aniCount, anidrution);
                }
                if(layout.findViewById(cornID+i*3+1)!=null){
                    startAnimation1((ImageView) layout.findViewById(cornID+i*3+1), (int)(layout.findViewById(cornID+i*3+1).getX()/AddViewTools.screenScaleX),
                            200, aniCount, anidrution);
                }
                if(layout.findViewById(cornID+i*3+2)!=null){
                    startAnimation1((ImageView) layout.findViewById(cornID+i*3+2), (int)(layout.findViewById(cornID+i*3+2).getX()/AddViewTools.screenScaleX),
                            200, aniCount, anidrution);
                }
            }else if(i==2){
                if(layout.findViewById(cornID+i*3)!=null){
                    startAnimation2((ImageView) layout.findViewById(cornID+i*3), (int)(layout.findViewById(cornID+i*3).getX()/AddViewTools.screenScaleX),
                            100, aniCount, anidrution);
                }
                if(layout.findViewById(cornID+i*3+1)!=null){
                    startAnimation2((ImageView) layout.findViewById(cornID+i*3+1), (int)(layout.findViewById(cornID+i*3+1).getX()/AddViewTools.screenScaleX),
                            200, aniCount, anidrution);
                }
                if(layout.findViewById(cornID+i*3+2)!=null){
                    startAnimation2((ImageView) layout.findViewById(cornID+i*3+2), (int)(layout.findViewById(cornID+i*3+2).getX()/AddViewTools.screenScaleX),
                            200, aniCount, anidrution);
                }
            }else if(i==3){
                if(layout.findViewById(cornID+i*3)!=null){
                    startAnimation3((ImageView) layout.findViewById(cornID+i*3), (int)(layout.findViewById(cornID+i*3).getX()/AddViewTools.screenScaleX),
                            100, aniCount, anidrution);
                }
                if(layout.findViewById(cornID+i*3+1)!=null){
                    startAnimation3((ImageView) layout.findViewById(cornID+i*3+1), (int)(layout.findViewById(cornID+i*3+1).getX()/AddViewTools.screenScaleX),
                            200, aniCount, anidrution);
                }
                if(layout.findViewById(cornID+i*3+2)!=null){
                    startAnimation3((ImageView) layout.findViewById(cornID+i*3+2), (int)(layout.findViewById(cornID+i*3+2).getX()/AddViewTools.screenScaleX),
                            200, aniCount, anidrution);
                }
            }
        }
        // The marker uses the column 0 variant at y 150, matching the tile that focus1 places it
        // on.
        startAnimation((ImageView) layout.findViewById(shoot_on_id),  (int)(layout.findViewById(shoot_on_id).getX()/AddViewTools.screenScaleX),
                150, aniCount, anidrution);
        // Clicks and direction keys are enabled 100 ms after the 4000 ms entry animation ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CLICKABLE = true;
            }
        }, anidrution+100);
    }

    /**
     * Starts the next round after drution ms, once the exit animation is done. Views 8..28 are
     * removed first, so findViewById finds the new views that reuse those ids rather than the old
     * ones. Listeners, focusability and focus are then set on the new tiles. If time has run out
     * nothing is rebuilt, and CLICKABLE stays false.
     */
    private void newGame(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(REMAIN_TIME>0){
                    for(int i=8;i<29;i++){
                        layout.removeView(layout.findViewById(i));
                    }
                    addQuestion();
                    addAnswer();
                    startanimation();
                    bt_click();
                    homeButton.setFocusable(true);
                    homeButton.setFocusableInTouchMode(true);
                    for(int i=0;i<4;i++){
                        layout.findViewById(cornID+i*3).setFocusable(true);
                        layout.findViewById(cornID+i*3).setFocusableInTouchMode(true);
                    }
                    focus1();
                }
            }
        }, drution);
    }

    /**
     * Binds the home button and the four current tiles; it must run again each round, because
     * every round creates new tile views.
     */
    private void bt_click(){
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("ChickenGame ", "return  home");
                Intent intent = new Intent(WheatGameActivity.this, LoadingActivity.class);
                startActivity(intent);
                finish();
            }
        });
        for(int i=0;i<4;i++){
            ImageView view = (ImageView) layout.findViewById(cornID+i*3);
            final int myID = cornID+i*3;
            // The tag is read once here, so each listener keeps its tile's role for that tile's
            // lifetime.
            final Object viewTag = view.getTag();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(viewTag.equals("right") && CLICKABLE){
                        Log.w("WheatGameActivity", "Answer Right");
                        // Cleared first so that further picks and direction keys are ignored until
                        // the next round's entry animation re-enables them.
                        CLICKABLE = false;
                        WelcomeActivity.soundPool.play(9, 1, 1, 0, 0, 1);
                        layout.removeView(layout.findViewById(shoot_on_id));
                        AnimationTools.FrameAnimation(WheatGameActivity.this, layout, 0, 7, corn_shoot, 80, myID);
                        answerRight();
                        dissmissAnimation();
                        newGame();
                    }else{
                        Log.w("WheatGameActivity", "Answer Wrong");
                        // isFastClickForbit is called before CLICKABLE is checked, so it runs on
                        // every wrong pick and on right picks made while clicks are disabled.
                        // Sound 3 plays only when it returns true and clicks are enabled.
                        if(AddViewTools.isFastClickForbit() && CLICKABLE)
                            WelcomeActivity.soundPool.play(3, 1, 1, 0, 0, 1);
                    }
                }
            });
        }
    }
}
