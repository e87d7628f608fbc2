/*
 * Tests the corn-picking game, which is opened from the farm button with id 9, by driving the host
 * Device with clicks and D-pad keys and then reading tile positions, tags and private counters.
 * Each test launches a fresh Device, opens the game, acts, checks the outcome and ends the device.
 * The reflection helper at the bottom lets the tests read the game's counters and force its
 * remaining time. Tiles use ids 10 to 59, with the tag "corn" marking the tiles that score, and id
 * 89 is the focus frame drawn over the focused tile.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import host.Device;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
public class CornGameTest {

	/**
	 * Id of the farm view whose click opens the corn game.
	 */
	private static final int FARM_CORN_BUTTON = 9;
	/**
	 * Id the game focuses when the D-pad leaves the tile grid upward; the grid is left only for
	 * this id.
	 */
	private static final int HOME = 8;

	@Test
	public void aCornPickedByDpadScoresOnceAndTheRoundEndsOnTheResultsScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Seeding a stock of 30 makes the round's addition visible at the end: one picked corn
		// must leave 31.
		SharedPreferencesTools.saveObjectWithInt(app, "cornAllNum", 30);
		Device device = new Device().launch();
		device.click(FARM_CORN_BUTTON);
		CornGameActivity game = (CornGameActivity) device.front();
		// Steps right until the focused tile is tagged corn; focus wraps around the grid, so this
		// ends as long as the board holds any corn.
		while (!"corn".equals(game.findViewById(device.focusedId()).getTag())) {
			device.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		// The second centre press on the same tile checks that a picked corn scores only once, as
		// the final count of 1 shows.
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		device.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// Forcing the remaining time down to 2 ends the round within the 2500 ms wait instead of
		// after a full round.
		field(game, "REMAIN_TIME").setInt(game, 2);
		device.waitMillis(2500);
		assertTrue(device.front() instanceof WonderfulActivity);
		assertTrue(game.isFinishing());
		// The round's score is saved under "corn", added to the stock under "cornAllNum", and the
		// game's class name is saved under "Activity".
		assertEquals(1, SharedPreferencesTools.getObjectWithInt(app, "corn"));
		assertEquals(31, SharedPreferencesTools.getObjectWithInt(app, "cornAllNum"));
		assertEquals("CornGameActivity", SharedPreferencesTools.getObjectWithString(app, "Activity"));
		device.end();
	}

	@Test
	public void theBoardHasFiftyDistinctTilesWithTenToNineteenCorn() throws Exception {
		Device device = new Device().launch();
		device.click(FARM_CORN_BUTTON);
		CornGameActivity game = (CornGameActivity) device.front();
		int corn = 0;
		// Tiles are laid out row by row, ten per row: id 37 is column 7, row 2, so x = 7 * 89 +
		// 197 = 820 and y = 2 * 88 + 182 = 358.
		for (int id = 10; id < 60; id++) {
			View tile = game.findViewById(id);
			assertEquals((id - 10) % 10 * 89 + 197, tile.getX(), 0);
			assertEquals((id - 10) / 10 * 88 + 182, tile.getY(), 0);
			corn += "corn".equals(tile.getTag()) ? 1 : 0;
		}
		// The game's own corn count must match the number of tiles tagged corn, and that count
		// must fall between 10 and 19.
		assertEquals(field(game, "cornNum").getInt(game), corn);
		assertTrue(corn >= 10 && corn <= 19);
		device.end();
	}

	@Test
	public void theDpadWalksTheGridWrappingAndLeavesItForHome() throws Exception {
		Device device = new Device().launch();
		device.click(FARM_CORN_BUTTON);
		CornGameActivity game = (CornGameActivity) device.front();
		// Each pair is a key and the id it must focus, starting from tile 10. Left from 10 wraps
		// to 59 and right from 59 wraps back to 10. Left from 20 goes to 19, the end of the
		// previous row, and down from 59 wraps to 19 at the top. From HOME, left gives 59 while
		// right and down give 10.
		int[][] moves = { { KeyEvent.KEYCODE_DPAD_LEFT, 59 }, { KeyEvent.KEYCODE_DPAD_RIGHT, 10 },
				{ KeyEvent.KEYCODE_DPAD_RIGHT, 11 }, { KeyEvent.KEYCODE_DPAD_DOWN, 21 }, { KeyEvent.KEYCODE_DPAD_LEFT, 20 },
				{ KeyEvent.KEYCODE_DPAD_LEFT, 19 }, { KeyEvent.KEYCODE_DPAD_UP, HOME }, { KeyEvent.KEYCODE_DPAD_LEFT, 59 },
				{ KeyEvent.KEYCODE_DPAD_DOWN, 19 }, { KeyEvent.KEYCODE_DPAD_UP, HOME }, { KeyEvent.KEYCODE_DPAD_RIGHT, 10 },
				{ KeyEvent.KEYCODE_DPAD_UP, HOME }, { KeyEvent.KEYCODE_DPAD_DOWN, 10 } };
		for (int[] move : moves) {
			device.key(move[0]);
			assertEquals(move[1], device.focusedId());
			// The frame sits 5 px left of and 7 px above the focused tile, and it is hidden with
			// GONE while HOME has focus.
			View frame = game.findViewById(89);
			if (move[1] != HOME) {
				assertEquals(game.findViewById(move[1]).getX() - 5, frame.getX(), 0);
				assertEquals(game.findViewById(move[1]).getY() - 7, frame.getY(), 0);
			} else {
				assertEquals(View.GONE, frame.getVisibility());
			}
		}
		device.end();
	}

	@Test
	public void onlyCornScoresEachOnceAndPickingAllOfItBringsAFreshBoard() throws Exception {
		Device device = new Device().launch();
		device.click(FARM_CORN_BUTTON);
		CornGameActivity game = (CornGameActivity) device.front();
		List<Integer> corn = new ArrayList<>();
		int other = -1;
		// Sorts the tiles into the corn ids and one non-corn id; the non-corn id kept is the last
		// one found.
		for (int id = 10; id < 60; id++) {
			if ("corn".equals(game.findViewById(id).getTag())) {
				corn.add(id);
			} else {
				other = id;
			}
		}
		View oldTile = game.findViewById(10);
		// The non-corn click and the repeated click on the first corn must together leave the
		// score at exactly 1.
		device.click(other);
		device.click(corn.get(0));
		device.click(corn.get(0));
		assertEquals(1, field(game, "userAnswerRighjtNum").getInt(game));
		// Picks every corn except the last, so the board is not yet cleared and cannot be replaced
		// early.
		for (int id : corn.subList(1, corn.size() - 1)) {
			device.click(id);
		}
		// Finds a tile that is neither corn nor the one already clicked, to be tapped during the
		// change of board.
		int spare = 10;
		while (corn.contains(spare) || spare == other) {
			spare++;
		}
		// Calling performClick directly puts the last corn and the spare tap back to back.
		game.findViewById(corn.get(corn.size() - 1)).performClick();
		game.findViewById(spare).performClick(); // tapped while the board slides away
		// After 1500 ms, the score must equal the number of corn, so the spare tap scored nothing.
		// The board's own count, ThisRightNum, restarts at 0, and tile 10 is a new view.
		device.waitMillis(1500);
		assertEquals(corn.size(), field(game, "userAnswerRighjtNum").getInt(game));
		assertEquals(0, field(game, "ThisRightNum").getInt(game));
		assertNotSame(oldTile, game.findViewById(10));
		ViewGroup board = (ViewGroup) game.findViewById(10).getParent();
		int tiles = 0, highlights = 0;
		// Counts the views that share the new board's parent: it must hold exactly 50 tiles, and
		// one frame rather than two.
		for (int i = 0; i < board.getChildCount(); i++) {
			int id = board.getChildAt(i).getId();
			tiles += id >= 10 && id < 60 ? 1 : 0;
			highlights += id == 89 ? 1 : 0;
		}
		assertEquals(50, tiles);
		assertEquals(1, highlights); // the board was rebuilt once
		// After the change of board, the test expects view 9 at x -1280, view 90 at x 0 and focus
		// back on tile 10.
		assertEquals(-1280, game.findViewById(9).getX(), 0);
		assertEquals(0, game.findViewById(90).getX(), 0);
		assertEquals(10, device.focusedId());
		int fresh = 10;
		// Picking the first corn on the fresh board must add one more point, so scoring still
		// works after the rebuild.
		while (!"corn".equals(game.findViewById(fresh).getTag())) {
			fresh++;
		}
		device.click(fresh);
		assertEquals(corn.size() + 1, field(game, "userAnswerRighjtNum").getInt(game));
		device.end();
	}

	/**
	 * Looks only at fields declared on the object's runtime class, so an inherited field would
	 * throw NoSuchFieldException; the tests use the returned Field both to read values and to set
	 * them.
	 */
	private static Field field(Object target, String name) throws NoSuchFieldException {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
