/*
 * Splash screen that plays a bundled intro video, then opens HomeActivity and finishes itself when
 * the video completes or reports an error. onCreate first stores the screen size and scale factors
 * against a 1280x720 base in static fields. It also starts SoundPoolAsyncTask on a static
 * SoundPool, so the sound effects load while the video plays. An image placeholder covers the
 * video view until playback is prepared; from then on, a self-reposting Runnable checks the
 * position every 100 ms and raises the placeholder again after 6.5 seconds. onDestroy removes that
 * Runnable.
 */
package main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import cz.lanbedor.farmerharry.R;

import utils.AddViewTools;
import utils.FullScreenVideoView;

public class WelcomeActivity extends Activity {
    public static float screenWidth;
    public static float screenHeight;
    public static float scaleX;
    public static float scaleY;
    static SoundPool soundPool;
    FullScreenVideoView videoView;
    ImageView placeholder;
    ImageView placeholder2;
    private RelativeLayout rl;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsConfig.setAppkey(MyApp.UMENG_APPKEY);
        AnalyticsConfig.setChannel(MyApp.CHANNEL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        // Height is clamped up to 720 before scaling, so scaleY is never below 1, but width is
        // not: a 1024x600 display gives scaleX 0.8 and scaleY 1.0.
        if (screenHeight < 720) {
            screenHeight = 720;
        }
        scaleX = screenWidth / 1280;
        scaleY = screenHeight / 720;
        // Allows 13 simultaneous streams, one per sample the task loads; the last argument is the
        // sample-rate converter quality.
        soundPool = new SoundPool(13, AudioManager.STREAM_MUSIC, 100);
        SoundPoolAsyncTask soundPoolAsyncTask = new SoundPoolAsyncTask(soundPool, this);
        soundPoolAsyncTask.execute(1000);
        rl = new RelativeLayout(this);
        setContentView(rl);
        videoView = AddViewTools.addFullScreenVideoView(this, rl, 1);
        // Covers the video until onPrepared hides it.
        placeholder = AddViewTools.addImageViewWithoutId(this, rl, R.raw.mv_end, 0, 0, 1280, 720);
        //视频地址，通过本地地址uri的方式访问
        String url = "android.resource://" + getPackageName() + "/" + R.raw.startmovie;
        videoView.setVideoURI(Uri.parse(url));//播放加载url视频
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                mp.start();

                videoView.setVideoHeight(mp.getVideoHeight());
                videoView.setVideoWidth(mp.getVideoWidth());
                placeholder.setVisibility(View.GONE);
                // The task reposts itself, so it keeps running until onDestroy removes it.
                handler.post(task);
            }
        });

        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                finish();
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                finish();
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the reposting Runnable would keep polling and keep the activity's views
        // referenced after finish.
        handler.removeCallbacks(task);
    }

    @Override
    protected void onPause() {
        MiStatInterface.recordPageEnd();
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, null);
        MobclickAgent.onResume(this);
    }

    private final Handler handler = new Handler();

    private final Runnable task = new Runnable() {
        public void run() {
            // getCurrentPosition is in milliseconds, so from 6.5 s on the placeholder covers the
            // rest of the video; it stays visible while the check keeps repeating.
            if (videoView.getCurrentPosition() > 6500) {
                placeholder.bringToFront();
                placeholder.setVisibility(View.VISIBLE);

            }
            handler.postDelayed(this, 100);
        }
    };
}
