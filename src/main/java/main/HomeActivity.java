/*
 * Runs the farm home screen. It builds an absolutely positioned RelativeLayout with backgrounds,
 * five mini-game buttons, storehouse and dress-up buttons, a money counter, looping decorations
 * and one visitor, then drives it by D-pad focus and clicks. The visitor asks for a random count
 * of one of five goods. Clicking it with enough stock in SharedPreferencesTools pays coins, then
 * it runs off and the next visitor arrives 300000 ms later. Views are found by fixed integer ids,
 * and the focus methods add and remove the bubble views 100 to 108 around the chosen element. Four
 * repeating Timers start one-shot Timers whose messages reach MyHandler on the main thread, which
 * plays the occasional animal and harry animations.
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
import android.widget.Toast;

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

/**
 * All screen state lives in instance fields except layout and the harry and animal frame arrays,
 * which are static so the static nested MyHandler can reach them without an activity reference.
 */
public class HomeActivity extends Activity {

	private final static String TAG = "HomeActivity";

	/**
	 * Static so MyHandler can animate views in it; each uiAdd call replaces it with a fresh
	 * layout, and every findViewById id used below refers to a view added to it.
	 */
	static RelativeLayout layout;
	/**
	 * The visitor's image view, id 35. The task built by mRunnable() swaps it for a new view, so
	 * its click listener, focusability and coin views must be set up again on each replacement, as
	 * createNewCharacterEnd does.
	 */
	ImageView character_bt;

	/**
	 * Back presses counted inside the current 2000 ms window; exit() quits only when it is already
	 * 1, and a delayed task puts it back to 0.
	 */
	private int backKeyCount = 0;
	/**
	 * Repeating timers made in uiAdd that trigger the horse, crow, harry and chicken animations in
	 * that order; onDestroy cancels all four.
	 */
	private Timer timer;
	private Timer timer1;
	private Timer timer2;
	private Timer timer3;

	private ImageButton house_bt;
	private ImageButton chicken_game_bt;
	private ImageButton corngame_bt;
	private ImageButton milkgame_bt;
	private ImageButton carrotgame_bt;
	private ImageButton wheatgame_bt;
	private ImageButton dressup_bt;
	private ImageButton storehouse_bt;
	/**
	 * Current visitor, 1 to 7. A stored 0 makes newCharacter or the visitor task pick one at
	 * random, and the pick is saved at once, so the same visitor returns after a restart until a
	 * sale or refusal clears it.
	 */
	private int character;

	/**
	 * Money as last read by showMoney. The click handler adds to this copy instead of reading
	 * storage again, which is why showMoney runs in uiAdd and again in every onResume before a
	 * sale can happen.
	 */
	private int myMoney;

	private MediaPlayer myBackgroundMusic;
	/**
	 * True while the visitor shows an order. onKeyDown uses it to decide whether a move may land
	 * on the visitor or falls back to another button. characterFocus sets it; getCoin and the
	 * NoSell path in onResume clear it.
	 */
	private boolean characterClickable;

