/*
 * Shows a remote-control shop screen where the player picks one of four house styles and buys
 * locked ones with coins kept in SharedPreferences. onCreate builds every view in code on a
 * RelativeLayout with fixed view ids: ids 1 to 5 are the focusable cancel button and houses, and
 * id 6 is a highlight frame. onKeyDown moves focus among them through cancel() and the foucs
 * methods, which keep VIEWID in step with the focused view. Click listeners installed by bt_click
 * on each onStart read and write the "money", "HouseOwn" and "houseType" preferences, then finish
 * the activity. Background music is created in onStart, paused and resumed with the activity, and
 * released in onStop.
 */
package main;

import android.app.Activity;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import cz.lanbedor.farmerharry.R;

import utils.AddViewTools;
import utils.MyButtonSelector;
import utils.SharedPreferencesTools;

public class DressUpActivity extends Activity {
    /**
     * Id of the view that has focus now; onKeyDown branches on it. It starts at 0 and is set to
     * House1 by foucs1() at the end of onCreate.
     */
    private int VIEWID;
    /**
     * View ids of the cancel button and the four houses; the focus loop in onCreate assumes they
     * are exactly 1 to 5.
     */
    private int CancelID=1;
    private int House1=2;
    private int House2=3;
    private int House3=4;
    private int House4=5;
    /**
     * Coin balance read from the "money" preference; each purchase handler reads it again just
     * before its price check, so the check never uses the value from onCreate.
     */
    private int TotalMoney;
    private RelativeLayout layout;
    private ImageButton cancel;
    /**
     * Close animations read from the theme in onCreate and passed to overridePendingTransition
     * after each finish().
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;
    MediaPlayer myBackgroundMusic;
    /**
     * Set in onStop and cleared in onStart; the async music callback checks it to tell whether the
     * activity stopped while the player was loading.
     */
    private boolean ActivityStoped = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Two-step theme lookup: first the window animation style resource, then the close enter
        // and exit animation ids inside that style. A missing attribute yields 0, and each
        // TypedArray is recycled once it has been read.
        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();
        activityStyle = getTheme().obtainStyledAttributes(
                windowAnimationStyleResId,
                new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();
        // All views are placed with coordinates in a 1280 by 720 frame, the size given to the
        // background below.
        layout=new RelativeLayout(this);
        AddViewTools.addImageView(this, layout, 0, R.raw.house_bg, 0, 0, 1280, 720);//设置背景
        cancel=AddViewTools.addImageButton(this, layout, CancelID, R.raw.dress_cancel1, 920, 85, 100, 100);
        MyButtonSelector myButton=new MyButtonSelector(DressUpActivity.this);
        Integer[] mButtonState={R.raw.dress_cancel1,R.raw.dress_cancel2,R.raw.dress_cancel3};
        cancel.setBackgroundDrawable(myButton.setbg(mButtonState));
        // Houses use ids 2 to 5 in a two-by-two grid: left column x 336, right column 645, top row
        // y 167, bottom row 370, each 300 by 192. The foucs methods reuse these exact coordinates
        // for the frame.
        AddViewTools.addImageView(this, layout, House1, R.raw.house_change2, 336, 167, 300, 192);
        AddViewTools.addImageView(this, layout, House2, R.raw.house_change4, 645, 167, 300, 192);
        AddViewTools.addImageView(this, layout, House3, R.raw.house_change6, 336, 370, 300, 192);
        AddViewTools.addImageView(this, layout, House4, R.raw.house_change8, 645, 370, 300, 192);

        // Highlight frame moved over the focused house
        AddViewTools.addImageView(this,layout,6,R.raw.house_change1,336,167,300,192);
        MyButtonSelector myButton1=new MyButtonSelector(DressUpActivity.this);
        Integer[] mButtonState1={R.raw.house_change2,R.raw.house_change3,R.raw.house_change3};
        Integer[] mButtonState2={R.raw.house_change4,R.raw.house_change5,R.raw.house_change5};
        Integer[] mButtonState3={R.raw.house_change6,R.raw.house_change7,R.raw.house_change7};
        Integer[] mButtonState4={R.raw.house_change8,R.raw.house_change9,R.raw.house_change9};
        layout.findViewById(House1).setBackgroundDrawable(myButton1.setbg(mButtonState1));
        layout.findViewById(House2).setBackgroundDrawable(myButton1.setbg(mButtonState2));
        layout.findViewById(House3).setBackgroundDrawable(myButton1.setbg(mButtonState3));
        layout.findViewById(House4).setBackgroundDrawable(myButton1.setbg(mButtonState4));
        TotalMoney= SharedPreferencesTools.getObjectWithInt(DressUpActivity.this,"money");
        // Price or owned labels are drawn once from the ownership flags; a purchase finishes the
        // activity, so the labels are never refreshed in place.
        showHouse1();
        showHouse2();
        showHouse3();
        showHouse4();
        // Ids 1 to 5 are the cancel button and the four houses; making them focusable in touch
        // mode lets the requestFocus calls in the focus helpers take effect after touch input.
        for(int i=1;i<6;i++){
            layout.findViewById(i).setFocusable(true);
            layout.findViewById(i).setFocusableInTouchMode(true);
        }
        // Starts with House1 focused and the frame over it before the layout is shown.
        foucs1();
        setContentView(layout);
        ScreenManager.getInstance().addActivity(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The analytics page end pairs with the page start in onResume; music is paused rather
        // than released so onResume can carry on with the same player.
        MiStatInterface.recordPageEnd();
        MobclickAgent.onPause(this);
        if(myBackgroundMusic!=null) {
            try {
                myBackgroundMusic.pause();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this,null);
        MobclickAgent.onResume(this);
        // On the synchronous path onStart has already created the player, so this starts playback;
        // on the async path the field may still be null here, and the load callback starts
        // playback instead.
        if(myBackgroundMusic!=null) {
            try {
                myBackgroundMusic.start();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStoped = false;
        // Any channel other than palt_HW creates the player synchronously on this thread; palt_HW
        // loads it through MyTask and receives it in the listener below.
        if (!MyApp.CHANNEL.equals(MyApp.palt_HW)) {
            myBackgroundMusic = MediaPlayer.create(this, R.raw.bgm);
            if(myBackgroundMusic!=null) {
                myBackgroundMusic.setLooping(true);
            }
        } else {
            // The field passed here is null on every start, because it starts null and onStop
            // clears it.
            MyTask myTask=new MyTask(this,myBackgroundMusic,R.raw.bgm);
            myTask.setOnDataFinishedListener(new OnDataFinishedListener() {

                @Override
                public void onDataSuccessfully(MediaPlayer mediaPlayer) {
                    // A player that arrives after onStop is released unplayed; onStart loads another.
                    if(mediaPlayer!=null && ActivityStoped){
                        mediaPlayer.release();
                    }else if(mediaPlayer!=null){
                        // Only here does the async player become the field, so onPause, onResume
                        // and onStop see it from this point on.
                        myBackgroundMusic = mediaPlayer;
                        myBackgroundMusic.setLooping(true);
                        try {
                            myBackgroundMusic.start();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onDataFailed() {

                }
            });
            myTask.execute();
        }
        // On the async path the field is still null at this point, so this step only affects the
        // synchronously created player.
        if(myBackgroundMusic!=null){
            myBackgroundMusic.setLooping(true);
        }
        // Listeners are installed on every start; setOnClickListener replaces the earlier ones, so
        // repeated starts leave one listener per view.
        bt_click();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the create in onStart. Each start builds a fresh player, so this one is
        // dropped and never reused.
        ActivityStoped = true;
        if(myBackgroundMusic!=null){
            myBackgroundMusic.release();
            myBackgroundMusic = null;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Arrow keys move focus around a loop of five targets. RIGHT goes House1, House2, House3,
        // House4, then cancel, and from cancel back to House1; LEFT runs in reverse. UP from a top
        // house reaches cancel and from a bottom house reaches the house above. DOWN from cancel
        // lands on House1, and DOWN on a bottom house stays put. Back finishes with the theme's
        // close animation; other keys get the default handling.
        boolean handle=true;
        if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
            if(VIEWID==CancelID){
                cancel();
            }else if(VIEWID==House1){
                cancel();
            }else if(VIEWID==House2){
                cancel();
            }else if(VIEWID==House3){
                foucs1();
            }else if(VIEWID==House4){
                foucs2();
            }

        }else if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
            if(VIEWID==CancelID){
                foucs1();
            }else if(VIEWID==House1){
                foucs3();
            }else if(VIEWID==House2){
                foucs4();
            }else if(VIEWID==House3){
                foucs3();
            }else if(VIEWID==House4){
                foucs4();
            }

        }else if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
            if(VIEWID==CancelID){
                foucs4();
            }else if(VIEWID==House1){
                cancel();
            }else if(VIEWID==House2){
                foucs1();
            }else if(VIEWID==House3){
                foucs2();
            }else if(VIEWID==House4){
                foucs3();
            }
        }else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
            if(VIEWID==CancelID){
                foucs1();
            }else if(VIEWID==House1){
                foucs2();
            }else if(VIEWID==House2){
                foucs3();
            }else if(VIEWID==House3){
                foucs4();
            }else if(VIEWID==House4){
                cancel();
            }
        }else if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
        }else{
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }
    /**
     * Moves focus to the cancel button and hides the frame, because the frame only outlines
     * houses.
     */
    private void cancel(){
        Log.v("DressUpActivity","cancel");
        layout.findViewById(CancelID).requestFocus();
        layout.findViewById(CancelID).requestFocusFromTouch();
        VIEWID =CancelID;
        layout.findViewById(6).setVisibility(View.GONE);
    }
    /**
     * Each foucs method focuses one house, stores its id in VIEWID and moves the frame (id 6) onto
     * that house's grid cell through AddViewTools.setX/setY, using the coordinates the house was
     * added with.
     */
    private void foucs1(){
        Log.v("DressUpActivity","foucs1");
        layout.findViewById(House1).requestFocus();
        layout.findViewById(House1).requestFocusFromTouch();
        VIEWID =House1;
        layout.findViewById(6).setVisibility(View.VISIBLE);
        layout.findViewById(6).setX(AddViewTools.setX(336));
        layout.findViewById(6).setY(AddViewTools.setY(167));
    }
    /**
     * Top-right cell, at 645, 167.
     */
    private void foucs2(){
        Log.v("DressUpActivity","foucs2");
        layout.findViewById(House2).requestFocus();
        layout.findViewById(House2).requestFocusFromTouch();
        VIEWID =House2;
        layout.findViewById(6).setVisibility(View.VISIBLE);
        layout.findViewById(6).setX(AddViewTools.setX(645));
        layout.findViewById(6).setY(AddViewTools.setY(167));
    }
    /**
     * Bottom-left cell, at 336, 370.
     */
    private void foucs3(){
        Log.v("DressUpActivity","foucs3");
        layout.findViewById(House3).requestFocus();
        layout.findViewById(House3).requestFocusFromTouch();
        VIEWID =House3;
        layout.findViewById(6).setVisibility(View.VISIBLE);
        layout.findViewById(6).setX(AddViewTools.setX(336));
        layout.findViewById(6).setY(AddViewTools.setY(370));
    }
    /**
     * Bottom-right cell, at 645, 370.
     */
    private void foucs4(){
        Log.v("DressUpActivity","foucs4");
        layout.findViewById(House4).requestFocus();
        layout.findViewById(House4).requestFocusFromTouch();
        VIEWID =House4;
        layout.findViewById(6).setVisibility(View.VISIBLE);
        layout.findViewById(6).setX(AddViewTools.setX(645));
        layout.findViewById(6).setY(AddViewTools.setY(370));
    }
    private void bt_click(){
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without saving anything.
                DressUpActivity.this.finish();
                overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
            }
            });
        layout.findViewById(House1).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // House1 needs no purchase: a click always selects houseType 0 and closes.
                SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "houseType", 0);
                WelcomeActivity.soundPool.play(6, 1, 1, 0, 0, 1);
                DressUpActivity.this.finish();
                overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
            }
        });
        layout.findViewById(House2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each paid house follows one pattern. If its HouseOwn flag is 1 the house is only
                // selected; otherwise the price is taken from the freshly read balance, the flag
                // is set and the house is selected, all before finish(). Example: a balance of 150
                // here gives money 50, HouseOwn2 1 and houseType 1; a balance of 80 changes
                // nothing.
                TotalMoney = SharedPreferencesTools.getObjectWithInt(DressUpActivity.this, "money");
                int houseOwn=SharedPreferencesTools.getObjectWithInt(DressUpActivity.this,"HouseOwn2");
                if(houseOwn==1){
                    WelcomeActivity.soundPool.play(6,1,1,0,0,1);
                    SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "houseType", 1);
                    DressUpActivity.this.finish();
                    overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
                }else {
                    // At exactly 100 the purchase goes through and leaves a balance of 0.
                    if (TotalMoney >= 100) {
                        SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "money", TotalMoney - 100);
                        SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "HouseOwn2", 1);
                        SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "houseType", 1);
                        WelcomeActivity.soundPool.play(6, 1, 1, 0, 0, 1);
                        DressUpActivity.this.finish();
                        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
                    } else {
                        // With too few coins nothing is saved and the screen stays open; the sound
                        // plays only when AddViewTools.isFastClickForbit() returns true.
                        Log.v("DressUpActivity", "金币不够了");
                        if (AddViewTools.isFastClickForbit())
                            WelcomeActivity.soundPool.play(11, 1, 1, 0, 0, 1);
                    }
                }
            }
        });
        layout.findViewById(House3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow with price 1000 and houseType 2; for example, a balance of 1500
                // becomes 500.
                TotalMoney = SharedPreferencesTools.getObjectWithInt(DressUpActivity.this, "money");
                int houseOwn=SharedPreferencesTools.getObjectWithInt(DressUpActivity.this,"HouseOwn3");
                if(houseOwn==1){
                    WelcomeActivity.soundPool.play(6,1,1,0,0,1);
                    SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "houseType", 2);
                    DressUpActivity.this.finish();
                    overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
                }else {
                    if (TotalMoney >= 1000) {
                        SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "money", TotalMoney - 1000);
                        SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "HouseOwn3", 1);
                        SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "houseType", 2);
                        WelcomeActivity.soundPool.play(6, 1, 1, 0, 0, 1);
                        DressUpActivity.this.finish();
                        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
                    } else if (TotalMoney < 1000) {
                        Log.v("DressUpActivity", "金币不够了");
                        if (AddViewTools.isFastClickForbit())
                            WelcomeActivity.soundPool.play(11, 1, 1, 0, 0, 1);
                    }
                }
            }
        });
        layout.findViewById(House4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow with price 10000 and houseType 3; for example, a balance of 12000
                // becomes 2000.
                TotalMoney = SharedPreferencesTools.getObjectWithInt(DressUpActivity.this, "money");
                int houseOwn=SharedPreferencesTools.getObjectWithInt(DressUpActivity.this,"HouseOwn4");
                if(houseOwn==1){
                    WelcomeActivity.soundPool.play(6,1,1,0,0,1);
                    SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "houseType", 3);
                    DressUpActivity.this.finish();
                    overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
                }else {
                    if (TotalMoney >= 10000) {
                        SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "money", TotalMoney - 10000);
                        SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "HouseOwn4", 1);
                        SharedPreferencesTools.saveObjectWithInt(DressUpActivity.this, "houseType", 3);
                        WelcomeActivity.soundPool.play(6, 1, 1, 0, 0, 1);
                        DressUpActivity.this.finish();
                        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
                    } else if (TotalMoney < 10000) {
                        Log.v("DressUpActivity", "金币不够了");
                        if (AddViewTools.isFastClickForbit())
                            WelcomeActivity.soundPool.play(11, 1, 1, 0, 0, 1);
                    }
                }
            }
        });
    }
    /**
     * House1 always shows the owned label, and that label gets no view id because nothing looks it
     * up.
     */
    private void showHouse1(){
        AddViewTools.addImageViewWithoutId(this, layout, R.raw.house_own, 451, 320, 70, 30);
    }
    private void showHouse2(){
        // An unowned house gets a row of number images followed by a coin image, each with its own
        // view id; an owned house gets a single owned label instead. Ids 7 to 26 are shared out
        // across showHouse2, 3 and 4 and must not clash with ids 1 to 6.
        if(SharedPreferencesTools.getObjectWithInt(this,"HouseOwn2")==1){
            AddViewTools.addImageView(this,layout,7,R.raw.house_own, 758, 320, 70, 30);
        }else{
            AddViewTools.addImageView(this,layout,8,R.raw.dress_num1,760,320,26,30);
            AddViewTools.addImageView(this, layout, 9, R.raw.dress_num10, 782, 320, 26, 30);
            AddViewTools.addImageView(this, layout, 10, R.raw.dress_num10, 808, 320, 26, 30);
            AddViewTools.addImageView(this, layout, 11, R.raw.house_coin, 832, 320, 30, 30);
        }
    }
    private void showHouse3(){
        if(SharedPreferencesTools.getObjectWithInt(this,"HouseOwn3")==1){
            AddViewTools.addImageView(this,layout,12,R.raw.house_own, 451, 520, 70, 30);
        }else{
            AddViewTools.addImageView(this,layout,13,R.raw.dress_num1,420,520,26,30);
            AddViewTools.addImageView(this,layout,14,R.raw.house_dou,440,520,10,30);
            AddViewTools.addImageView(this, layout, 15, R.raw.dress_num10, 450, 520, 26, 30);
            AddViewTools.addImageView(this, layout, 16, R.raw.dress_num10, 476, 520, 26, 30);
            AddViewTools.addImageView(this, layout, 17, R.raw.dress_num10, 502, 520, 26, 30);
            AddViewTools.addImageView(this, layout, 18, R.raw.house_coin, 528, 520, 30, 30);
        }
    }
    private void showHouse4(){
        // The owned label here takes id 26, while the price images use ids 19 to 25.
        if(SharedPreferencesTools.getObjectWithInt(this,"HouseOwn4")==1){
            AddViewTools.addImageView(this,layout,26,R.raw.house_own, 758, 520, 70, 30);
        }else{
            AddViewTools.addImageView(this,layout,19,R.raw.dress_num1,715,520,26,30);
            AddViewTools.addImageView(this,layout,20,R.raw.dress_num10,736,520,26,30);
            AddViewTools.addImageView(this,layout,21,R.raw.house_dou,762,520,10,30);
            AddViewTools.addImageView(this, layout, 22, R.raw.dress_num10, 772, 520, 26, 30);
            AddViewTools.addImageView(this, layout, 23, R.raw.dress_num10, 798, 520, 26, 30);
            AddViewTools.addImageView(this, layout, 24, R.raw.dress_num10, 824, 520, 26, 30);
            AddViewTools.addImageView(this, layout, 25, R.raw.house_coin, 850, 520, 30, 30);
        }
    }


}
