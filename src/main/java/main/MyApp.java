/*
 * Starts the Xiaomi statistics SDK once per process with the app id, key and CHANNEL.
 * MilkGameActivity compares CHANNEL with palt_HW to choose how it loads background music.
 */
package main;

import android.app.Application;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

public class MyApp extends Application {
    public static String palt_xiaomi = "1017";
    public static String palt_HW = "1016";
    public static String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
    public static String CHANNEL = "1002";

    private String XIAOMI_APPID = "YOUR_XIAOMI_APPID";
    private String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    @Override
    public void onCreate() {
        super.onCreate();
        MiStatInterface.initialize(this, XIAOMI_APPID, XIAOMI_APP_KEY, CHANNEL);
    }

}