	/**
	 * Frame resources for the seven visitors, four sets each: angry, happy, run and stay. Calls
	 * pass 0 and the set's last index, e.g. 23 for the 24 entries here, followed by 80 and the
	 * target view id, 35 for the visitor.
	 */
	private int[] bob_angry = {R.raw.bob_angry1, R.raw.bob_angry2,
			R.raw.bob_angry3, R.raw.bob_angry4, R.raw.bob_angry5,
			R.raw.bob_angry6, R.raw.bob_angry7, R.raw.bob_angry8,
			R.raw.bob_angry9, R.raw.bob_angry10, R.raw.bob_angry11,
			R.raw.bob_angry12, R.raw.bob_angry13, R.raw.bob_angry14,
			R.raw.bob_angry15, R.raw.bob_angry16, R.raw.bob_angry17,
			R.raw.bob_angry18, R.raw.bob_angry19, R.raw.bob_angry20,
			R.raw.bob_angry21, R.raw.bob_angry22, R.raw.bob_angry23,
			R.raw.bob_angry24};
	private int[] bob_happy = {R.raw.bob_happy1, R.raw.bob_happy2,
			R.raw.bob_happy3, R.raw.bob_happy4, R.raw.bob_happy5,
			R.raw.bob_happy6, R.raw.bob_happy7, R.raw.bob_happy8,
			R.raw.bob_happy9, R.raw.bob_happy10, R.raw.bob_happy11,
			R.raw.bob_happy12, R.raw.bob_happy13, R.raw.bob_happy14,
			R.raw.bob_happy15, R.raw.bob_happy16,};
	private int[] bob_run = {R.raw.bob_run1, R.raw.bob_run2, R.raw.bob_run3,
			R.raw.bob_run4, R.raw.bob_run5, R.raw.bob_run6, R.raw.bob_run7,
			R.raw.bob_run8, R.raw.bob_run9, R.raw.bob_run10, R.raw.bob_run11,
			R.raw.bob_run12, R.raw.bob_run13};
	private int[] bob_stay = {R.raw.bob_stay1, R.raw.bob_stay2,
			R.raw.bob_stay3, R.raw.bob_stay4, R.raw.bob_stay5, R.raw.bob_stay6,
			R.raw.bob_stay7, R.raw.bob_stay8, R.raw.bob_stay9, R.raw.bob_stay10,
			R.raw.bob_stay11, R.raw.bob_stay12, R.raw.bob_stay13,
			R.raw.bob_stay14, R.raw.bob_stay15};
	private int[] carewe_angry = {R.raw.carewe_angry1, R.raw.carewe_angry2,
			R.raw.carewe_angry3, R.raw.carewe_angry4, R.raw.carewe_angry5,
			R.raw.carewe_angry6, R.raw.carewe_angry7, R.raw.carewe_angry8,
			R.raw.carewe_angry9, R.raw.carewe_angry10, R.raw.carewe_angry11,
			R.raw.carewe_angry12, R.raw.carewe_angry13, R.raw.carewe_angry14,
			R.raw.carewe_angry15, R.raw.carewe_angry16, R.raw.carewe_angry17,
			R.raw.carewe_angry18, R.raw.carewe_angry19, R.raw.carewe_angry20};
	private int[] carewe_happy = {R.raw.carewe_happy1, R.raw.carewe_happy2,
			R.raw.carewe_happy3, R.raw.carewe_happy4, R.raw.carewe_happy5,
			R.raw.carewe_happy6, R.raw.carewe_happy7, R.raw.carewe_happy8,
			R.raw.carewe_happy9, R.raw.carewe_happy10, R.raw.carewe_happy11,
			R.raw.carewe_happy12, R.raw.carewe_happy13, R.raw.carewe_happy14,
			R.raw.carewe_happy15, R.raw.carewe_happy16, R.raw.carewe_happy17,
			R.raw.carewe_happy18, R.raw.carewe_happy19, R.raw.carewe_happy20,
			R.raw.carewe_happy21, R.raw.carewe_happy22, R.raw.carewe_happy23};
	private int[] carewe_run = {R.raw.carewe_run1, R.raw.carewe_run2,
			R.raw.carewe_run3, R.raw.carewe_run4, R.raw.carewe_run5,
			R.raw.carewe_run6, R.raw.carewe_run7, R.raw.carewe_run8,
			R.raw.carewe_run9, R.raw.carewe_run10, R.raw.carewe_run11,
			R.raw.carewe_run12, R.raw.carewe_run13};
	private int[] carewe_stay = {R.raw.carewe_stay1, R.raw.carewe_stay2,
			R.raw.carewe_stay3, R.raw.carewe_stay4, R.raw.carewe_stay5,
			R.raw.carewe_stay6, R.raw.carewe_stay7, R.raw.carewe_stay8,
			R.raw.carewe_stay9, R.raw.carewe_stay10, R.raw.carewe_stay11,
			R.raw.carewe_stay12, R.raw.carewe_stay13, R.raw.carewe_stay14,
			R.raw.carewe_stay15};
	private int[] danny_angry = {R.raw.danny_angry1, R.raw.danny_angry2,
			R.raw.danny_angry3, R.raw.danny_angry4, R.raw.danny_angry5,
			R.raw.danny_angry6, R.raw.danny_angry7, R.raw.danny_angry8,
			R.raw.danny_angry9, R.raw.danny_angry10, R.raw.danny_angry11,
			R.raw.danny_angry12, R.raw.danny_angry13, R.raw.danny_angry14,
			R.raw.danny_angry15, R.raw.danny_angry16, R.raw.danny_angry17,
			R.raw.danny_angry18, R.raw.danny_angry19, R.raw.danny_angry20,
			R.raw.danny_angry21, R.raw.danny_angry22, R.raw.danny_angry23,
			R.raw.danny_angry24, R.raw.danny_angry25};
	private int[] danny_happy = {R.raw.danny_happy1, R.raw.danny_happy2,
			R.raw.danny_happy3, R.raw.danny_happy4, R.raw.danny_happy5,
			R.raw.danny_happy6, R.raw.danny_happy7, R.raw.danny_happy8,
			R.raw.danny_happy9, R.raw.danny_happy10, R.raw.danny_happy11,
			R.raw.danny_happy12, R.raw.danny_happy13, R.raw.danny_happy14,
			R.raw.danny_happy15, R.raw.danny_happy16, R.raw.danny_happy17,
			R.raw.danny_happy18, R.raw.danny_happy19, R.raw.danny_happy20,
			R.raw.danny_happy21, R.raw.danny_happy22, R.raw.danny_happy23,
			R.raw.danny_happy24, R.raw.danny_happy25, R.raw.danny_happy26,
			R.raw.danny_happy27, R.raw.danny_happy28};
	private int[] danny_run = {R.raw.danny_run1, R.raw.danny_run2,
			R.raw.danny_run3, R.raw.danny_run4, R.raw.danny_run5,
			R.raw.danny_run6, R.raw.danny_run7, R.raw.danny_run8,
			R.raw.danny_run9, R.raw.danny_run10, R.raw.danny_run11,
			R.raw.danny_run12, R.raw.danny_run13};
	private int[] danny_stay = {R.raw.danny_stay1, R.raw.danny_stay2,
			R.raw.danny_stay3, R.raw.danny_stay4, R.raw.danny_stay5,
			R.raw.danny_stay6, R.raw.danny_stay7, R.raw.danny_stay8,
			R.raw.danny_stay9, R.raw.danny_stay10, R.raw.danny_stay11,
			R.raw.danny_stay12, R.raw.danny_stay13, R.raw.danny_stay14,
			R.raw.danny_stay15};
	private int[] doris_angry = {R.raw.doris_angry1, R.raw.doris_angry2,
			R.raw.doris_angry3, R.raw.doris_angry4, R.raw.doris_angry5,
			R.raw.doris_angry6, R.raw.doris_angry7, R.raw.doris_angry8,
			R.raw.doris_angry9, R.raw.doris_angry10, R.raw.doris_angry11,
			R.raw.doris_angry12, R.raw.doris_angry13, R.raw.doris_angry14,
			R.raw.doris_angry15};
	private int[] doris_happy = {R.raw.doris_happy1, R.raw.doris_happy2,
			R.raw.doris_happy3, R.raw.doris_happy4, R.raw.doris_happy5,
			R.raw.doris_happy6, R.raw.doris_happy7, R.raw.doris_happy8,
			R.raw.doris_happy9, R.raw.doris_happy10, R.raw.doris_happy11,
			R.raw.doris_happy12, R.raw.doris_happy13, R.raw.doris_happy14,
			R.raw.doris_happy15, R.raw.doris_happy16, R.raw.doris_happy17,
			R.raw.doris_happy18, R.raw.doris_happy19, R.raw.doris_happy20,
			R.raw.doris_happy21, R.raw.doris_happy22, R.raw.doris_happy23,
			R.raw.doris_happy24, R.raw.doris_happy25};
	private int[] doris_run = {R.raw.doris_run1, R.raw.doris_run2,
			R.raw.doris_run3, R.raw.doris_run4, R.raw.doris_run5,
			R.raw.doris_run6, R.raw.doris_run7, R.raw.doris_run8,
			R.raw.doris_run9, R.raw.doris_run10, R.raw.doris_run11,
			R.raw.doris_run12, R.raw.doris_run13};
	private int[] doris_stay = {R.raw.doris_stay1, R.raw.doris_stay2,
			R.raw.doris_stay3, R.raw.doris_stay4, R.raw.doris_stay5,
			R.raw.doris_stay6, R.raw.doris_stay7, R.raw.doris_stay8,
			R.raw.doris_stay9, R.raw.doris_stay10, R.raw.doris_stay11,
			R.raw.doris_stay12, R.raw.doris_stay13, R.raw.doris_stay14,
			R.raw.doris_stay15};
	private int[] mairi_angry = {R.raw.mairi_angry1, R.raw.mairi_angry2,
			R.raw.mairi_angry3, R.raw.mairi_angry4, R.raw.mairi_angry5,
			R.raw.mairi_angry6, R.raw.mairi_angry7, R.raw.mairi_angry8,
			R.raw.mairi_angry9, R.raw.mairi_angry10, R.raw.mairi_angry11,
			R.raw.mairi_angry12, R.raw.mairi_angry13, R.raw.mairi_angry14,
			R.raw.mairi_angry15, R.raw.mairi_angry16, R.raw.mairi_angry17,
			R.raw.mairi_angry18, R.raw.mairi_angry19, R.raw.mairi_angry20,
			R.raw.mairi_angry21, R.raw.mairi_angry22, R.raw.mairi_angry23,
			R.raw.mairi_angry24, R.raw.mairi_angry25};
	private int[] mairi_happy = {R.raw.mairi_happy1, R.raw.mairi_happy2,
			R.raw.mairi_happy3, R.raw.mairi_happy4, R.raw.mairi_happy5,
			R.raw.mairi_happy6, R.raw.mairi_happy7, R.raw.mairi_happy8,
			R.raw.mairi_happy9, R.raw.mairi_happy10, R.raw.mairi_happy11,
			R.raw.mairi_happy12, R.raw.mairi_happy13, R.raw.mairi_happy14,
			R.raw.mairi_happy15, R.raw.mairi_happy16, R.raw.mairi_happy17,
			R.raw.mairi_happy18, R.raw.mairi_happy19, R.raw.mairi_happy20,
			R.raw.mairi_happy21, R.raw.mairi_happy22, R.raw.mairi_happy23};
	private int[] mairi_run = {R.raw.mairi_run1, R.raw.mairi_run2,
			R.raw.mairi_run3, R.raw.mairi_run4, R.raw.mairi_run5,
			R.raw.mairi_run6, R.raw.mairi_run7, R.raw.mairi_run8,
			R.raw.mairi_run9, R.raw.mairi_run10, R.raw.mairi_run11,
			R.raw.mairi_run12, R.raw.mairi_run13};
	private int[] mairi_stay = {R.raw.mairi_stay1, R.raw.mairi_stay2,
			R.raw.mairi_stay3, R.raw.mairi_stay4, R.raw.mairi_stay5,
			R.raw.mairi_stay6, R.raw.mairi_stay7, R.raw.mairi_stay8,
			R.raw.mairi_stay9, R.raw.mairi_stay10, R.raw.mairi_stay11,
			R.raw.mairi_stay12, R.raw.mairi_stay13, R.raw.mairi_stay14,
			R.raw.mairi_stay15};
	private int[] oscar_anger = {R.raw.oscar_anger1, R.raw.oscar_anger2,
			R.raw.oscar_anger3, R.raw.oscar_anger4, R.raw.oscar_anger5,
			R.raw.oscar_anger6, R.raw.oscar_anger7, R.raw.oscar_anger8,
			R.raw.oscar_anger9, R.raw.oscar_anger10, R.raw.oscar_anger11,
			R.raw.oscar_anger12, R.raw.oscar_anger13, R.raw.oscar_anger14,
			R.raw.oscar_anger15, R.raw.oscar_anger16, R.raw.oscar_anger17,
			R.raw.oscar_anger18, R.raw.oscar_anger19};
	private int[] oscar_happy = {R.raw.oscar_happy1, R.raw.oscar_happy2,
			R.raw.oscar_happy3, R.raw.oscar_happy4, R.raw.oscar_happy5,
			R.raw.oscar_happy6, R.raw.oscar_happy7, R.raw.oscar_happy8,
			R.raw.oscar_happy9, R.raw.oscar_happy10, R.raw.oscar_happy11,
			R.raw.oscar_happy12, R.raw.oscar_happy13, R.raw.oscar_happy14,
			R.raw.oscar_happy15, R.raw.oscar_happy16, R.raw.oscar_happy17,
			R.raw.oscar_happy18, R.raw.oscar_happy19, R.raw.oscar_happy20,
			R.raw.oscar_happy21, R.raw.oscar_happy22};
	private int[] oscar_run = {R.raw.oscar_run1, R.raw.oscar_run2,
			R.raw.oscar_run3, R.raw.oscar_run4, R.raw.oscar_run5,
			R.raw.oscar_run6, R.raw.oscar_run7, R.raw.oscar_run8,
			R.raw.oscar_run9, R.raw.oscar_run10, R.raw.oscar_run11,
			R.raw.oscar_run12, R.raw.oscar_run13};
	/**
	 * Stay frames for visitor 6 come from the plain oscar resources instead of an oscar_stay
	 * series.
	 */
	private int[] oscar_stay = {R.raw.oscar1, R.raw.oscar2, R.raw.oscar3,
			R.raw.oscar4, R.raw.oscar5, R.raw.oscar6, R.raw.oscar7,
			R.raw.oscar8, R.raw.oscar9, R.raw.oscar10, R.raw.oscar11,
			R.raw.oscar12, R.raw.oscar13, R.raw.oscar14, R.raw.oscar15};
	private int[] ricky_angry = {R.raw.ricky_angry1, R.raw.ricky_angry2,
			R.raw.ricky_angry3, R.raw.ricky_angry4, R.raw.ricky_angry5,
			R.raw.ricky_angry6, R.raw.ricky_angry7, R.raw.ricky_angry8,
			R.raw.ricky_angry9, R.raw.ricky_angry10, R.raw.ricky_angry11,
			R.raw.ricky_angry12, R.raw.ricky_angry13, R.raw.ricky_angry14,
			R.raw.ricky_angry15, R.raw.ricky_angry16,};
	private int[] ricky_happy = {R.raw.ricky_happy1, R.raw.ricky_happy2,
			R.raw.ricky_happy3, R.raw.ricky_happy4, R.raw.ricky_happy5,
			R.raw.ricky_happy6, R.raw.ricky_happy7, R.raw.ricky_happy8,
			R.raw.ricky_happy9, R.raw.ricky_happy10, R.raw.ricky_happy11,
			R.raw.ricky_happy12, R.raw.ricky_happy13, R.raw.ricky_happy14,
			R.raw.ricky_happy15, R.raw.ricky_happy16, R.raw.ricky_happy17,
			R.raw.ricky_happy18, R.raw.ricky_happy19, R.raw.ricky_happy20,
			R.raw.ricky_happy21, R.raw.ricky_happy22, R.raw.ricky_happy23,
			R.raw.ricky_happy24, R.raw.ricky_happy25,}; 
	private int[] ricky_run = {R.raw.ricky_run1, R.raw.ricky_run2,
			R.raw.ricky_run3, R.raw.ricky_run4, R.raw.ricky_run5,
			R.raw.ricky_run6, R.raw.ricky_run7, R.raw.ricky_run8,
			R.raw.ricky_run9, R.raw.ricky_run10, R.raw.ricky_run11,
			R.raw.ricky_run12, R.raw.ricky_run13};
	private int[] ricky_stay = {R.raw.ricky_stay1, R.raw.ricky_stay2,
			R.raw.ricky_stay3, R.raw.ricky_stay4, R.raw.ricky_stay5,
			R.raw.ricky_stay6, R.raw.ricky_stay7, R.raw.ricky_stay8,
			R.raw.ricky_stay9, R.raw.ricky_stay10, R.raw.ricky_stay11,
			R.raw.ricky_stay12, R.raw.ricky_stay13, R.raw.ricky_stay14,
			R.raw.ricky_stay15};

	
	/**
	 * Bubble frames for the game buttons. pop_start plays once when a button takes focus, then the
	 * set matching that button loops on the same view: egg for chicken, plus milk, carrot, wheat
	 * and corn.
	 */
	private int[] pop_carrot = {R.raw.pop_carrot1, R.raw.pop_carrot2,
			R.raw.pop_carrot3, R.raw.pop_carrot4, R.raw.pop_carrot5,
			R.raw.pop_carrot6, R.raw.pop_carrot7};
	private int[] pop_corn = {R.raw.pop_corn1, R.raw.pop_corn2, R.raw.pop_corn3,
			R.raw.pop_corn4, R.raw.pop_corn5, R.raw.pop_corn6, R.raw.pop_corn7};
	private int[] pop_egg = {R.raw.pop_egg1, R.raw.pop_egg2, R.raw.pop_egg3,
			R.raw.pop_egg4, R.raw.pop_egg5, R.raw.pop_egg6, R.raw.pop_egg7};
	private int[] pop_milk = {R.raw.pop_milk1, R.raw.pop_milk2, R.raw.pop_milk3,
			R.raw.pop_milk4, R.raw.pop_milk5, R.raw.pop_milk6, R.raw.pop_milk7};
	private int[] pop_start = {R.raw.pop_start1, R.raw.pop_start2,
			R.raw.pop_start3, R.raw.pop_start4, R.raw.pop_start5,
			R.raw.pop_start6, R.raw.pop_start7};
	private int[] pop_wheat = {R.raw.pop_wheat1, R.raw.pop_wheat2,
			R.raw.pop_wheat3, R.raw.pop_wheat4, R.raw.pop_wheat5,
			R.raw.pop_wheat6, R.raw.pop_wheat7};
	/**
	 * Digit images indexed by the digit itself, so showMoney draws a 7 with goldenNum[7].
	 */
	private int[] goldenNum = {R.raw.num0, R.raw.num1, R.raw.num2, R.raw.num3,
			R.raw.num4, R.raw.num5, R.raw.num6, R.raw.num7, R.raw.num8,
			R.raw.num9};

	/**
	 * Static because the static MyHandler plays these harry and animal sequences.
	 */
	private static int[] harrystay = {R.raw.harry1_1, R.raw.harry1_2,
			R.raw.harry1_3, R.raw.harry1_4, R.raw.harry1_5, R.raw.harry1_6,
			R.raw.harry1_7, R.raw.harry1_8, R.raw.harry1_9, R.raw.harry1_10,
			R.raw.harry1_11, R.raw.harry1_12, R.raw.harry1_13, R.raw.harry1_14,
			R.raw.harry1_15, R.raw.harry1_16};
	private static int[] harryhello = {R.raw.harry2_1, R.raw.harry2_2,
			R.raw.harry2_3, R.raw.harry2_4, R.raw.harry2_5, R.raw.harry2_6,
			R.raw.harry2_7, R.raw.harry2_8, R.raw.harry2_9, R.raw.harry2_10,
			R.raw.harry2_11, R.raw.harry2_12, R.raw.harry2_13, R.raw.harry2_14,
			R.raw.harry2_15, R.raw.harry2_16, R.raw.harry2_17, R.raw.harry2_18,
			R.raw.harry2_19, R.raw.harry2_20, R.raw.harry2_21, R.raw.harry2_22,
			R.raw.harry2_23, R.raw.harry2_24, R.raw.harry2_25, R.raw.harry2_26};
	private static int[] harrysmile = {R.raw.harry3_1, R.raw.harry3_2,
			R.raw.harry3_3, R.raw.harry3_4, R.raw.harry3_5, R.raw.harry3_6,
			R.raw.harry3_7, R.raw.harry3_8, R.raw.harry3_9, R.raw.harry3_10,
			R.raw.harry3_11, R.raw.harry3_12, R.raw.harry3_13, R.raw.harry3_14,
			R.raw.harry3_15, R.raw.harry3_16, R.raw.harry3_17, R.raw.harry3_18,
			R.raw.harry3_19, R.raw.harry3_20, R.raw.harry3_21, R.raw.harry3_22,
			R.raw.harry3_23, R.raw.harry3_24, R.raw.harry3_25, R.raw.harry3_26};
	private static int[] chicken_ani = {R.raw.chicken_ani1, R.raw.chicken_ani2,
			R.raw.chicken_ani3, R.raw.chicken_ani4, R.raw.chicken_ani5,
			R.raw.chicken_ani6, R.raw.chicken_ani7, R.raw.chicken_ani8,
			R.raw.chicken_ani9, R.raw.chicken_ani10, R.raw.chicken_ani11,
			R.raw.chicken_ani12, R.raw.chicken_ani13, R.raw.chicken_ani14};
	private static int[] crow_ani = {R.raw.crow_ani1, R.raw.crow_ani2,
			R.raw.crow_ani3, R.raw.crow_ani4, R.raw.crow_ani5, R.raw.crow_ani6,
			R.raw.crow_ani7, R.raw.crow_ani8, R.raw.crow_ani9, R.raw.crow_ani10,
			R.raw.crow_ani11, R.raw.crow_ani12, R.raw.crow_ani13,
			R.raw.crow_ani14, R.raw.crow_ani15, R.raw.crow_ani16,
			R.raw.crow_ani17};
	private static int[] horse_ani = {R.raw.horse_ani1, R.raw.horse_ani2,
			R.raw.horse_ani3, R.raw.horse_ani4, R.raw.horse_ani5,
			R.raw.horse_ani6, R.raw.horse_ani7, R.raw.horse_ani8,
			R.raw.horse_ani9, R.raw.horse_ani10, R.raw.horse_ani11,
			R.raw.horse_ani12, R.raw.horse_ani13, R.raw.horse_ani14,
			R.raw.horse_ani14,};

