/*
 * Draws 0..nr-1 from one shared Random, time-seeded on first use.
 */
package dab.dabdoub;

import java.util.Random;

public class GameRandom {
	private static Random rnd;
	public static int nextInt(int nr) {
		if (rnd == null)
			rnd = new Random(System.currentTimeMillis());
		return rnd.nextInt(nr);
	}
}
