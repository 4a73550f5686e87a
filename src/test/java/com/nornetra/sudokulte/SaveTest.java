package com.nornetra.sudokulte;

import static org.junit.Assert.*;

import org.junit.Test;

public class SaveTest extends Game {
	/** Closing mid-board and starting again brings back the board, entries, marks and settings. */
	@Test
	public void CloseAndStartAgainResumesTheGame() throws Exception {
		Start(true);
		Tap(M().GameMenu.options[3].actor[0]);
		Until("sound off", () -> Label(3).equals("Off"));
		Level(1);
		int[] a = Empty();
		TapCell(a[0], a[1]);
		int digit = P().puzzle[a[0]][a[1]];
		Button(digit - 1);
		int[] b = Empty();
		Button(10);
		TapCell(b[0], b[1]);
		Button(2);
		Button(6);
		// A counter as solving six hard boards leaves it.
		Do(() -> P().levelhard = 7);
		Stop();
		Start(false);
		assertEquals(2, Mode());
		assertEquals(1, P().leveltype);
		assertEquals(digit, P().ppuzzle[a[0]][a[1]]);
		assertEquals("" + digit, Cell(a[0], a[1]).number.getText().toString());
		assertTrue(Cell(b[0], b[1]).penc[2] && Cell(b[0], b[1]).penc[6] && Cell(b[0], b[1]).pencil[6].isVisible());
		assertFalse(M().GameMenu.enablesound);
		assertEquals(7, M().GameMenu.levelhard);
	}
}