	private static int[] ox_ani = {R.raw.ox_ani1, R.raw.ox_ani2, R.raw.ox_ani3,
			R.raw.ox_ani4, R.raw.ox_ani5, R.raw.ox_ani6, R.raw.ox_ani7,
			R.raw.ox_ani8};

	private static int[] sheep_ani = {R.raw.sheep_ani1, R.raw.sheep_ani2,
			R.raw.sheep_ani3, R.raw.sheep_ani4, R.raw.sheep_ani5,
			R.raw.sheep_ani6, R.raw.sheep_ani7, R.raw.sheep_ani8};

	/**
	 * Looped from uiAdd on views 22 and 21 for as long as the layout exists.
	 */
	private int[] tree_ani = {R.raw.tree_ani1, R.raw.tree_ani2,
			R.raw.tree_ani3, R.raw.tree_ani4, R.raw.tree_ani5, R.raw.tree_ani6,
			R.raw.tree_ani7, R.raw.tree_ani8, R.raw.tree_ani9, R.raw.tree_ani10,
			R.raw.tree_ani11, R.raw.tree_ani12, R.raw.tree_ani13};
	private int[] windmill_ani = {R.raw.windmill_ani1,
			R.raw.windmill_ani2, R.raw.windmill_ani3, R.raw.windmill_ani4,
			R.raw.windmill_ani5};

	/**
	 * Speech bubble frames for view 105: characterFocus plays indices 0 to 2 once, then loops 3 to
	 * 12 from 300 ms later.
	 */
	private int[] talk = {R.raw.talk1, R.raw.talk2, R.raw.talk3, R.raw.talk4,
			R.raw.talk5, R.raw.talk6, R.raw.talk7, R.raw.talk8, R.raw.talk9,
			R.raw.talk10, R.raw.talk11, R.raw.talk12, R.raw.talk13};

	/**
	 * Order-count digits indexed by digit, with index 0 holding talk_num10. An order of 17 shows
	 * talk_num1[1] then talk_num1[7]; an order of 20 shows talk_num1[2] then talk_num1[0].
	 */
	private int[] talk_num1 = {R.raw.talk_num10, R.raw.talk_num1,
			R.raw.talk_num2, R.raw.talk_num3, R.raw.talk_num4, R.raw.talk_num5,
			R.raw.talk_num6, R.raw.talk_num7, R.raw.talk_num8, R.raw.talk_num9};

	/**
	 * Coin burst frames: get_coin_1 plays on view 50 beside the visitor and get_coin1 on view 51
	 * over the money counter; getCoin runs indices 0 to 9 of each.
	 */
	private int[] get_coin_1 = {R.raw.get_coin_1, R.raw.get_coin_2,
			R.raw.get_coin_3, R.raw.get_coin_4, R.raw.get_coin_5,
			R.raw.get_coin_6, R.raw.get_coin_7, R.raw.get_coin_8,
			R.raw.get_coin_9, R.raw.get_coin_10};
	private int[] get_coin1 = {R.raw.get_coin1, R.raw.get_coin2,
			R.raw.get_coin3, R.raw.get_coin4, R.raw.get_coin5, R.raw.get_coin6,
			R.raw.get_coin7, R.raw.get_coin8, R.raw.get_coin9, R.raw.get_coin10};

	/**
	 * Ids of the seven buttons in layout, also stored in VIEWID to name the focused element.
	 */
	private int storehouseID = 2;
	private int dressupID = 3;
	private int houseID = 4;
	private int chicken_gameID = 5;
	private int milkgameID = 6;
	private int carrotgameID = 7;
	private int wheatgameID = 8;
	private int corngameID = 9;

	/**
	 * Focused element for the neighbour tables in onKeyDown. While the visitor is focused it holds
	 * houseID, so the houseID branches there act as the visitor's moves.
	 */
	private int VIEWID;

	/**
	 * The delayed task made by mRunnable() that brings in the next visitor; characterRun posts it
	 * 300000 ms after a visitor leaves.
	 */
	Runnable mRunnable;

	/**
	 * The visitor's order, mirrored under the keys needGoodsNum and needGoodsType: count 1 to 20
	 * and type 1 to 5, with 0 meaning no order.
	 */
	private int needGoodsNum;
	private int needGoodsType;

	/**
	 * ActivityStoped is true from onStop until the next onStart and keeps late callbacks from
	 * building on a stopped screen. FOCUSMOVE is false while characterFocus builds the order
	 * bubble, which blocks D-pad moves until it is done.
	 */
	private boolean ActivityStoped = false;
	private boolean FOCUSMOVE = true;

