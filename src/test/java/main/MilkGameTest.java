/*
 * Tests the milking game, opened from the farm button with id 6, using the Device, the game's
 * private fields and its private isAnswerRight method. A centre press starts the milk, view 31,
 * rising from y 660 toward the mark, view 32, and a second press judges the amount. qusetionNum is
 * the mark, answerNum counts the 100 ms rises, ANSWER_RIGHT_NUM is the score and oxlocation_X
 * holds the oxen's x positions. timerThreads counts java.util.Timer threads, which take the
 * default name prefix "Timer-".
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;

import host.Device;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
public class MilkGameTest {

	private static final int FARM_MILK_BUTTON = 6;
	private static final int MILK = 31, MARK = 32, HARRY = 9;

	@Test
	public void milkingToTheMarkScoresAndTheRoundEndsOnTheResultsScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A stock of 7 must become 8 once one right answer is saved at the end of the round.
		SharedPreferencesTools.saveObjectWithInt(app, "milkAllNum", 7);
		Device device = new Device().launch();
		device.click(FARM_MILK_BUTTON);
		MilkGameActivity game = (MilkGameActivity) device.front();
		device.waitMillis(2200); // the oxen walk in
		int mark = field(game, "qusetionNum").getInt(game);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Waits one second per mark unit less half a second: mark 4 gives 3500 ms, about 35 rises,
		// inside the 30 to 49 that mark 4 accepts.
		device.waitMillis((mark - 1) * 1000 + 500);
		// While milking, the milk must be above its 660 start and milkmusic must be playing.
		assertTrue(game.findViewById(MILK).getY() < 660);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) field(game, "milkmusic").get(game)).getState());
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, field(game, "ANSWER_RIGHT_NUM").getInt(game));
		// Forcing the remaining time to 2 ends the round within the 2500 ms wait.
		field(game, "REMAIN_TIME").setInt(game, 2);
		device.waitMillis(2500);
		assertTrue(device.front() instanceof WonderfulActivity);
		assertTrue(game.isFinishing());
		assertEquals(1, SharedPreferencesTools.getObjectWithInt(app, "milk"));
		assertEquals(8, SharedPreferencesTools.getObjectWithInt(app, "milkAllNum"));
		assertEquals("MilkGameActivity", SharedPreferencesTools.getObjectWithString(app, "Activity"));
		device.end();
	}

	@Test
	public void theAmountIsRightFromOneUnitBelowTheMarkUpToTheMark() throws Exception {
		Device device = new Device().launch();
		device.click(FARM_MILK_BUTTON);
		MilkGameActivity game = (MilkGameActivity) device.front();
		Method judge = MilkGameActivity.class.getDeclaredMethod("isAnswerRight");
		judge.setAccessible(true);
		// Each case is a mark, a rise count and 1 for right. Mark 4 is right for 30 to 49, but not
		// for 29 or 50. Mark 1 is right at 0, and mark 10 is right at 100 but not at 89.
		int[][] cases = { { 4, 29, 0 }, { 4, 30, 1 }, { 4, 49, 1 }, { 4, 50, 0 }, { 1, 0, 1 }, { 10, 100, 1 }, { 10, 89, 0 } };
		for (int[] c : cases) {
			field(game, "qusetionNum").setInt(game, c[0]);
			field(game, "answerNum").setInt(game, c[1]);
			assertEquals("mark " + c[0] + " ticks " + c[1], c[2] == 1, judge.invoke(game));
		}
		device.end();
	}

	@Test
	public void aWrongAmountSaddensHarryAndTheSameOxCanBeTriedAgain() throws Exception {
		Device device = new Device().launch();
		device.click(FARM_MILK_BUTTON);
		MilkGameActivity game = (MilkGameActivity) device.front();
		device.waitMillis(2200);
		int mark = field(game, "qusetionNum").getInt(game);
		int[] oxen = ((int[]) field(game, "oxlocation_X").get(game)).clone();
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitMillis(mark >= 3 ? 0 : 3500); // too little for marks 3-10, too much for 1-2
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, field(game, "ANSWER_RIGHT_NUM").getInt(game));
		// A wrong amount switches Harry, view 9, to a 19-frame animation.
		assertEquals(19, ((AnimationDrawable) game.findViewById(HARRY).getBackground()).getNumberOfFrames());
		device.waitMillis(1600);
		// After 1600 ms the milk is back at 660 and the oxen have not moved, so the same mark can
		// be tried again.
		assertEquals(660, game.findViewById(MILK).getY(), 0);
		assertArrayEquals(oxen, (int[]) field(game, "oxlocation_X").get(game));
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitMillis((mark - 1) * 1000 + 500);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(1, field(game, "ANSWER_RIGHT_NUM").getInt(game));
		// A right amount switches Harry to a 17-frame animation that plays once and has stopped
		// after 2500 ms.
		assertEquals(17, ((AnimationDrawable) game.findViewById(HARRY).getBackground()).getNumberOfFrames());
		device.waitMillis(2500);
		assertFalse(((AnimationDrawable) game.findViewById(HARRY).getBackground()).isRunning()); // played once
		int[] moved = (int[]) field(game, "oxlocation_X").get(game);
		for (int i = 0; i < oxen.length; i++) {
			// A right answer moves each ox 450 to the right, and one reaching 1350 or more jumps
			// to -1800: 450 becomes 900, while 900 becomes -1800.
			assertEquals(oxen[i] + 450 >= 1350 ? -1800 : oxen[i] + 450, moved[i]);
		}
		// The mark for the next ox is placed at y 640 - mark * 26, so mark 5 sits at 510.
		assertEquals(640 - field(game, "qusetionNum").getInt(game) * 26, game.findViewById(MARK).getY(), 0);
		assertEquals(660, game.findViewById(MILK).getY(), 0);
		device.end();
	}

	@Test
	public void aPressLeftOpenByACoveringScreenIsDroppedAndTheNextPressMilksAgain() throws Exception {
		Device device = new Device().launch();
		device.click(FARM_MILK_BUTTON);
		MilkGameActivity game = (MilkGameActivity) device.front();
		device.waitMillis(2200);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Ten 100 ms rises may add at most two Timer threads, so the rising does not start one
		// timer per step.
		int timers = timerThreads();
		device.waitMillis(1000); // the milk rises every 100 ms
		assertTrue(timerThreads() - timers <= 2);
		// Covering the game while milking drops the press, and the milk is back at 660 on return.
		game.startActivity(new Intent(game, Activity.class));
		device.settle();
		device.key(KeyEvent.KEYCODE_BACK);
		assertEquals(660, game.findViewById(MILK).getY(), 0);
		// The next centre press must show milkpress and start the milk rising again.
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitMillis(500);
		assertEquals(View.VISIBLE, ((View) field(game, "milkpress").get(game)).getVisibility());
		assertTrue(game.findViewById(MILK).getY() < 660);
		device.end();
	}

	private static int timerThreads() {
		int count = 0;
		// Counts every live thread whose name starts with "Timer-", so any other timers in the
		// same JVM are counted too.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			count += thread.getName().startsWith("Timer-") ? 1 : 0;
		}
		return count;
	}

	/**
	 * Looks only at fields declared on the runtime class and returns the Field, so callers can
	 * both read it and set it.
	 */
	private static Field field(Object target, String name) throws NoSuchFieldException {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
