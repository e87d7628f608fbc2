package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import cz.lanbedor.farmerharry.R;

import host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.AnimationTools;
import utils.SharedPreferencesTools;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void introEndOpensTheFarmWithTheSavedMoney() {
		SharedPreferencesTools.saveObjectWithInt(RuntimeEnvironment.getApplication(), "money", 250);
		Device device = new Device().launch();
		HomeActivity farm = (HomeActivity) device.front();
		int[] digits = { R.raw.num2, R.raw.num5, R.raw.num0 };
		for (int i = 0; i < 3; i++) {
			View digit = farm.findViewById(37 + i);
			assertEquals(View.VISIBLE, digit.getVisibility());
			assertSame(AnimationTools.loadBitmap(farm, digits[i]), ((BitmapDrawable) digit.getBackground()).getBitmap());
		}
		assertEquals(View.GONE, farm.findViewById(40).getVisibility());
		device.end();
	}
}