	/**
	 * Builds the screen once per instance. The game buttons finish this activity, so a return from
	 * a game comes back here, while other returns go only through onStart and onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "onCreate");
		// Keeps the display on while this window is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    
		// uiAdd builds the whole view tree and calls setContentView itself at the end.
		uiAdd();
		// Registers with ScreenManager, whose exit() the second back press calls.
		ScreenManager.getInstance().addActivity(this);
	}

	/**
	 * Builds the screen in the 1280-wide coordinates that AddViewTools takes, giving each view a
	 * fixed id the rest of the class looks up. Children are added in drawing order, so later ones,
	 * such as cursor 36 and decoration 32, draw over earlier ones.
	 */
	private void uiAdd() {
		layout = new RelativeLayout(this);
		// The first background depends on MyApp.CHANNEL: palt_xiaomi gets home_bg_mi and every
		// other channel gets home_background1.
		if (MyApp.CHANNEL.equals(MyApp.palt_xiaomi)) {
			AddViewTools.addImageView(this, layout, 0, R.raw.home_bg_mi, 0, 0,
					1280, 260);
		}else{
			AddViewTools.addImageView(this, layout, 0, R.raw.home_background1,
					0, 0, 1280, 260);
		}
		AddViewTools.addImageView(this, layout, 1, R.raw.home_background2, 0,
				230, 1280, 492);
		storehouse_bt = AddViewTools.addImageButton(this, layout, storehouseID,
				R.raw.storehouse_bt1, 1013, 25, 110,
				102);
		dressup_bt = AddViewTools.addImageButton(this, layout, dressupID,
				R.raw.dressup_bt1, 1154, 25, 110, 102);
		// houseType picks the house image: stored values 0 to 3 map to house_bt1, house_bt4,
		// house_bt7 and house_bt10, the same mapping onResume applies.
		int houseType = SharedPreferencesTools.getObjectWithInt(this, "houseType");
		if(houseType==0){
			house_bt = AddViewTools.addImageButton(this, layout, houseID,
				R.raw.house_bt1, 50, 115, 408, 246);
		}else if(houseType==1){
			house_bt = AddViewTools.addImageButton(this, layout, houseID,
					R.raw.house_bt4, 50, 115, 408, 246);
		}else if(houseType==2){
			house_bt = AddViewTools.addImageButton(this, layout, houseID,
					R.raw.house_bt7, 50, 115, 408, 246);
		}else if(houseType==3){
			house_bt = AddViewTools.addImageButton(this, layout, houseID,
					R.raw.house_bt10, 50, 115, 408, 246);
		}
		chicken_game_bt = AddViewTools.addImageButton(this, layout,
				chicken_gameID, R.raw.chicken_game_bt1, 470, 160, 320, 214);
		milkgame_bt = AddViewTools.addImageButton(this, layout, milkgameID,
				R.raw.milkgame_bt1, 870, 190, 328, 178);
		carrotgame_bt = AddViewTools.addImageButton(this, layout,
				carrotgameID, R.raw.carrotgame_bt1, 470, 426, 328,188);
		wheatgame_bt = AddViewTools.addImageButton(this, layout,
				wheatgameID, R.raw.wheatgame_bt1, 870, 406, 328, 210);
		corngame_bt = AddViewTools.addImageButton(this, layout, corngameID,
				R.raw.corngame_bt1, 75, 426, 328, 188);

		// Each button gets a three-image background from MyButtonSelector. The house always gets
		// house_bt1 to house_bt3 here whatever houseType is, and onResume then replaces that with
		// a plain bitmap of the chosen type.
		MyButtonSelector myButton = new MyButtonSelector(this);
		Integer[] mButtonState1 = { R.raw.storehouse_bt1, R.raw.storehouse_bt2,
				R.raw.storehouse_bt3 };
		Integer[] mButtonState2 = { R.raw.dressup_bt1, R.raw.dressup_bt2,
				R.raw.dressup_bt3 };
		Integer[] mButtonState3 = { R.raw.house_bt1, R.raw.house_bt2,
				R.raw.house_bt3 };
		Integer[] mButtonState4 = { R.raw.chicken_game_bt1,
				R.raw.chicken_game_bt2, R.raw.chicken_game_bt3 };
		Integer[] mButtonState5 = {R.raw.milkgame_bt1, R.raw.milkgame_bt2, R.raw.milkgame_bt3};
		Integer[] mButtonState6 = {R.raw.carrotgame_bt1, R.raw.carrotgame_bt2, R.raw.carrotgame_bt3};
		Integer[] mButtonState7 = {R.raw.wheatgame_bt1, R.raw.wheatgame_bt2, R.raw.wheatgame_bt3};
		Integer[] mButtonState8 = {R.raw.corngame_bt1, R.raw.corngame_bt2, R.raw.corngame_bt3};

		storehouse_bt.setBackgroundDrawable(myButton
				.setbg(mButtonState1));
		dressup_bt.setBackgroundDrawable(myButton.setbg(mButtonState2));
		house_bt.setBackgroundDrawable(myButton.setbg(mButtonState3));
		chicken_game_bt.setBackgroundDrawable(myButton
				.setbg(mButtonState4));
		milkgame_bt.setBackgroundDrawable(myButton
				.setbg(mButtonState5));
		carrotgame_bt.setBackgroundDrawable(myButton
				.setbg(mButtonState6));
		wheatgame_bt.setBackgroundDrawable(myButton
				.setbg(mButtonState7));
		corngame_bt.setBackgroundDrawable(myButton
				.setbg(mButtonState8));

		// Static gold coin icon to the left of the money digits 37 to 41.
		AddViewTools
				.addImageView(this, layout, 10, R.raw.goldcoin, 20, 20, 112, 78);
		
		// Decorations 21 to 33 sit at fixed places. 21, 22, 26 and 27 loop from the end of uiAdd,
		// while 23, 24, 25 and 34 animate only when MyHandler receives a message.
		AddViewTools.addImageView(this, layout, 21, R.raw.windmill_ani1, 750, 60,
				179, 190);// zhuanche
		AddViewTools.addImageView(this, layout, 22, R.raw.tree_ani1, 1120, 130,
				162, 168);// tree
		AddViewTools.addImageView(this, layout, 23, R.raw.chicken_ani1, 700, 310,
				112, 78);// jidan
		AddViewTools.addImageView(this, layout, 24, R.raw.crow_ani1, 856, 450,
				76, 65);// wuya
		AddViewTools.addImageView(this, layout, 25, R.raw.horse_ani1, 940, 550,
				90, 90);// mashang
		AddViewTools.addImageView(this, layout, 26, R.raw.ox_ani1, 1120, 350,
				85, 72);// niu
		AddViewTools.addImageView(this, layout, 27, R.raw.sheep_ani1, 60, 610,
				67, 64);// yang
		
		AddViewTools.addImageView(this, layout, 28, R.raw.vegetables_ani1, 400, 500,
				70, 75);// rubo
		AddViewTools.addImageView(this, layout, 29, R.raw.vegetables_ani11, 300, 600,
				70, 75);//yumi
		AddViewTools.addImageView(this, layout, 30, R.raw.vegetables_ani21, 745, 580,
				70, 75);// wadou
		AddViewTools.addImageView(this, layout, 31, R.raw.vegetables_ani31, 1180, 590,
				70, 75);// hulu
		AddViewTools.addImageView(this, layout, 33, R.raw.vegetables_ani51, 830, 350,
				70, 75);// taoer
		
		// View 34 shows the harry sequences that MyHandler plays.
		AddViewTools.addImageView(this, layout, 34, R.raw.harry1_1, 220, 300,
				106, 120);
		// Adds the visitor as view 35 and the coin views 50 and 51. It must come before
		// characterFocus and bt_click, which both use character_bt.
		newCharacter();// character_bt
		// Five money digit slots, ids 37 to 41, 32 units apart from x 130. All start hidden, and
		// showMoney makes only the needed leading slots visible.
		for (int i = 0; i < 5; i++) {
			AddViewTools.addImageView(this, layout, i + 37, R.raw.num0, i * 32
					+ 130, 44, 32, 36);
			layout.findViewById(i + 37).setVisibility(View.GONE);
		}
		showMoney();
		
		// View 36 is the cursor that each focus method moves next to the focused element.
		AddViewTools.addImageView(this, layout, 36, R.raw.carrot_slide, 420, 420, 40, 30);
		AddViewTools.addImageView(this, layout, 32, R.raw.vegetables_ani41, 1200, 280, 70,75);// taoer
		// Endless loops for the tree, windmill, ox and sheep; each call passes 0, the array's last
		// index, 80 and the target view id.
		AnimationTools.FrameAnimationForever(this, layout, 0, 12, tree_ani, 80,
				22);
		AnimationTools.FrameAnimationForever(this, layout, 0, 4, windmill_ani,
				80, 21);
		AnimationTools.FrameAnimationForever(this, layout, 0, 7, ox_ani, 80, 26);
		AnimationTools.FrameAnimationForever(this, layout, 0, 7, sheep_ani, 80,
				27);

		// Each repeating timer runs on its own background thread and only starts a one-shot timer,
		// so the first play waits for the one-shot delay. The horse first plays after 3000 ms,
		// then about every 3040 ms.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handleHorsePlay();
			}
		}, 0, 3040);

		// Crow: first after 2000 ms, then about every 4280 ms.
		timer1 = new Timer();
		timer1.schedule(new TimerTask() {
			@Override
			public void run() {
				handleCrowPlay();
			}
		}, 0, 4280);
		
		// harry: first after 2000 ms, then about every 6000 ms, with one of three sequences picked
		// each time.
		timer2 = new Timer();
		timer2.schedule(new TimerTask() {
			@Override
			public void run() {
				handleHarry();
			}
		}, 0, 6000);
		
		// Chicken: the 1000 ms start plus the 5040 ms one-shot delay puts the first play at about
		// 6040 ms, then about every 5000 ms.
		timer3 = new Timer();
		timer3.schedule(new TimerTask() {
			@Override
			public void run() {
				handleChicken();
			}
		}, 1000, 5000);

		// Being focusable in touch mode lets requestFocusFromTouch in the focus methods give these
		// views focus even while the device is in touch mode.
		character_bt.setFocusable(true);
		character_bt.setFocusableInTouchMode(true);

		storehouse_bt.setFocusable(true);
		storehouse_bt.setFocusableInTouchMode(true);

		dressup_bt.setFocusable(true);
		dressup_bt.setFocusableInTouchMode(true);

		chicken_game_bt.setFocusable(true);
		chicken_game_bt.setFocusableInTouchMode(true);

		milkgame_bt.setFocusable(true);
		milkgame_bt.setFocusableInTouchMode(true);
		carrotgame_bt.setFocusable(true);
		carrotgame_bt.setFocusableInTouchMode(true);
		wheatgame_bt.setFocusable(true);
		wheatgame_bt.setFocusableInTouchMode(true);

		storehouse_bt.setFocusable(true);
		storehouse_bt.setFocusableInTouchMode(true);

		corngame_bt.setFocusable(true);
		corngame_bt.setFocusableInTouchMode(true);

		// Focus starts on the visitor, which also loads or creates its order before the layout is
		// shown.
		characterFocus();
		setContentView(layout);
	}

	/**
	 * Reads the saved visitor and picks one when it is 0: Math.random()*7+1 lies in [1, 8), so the
	 * cast gives 1 to 7. The choice is saved at once, and the visitor starts its stay loop on view
	 * 35.
	 */
	private void newCharacter() {
		Log.w(TAG, "newCharacter");
		character = SharedPreferencesTools.getObjectWithInt(this, "character");
		if (character == 0) {
			character = (int) (Math.random() * 7 + 1);
		}
		Log.v("character", "character=" + character);
		switch (character) {
//------------------------------------------Bob------------------------------------------//
		case 1:
			// Each case sizes and places view 35 for one visitor. Visitor 3's view is 174 high at
			// y 245, which is why characterFocus raises the bubble by 50 units for it.
			character_bt = AddViewTools.addImageView(this, layout,// id
					35, R.raw.bob_angry1, 395, 305, 88, 111);
			SharedPreferencesTools.saveObjectWithInt(this, "character", 1);
			AnimationTools.FrameAnimationForever(this, layout, 0, 14, bob_stay,
					80, 35);
			break;
//------------------------------------------CareWe------------------------------------------//		
		case 2:
			character_bt = AddViewTools.addImageView(this, layout,// id
					35, R.raw.carewe_angry1, 390, 300, 120, 120);
			SharedPreferencesTools.saveObjectWithInt(this, "character", 2);
			AnimationTools.FrameAnimationForever(this, layout, 0, 14,
					carewe_stay, 80, 35);
			break;
//------------------------------------------Danny------------------------------------------//
		case 3:
			character_bt = AddViewTools.addImageView(this, layout,// id
					35, R.raw.danny_angry1, 400, 245, 76, 174);
			SharedPreferencesTools.saveObjectWithInt(this, "character", 3);
			AnimationTools.FrameAnimationForever(this, layout, 0, 14,
					danny_stay, 80, 35);
			break;			
//------------------------------------------Doris------------------------------------------//		
		case 4:
			character_bt = AddViewTools.addImageView(this, layout,// id
					35, R.raw.doris_angry1, 393, 280, 78, 140);
			SharedPreferencesTools.saveObjectWithInt(this, "character", 4);
			AnimationTools.FrameAnimationForever(this, layout, 0, 14,
					doris_stay, 80, 35);
			break;
//------------------------------------------Mairi------------------------------------------//		
		case 5:
			character_bt = AddViewTools.addImageView(this, layout,// id
					35, R.raw.mairi_angry1, 410, 325, 78, 93);
			SharedPreferencesTools.saveObjectWithInt(this, "character", 5);
			AnimationTools.FrameAnimationForever(this, layout, 0, 14,
					mairi_stay, 80, 35);
			break;
		
//------------------------------------------Oscar------------------------------------------//		
		case 6:
			character_bt = AddViewTools.addImageView(this, layout,// id
					35, R.raw.oscar_anger1, 400, 300, 78, 114);
			SharedPreferencesTools.saveObjectWithInt(this, "character", 6);
			AnimationTools.FrameAnimationForever(this, layout, 0, 14,
					oscar_stay, 80, 35);
			break;
//------------------------------------------Ricky------------------------------------------//		
		case 7:
			character_bt = AddViewTools.addImageView(this, layout,// id
					35, R.raw.ricky_happy1, 390, 300, 106, 109);
			SharedPreferencesTools.saveObjectWithInt(this, "character", 7);
			AnimationTools.FrameAnimationForever(this, layout, 0, 14,
					ricky_stay, 80, 35);
			break;
			default:
				break;
		}
		// Coin views 50 by the visitor and 51 over the counter start on the last image of their
		// burst arrays until getCoin plays them.
		AddViewTools
				.addImageView(this, layout, 50, R.raw.get_coin_10, 400, 300, 140, 160);
		AddViewTools
				.addImageView(this, layout, 51, R.raw.get_coin10, 20, 20, 140, 160);
	}

	/**
	 * Draws the stored money with digit images in slots 37 to 41, left-aligned. Only as many slots
	 * as the number has digits stay visible and the rest are set GONE. For 1234 it fills 37 to 40
	 * with 1, 2, 3, 4 and hides 41; for 7 it fills 37 and hides 38 to 41.
	 */
	private void showMoney() {
		Log.v(TAG, "showMoney");
		myMoney = SharedPreferencesTools.getObjectWithInt(this, "money");
		// more than five digits is shown as 99999
		if (myMoney > 99999) {
			// One drawable of 9 is shared by all five slots in this branch, so 123456 shows as
			// 99999.
			Bitmap btp = AnimationTools.loadBitmap(this, R.raw.num9);
			Drawable drawable = new BitmapDrawable(getResources(), btp);
			for (int i = 0; i < 5; i++) {
				layout.findViewById(i + 37).setBackgroundDrawable(drawable);
				layout.findViewById(i + 37).setVisibility(View.VISIBLE);
			}
			return;
		} else if (myMoney > 9999) {
			// Digits run from most to least significant: 12345 gives 12345/10000 = 1,
			// (12345%10000)/1000 = 2, (12345%1000)/100 = 3, (12345%100)/10 = 4 and 12345%10 = 5.
			int num1 = myMoney / 10000;
			int num2 = (myMoney % 10000) / 1000;
			int num3 = (myMoney % 1000) / 100;
			int num4 = (myMoney % 100) / 10;
			int num5 = myMoney % 10;
			Bitmap btp1 = AnimationTools.loadBitmap(this, goldenNum[num1]);
			Drawable drawable1 = new BitmapDrawable(getResources(), btp1);
			Bitmap btp2 = AnimationTools.loadBitmap(this, goldenNum[num2]);
			Drawable drawable2 = new BitmapDrawable(getResources(), btp2);
			Bitmap btp3 = AnimationTools.loadBitmap(this, goldenNum[num3]);
			Drawable drawable3 = new BitmapDrawable(getResources(), btp3);
			Bitmap btp4 = AnimationTools.loadBitmap(this, goldenNum[num4]);
			Drawable drawable4 = new BitmapDrawable(getResources(), btp4);
			Bitmap btp5 = AnimationTools.loadBitmap(this, goldenNum[num5]);
			Drawable drawable5 = new BitmapDrawable(getResources(), btp5);

			layout.findViewById(37).setBackgroundDrawable(drawable1);
			layout.findViewById(38).setBackgroundDrawable(drawable2);
			layout.findViewById(39).setBackgroundDrawable(drawable3);
			layout.findViewById(40).setBackgroundDrawable(drawable4);
			layout.findViewById(41).setBackgroundDrawable(drawable5);
			for (int i = 0; i < 5; i++) {
				layout.findViewById(i + 37).setVisibility(View.VISIBLE);
			}
		} else if (myMoney > 999) {
			int num1 = myMoney / 1000;
			int num2 = (myMoney % 1000) / 100;
			int num3 = (myMoney % 100) / 10;
			int num4 = myMoney % 10;

			Bitmap btp1 = AnimationTools.loadBitmap(this, goldenNum[num1]);
			Drawable drawable1 = new BitmapDrawable(getResources(), btp1);
			Bitmap btp2 = AnimationTools.loadBitmap(this, goldenNum[num2]);
			Drawable drawable2 = new BitmapDrawable(getResources(), btp2);
			Bitmap btp3 = AnimationTools.loadBitmap(this, goldenNum[num3]);
			Drawable drawable3 = new BitmapDrawable(getResources(), btp3);
			Bitmap btp4 = AnimationTools.loadBitmap(this, goldenNum[num4]);
			Drawable drawable4 = new BitmapDrawable(getResources(), btp4);
			layout.findViewById(37).setBackgroundDrawable(drawable1);
			layout.findViewById(38).setBackgroundDrawable(drawable2);
			layout.findViewById(39).setBackgroundDrawable(drawable3);
			layout.findViewById(40).setBackgroundDrawable(drawable4);

			for (int i = 0; i < 4; i++) {
				layout.findViewById(i + 37).setVisibility(View.VISIBLE);
			}
			// Slot 41 may still show a digit from a longer earlier total, so it is hidden
			// explicitly; the shorter branches hide every unused slot the same way.
			layout.findViewById(41).setVisibility(View.GONE);
		} else if (myMoney > 99) {
			int num1 = myMoney / 100;
			int num2 = (myMoney % 100) / 10;
			int num3 = myMoney % 10;

			Bitmap btp1 = AnimationTools.loadBitmap(this, goldenNum[num1]);
			Drawable drawable1 = new BitmapDrawable(getResources(), btp1);
			Bitmap btp2 = AnimationTools.loadBitmap(this, goldenNum[num2]);
			Drawable drawable2 = new BitmapDrawable(getResources(), btp2);
			Bitmap btp3 = AnimationTools.loadBitmap(this, goldenNum[num3]);
			Drawable drawable3 = new BitmapDrawable(getResources(), btp3);
			layout.findViewById(37).setBackgroundDrawable(drawable1);
			layout.findViewById(38).setBackgroundDrawable(drawable2);
			layout.findViewById(39).setBackgroundDrawable(drawable3);

			for (int i = 0; i < 3; i++) {
				layout.findViewById(i + 37).setVisibility(View.VISIBLE);
			}
			layout.findViewById(40).setVisibility(View.GONE);
			layout.findViewById(41).setVisibility(View.GONE);
		} else if (myMoney > 9) {
			int num1 = myMoney / 10;
			int num2 = myMoney % 10;

			Bitmap btp1 = AnimationTools.loadBitmap(this, goldenNum[num1]);
			Drawable drawable1 = new BitmapDrawable(getResources(), btp1);
			Bitmap btp2 = AnimationTools.loadBitmap(this, goldenNum[num2]);
			Drawable drawable2 = new BitmapDrawable(getResources(), btp2);

			layout.findViewById(37).setBackgroundDrawable(drawable1);
			layout.findViewById(38).setBackgroundDrawable(drawable2);

			layout.findViewById(37).setVisibility(View.VISIBLE);
			layout.findViewById(38).setVisibility(View.VISIBLE);

			for (int i = 0; i < 3; i++) {
				layout.findViewById(i + 39).setVisibility(View.GONE);
			}
		} else {
			// Values 0 to 9 use slot 37 only, so a total of 0 shows goldenNum[0].
			int num1 = myMoney % 10;

			Bitmap btp1 = AnimationTools.loadBitmap(this, goldenNum[num1]);
			Drawable drawable1 = new BitmapDrawable(getResources(), btp1);
			layout.findViewById(37).setBackgroundDrawable(drawable1);

			layout.findViewById(37).setVisibility(View.VISIBLE);

			for (int i = 0; i < 4; i++) {
				layout.findViewById(i + 38).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Clears ActivityStoped, prepares background music for this visible period and attaches click
	 * listeners.
	 */
	@Override
	protected void onStart() {
		Log.w(TAG, "onStart");
		super.onStart();
		ActivityStoped = false;
		// Every channel but palt_HW creates the player here and leaves starting it to onResume.
		// palt_HW loads it through MyTask and starts it in the success listener once it arrives.
		if (!MyApp.CHANNEL.equals(MyApp.palt_HW)) {
			myBackgroundMusic = MediaPlayer.create(this, R.raw.bgm);
			// MediaPlayer.create returns null when no player can be made, so looping is set only
			// on a real player, and the later calls check for null too.
			if (myBackgroundMusic != null) {
				myBackgroundMusic.setLooping(true);
			}
		}else{
			MyTask task = new MyTask(this, myBackgroundMusic, R.raw.bgm);
			task.setOnDataFinishedListener(new OnDataFinishedListener() {

				@Override
				public void onDataSuccessfully(MediaPlayer data) {
					Log.v("111111", "MyTask" + data);
					// A player that arrives after onStop is released unplayed; onStart loads
					// another.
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
				// On failure no player is stored, so onResume and onPause find nothing to act on.
				@Override
				public void onDataFailed() {
				}
			});
			task.execute();
		}
		// Listeners are attached on every start, replacing the ones set on the previous start.
		bt_click();
	}

	/**
	 * Ends the page records of the two statistics libraries, paired with the starts in onResume,
	 * and pauses the music.
	 */
	@Override
	protected void onPause() {
		Log.w(TAG, "onPause");
		super.onPause();
		MiStatInterface.recordPageEnd();
		MobclickAgent.onPause(this);
		// Pausing keeps the player, so onResume can continue it. Exceptions from a player in a bad
		// state are printed and ignored.
		if (myBackgroundMusic != null) {
			try {
				myBackgroundMusic.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Flags the stop and releases the music player.
	 */
	@Override
	protected void onStop() {
		// Set before anything else, so the palt_HW listener and the visitor task both see the
		// stopped state from here on.
		ActivityStoped = true;
		if (myBackgroundMusic != null) {
			Log.w(TAG, "onStop");
			// The player is released and dropped. onStart builds a new one (on palt_HW later, in
			// the listener), so onResume and onPause never touch a released player.
			myBackgroundMusic.release();
			myBackgroundMusic = null;
		}
		super.onStop();
	}

	/**
	 * Cancels the four repeating timers when the instance is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// The four repeating timers are created only in uiAdd, so they run until this instance
		// is destroyed and the animations go on after the farm is shown again.
		timer.cancel();
		timer1.cancel();
		timer2.cancel();
		timer3.cancel();
		super.onDestroy();
	}

	/**
	 * Restarts music and statistics, then refreshes the parts of the screen that may have changed
	 * while another screen was in front.
	 */
	@Override
	protected void onResume() {
		Log.w(TAG, "onResume");
		super.onResume();
		// Starts the page records that onPause ends.
		MiStatInterface.recordPageStart(this, null);
		MobclickAgent.onResume(this);
		// On channels other than palt_HW, this is where the player made in onStart first starts.
		if (myBackgroundMusic != null) {
			try {
				myBackgroundMusic.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// houseType is read again on every resume, so a value saved while this screen was hidden
		// shows at once. The plain bitmap replaces the three-image background from uiAdd.
		int houseType = SharedPreferencesTools.getObjectWithInt(this, "houseType");
		if(houseType==0){
			Bitmap btp = AnimationTools.loadBitmap(HomeActivity.this, R.raw.house_bt1);
			Drawable drawable = new BitmapDrawable(getResources(), btp);
           	house_bt.setBackgroundDrawable(drawable);
		}else if(houseType==1){
			Bitmap btp = AnimationTools.loadBitmap(HomeActivity.this, R.raw.house_bt4);
			Drawable drawable = new BitmapDrawable(getResources(), btp);
           	house_bt.setBackgroundDrawable(drawable);
		}else if(houseType==2){
			Bitmap btp = AnimationTools.loadBitmap(HomeActivity.this, R.raw.house_bt7);
			Drawable drawable = new BitmapDrawable(getResources(), btp);
           	house_bt.setBackgroundDrawable(drawable);
		}else if(houseType==3){
			Bitmap btp = AnimationTools.loadBitmap(HomeActivity.this, R.raw.house_bt10);
			Drawable drawable = new BitmapDrawable(getResources(), btp);
           	house_bt.setBackgroundDrawable(drawable);
		}
		
		// Also refreshes myMoney, which the click handler adds to.
		showMoney();

		// A stored NoSell of 1 sends the visitor away unpaid. It plays its angry frames now and
		// runs off after 2400 ms. The saved visitor and order are cleared, so the visitor task
		// picks a new visitor, and characterFocus a new order.
		if (SharedPreferencesTools.getObjectWithInt(this, "NoSell") == 1) {
			characterClickable = false;
			Log.v(TAG, "onResume nosell == 1");
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Log.w(TAG,"onResume  characterRun");
					characterRun();
				}
			}, 2400);
			SharedPreferencesTools.saveObjectWithInt(this, "character", 0);
			SharedPreferencesTools.saveObjectWithInt(this, "NoSell", 0);
			SharedPreferencesTools.saveObjectWithInt(this, "needGoodsType", 0);
			SharedPreferencesTools.saveObjectWithInt(this, "needGoodsNum", 0);
			needGoodsType = 0;
			// Removes the order views 105 to 108 and moves focus to the chicken game button, since
			// the leaving visitor can no longer be chosen.
			for (int i = 0; i < 4; i++) {
				if (layout.findViewById(i + 105) != null) {
					layout.removeView(layout.findViewById(i + 105));
				}
			}
			chickengameFocus();
			// Angry sequences pass 0 and each array's last index, e.g. 23 for visitor 1's 24
			// frames.
			if (character == 1) {
				AnimationTools.FrameAnimation(this, layout, 0, 23, bob_angry,
						80, 35);
			} else if (character == 2) {
				AnimationTools.FrameAnimation(this, layout, 0, 19,
						carewe_angry, 80, 35);
			}else if (character == 3) {
				AnimationTools.FrameAnimation(this, layout, 0, 24, danny_angry,
						80, 35);
			}else if (character == 4) {
				AnimationTools.FrameAnimation(this, layout, 0, 14, doris_angry,
						80, 35);
			}else if (character == 5) {
				AnimationTools.FrameAnimation(this, layout, 0, 24, mairi_angry,
						80, 35);
			}else if (character == 6) {
				AnimationTools.FrameAnimation(this, layout, 0, 18, oscar_anger,
						80, 35);
			}else if (character == 7) {
				AnimationTools.FrameAnimation(this, layout, 0, 15, ricky_angry,
						80, 35);
			}
		}
	}

	/**
	 * Moves focus through a fixed neighbour table for the four D-pad keys, keyed by VIEWID. From
	 * milkgameID, for example, LEFT goes to the chicken game and RIGHT to the corn game. Where a
	 * move would reach the visitor, characterClickable chooses between the visitor and a fallback
	 * button. A move happens only when FOCUSMOVE is true and AddViewTools.isFastClickForbit()
	 * returns true; a press refused by that check is still consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && FOCUSMOVE == true) {
			if (AddViewTools.isFastClickForbit() == true) {
				// houseID here means the visitor, because characterFocus records it that way.
				if (VIEWID == houseID) {
					chickengameFocus();
				} else if (VIEWID == dressupID) {
					dressupFocus();
				} else if (VIEWID == storehouseID) {
					storehouseFocus();
				} else if (VIEWID == chicken_gameID) {
					dressupFocus();
				} else if (VIEWID == milkgameID) {
					dressupFocus();
				}else if (VIEWID == carrotgameID) {
					chickengameFocus();
				}else if (VIEWID == wheatgameID) {
					milkgameFocus();
				}else if (VIEWID == corngameID) {
					if(characterClickable==true){
						characterFocus();
					}else{
						chickengameFocus();
					}
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				&& FOCUSMOVE == true) {
			if (AddViewTools.isFastClickForbit() == true) {
				if (VIEWID == houseID) {
					corngameFocue();
				} else if (VIEWID == dressupID) {
					if(characterClickable==true){
						characterFocus();
					}else{
						chickengameFocus();
					}
				} else if (VIEWID == storehouseID) {
					if(characterClickable==true){
						characterFocus();
					}else{
						chickengameFocus();
					}
				} else if (VIEWID == chicken_gameID) {
					carrotgameFocus();
				} else if (VIEWID == milkgameID) {
					wheatgameFocus();
				}else if (VIEWID == carrotgameID) {
					carrotgameFocus();
				}else if (VIEWID == wheatgameID) {
					wheatgameFocus();
				}else if (VIEWID == corngameID) {
					corngameFocue();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
				&& FOCUSMOVE == true) {
			if (AddViewTools.isFastClickForbit() == true) {
				if (VIEWID == houseID) {
					wheatgameFocus();
				} else if (VIEWID == dressupID) {
					storehouseFocus();
				} else if (VIEWID == storehouseID) {
					wheatgameFocus();
				} else if (VIEWID == chicken_gameID) {
					if(characterClickable==true){
						characterFocus();
					}else{
						dressupFocus();
					}
				} else if (VIEWID == milkgameID) {
					chickengameFocus();
				}else if (VIEWID == carrotgameID) {
					corngameFocue();
				}else if (VIEWID == wheatgameID) {
					carrotgameFocus();
				}else if (VIEWID == corngameID) {
					milkgameFocus();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				&& FOCUSMOVE == true) {
			if (AddViewTools.isFastClickForbit() == true) {
				if (VIEWID == houseID) {
					chickengameFocus();
				} else if (VIEWID == dressupID) {
					if(characterClickable==true){
						characterFocus();
					}else{
						chickengameFocus();
					}
				} else if (VIEWID == storehouseID) {
					dressupFocus();
				} else if (VIEWID == chicken_gameID) {
					milkgameFocus();
				} else if (VIEWID == milkgameID) {
					corngameFocue();
				}else if (VIEWID == carrotgameID) {
					wheatgameFocus();
				}else if (VIEWID == wheatgameID) {
					if(characterClickable==true){
						characterFocus();
					}else{
						chickengameFocus();
					}
				}else if (VIEWID == corngameID) {
					carrotgameFocus();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK is always consumed; exit() decides whether this press quits.
			exit();// 退出
		} else {
			// Other keys, and D-pad keys while FOCUSMOVE is false, go to the framework's handling.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Focuses the corn game: moves cursor 36 to (200, 600), adds bubble 104 at (150, 300), plays
	 * pop_start once and starts the corn loop on it 600 ms later. The other game focus methods
	 * follow this pattern with their own ids.
	 */
	private void corngameFocue() {
		Log.v(TAG,"corngameFocue");
		corngame_bt.requestFocus();
		corngame_bt.requestFocusFromTouch();
		VIEWID = corngameID;
		layout.findViewById(36).setX(AddViewTools.setX(0 + 200));
		layout.findViewById(36).setY(
				AddViewTools.setY(600));
		AddViewTools.addImageView(this, layout, 104, R.raw.pop_start1, 150,
				300, 173, 150);
		AnimationTools
				.FrameAnimation(this, layout, 0, 6, pop_start, 100, 104);
		// Any exception from the delayed start, for example on a bubble removed within the 600 ms,
		// is caught and printed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					AnimationTools.FrameAnimationForever(HomeActivity.this,
							layout, 0, 6, pop_corn, 300, 104);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 600);
		// Removes ids 100 to 108 except 104 (i == 4). Covering 105 to 108 is what clears the
		// visitor's order bubble when focus leaves it.
		for (int i = 0; i < 9; i++) {
			if (layout.findViewById(i + 100) != null) {
				if (i != 4) {
					layout.removeView(layout.findViewById(i + 100));
				}
			}
		}
	}

	/**
	 * Focuses the visitor and shows its order in a speech bubble. It clears bubbles 100 to 104,
	 * adds bubble 105, and loads or creates the order, saving a new one at once so it survives
	 * leaving the screen. The count digits and goods icon are added 300 ms later, after which
	 * D-pad moves are allowed again.
	 */
	private void characterFocus() {
		Log.v(TAG, "characterFocus");
		characterClickable = true;
		// Blocks D-pad moves until the delayed task below finishes, so the bubble parts cannot be
		// removed while half built.
		FOCUSMOVE = false;
		character_bt.requestFocus();
		character_bt.requestFocusFromTouch();
		layout.findViewById(36).setX(
				AddViewTools.setX(420));
		layout.findViewById(36).setY(
				AddViewTools.setY(420));
		// Recorded as houseID, so onKeyDown's houseID branches handle moves away from the visitor.
		VIEWID = houseID;
		for (int i = 0; i < 5; i++) {
			if (layout.findViewById(i + 100) != null) {
				layout.removeView(layout.findViewById(i + 100));
			}
		}
		// Visitor 3's taller image needs the bubble 50 units higher, at y 173 instead of 223; the
		// digits and icon below shift by the same 50.
		if (character != 3) {
			AddViewTools.addImageView(this, layout, 105, R.raw.talk1, 330, 223,
					260, 86);
		} else {
			AddViewTools.addImageView(this, layout, 105, R.raw.talk1, 330, 173,
					260, 86);
		}
		AnimationTools.FrameAnimation(this, layout, 0, 2, talk, 100, 105);
		needGoodsNum = SharedPreferencesTools.getObjectWithInt(this,
				"needGoodsNum");
		if (needGoodsNum == 0) {
			// Math.random()*20+1 lies in [1, 21), so the cast gives 1 to 20; the same form below
			// gives types 1 to 5.
			int num = (int) (Math.random() * 20 + 1);
			SharedPreferencesTools.saveObjectWithInt(this, "needGoodsNum", num);
			needGoodsNum = num;
		}
		needGoodsType = SharedPreferencesTools.getObjectWithInt(this,
				"needGoodsType");
		if (needGoodsType == 0) {
			int num = (int) (Math.random() * 5 + 1);
			SharedPreferencesTools.saveObjectWithInt(this, "needGoodsType", num);
			needGoodsType = num;
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// The talk loop starts only if bubble 105 is still present.
				if (layout.findViewById(105) != null) {
					AnimationTools.FrameAnimationForever(
							HomeActivity.this, layout, 3, 12, talk, 300,
							105);
				}
				// Counts 10 to 20 take two digit views, 107 for tens and 108 for units at x 435
				// and 455. Counts 1 to 9 use 107 alone.
				if (needGoodsNum >= 10) {
					if (character != 3) {
						AddViewTools.addImageView(HomeActivity.this,
								layout, 107, talk_num1[needGoodsNum / 10],
								435, 250, 21, 29);
						AddViewTools.addImageView(HomeActivity.this,
								layout, 108, talk_num1[needGoodsNum % 10],
								455, 250, 21, 29);
					} else {
						AddViewTools.addImageView(HomeActivity.this,
								layout, 107, talk_num1[needGoodsNum / 10],
								435, 200, 21, 29);
						AddViewTools.addImageView(HomeActivity.this,
								layout, 108, talk_num1[needGoodsNum % 10],
								455, 200, 21, 29);
					}
				} else {
					if (character != 3) {
						AddViewTools.addImageView(HomeActivity.this,
								layout, 107, talk_num1[needGoodsNum], 435,
								250, 21, 29);
					} else {
						AddViewTools.addImageView(HomeActivity.this,
								layout, 107, talk_num1[needGoodsNum], 435,
								200, 21, 29);
					}
				}

				Log.v("needGoodsType", "needGoodsType=" + needGoodsType);
				// Type picks icon view 106: 1 talk_goods1, 2 talk_goods2, 3 talk_goods3, 4
				// talk_goods5, 5 talk_goods6. The same type decides which stock the click handler
				// checks.
				if (needGoodsType == 1) {
					if (character != 3) {
						AddViewTools
								.addImageView(HomeActivity.this, layout,
										106, R.raw.talk_goods1, 500, 240,
										50, 44);
					} else {
						AddViewTools
								.addImageView(HomeActivity.this, layout,
										106, R.raw.talk_goods1, 500, 190,
										50, 44);
					}
				} else if (needGoodsType == 2) {
					if (character != 3) {
						AddViewTools
								.addImageView(HomeActivity.this, layout,
										106, R.raw.talk_goods2, 500, 240,
										50, 44);
					} else {
						AddViewTools
								.addImageView(HomeActivity.this, layout,
										106, R.raw.talk_goods2, 500, 190,
										50, 44);
					}
				} else if (needGoodsType == 3) {
					if (character != 3) {
						AddViewTools
						.addImageView(HomeActivity.this, layout,
								106, R.raw.talk_goods3, 500, 240,
								50, 44);
					} else {
						AddViewTools
						.addImageView(HomeActivity.this, layout,
								106, R.raw.talk_goods3, 500, 190,
								50, 44);
					}
				}else if (needGoodsType == 4) {
					if (character != 3) {
						AddViewTools
						.addImageView(HomeActivity.this, layout,
								106, R.raw.talk_goods5, 500, 240,
								50, 44);
					} else {
						AddViewTools
						.addImageView(HomeActivity.this, layout,
								106, R.raw.talk_goods5, 500, 190,
								50, 44);
					}
				}else if (needGoodsType == 5) {
					if (character != 3) {
						AddViewTools
						.addImageView(HomeActivity.this, layout,
								106, R.raw.talk_goods6, 500, 240,
								50, 44);
					} else {
						AddViewTools
						.addImageView(HomeActivity.this, layout,
								106, R.raw.talk_goods6, 500, 190,
								50, 44);
					}
				}
				// D-pad moves are allowed again only after every bubble part is added.
				FOCUSMOVE = true;
			}
		}, 300);
	}

	/**
	 * Focuses the wheat game: cursor to (1000, 600), bubble 103 at (950, 300), and the wheat loop
	 * 600 ms later. Every id from 100 to 108 except 103 is removed.
	 */
	private void wheatgameFocus() {
		Log.v(TAG, "wheatgameFocus");
		wheatgame_bt.requestFocus();
		wheatgame_bt.requestFocusFromTouch();
		VIEWID = wheatgameID;
		layout.findViewById(36).setX(
				AddViewTools.setX(1000));
		layout.findViewById(36).setY(
				AddViewTools.setY(600));
		AddViewTools.addImageView(this, layout, 103, R.raw.pop_start1, 950,
				300, 173, 150);
		AnimationTools.FrameAnimation(this, layout, 0, 6, pop_start, 100, 103);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					// The loop starts only if 103 still exists, since a quick move can remove it
					// within the 600 ms.
					if (layout.findViewById(103) != null) {
						AnimationTools.FrameAnimationForever(
								HomeActivity.this, layout, 0, 6, pop_wheat,
								300, 103);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, 600);
		for (int i = 0; i < 9; i++) {
			if (layout.findViewById(i + 100) != null) {
				if (i != 3) {
					layout.removeView(layout.findViewById(i + 100));
				}
			}
		}
	}

	/**
	 * Focuses the milk game: cursor to (1050, 360), bubble 101 at (1000, 120), and the milk loop
	 * 600 ms later. Ids 100 to 108 except 101 are removed.
	 */
	private void milkgameFocus() {
		Log.v(TAG, "milkgameFocus");
		milkgame_bt.requestFocus();
		milkgame_bt.requestFocusFromTouch();
		VIEWID = milkgameID;
		layout.findViewById(36).setX(
				AddViewTools.setX(1050));
		layout.findViewById(36).setY(
				AddViewTools.setY(360));
		AddViewTools.addImageView(this, layout, 101, R.raw.pop_start1, 1000,
				120, 173, 150);
		AnimationTools.FrameAnimation(this, layout, 0, 6, pop_start, 100, 101);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					if (layout.findViewById(101) != null) {
						AnimationTools.FrameAnimationForever(
								HomeActivity.this, layout, 0, 6, pop_milk, 300,
								101);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 600);
		for (int i = 0; i < 9; i++) {
			if (layout.findViewById(i + 100) != null) {
				if (i != 1) {
					layout.removeView(layout.findViewById(i + 100));
				}
			}
		}
	}
	
	/**
	 * Focuses the carrot game: cursor to (600, 600), bubble 102 at (550, 300), and the carrot loop
	 * 600 ms later. Ids 100 to 108 except 102 are removed.
	 */
	private void carrotgameFocus() {
		Log.v(TAG, "carrotgameFocus");
		carrotgame_bt.requestFocus();
		carrotgame_bt.requestFocusFromTouch();
		VIEWID = carrotgameID;
		layout.findViewById(36).setX(
				AddViewTools.setX(600));
		layout.findViewById(36).setY(
				AddViewTools.setY(600));
		AddViewTools.addImageView(this, layout, 102, R.raw.pop_start1, 550,
				300, 173, 150);
		AnimationTools.FrameAnimation(this, layout, 0, 6, pop_start, 100, 102);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					if (layout.findViewById(102) != null) {
						AnimationTools.FrameAnimationForever(
								HomeActivity.this, layout, 0, 6, pop_carrot,
								300, 102);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, 600);
		for (int i = 0; i < 9; i++) {
			if (layout.findViewById(i + 100) != null) {
				if (i != 2) {
					layout.removeView(layout.findViewById(i + 100));
				}
			}
		}
	}
	
	/**
	 * Focuses the chicken game: cursor to (620, 350), bubble 100 at (643, 120), and the egg loop
	 * 600 ms later. This is also the fallback when the visitor cannot be chosen, and the focus
	 * after a sale or refusal.
	 */
	private void chickengameFocus() {
		Log.v(TAG, "chickengameFocus");
		chicken_game_bt.requestFocus();
		chicken_game_bt.requestFocusFromTouch();
		VIEWID = chicken_gameID;
		layout.findViewById(36).setX(
				AddViewTools.setX(620));
		layout.findViewById(36).setY(
				AddViewTools.setY(350));
		AddViewTools.addImageView(this, layout, 100, R.raw.pop_start1, 643,
				120, 173, 150);
		AnimationTools.FrameAnimation(this, layout, 0, 6, pop_start, 100, 100);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					if (layout.findViewById(100) != null) {
						AnimationTools.FrameAnimationForever(
								HomeActivity.this, layout, 0, 6, pop_egg, 300,
								100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, 600);
		for (int i = 0; i < 9; i++) {
			if (layout.findViewById(i + 100) != null) {
				if (i != 0) {
					layout.removeView(layout.findViewById(i + 100));
				}
			}
		}
	}

	/**
	 * Focuses the storehouse button. It has no bubble, so all of 100 to 108 are removed, including
	 * any order views.
	 */
	private void storehouseFocus() {
		Log.v(TAG, "storehouseFocus");
		storehouse_bt.requestFocus();
		storehouse_bt.requestFocusFromTouch();
		VIEWID = storehouseID;
		layout.findViewById(36).setX(AddViewTools.setX(950 + 100));
		layout.findViewById(36).setY(AddViewTools.setY(0 + 130));
		for (int i = 0; i < 9; i++) {
			if (layout.findViewById(i + 100) != null) {
				layout.removeView(layout.findViewById(i + 100));
			}
		}
	}

	/**
	 * Focuses the dress-up button, with the cursor at (1190, 130); like storehouseFocus it removes
	 * every view from 100 to 108.
	 */
	private void dressupFocus() {
		Log.v(TAG, "dressupFocus");
		dressup_bt.requestFocus();
		dressup_bt.requestFocusFromTouch();
		VIEWID = dressupID;
		layout.findViewById(36).setX(AddViewTools.setX(1090 + 100));
		layout.findViewById(36).setY(AddViewTools.setY(0 + 130));
		for (int i = 0; i < 9; i++) {
			if (layout.findViewById(i + 100) != null) {
				layout.removeView(layout.findViewById(i + 100));
			}
		}
	}

	/**
	 * Attaches click handlers. The five game buttons start their game and finish this activity, so
	 * coming back builds a new instance. The storehouse and dress-up screens open on top, so
	 * returning from them goes through onResume, which refreshes the house and the money.
	 */
	private void bt_click() {
		Log.v(TAG, "bt_click");
		milkgame_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(HomeActivity.this,
						MilkGameActivity.class));
				HomeActivity.this.finish();
			}
		});
		carrotgame_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(HomeActivity.this,
						CarrotGameActivity.class));
				HomeActivity.this.finish();
			}
		});
		chicken_game_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(HomeActivity.this,
						ChickenGame.class));
				HomeActivity.this.finish();
			}
		});
		wheatgame_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(HomeActivity.this,
						WheatGameActivity.class));
				HomeActivity.this.finish();
			}
		});
		corngame_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(HomeActivity.this,
						CornGameActivity.class));
				HomeActivity.this.finish();
			}
		});

		storehouse_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				functionKey1();
			}
		});
		dressup_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				functionKey2();
			}
		});
		// Kept separate because the visitor's view is replaced, and each new view needs the
		// listener again.
		characterClick();
	}

	/**
	 * Sells the order on a click accepted by AddViewTools.isFastClickForbit(). The type picks the
	 * stock key and price per item: 1 cornAllNum at 3, 2 chickenAllNum at 5, 3 milkAllNum at 10, 4
	 * carrotAllNum at 8, 5 wheatAllNum at 8. With myMoney 100 and an order of 12 corn from 30 in
	 * stock, it saves money 136 and cornAllNum 18, then calls getCoin. Too little stock opens
	 * functionKey3 and changes nothing.
	 */
	private void characterClick() {
		character_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (AddViewTools.isFastClickForbit() == true) {
					if (needGoodsType == 1) {
						int cornAllNum = SharedPreferencesTools
								.getObjectWithInt(HomeActivity.this,
										"cornAllNum");
						if (cornAllNum >= needGoodsNum) {
							Log.v(TAG, "needGoodsType == 1");
							// Money is saved before getCoin so that its showMoney call reads the
							// new total.
							SharedPreferencesTools.saveObjectWithInt(
									HomeActivity.this, "money", myMoney
											+ needGoodsNum * 3);
							SharedPreferencesTools.saveObjectWithInt(
									HomeActivity.this, "cornAllNum",
									cornAllNum - needGoodsNum);
							getCoin();
						} else {
							Log.v(TAG, "物品不足");
							functionKey3();
						  }
						} else if (needGoodsType == 2) {
							int chickenAllNum = SharedPreferencesTools
									.getObjectWithInt(HomeActivity.this,
											"chickenAllNum");
							if (chickenAllNum >= needGoodsNum) {
								Log.v(TAG, "needGoodsType == 2");
								SharedPreferencesTools.saveObjectWithInt(HomeActivity.this, 
									                                     "money", 
									                                     myMoney + needGoodsNum * 5);
								SharedPreferencesTools.saveObjectWithInt(HomeActivity.this,
																		 "chickenAllNum",
																		 chickenAllNum - needGoodsNum);
								getCoin();
							} else {
								Log.v(TAG, "物品不足");
								functionKey3();
							}
						}else if (needGoodsType == 3) {
							int milkAllNum = SharedPreferencesTools
									.getObjectWithInt(HomeActivity.this,
											"milkAllNum");
							if (milkAllNum >= needGoodsNum) {
								Log.v(TAG, "needGoodsType == 3");
								SharedPreferencesTools.saveObjectWithInt(HomeActivity.this, 
									                                     "money", 
									                                     myMoney + needGoodsNum * 10);
								SharedPreferencesTools.saveObjectWithInt(HomeActivity.this,
																		 "milkAllNum",
																		 milkAllNum - needGoodsNum);
								getCoin();
							} else {
								Log.v(TAG, "物品不足");
								functionKey3();
							}	
						}else if (needGoodsType == 4) {
							int carrotAllNum = SharedPreferencesTools
									.getObjectWithInt(HomeActivity.this,
											"carrotAllNum");
							if (carrotAllNum >= needGoodsNum) {
								Log.v(TAG, "needGoodsType == 4");
								SharedPreferencesTools.saveObjectWithInt(HomeActivity.this, 
									                                     "money", 
									                                     myMoney + needGoodsNum * 8);
								SharedPreferencesTools.saveObjectWithInt(HomeActivity.this,
																		 "carrotAllNum",
																		 carrotAllNum - needGoodsNum);
								getCoin();
							} else {
								Log.v(TAG, "物品不足");
								functionKey3();
							}	
						}else if (needGoodsType == 5) {
							int wheatAllNum = SharedPreferencesTools
									.getObjectWithInt(HomeActivity.this,
											"wheatAllNum");
							if (wheatAllNum >= needGoodsNum) {
								Log.v(TAG, "needGoodsType == 5");
								SharedPreferencesTools.saveObjectWithInt(HomeActivity.this, 
										                                 "money", 
										                                 myMoney + needGoodsNum * 8);
								SharedPreferencesTools.saveObjectWithInt(HomeActivity.this,
										                                 "wheatAllNum",
										                                 wheatAllNum - needGoodsNum);
							   getCoin();
							  } else {
								Log.v(TAG, "物品不足");
								functionKey3();
							}	
						}
				}
			}
		});
	}

	/**
	 * Sends the visitor off: plays sound 13 from WelcomeActivity.soundPool, loops its run frames
	 * with rotation on view 35, and slides the view 500 units left over 3000 ms. Dividing getX()
	 * by AddViewTools.screenScaleX turns the start back into the layout units used elsewhere. The
	 * next visitor is scheduled 300000 ms later.
	 */
	private void characterRun() {
		Log.v(TAG, "characterRun");
		WelcomeActivity.soundPool.play(13, 1, 1, 0, 0, 1);
		if (character == 1) {
			AnimationTools.FrameAnimationWithRotate(this, layout, 0, 12,
					bob_run, 80, 35);
		} else if (character == 2) {
			AnimationTools.FrameAnimationWithRotate(this, layout, 0, 12,
					carewe_run, 80, 35);
		}else if (character == 3) {
			AnimationTools.FrameAnimationWithRotate(this, layout, 0, 12,
					danny_run, 80, 35);
		}else if (character == 4) {
			AnimationTools.FrameAnimationWithRotate(this, layout, 0, 12,
					doris_run, 80, 35);
		}else if (character == 5) {
			AnimationTools.FrameAnimationWithRotate(this, layout, 0, 12,
					mairi_run, 80, 35);
		}else if (character == 6) {
			AnimationTools.FrameAnimationWithRotate(this, layout, 0, 12,
					oscar_run, 80, 35);
		}else if (character == 7) {
			AnimationTools.FrameAnimationWithRotate(this, layout, 0, 12,
					ricky_run, 80, 35);
		}
		AnimationTools.moveByX(character_bt,
				character_bt.getX() / AddViewTools.screenScaleX, -500, 3000);
		mRunnable();
		// The Handler is made on the main thread, so the task runs there and can change views
		// directly.
		new Handler().postDelayed(mRunnable, 300000);
	}

	/**
	 * Builds, without running, the task that brings in the next visitor. The task removes the old
	 * visitor and coin views 50 and 51, then reads the saved visitor, which is 0 after a sale or
	 * refusal, so a random 1 to 7 is picked and saved. It adds that visitor left of the screen at
	 * a negative x and slides it 500 units right over 3000 ms while its run frames loop.
	 */
	private void mRunnable() {
		Log.v(TAG, "characterRun  mRunnable");
		mRunnable = new Runnable() {
			public void run() {
				// ActivityStoped is set in onStop and cleared in onStart, so a visitor due while this
				// instance is stopped is not built.
				if (ActivityStoped == false) {
					layout.removeView(character_bt);
					layout.removeView(layout.findViewById(50));
					layout.removeView(layout.findViewById(51));
					character = SharedPreferencesTools.getObjectWithInt(HomeActivity.this, "character");
					if (character == 0) {
						character = (int) (Math.random() * 7 + 1);
					}
					Log.v("character", "character=" + character);
					switch (character) {
//------------------------------------------Bob------------------------------------------//
					case 1:
						character_bt = AddViewTools.addImageView(HomeActivity.this, layout,// id
								35, R.raw.bob_angry1, -105, 305, 88, 111);
						SharedPreferencesTools.saveObjectWithInt(HomeActivity.this, "character", 1);
						AnimationTools.FrameAnimationForever(HomeActivity.this, layout, 0, 12, bob_run, 80, 35);
						// The slide starts at the new view's x in layout units, so visitor 1 goes
						// from -105 to 395, the x that newCharacter uses; each case's start x plus
						// 500 lands on its newCharacter position.
						ObjectAnimator move1 = AnimationTools.moveByX(
								character_bt,
								layout.findViewById(35).getX() / AddViewTools.screenScaleX,
								500, 3000);
						move1.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
							}
							@Override
							public void onAnimationRepeat(Animator animation) {
							}
							// When the slide ends, the visitor is made selectable and switches to
							// its stay loop; each case below repeats this with its own arrays.
							@Override
							public void onAnimationEnd(Animator animation) {
								createNewCharacterEnd();
								AnimationTools.FrameAnimationForever(
										HomeActivity.this, layout, 0, 14,
										bob_stay, 80, 35);
							}
							@Override
							public void onAnimationCancel(Animator animation) {
							}
						});
						break;
//------------------------------------------CareWe------------------------------------------//						
					case 2:
						character_bt = AddViewTools.addImageView(HomeActivity.this, layout,// id
								35, R.raw.carewe_angry1, -110, 300, 120, 120);
						SharedPreferencesTools.saveObjectWithInt(HomeActivity.this, "character", 2);
						AnimationTools.FrameAnimationForever(
								HomeActivity.this, layout, 0, 12,
								carewe_run, 80, 35);
						ObjectAnimator move2 = AnimationTools.moveByX(
								character_bt,
								layout.findViewById(35).getX() / AddViewTools.screenScaleX,
								500, 3000);
						move2.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
							}
							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								createNewCharacterEnd();
								AnimationTools.FrameAnimationForever(
										HomeActivity.this, layout, 0, 14,
										carewe_stay, 80, 35);
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}
						});
						break;
