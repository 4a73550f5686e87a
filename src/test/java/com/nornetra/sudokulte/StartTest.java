/*
 * Checks a first start from deleted preferences: level counters of 1, sound On, and an easy board
 * that matches the first line of data0.txt.
 */
package com.nornetra.sudokulte;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends Game {
	/** The menu shows counters of 1 and sound "On"; easy opens line 1 of data0.txt. */
	@Test
	public void StartShowsMenuAndEasyOpensFirstPuzzle() throws Exception {
		Start(true);
		for (int n = 0; n < 3; n++) assertEquals("1", Label(n));
		assertEquals("On", Label(3));
		Level(0);
		String line = FirstEasyLine();
		for (int x = 0; x < 9; x++) {
			for (int y = 0; y < 9; y++) {
				// The line holds the digit at x*9+y and its given flag 81 places later.
				int digit = line.charAt(x * 9 + y) - '0';
				boolean given = line.charAt(81 + x * 9 + y) == '1';
				assertEquals(given ? 1 : 0, P().visible[x][y]);
				assertEquals(given ? "" + digit : "", Cell(x, y).number.getText().toString());
				assertEquals(given, Cell(x, y).number.isVisible());
			}
		}
	}
}
