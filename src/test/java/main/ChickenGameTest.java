/*
 * Plays the chicken game through Device. A line of seven coloured chickens waits, and the house
 * button of the front chicken's colour takes it, scores and brings a new chicken to the back of
 * the line. Fields are read and set by reflection.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import cz.lanbedor.farmerharry.R;

import host.Device;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.AnimationTools;
import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
public class ChickenGameTest {

	/**
	 * Id of the farm button that opens the chicken game.
	 */
	private static final int FARM_CHICKEN_BUTTON = 5;
	/**
	 * Tag values; each index also picks the house button and the house image below.
	 */
	private static final List<String> COLOURS = Arrays.asList("yellow", "red", "white");
	private static final int[] HOUSE_BUTTONS = { 19, 20, 21 };
	private static final int[] HOUSES = { 8, 9, 10 };

	@Test
	public void aRightAnswerScoresAndTheRoundEndsOnTheResultsScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesTools.saveObjectWithInt(app, "chickenAllNum", 4);
		Device device = new Device().launch();
		device.click(FARM_CHICKEN_BUTTON);
		ChickenGame game = (ChickenGame) device.front();
		// The front chicken is id 11, and its tag picks the house button.
		int house = HOUSE_BUTTONS[COLOURS.indexOf(game.findViewById(11).getTag())];
		while (device.focusedId() != house) {
			device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.waitMillis(2000);
		// Two seconds are left, so the 2.5 s wait ends the round.
		field(game, "REMAIN_TIME").setInt(game, 2);
		device.waitMillis(2500);
		assertTrue(device.front() instanceof WonderfulActivity);
		assertTrue(game.isFinishing());
		assertEquals(1, SharedPreferencesTools.getObjectWithInt(app, "chicken"));
		// Seeded 4, plus one right answer.
		assertEquals(5, SharedPreferencesTools.getObjectWithInt(app, "chickenAllNum"));
		assertEquals("ChickenGame", SharedPreferencesTools.getObjectWithString(app, "Activity"));
		device.end();
	}

	@Test
	public void sevenChickensTakeDistinctSlotsAndTheFirstFlashesInItsColour() throws Exception {
		Device device = new Device().launch();
		device.click(FARM_CHICKEN_BUTTON);
		ChickenGame game = (ChickenGame) device.front();
		for (int id = 11; id < 18; id++) {
			View chicken = game.findViewById(id);
			// Slots run 180 apart from 540: id 14 stands at 1080.
			assertEquals(540 + (id - 11) * 180, chicken.getX(), 0);
			assertTrue(COLOURS.contains(chicken.getTag()));
		}
		// First frames by colour, in the order of COLOURS.
		int[] firstFrame = { R.raw.chicken6, R.raw.chicken11, R.raw.chicken1 };
		AnimationDrawable flash = (AnimationDrawable) game.findViewById(11).getBackground();
		assertEquals(5, flash.getNumberOfFrames());
		assertFalse(flash.isOneShot());
		assertSame(AnimationTools.loadBitmap(game, firstFrame[COLOURS.indexOf(game.findViewById(11).getTag())]),
				((BitmapDrawable) flash.getFrame(0)).getBitmap());
		device.end();
	}

	@Test
	public void onlyTheHouseOfTheChickensColourTakesItThenTheLineMovesOn() throws Exception {
		Device device = new Device().launch();
		device.click(FARM_CHICKEN_BUTTON);
		ChickenGame game = (ChickenGame) device.front();
		for (int c = 0; c < 3; c++) {
			View chicken = game.findViewById(11 + c);
			// After c entries the front chicken is id 11 + c.
			assertEquals(540, chicken.getX(), 0);
			assertTrue(chicken.getBackground() instanceof AnimationDrawable);
			// The tag is set so that colour c is tested in turn.
			chicken.setTag(COLOURS.get(c));
			// Cleared so the wrong sound that is checked is this round's.
			shadowOf(WelcomeActivity.soundPool).clearPlayed();
			for (int other = 0; other < 3; other++) {
				if (other != c) {
					device.click(HOUSE_BUTTONS[other]);
				}
			}
			assertEquals(c, field(game, "ANSWER_RIGHT_NUM").getInt(game));
			assertTrue(shadowOf(WelcomeActivity.soundPool).wasResourcePlayed(R.raw.wrong));
			// Wrong houses leave the house image still.
			assertTrue(game.findViewById(HOUSES[c]).getBackground() instanceof BitmapDrawable);
			device.click(HOUSE_BUTTONS[c]);
			assertEquals(c + 1, field(game, "ANSWER_RIGHT_NUM").getInt(game));
			device.waitMillis(2000);
			// Two seconds after the right answer, the house is animating.
			assertTrue(game.findViewById(HOUSES[c]).getBackground() instanceof AnimationDrawable);
			View entered = game.findViewById(11 + c);
			assertNotSame(chicken, entered);
			// The id now belongs to a new chicken at the back, at 540 + 6 × 180 = 1620.
			assertEquals(1620, entered.getX(), 0);
		}
		device.end();
	}

	/**
	 * Declared fields of the runtime class only.
	 */
	private static Field field(Object target, String name) throws NoSuchFieldException {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