//------------------------------------------Danny------------------------------------------//
						case 3:
							character_bt = AddViewTools.addImageView(HomeActivity.this, layout,// id
									35, R.raw.danny_angry1, -100, 245, 76, 174);
							SharedPreferencesTools.saveObjectWithInt(HomeActivity.this, "character", 3);
							AnimationTools.FrameAnimationForever(HomeActivity.this, layout, 0, 12, danny_run, 80, 35);
							ObjectAnimator move3 = AnimationTools.moveByX(
									character_bt,
									layout.findViewById(35).getX() / AddViewTools.screenScaleX,
									500, 3000);
							move3.addListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {
								}
								@Override
								public void onAnimationRepeat(Animator animation) {
								}
								@Override
								public void onAnimationEnd(Animator animation) {
									createNewCharacterEnd();
									AnimationTools.FrameAnimationForever(HomeActivity.this, layout, 0, 14, danny_stay, 80, 35);
								}
								@Override
								public void onAnimationCancel(Animator animation) {
								}
							});
							break;
//------------------------------------------Doris------------------------------------------//
							case 4:
								character_bt = AddViewTools.addImageView(HomeActivity.this, layout,// id
										35, R.raw.doris_angry1, -107, 280, 78, 140);
								SharedPreferencesTools.saveObjectWithInt(HomeActivity.this, "character", 4);
								AnimationTools.FrameAnimationForever(HomeActivity.this, layout, 0, 12, doris_run, 80, 35);
								ObjectAnimator move4 = AnimationTools.moveByX(
										character_bt,
										layout.findViewById(35).getX() / AddViewTools.screenScaleX,
										500, 3000);
								move4.addListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {
									}
									@Override
									public void onAnimationRepeat(Animator animation) {
									}
									@Override
									public void onAnimationEnd(Animator animation) {
										createNewCharacterEnd();
										AnimationTools.FrameAnimationForever(HomeActivity.this, layout, 0, 14, doris_stay, 80, 35);
									}
									@Override
									public void onAnimationCancel(Animator animation) {
									}
								});
								break;
