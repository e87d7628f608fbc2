/*
 * Seeds int preferences from -Dsaved, launches through Device, then turns each step word into a
 * Device call or a screenshot and prints a state line after it. The run ends by closing every
 * screen.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import utils.SharedPreferencesTools;

/**
 * The start command: runs the game in Robolectric as a device would and plays the steps of
 * -Dsteps (UP DOWN LEFT RIGHT OK BACK click:ID wait:SECONDS shot:NAME), after seeding the saved
 * game from -Dsaved ("key=value ..."). Prints one line after launch and after each step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	/**
	 * Int preferences printed in this order, before the Activity string.
	 */
	private static final String[] INTS = { "money", "chickenAllNum", "cornAllNum", "milkAllNum", "carrotAllNum",
			"wheatAllNum", "houseType", "character", "needGoodsType", "needGoodsNum", "NoSell" };
	/**
	 * Per-round keys printed after the Activity string.
	 */
	private static final String[] ROUND = { "chicken", "corn", "milk", "carrot", "wheat" };

	@Test
	public void play() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// An empty property gives one empty word, which has no '=' and is skipped; a value that is
		// not an int throws NumberFormatException, and so does a=b=c, since the limit of 2 leaves
		// b=c as the value.
		for (String pair : System.getProperty("saved", "").trim().split("\\s+")) {
			if (pair.contains("=")) {
				String[] kv = pair.split("=", 2);
				SharedPreferencesTools.saveObjectWithInt(context, kv[0], Integer.parseInt(kv[1]));
			}
		}
		Device device = new Device().launch();
		print(device, "launch");
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			// Empty words come from an empty -Dsteps.
			if (step.isEmpty()) {
				continue;
			}
			if (step.startsWith("click:")) {
				device.click(Integer.parseInt(step.substring(6)));
			} else if (step.startsWith("wait:")) {
				// Fractional seconds work: wait:1.5 waits 1500 ms, which waitMillis runs as
				// fifteen 100 ms slices.
				device.waitMillis((long) (Double.parseDouble(step.substring(5)) * 1000));
			} else if (step.startsWith("shot:")) {
				shot(device.front(), step.substring(5));
			} else {
				// Any other word is one key, followed by the 800 ms pause in press().
				device.press(key(step));
			}
			print(device, step);
		}
		device.end();
	}

	private static int key(String step) {
		switch (step) {
		case "UP": return KeyEvent.KEYCODE_DPAD_UP;
		case "DOWN": return KeyEvent.KEYCODE_DPAD_DOWN;
		case "LEFT": return KeyEvent.KEYCODE_DPAD_LEFT;
		case "RIGHT": return KeyEvent.KEYCODE_DPAD_RIGHT;
		case "OK": return KeyEvent.KEYCODE_DPAD_CENTER;
		case "BACK": return KeyEvent.KEYCODE_BACK;
		// An unknown word throws and ends the run.
		default: throw new IllegalArgumentException("unknown step " + step);
		}
	}

	private static void print(Device device, String step) {
		Context context = RuntimeEnvironment.getApplication();
		Activity front = device.front();
		StringBuilder line = new StringBuilder("PLAY " + step + " | screen "
				+ (front == null ? "none" : front.getClass().getSimpleName()) + " | focus " + device.focusedId() + " |");
		for (String key : INTS) {
			line.append(' ').append(key).append('=').append(SharedPreferencesTools.getObjectWithInt(context, key));
		}
		line.append(" Activity=").append(SharedPreferencesTools.getObjectWithString(context, "Activity"));
		for (String key : ROUND) {
			line.append(' ').append(key).append('=').append(SharedPreferencesTools.getObjectWithInt(context, key));
		}
		System.out.println(line);
	}

	private static void shot(Activity front, String name) throws IOException {
		View decor = front.getWindow().getDecorView();
		// Sized from the decor's current layout; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Relative to the working directory; a repeated name overwrites the earlier shot.
		File file = new File("target/play/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PLAY shot " + file.getAbsolutePath());
	}
}
