/*
 * Checks the rules behind the board's jobs on one easy board, opened once before all tests. Before
 * each test, Clean wipes entries, highlight colours and pencil marks on the game's thread, and the
 * tests call it again between cases. Tests write straight into the puzzle arrays through Do, so
 * changes land between frames. They then let frames pass or tap real buttons, and read back button
 * states, hint targets, saved strings, the level counter and the screen-size bucket.
 */
package com.nornetra.sudokulte;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the board's jobs rest on, through the Puzzle that MasterClass sets up in the running game. */
public class RulesTest extends Game {
	@BeforeClass
	public static void Open() {
		Start(true);
		Level(0);
	}

	/** Every entry, mark and highlight off, as on an untouched board. */
	@Before
	public void Clean() {
		// Runs between frames, so no frame sees a half-cleared board.
		Do(() -> {
			for (int x = 0; x < 9; x++)
				for (int y = 0; y < 9; y++) {
					P().ppuzzle[x][y] = 0;
					P().colors[x][y] = 0;
					Cell(x, y).ispencil = false;
					for (int m = 0; m < 9; m++) Cell(x, y).penc[m] = false;
				}
		});
	}

	/**
	 * A cell counts as placed when it is a given or its entry equals the solution; a wrong entry
	 * does not count.
	 */
	static boolean Known(int x, int y) {
		return P().visible[x][y] == 1 || P().ppuzzle[x][y] == P().puzzle[x][y];
	}

	/**
	 * Each Do waits for the one before, so the game runs its per-frame checks, such as button
	 * states, before the test reads them.
	 */
	static void Frames() {
		for (int f = 0; f < 3; f++) Do(() -> {});
	}

	@Test
	public void DigitIsDoneOnlyWithoutAStrayWrongCopy() {
		int[] stray = Empty();
		// For a solution of 9 this gives 1, for 4 it gives 5, so the copy is never right for that
		// cell.
		int digit = P().puzzle[stray[0]][stray[1]] % 9 + 1;
		Do(() -> {
			for (int x = 0; x < 9; x++)
				for (int y = 0; y < 9; y++) if (P().visible[x][y] == 0 && P().puzzle[x][y] == digit) P().ppuzzle[x][y] = digit;
			P().ppuzzle[stray[0]][stray[1]] = digit;
		});
		Frames();
		// Every right cell holds the digit, but the extra wrong copy keeps the button from state
		// 2.
		assertNotEquals(2, P().button[digit - 1].state);
		Do(() -> P().ppuzzle[stray[0]][stray[1]] = 0);
		Frames();
		assertEquals(2, P().button[digit - 1].state);
	}

	@Test
	public void HintFollowsItsRuleOrder() {
		// A wrong entry stops the search: it turns red and no cell is hinted.
		int[] wrong = Empty();
		Do(() -> P().ppuzzle[wrong[0]][wrong[1]] = P().puzzle[wrong[0]][wrong[1]] % 9 + 1);
		int fi = P().fi;
		Button(12);
		assertEquals(1, P().colors[wrong[0]][wrong[1]]);
		assertEquals("red", Tint(wrong[0], wrong[1]));
		// The hinted cell is unchanged, so the wrong entry stopped the search before any cell was
		// chosen.
		assertEquals(fi, P().fi);
		Clean();
		// On the untouched board the hinted digit has a single place in its box.
		Button(12);
		int hx = P().fi, hy = P().fj, digit = P().puzzle[hx][hy];
		// The box starts at the lower multiple of 3, e.g. hx 7 gives columns 6 to 8.
		for (int x = hx / 3 * 3; x < hx / 3 * 3 + 3; x++)
			for (int y = hy / 3 * 3; y < hy / 3 * 3 + 3; y++) {
				boolean blocked = Known(x, y) || (x == hx && y == hy);
				for (int k = 0; k < 9; k++)
					blocked |= (P().puzzle[x][k] == digit && Known(x, k)) || (P().puzzle[k][y] == digit && Known(k, y));
				assertTrue("cell " + x + "," + y, blocked);
			}
		Clean();
		// A line with 8 of 9 known comes before that; pick one whose filling leaves no box at 8.
		int[] missing = null;
		for (int y = 0; y < 9 && missing == null; y++) {
			int last = -1;
			// last ends as the highest unknown x in line y, or -1 when the line is full.
			for (int x = 0; x < 9; x++) if (!Known(x, y)) last = x;
			int line = y, spot = last;
			Do(() -> {
				// Fills every other open cell of the line, leaving exactly one unknown.
				for (int x = 0; x < 9; x++) if (x != spot && P().visible[x][line] == 0) P().ppuzzle[x][line] = P().puzzle[x][line];
			});
			boolean boxAt8 = false;
			for (int b = 0; b < 9; b++) {
				int count = 0;
				// For box 5 and c 4 this reads cell 7,4.
				for (int c = 0; c < 9; c++) if (Known(b % 3 * 3 + c % 3, b / 3 * 3 + c / 3)) count++;
				boxAt8 |= count == 8;
			}
			// A box with 8 known would be hinted first, so such a line is dropped and the board
			// wiped.
			if (last >= 0 && !boxAt8) missing = new int[] {last, y};
			else Clean();
		}
		assertNotNull("a line to fill", missing);
		Button(12);
		assertArrayEquals(missing, new int[] {P().fi, P().fj});
		// A box with 8 of 9 known comes first of all.
		int[] left = {0, 0};
		for (int i = 0; i < 9; i++)
			if (!Known(i / 3, i % 3)) left = new int[] {i / 3, i % 3};
		int lx = left[0], ly = left[1];
		Do(() -> {
			for (int i = 0; i < 9; i++)
				if ((i / 3 != lx || i % 3 != ly) && P().visible[i / 3][i % 3] == 0) P().ppuzzle[i / 3][i % 3] = P().puzzle[i / 3][i % 3];
		});
		Button(12);
		assertArrayEquals(left, new int[] {P().fi, P().fj});
	}