//------------------------------------------Mairi------------------------------------------//
								case 5:
									character_bt = AddViewTools.addImageView(HomeActivity.this, layout,// id
											35, R.raw.mairi_angry1, -90, 325, 78, 93);
									SharedPreferencesTools.saveObjectWithInt(HomeActivity.this, "character", 5);
									AnimationTools.FrameAnimationForever(HomeActivity.this, layout, 0, 12, mairi_run, 80, 35);
									ObjectAnimator move5 = AnimationTools.moveByX(
											character_bt,
											layout.findViewById(35).getX() / AddViewTools.screenScaleX,
											500, 3000);
									move5.addListener(new Animator.AnimatorListener() {
										@Override
										public void onAnimationStart(Animator animation) {
										}
										@Override
										public void onAnimationRepeat(Animator animation) {
										}
										@Override
										public void onAnimationEnd(Animator animation) {
											createNewCharacterEnd();
											AnimationTools.FrameAnimationForever(HomeActivity.this, layout, 0, 14, mairi_stay, 80, 35);
										}
										@Override
										public void onAnimationCancel(Animator animation) {
										}
									});
									break;
//------------------------------------------Oscar------------------------------------------//		
									case 6:
										character_bt = AddViewTools.addImageView(HomeActivity.this, layout,// id
												35, R.raw.oscar_anger1, -100, 300, 78, 114);
										SharedPreferencesTools.saveObjectWithInt(HomeActivity.this, "character", 6);
										AnimationTools.FrameAnimationForever(HomeActivity.this, layout, 0, 12, oscar_run, 80, 35);
										ObjectAnimator move6 = AnimationTools.moveByX(
												character_bt,
												layout.findViewById(35).getX() / AddViewTools.screenScaleX,
												500, 3000);
										move6.addListener(new Animator.AnimatorListener() {
											@Override
											public void onAnimationStart(Animator animation) {
											}
											@Override
											public void onAnimationRepeat(Animator animation) {
											}
											@Override
											public void onAnimationEnd(Animator animation) {
												createNewCharacterEnd();
												AnimationTools.FrameAnimationForever(HomeActivity.this, layout, 0, 14, oscar_stay, 80, 35);
											}
											@Override
											public void onAnimationCancel(Animator animation) {
											}
										});
										break;
