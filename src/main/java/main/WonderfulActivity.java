/*
 * Screen that reads the game name stored under the "Activity" preference, plays that game's frame
 * animation and draws the game's stored count as digit images. Each time the activity starts, it
 * plays a short sound, created directly or, on the MyApp.palt_HW channel, through MyTask. onStop
 * releases that sound, and ActivityStoped lets a late MyTask result be discarded. The Clickable
 * flag, set 2 seconds after onCreate, gates both buttons and the left/right keys. After that,
 * backButton and the Back key restart the named game, while homeButton opens LoadingActivity, each
 * finishing this activity.
 */
package main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import utils.AnimationTools;
import utils.MyButtonSelector;
import utils.SharedPreferencesTools;

public class WonderfulActivity extends Activity {
    RelativeLayout layout;
    /**
     * Resource ids of the theme's close animations, read in onCreate; 0 when the theme defines
     * none.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;
    private ImageButton backButton;
    private ImageButton homeButton;
    private MediaPlayer myBackgroundMusic;
    /**
     * True between onStop and the next onStart; the MyTask listener reads it to decide whether a
     * newly built player may still be played.
     */
    private boolean ActivityStoped = false;
    
    /**
     * Five frame images per game, handed whole to AnimationTools.FrameAnimationForever for the
     * matching game.
     */
    private int[] get_carrot={R.raw.get_carrot_1,R.raw.get_carrot_2,R.raw.get_carrot_3,R.raw.get_carrot_4,R.raw.get_carrot_5};
    private int[] get_corn={R.raw.get_corn_1,R.raw.get_corn_2,R.raw.get_corn_3,R.raw.get_corn_4,R.raw.get_corn_5};
    private int[] get_egg={R.raw.get_egg_1,R.raw.get_egg_2,R.raw.get_egg_3,R.raw.get_egg_4,R.raw.get_egg_5};
    private int[] get_milk={R.raw.get_milk_1,R.raw.get_milk_2,R.raw.get_milk_3,R.raw.get_milk_4,R.raw.get_milk_5};
    private int[] get_wheat={R.raw.get_wheat_1,R.raw.get_wheat_2,R.raw.get_wheat_3,R.raw.get_wheat_4,R.raw.get_wheat_5};
    /**
     * Digit images where the index equals the digit shown, so q_num[7] draws a 7; used by showNum.
     */
    private int[] q_num={R.raw.q_num0,R.raw.q_num1,R.raw.q_num2,R.raw.q_num3,R.raw.q_num4,R.raw.q_num5,R.raw.q_num6,R.raw.q_num7,R.raw.q_num8,R.raw.q_num9};
    /**
     * Read by the click handlers and onKeyDown; only the delayed Runnable in onCreate sets it, and
     * only to true.
     */
    boolean Clickable=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Two-step theme lookup: first the id of the windowAnimationStyle resource, then the close
        // enter and exit animations inside that style, recycling each TypedArray right after its
        // reads.
        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();
        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();
        layout=new RelativeLayout(this);
        AddViewTools.addImageView(this, layout, 1, R.raw.wonderful_board, 0, 0,1280,720);
        AddViewTools.addImageView(this, layout, 2, R.raw.game_get, 513, 190, 300, 300);
        backButton=AddViewTools.addImageButton(this, layout, 3, R.raw.home_button1, 646, 570,80,80);
        homeButton=AddViewTools.addImageButton(this, layout, 4, R.raw.back_button1, 750, 560,110,110);
        MyButtonSelector myButton=new MyButtonSelector(this);
        Integer[] mButtonState1 = {R.raw.home_button1,R.raw.home_button2,R.raw.home_button3};
        Integer[] mButtonState2 = {R.raw.back_button1,R.raw.back_button2,R.raw.back_button3};
        // homeButton takes the home_button images and backButton the back_button images, each set
        // of three passed through MyButtonSelector.setbg.
        homeButton.setBackgroundDrawable(myButton.setbg(mButtonState1));
        backButton.setBackgroundDrawable(myButton.setbg(mButtonState2));
        
