package utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储信息工具类
 */
public class SharedPreferencesTools extends Activity {

	/**
	 *
	 * @param context 当前活动上下文
	 * @param key 键（值）
	 * @param strObject 值
	 */
	public static void saveObjectWithInt(Context context, String key, int strObject) {
		
		// Each key gets its own preferences file named after the key, holding a single entry under
		// that key. commit() writes synchronously, and its result is ignored.
		SharedPreferences sp = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, strObject);
		edit.commit();
		
	}

	/**
	 *
	 * @param context 当前活动上下文
	 * @param key 键（值）
	 * @param strObject 值
	 */
	public static void saveObjectWithString(Context context, String key, String strObject) {

		SharedPreferences sp = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, strObject);
		edit.commit();

	}
	
	/**
	 *
	 * @param context 当前活动上下文
	 * @param key 键（值）
	 * @return 返回存储的值
	 */
	public static int getObjectWithInt(Context context, String key) {
		
		SharedPreferences sp = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// A missing key returns 0, which cannot be told apart from a stored 0.
		return sp.getInt(key, 0);
		
	}

	/**
	 *
	 * @param context 当前活动上下文
	 * @param key 键（值）
	 * @return 返回存储的值
	 */
	public static String getObjectWithString(Context context, String key) {

		SharedPreferences sp = context.getSharedPreferences(key,
				Context.MODE_PRIVATE);
		// A missing key returns null.
		return sp.getString(key, null);

	}
	

	
}