//------------------------------------------Ricky------------------------------------------//
										case 7:
											character_bt = AddViewTools.addImageView(HomeActivity.this, layout,// id
													35, R.raw.ricky_happy1, -110, 300, 106, 109);
											SharedPreferencesTools.saveObjectWithInt(HomeActivity.this, "character", 7);
											AnimationTools.FrameAnimationForever(HomeActivity.this, layout, 0, 12, ricky_run, 80, 35);
											ObjectAnimator move7 = AnimationTools.moveByX(
													character_bt,
													layout.findViewById(35).getX() / AddViewTools.screenScaleX,
													500, 3000);
											move7.addListener(new Animator.AnimatorListener() {
												@Override
												public void onAnimationStart(Animator animation) {
												}
												@Override
												public void onAnimationRepeat(Animator animation) {
												}
												@Override
												public void onAnimationEnd(Animator animation) {
													createNewCharacterEnd();
													AnimationTools.FrameAnimationForever(HomeActivity.this, layout, 0, 14, ricky_stay, 80, 35);
												}
												@Override
												public void onAnimationCancel(Animator animation) {
												}
											});
											break;
										default:
											break;
					}
				}
			}

			// Redoes the setup a new view 35 needs: click listener, focusability, fresh coin views
			// 50 and 51, and characterFocus, which creates the new order and takes focus.
			private void createNewCharacterEnd() {
				characterClick();
				character_bt.setFocusable(true);
				character_bt.setFocusableInTouchMode(true);
				AddViewTools.addImageView(HomeActivity.this, layout, 50,
						R.raw.get_coin_10, 400, 300,
						140, 160);
				AddViewTools.addImageView(HomeActivity.this, layout, 51,
						R.raw.get_coin10, 20, 20, 140, 160);
				characterFocus();
			}
		};
	}

	/**
	 * Plays the sale: clears characterClickable, plays sound 7 and both coin bursts, redraws the
	 * money, moves focus to the chicken game and hides any order views left. The visitor plays its
	 * happy frames, and 2400 ms later the coin views are hidden and characterRun sends it away.
	 */
	private void getCoin() {
		Log.v(TAG, "getCoin");
		characterClickable = false;
		WelcomeActivity.soundPool.play(7, 1, 1, 0, 0, 1);
		if (layout.findViewById(50) != null) {
			AnimationTools.FrameAnimation(this, layout, 0, 9, get_coin_1, 50,
					50);
		}
		if (layout.findViewById(51) != null) {
			AnimationTools.FrameAnimation(this, layout, 0, 9, get_coin1, 50, 51);
		}
		showMoney();
		// Focus leaves the visitor, since characterClickable is now false.
		chickengameFocus();
		for (int i = 0; i < 4; i++) {
			if (layout.findViewById(i + 105) != null) {
				layout.findViewById(i + 105).setVisibility(View.GONE);
			}
		}
		if (character == 1) {
			AnimationTools.FrameAnimation(HomeActivity.this, layout, 0, 15,
					bob_happy, 80, 35);
		} else if (character == 2) {
			AnimationTools.FrameAnimation(HomeActivity.this, layout, 0, 22,
					carewe_happy, 80, 35);
		}else if (character == 3) {
			AnimationTools.FrameAnimation(HomeActivity.this, layout, 0, 27,
					danny_happy, 80, 35);
		}else if (character == 4) {
			AnimationTools.FrameAnimation(HomeActivity.this, layout, 0, 24,
					doris_happy, 80, 35);
		}else if (character == 5) {
			AnimationTools.FrameAnimation(HomeActivity.this, layout, 0, 22,
					mairi_happy, 80, 35);
		}else if (character == 6) {
			AnimationTools.FrameAnimation(HomeActivity.this, layout, 0, 21,
					oscar_happy, 80, 35);
		}else if (character == 7) {
			AnimationTools.FrameAnimation(HomeActivity.this, layout, 0, 24,
					ricky_happy, 80, 35);
		}

		// Coin views 50 and 51 are hidden rather than removed; the visitor task removes them and
		// createNewCharacterEnd adds new ones.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				layout.findViewById(50).setVisibility(View.GONE);
				layout.findViewById(51).setVisibility(View.GONE);
				characterRun();
			}
		}, 2400);
		// Clearing the saved visitor and order makes the next visitor random and gives it a new
		// order.
		SharedPreferencesTools.saveObjectWithInt(this, "character", 0);
		SharedPreferencesTools.saveObjectWithInt(this, "needGoodsType", 0);
		SharedPreferencesTools.saveObjectWithInt(this, "needGoodsNum", 0);
		// The order field is cleared too, so tapping the leaving visitor sells nothing.
		needGoodsType = 0;
	}

	/**
	 * Opens FrameActivity on top without finishing this screen; the storehouse button calls it.
	 */
	public void functionKey1() {
		Intent intent = new Intent(HomeActivity.this, FrameActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens DressUpActivity on top without finishing this screen; the dress-up button calls it.
	 */
	public void functionKey2() {
		Intent intent = new Intent(HomeActivity.this, DressUpActivity.class);
		startActivity(intent);
	}

	/**
	 * Opened by the click handler when the stock is below the ordered count.
	 */
	public void functionKey3() {
		Intent intent = new Intent(HomeActivity.this, GoodsShortActivity.class);
		startActivity(intent);
	}

	/**
	 * Runs on timer's thread about every 3040 ms. A one-shot Timer sends message 102101 after 3000
	 * ms and cancels itself so its thread ends; the views are touched only in MyHandler on the
	 * main thread.
	 */
	private void handleHorsePlay() {
		Timer timeTimer = new Timer();
		TimerTask timeTask = new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 102101;
				playTimeHandle.sendMessage(msg);
				timeTimer.cancel();
			}
		};
		timeTimer.schedule(timeTask, 3000);
	}

	/**
	 * Same pattern: message 102102 after 2000 ms plays the crow on view 24.
	 */
	protected void handleCrowPlay() {
		Timer timeTimer = new Timer();
		TimerTask timeTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 102102;
				playTimeHandle.sendMessage(msg);
				timeTimer.cancel();
			}
		};
		timeTimer.schedule(timeTask, 2000);
	}

	/**
	 * (int)(Math.random()*3) is 0, 1 or 2 with equal chance, mapping to 102103, 102104 and 102105
	 * for the three harry sequences.
	 */
	protected void handleHarry() {
		Timer timeTimer = new Timer();
		TimerTask timeTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				int type = (int) (Math.random() * 3);
				if (type == 0) {
					msg.what = 102103;
				} else if (type == 1) {
					msg.what = 102104;
				} else {
					msg.what = 102105;
				}
				playTimeHandle.sendMessage(msg);
				timeTimer.cancel();
			}
		};
		timeTimer.schedule(timeTask, 2000);
	}

	/**
	 * Message 102106 after 5040 ms plays the chicken on view 23.
	 */
	protected void handleChicken() {
		Timer timeTimer = new Timer();
		TimerTask timeTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 102106;
				playTimeHandle.sendMessage(msg);
				timeTimer.cancel();
			}
		};
		timeTimer.schedule(timeTask, 5040);
	}

	/**
	 * Plays one animation per message on the main thread. It holds the activity only through a
	 * WeakReference and reaches views through the static layout. Codes: 102101 horse on 25, 102102
	 * crow on 24, 102103 to 102105 the hello, smile and stay harry sequences on 34, 102106 chicken
	 * on 23.
	 */
	static class MyHandler extends Handler {
		WeakReference<HomeActivity> mActivity;

		MyHandler(HomeActivity activity) {
			mActivity = new WeakReference<HomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			HomeActivity theActivity = mActivity.get();
			switch (msg.what) {
			case 102101:
				AnimationTools.FrameAnimation(theActivity, layout, 0, 13,
						horse_ani, 80, 25);
				break;
			case 102102:
				AnimationTools.FrameAnimation(theActivity, layout, 0, 16,
						crow_ani, 80, 24);
				break;
			case 102103:
				AnimationTools.FrameAnimation(theActivity, layout, 0, 25,
						harryhello, 80, 34);
				break;
			case 102104:
				AnimationTools.FrameAnimation(theActivity, layout, 0, 25,
						harrysmile, 80, 34);
				break;
			case 102105:
				AnimationTools.FrameAnimation(theActivity, layout, 0, 15,
						harrystay, 80, 34);
				break;
			case 102106:
				AnimationTools.FrameAnimation(theActivity, layout, 0, 13,
						chicken_ani, 80, 23);
				break;
				default:
					break;
			}
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to the main looper and messages sent from the Timer threads are handled there.
	 */
	MyHandler playTimeHandle = new MyHandler(this);

	/**
	 * Back-twice-to-quit. A press with backKeyCount at 0 raises it to 1 and shows a toast, and a
	 * task resets it after 2000 ms. A second press inside that window calls
	 * ScreenManager.getInstance().exit().
	 */
	private void exit() {
		if (backKeyCount >= 1) {
			Log.v("11111", "11111");
			ScreenManager.getInstance().exit();
		} else {
			// onKeyDown already runs on the main thread, so runOnUiThread runs this at once and
			// the count is 1 before the next press arrives.
			runOnUiThread(new Runnable() {
				public void run() {
					backKeyCount++;
					Toast.makeText(HomeActivity.this, "再按一次，退出应用",
							Toast.LENGTH_SHORT).show();
				}
			});
			new Handler().postDelayed(new Runnable() {
				public void run() {
					backKeyCount = 0;
				}
			}, 2000);
		}
	}
}