	@Test
	public void SavedBoardAndMarksComeBack() {
		int[] a = Empty();
		String[] saved = On(() -> {
			P().ppuzzle[a[0]][a[1]] = 3;
			// Cell 8,8 gets a 9 only when it is not a given.
			P().ppuzzle[8][8] = P().visible[8][8] == 0 ? 9 : 0;
			Cell(4, 5).ispencil = true;
			Cell(4, 5).penc[0] = Cell(4, 5).penc[7] = true;
			return new String[] {P().SavePPuzzle(), P().SavePencils()};
		});
		assertEquals(81, saved[0].length());
		assertEquals('3', saved[0].charAt(a[0] * 9 + a[1]));
		assertEquals(729, saved[1].length());
		// 729 is 81 cells times 9 marks, in cell order x*9+y; cell 4,5 starts at 369, and marks 0
		// and 7 are on.
		assertEquals("100000010", saved[1].substring((4 * 9 + 5) * 9, (4 * 9 + 5) * 9 + 9));
		int nine = P().ppuzzle[8][8];
		Clean();
		Do(() -> {
			P().LoadPPuzzle(saved[0]);
			P().LoadPencils(saved[1]);
		});
		assertEquals(3, P().ppuzzle[a[0]][a[1]]);
		assertEquals("3", Cell(a[0], a[1]).number.getText().toString());
		assertEquals(nine, P().ppuzzle[8][8]);
		assertTrue(Cell(4, 5).ispencil && Cell(4, 5).penc[0] && Cell(4, 5).penc[7] && !Cell(4, 5).penc[1]);
		assertEquals(saved[1], On(() -> P().SavePencils()));
		// With no saved board the preferences give "|", which leaves the board as it is.
		Do(() -> P().LoadPPuzzle("|"));
		assertEquals(saved[0], On(() -> P().SavePPuzzle()));
	}

	@Test
	public void LevelCounterWrapsFrom5000To1() throws Exception {
		Do(() -> {
			// The counter sits at 5000 when the board is solved, so the next board shows the wrap
			// to 1.
			P().leveleasy = 5000;
			for (int x = 0; x < 9; x++)
				for (int y = 0; y < 9; y++) P().ppuzzle[x][y] = P().visible[x][y] == 0 ? P().puzzle[x][y] : 0;
		});
		Until("the win", () -> P().puzzlesolved);
		Click(100, 100);
		Until("the next board", () -> Mode() == 2 && !P().puzzlesolved);
		assertEquals(1, P().leveleasy);
		String line = FirstEasyLine();
		// The new board's givens follow the flags from index 81 onward in the first easy line.
		for (int i = 0; i < 81; i++) assertEquals(line.charAt(81 + i) - '0', P().visible[i / 9][i % 9]);
	}

	@Test
	public void ScreenSizeBucketsStepDownWhenNearSquare() {
		// Each row is width, height, expected bucket; pairs such as 800x440 and 800x441 fix the
		// edge of a step.
		int[][] cases = {{800, 480, 480}, {480, 800, 480}, {1280, 720, 720}, {800, 440, 320}, {800, 441, 480},
			{240, 320, 240}, {300, 320, 240}, {800, 960, 720}, {1920, 1200, 1200}, {1200, 1100, 1024}, {1024, 600, 600}};
		for (int[] size : cases) {
			int bucket = On(() -> {
				Graphics real = Gdx.graphics;
				// Only the size is faked; every other call goes to the real graphics.
				Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class[] {Graphics.class},
					(proxy, method, args) -> method.getName().equals("getWidth") ? size[0]
						: method.getName().equals("getHeight") ? size[1] : method.invoke(real, args));
				try {
					M().MasterSize();
					return M().GameMenu.screensize;
				} finally {
					Gdx.graphics = real;
					// Sizes again from the real window so later tests keep the right layout.
					M().MasterSize();
				}
			});
			assertEquals(size[0] + "x" + size[1], size[2], bucket);
		}
	}
}