        // Names the game that opened this screen and picks both the count's preference key and the
        // animation frames; a name matching none of the five leaves the board with no animation
        // and no count.
        String Activity = SharedPreferencesTools.getObjectWithString(this, "Activity");
        if(Activity.equals("ChickenGame")){
        	int num=SharedPreferencesTools.getObjectWithInt(this, "chicken");
        	// The arguments after layout are the same for all five games; only the frame array
        	// differs.
        	AnimationTools.FrameAnimationForever(this, layout, 0,4, get_egg, 100,2);
        	showNum(num);
        }else if(Activity.equals("CornGameActivity")){
        	int num=SharedPreferencesTools.getObjectWithInt(this, "corn");
        	AnimationTools.FrameAnimationForever(this, layout, 0,4, get_corn, 100,2);
        	showNum(num);
        }else if(Activity.equals("CarrotGameActivity")){
        	int num=SharedPreferencesTools.getObjectWithInt(this, "carrot");
        	AnimationTools.FrameAnimationForever(this, layout, 0,4, get_carrot, 100,2);
        	showNum(num);
        }else if(Activity.equals("WheatGameActivity")){
        	int num=SharedPreferencesTools.getObjectWithInt(this, "wheat");
        	AnimationTools.FrameAnimationForever(this, layout, 0,4, get_wheat, 100,2);
        	showNum(num);
        }else if(Activity.equals("MilkGameActivity")){
        	int num=SharedPreferencesTools.getObjectWithInt(this, "milk");
        	AnimationTools.FrameAnimationForever(this, layout, 0,4, get_milk, 100,2);
        	showNum(num);
        }
        // Buttons start disabled but focusable in touch mode, with homeButton focused, so the
        // D-pad left and right keys have a starting point once the buttons are enabled.
        homeButton.setEnabled(false);
        backButton.setEnabled(false);
        homeButton.setFocusable(true);//在toucha模式下都可以得到焦点
        homeButton.setFocusableInTouchMode(true);
        backButton.setFocusable(true);
        backButton.setFocusableInTouchMode(true);
        homeButton.requestFocus();
        homeButton.requestFocusFromTouch();
        // Created on the UI thread, so the Runnable runs there after 2000 ms and may touch the
        // buttons.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	Clickable=true;
            	homeButton.setEnabled(true);
                backButton.setEnabled(true);
            }
        }, 2000);
        setContentView(layout);
        ScreenManager.getInstance().addActivity(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, null);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityStoped = false;
        // Outside the palt_HW channel, the sound is created synchronously here; on that channel,
        // MyTask creates it on a worker thread and the listener starts it.
        if (!MyApp.CHANNEL.equals(MyApp.palt_HW)) {
            myBackgroundMusic = MediaPlayer.create(this,R.raw.good);
            // MediaPlayer.create returns null when the resource can't be prepared, and then this
            // visit is silent; setLooping(false) plays the sound once.
            if (myBackgroundMusic != null) {
                myBackgroundMusic.setLooping(false);
                 try {
                     myBackgroundMusic.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // MyTask makes its own player; only the listener stores the result in
            // myBackgroundMusic, where onStop can release it.
            MyTask task = new MyTask(this, myBackgroundMusic, R.raw.good);
            task.setOnDataFinishedListener(new OnDataFinishedListener() {

                @Override
                public void onDataSuccessfully(MediaPlayer data) {
                    // A player that arrives after onStop is released unplayed; onStart loads another.
                    if (data != null && ActivityStoped) {
                        data.release();
                    } else if (data != null) {
                        myBackgroundMusic = data;
                        if (myBackgroundMusic != null) {
                            myBackgroundMusic.setLooping(false);
                            // 在这里播放声音
                            try {
                                myBackgroundMusic.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }

                @Override
                public void onDataFailed() {

                }
            });
            task.execute();
        }
        // Runs on every start; setOnClickListener replaces the earlier listener, so repeated
        // starts do not stack handlers.
        bt_click();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases and drops the player created in onStart, so each visible period uses a fresh one.
        ActivityStoped = true;
        // Null when creation failed, when the MyTask result has not arrived yet, or after an
        // earlier stop.
        if (myBackgroundMusic!=null) {
            myBackgroundMusic.release();//释放myBackgroundMusic占用的资源
            myBackgroundMusic = null;
        }
    }

    private void bt_click(){
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("MilkGameActivity ","homeButton");
                // Clicks in the first 2 s are dropped; the buttons are also disabled during that
                // time, so this is a second guard.
                if(Clickable) {
                    startActivity(new Intent(WonderfulActivity.this, LoadingActivity.class));
                    finish();
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Clickable){
                    // The preference is read again at click time; a name matching none of the five
                    // games leaves the user on this screen.
                    String Activity = SharedPreferencesTools.getObjectWithString(WonderfulActivity.this, "Activity");
                    if(Activity.equals("ChickenGame")){
                        startActivity(new Intent(WonderfulActivity.this,ChickenGame.class));
                        finish();
                    }else if(Activity.equals("CornGameActivity")){
                        startActivity(new Intent(WonderfulActivity.this,CornGameActivity.class));
                        finish();
                    }else if(Activity.equals("CarrotGameActivity")){
                        startActivity(new Intent(WonderfulActivity.this,CarrotGameActivity.class));
                        finish();
                    }else if(Activity.equals("WheatGameActivity")){
                        startActivity(new Intent(WonderfulActivity.this,WheatGameActivity.class));
                        finish();
                    }else if(Activity.equals("MilkGameActivity")){
                        startActivity(new Intent(WonderfulActivity.this,MilkGameActivity.class));
                        finish();
                    }
                }

            }
        });
    }
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean handled = true;  
        // Left and right move focus between the buttons only once Clickable is set; before that
        // they go to super.onKeyDown. Back ignores Clickable and returns to the game at once.
        // When one of these three branches runs, the key is reported as handled, so default
        // handling is skipped even when the preference matches no game.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT&&Clickable) {
        	backButton.requestFocus();
        	backButton.requestFocusFromTouch();
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT&&Clickable){
        	homeButton.requestFocus();
        	homeButton.requestFocusFromTouch();
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            // Routes like backButton's click, reading the preference afresh.
            String Activity = SharedPreferencesTools.getObjectWithString(this, "Activity");
            if(Activity.equals("ChickenGame")){
                startActivity(new Intent(this,ChickenGame.class));
                finish();
            }else if(Activity.equals("CornGameActivity")){
                startActivity(new Intent(this,CornGameActivity.class));
                finish();
            }else if(Activity.equals("CarrotGameActivity")){
                startActivity(new Intent(this,CarrotGameActivity.class));
                finish();
            }else if(Activity.equals("WheatGameActivity")){
                startActivity(new Intent(this,WheatGameActivity.class));
                finish();
            }else if(Activity.equals("MilkGameActivity")){
                startActivity(new Intent(this,MilkGameActivity.class));
                finish();
            }
        }else {  
            handled = super.onKeyDown(keyCode, event);  
        }   
        return handled;  
    }

    /**
     * Draws num at y 450 from q_num digits: 37 gives q_num[3] at x 622 and q_num[7] at x 648,
     * while 5 gives only q_num[5] at x 622. Callers must keep num within 0 to 99, because num/10,
     * num%10 and a single-digit num all index the ten-entry array.
     */
    private void showNum(int num) {
        if(num>=10) {
            AddViewTools.addImageView(this, layout, 5, q_num[num / 10], 622, 450, 22, 26);
            AddViewTools.addImageView(this, layout, 6, q_num[num % 10], 648, 450, 22, 26);
        }else{
            AddViewTools.addImageView(this, layout, 5, q_num[num], 622, 450, 22, 26);
        }

	}

}
