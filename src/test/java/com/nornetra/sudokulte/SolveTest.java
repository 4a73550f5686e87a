package com.nornetra.sudokulte;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class SolveTest extends Game {
	@BeforeClass
	public static void Open() {
		Start(true);
	}

	/** Fills empty cells with the fill hint until only the given number are left, and returns those. */
	static List<int[]> FillUntil(int left) {
		while (true) {
			List<int[]> empty = Empties();
			if (empty.size() == left) return empty;
			Button(13);
		}
	}

	static void Enter(int[] cell, int digit) {
		TapCell(cell[0], cell[1]);
		Button(digit - 1);
	}

	static int Solution(int[] cell) {
		return P().puzzle[cell[0]][cell[1]];
	}

	/** A full board with wrong entries turns just those entries red and is not solved. */
	@Test
	public void FullBoardShowsWrongEntriesRed() throws Exception {
		Fresh();
		List<int[]> e = FillUntil(3);
		int[] a = e.get(0), b = Solution(e.get(1)) != Solution(a) ? e.get(1) : e.get(2), c = e.get(1) == b ? e.get(2) : e.get(1);
		Enter(c, Solution(c));
		Enter(a, Solution(b));
		Enter(b, Solution(a));
		Until("the red entries", () -> Tint(a[0], a[1]).equals("red") && Tint(b[0], b[1]).equals("red"));
		assertFalse(P().puzzlesolved);
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				if ((x != a[0] || y != a[1]) && (x != b[0] || y != b[1])) assertNotEquals("red", Tint(x, y));
	}

	/** The last right digit shows the win; a tap moves on, a tap on back goes to the menu. */
	@Test
	public void SolvingShowsWinThenNextPuzzleOrMenu() throws Exception {
		Fresh();
		int type = P().leveltype;
		int counter = Integer.parseInt(Label(type));
		int[] e = FillUntil(1).get(0);
		Enter(e, Solution(e));
		Until("the cup and banner", () -> P().puzzlesolved && P().agroup.getChildren().get(0).isVisible()
			&& P().agroup.getChildren().get(1).isVisible());
		Click(100, 100);
		Until("the next board", () -> Mode() == 2 && !P().puzzlesolved);
		assertEquals(type, P().leveltype);
		assertEquals(counter + 1, new int[] {P().leveleasy, P().levelmedium, P().levelhard}[type]);
		assertFalse(P().agroup.getChildren().get(0).isVisible());
		e = FillUntil(1).get(0);
		Enter(e, Solution(e));
		Until("the win", () -> P().puzzlesolved);
		Actor back = P().button[9].actor[0];
		Click((int) (back.getX() + back.getWidth() / 2), 480 - (int) (back.getY() + back.getHeight() / 2));
		Until("the menu", () -> Mode() == 0);
		assertEquals("" + (counter + 2), Label(type));
	}
}
