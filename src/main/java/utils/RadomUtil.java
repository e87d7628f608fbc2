/*
 * Returns a random permutation of 0 to n-1 by a Fisher–Yates shuffle.
 */
package utils;

import java.util.Random;

/**
 * 随机数工具类
 */
public class RadomUtil {

	/**
	 * @return 0 to n-1, each once, in random order
	 */
	public static int[] generateNumber(int n) {
		int[] array = new int[n];
		for (int i = 0; i < n; i++) {
			array[i] = i;
		}
		Random random = new Random();
		// Each pass swaps slot i with one of slots 0..i; n of 0 or 1 comes back unshuffled.
		for (int i = n - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int temp = array[i];
			array[i] = array[j];
			array[j] = temp;
		}
		return array;
	}
}
