package com.nornetra.sudokulte;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class BoardTest extends Game {
	@BeforeClass
	public static void Open() {
		Start(true);
	}

	/** A tapped empty cell turns blue and takes the tapped digit; a given lights its digit. */
	@Test
	public void EnterDigitAndHighlightGiven() throws Exception {
		Fresh();
		int[] e = Empty();
		TapCell(e[0], e[1]);
		assertTrue(Cell(e[0], e[1]).blue.isVisible());
		assertEquals("blue", Tint(e[0], e[1]));
		Button(4);
		assertEquals(5, P().ppuzzle[e[0]][e[1]]);
		assertEquals("5", Cell(e[0], e[1]).number.getText().toString());
		assertEquals(1f, Cell(e[0], e[1]).number.getColor().a, 0.01f);
		int gx = 0, gy = 0;
		for (int i = 80; i >= 0; i--)
			if (P().visible[i / 9][i % 9] == 1) {
				gx = i / 9;
				gy = i % 9;
			}
		TapCell(gx, gy);
		int digit = P().puzzle[gx][gy];
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++) {
				boolean lit = P().visible[x][y] == 1 ? P().puzzle[x][y] == digit : P().ppuzzle[x][y] == digit;
				assertEquals("cell " + x + "," + y, lit, Cell(x, y).blue.isVisible());
			}
	}

	/** Digit buttons toggle marks with pencil on; a digit entered later removes them. */
	@Test
	public void PencilMarksToggleAndGiveWayToDigit() throws Exception {
		Fresh();
		int[] e = Empty();
		Button(10);
		assertEquals(1, P().button[10].state);
		TapCell(e[0], e[1]);
		Button(2);
		Button(6);
		Button(2);
		CellClass cell = Cell(e[0], e[1]);
		assertTrue(cell.penc[6] && cell.pencil[6].isVisible() && !cell.penc[2]);
		Button(10);
		TapCell(e[0], e[1]);
		Button(P().puzzle[e[0]][e[1]] - 1);
		for (int m = 0; m < 9; m++) assertFalse(cell.penc[m]);
		assertFalse(cell.ispencil);
	}

	/** With clear on, a tap fades a cell's digit out, or its marks. */
	@Test
	public void ClearRemovesDigitOrMarks() throws Exception {
		Fresh();
		int[] e = Empty();
		TapCell(e[0], e[1]);
		Button(0);
		int[] m = Empty();
		Button(10);
		TapCell(m[0], m[1]);
		Button(3);
		Button(11);
		assertEquals(1, P().button[11].state);
		TapCell(e[0], e[1]);
		TapCell(m[0], m[1]);
		Sleep(500);
		assertEquals(0, P().ppuzzle[e[0]][e[1]]);
		assertEquals(0f, Cell(e[0], e[1]).number.getColor().a, 0.01f);
		assertFalse(Cell(m[0], m[1]).penc[3] || Cell(m[0], m[1]).ispencil);
		assertEquals(0f, Cell(m[0], m[1]).pencil[3].getColor().a, 0.01f);
	}

	/** The hint lights the next deducible cell green and selects it; wrong entries turn red. */
	@Test
	public void HintShowsNextCellOrWrongEntries() throws Exception {
		Fresh();
		Button(12);
		int x = P().fi, y = P().fj;
		assertTrue(x != 99 && P().ppuzzle[x][y] == 0 && P().visible[x][y] == 0);
		assertTrue(Cell(x, y).blue.isVisible());
		assertEquals("green", Tint(x, y));
		Button(P().puzzle[x][y] - 1);
		assertEquals(P().puzzle[x][y], P().ppuzzle[x][y]);
		int[] e = Empty();
		TapCell(e[0], e[1]);
		Button(P().puzzle[e[0]][e[1]] % 9);
		assertEquals("blue", Tint(e[0], e[1]));
		Button(12);
		assertEquals("red", Tint(e[0], e[1]));
		assertTrue(Cell(e[0], e[1]).blue.isVisible());
	}

	/** The fill hint writes the solution digit into the next deducible cell. */
	@Test
	public void FillHintWritesSolution() throws Exception {
		Fresh();
		Button(13);
		int x = P().fi, y = P().fj;
		assertTrue(x != 99 && P().visible[x][y] == 0);
		assertEquals(P().puzzle[x][y], P().ppuzzle[x][y]);
		assertEquals("" + P().puzzle[x][y], Cell(x, y).number.getText().toString());
		assertTrue(Cell(x, y).number.isVisible());
	}

	/** Placing all nine of a digit sets its button to state 2 and fades its marks. */
	@Test
	public void CompleteDigitMarksButtonAndFadesMarks() throws Exception {
		Fresh();
		int digit = 1;
		int[] mark = null;
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				if (P().visible[x][y] == 0 && P().puzzle[x][y] != digit && mark == null) mark = new int[] {x, y};
		Button(10);
		TapCell(mark[0], mark[1]);
		Button(digit - 1);
		Button(10);
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				if (P().visible[x][y] == 0 && P().puzzle[x][y] == digit) {
					assertNotEquals(2, P().button[digit - 1].state);
					TapCell(x, y);
					Button(digit - 1);
				}
		Until("the digit's button state", () -> P().button[digit - 1].state == 2);
		Sleep(500);
		assertFalse(Cell(mark[0], mark[1]).penc[digit - 1]);
		assertEquals(0f, Cell(mark[0], mark[1]).pencil[digit - 1].getColor().a, 0.01f);
	}

	/** Back shows the menu; the same type restores its entries, another starts clean. */
	@Test
	public void BackAndReturnKeepsEntriesOfSameType() throws Exception {
		Fresh();
		int type = P().leveltype;
		int[] e = Empty();
		TapCell(e[0], e[1]);
		Button(6);
		Back();
		assertTrue(M().GameMenu.options[0].actor[0].isVisible());
		Level(type);
		assertEquals(7, P().ppuzzle[e[0]][e[1]]);
		assertEquals("7", Cell(e[0], e[1]).number.getText().toString());
		assertTrue(Cell(e[0], e[1]).number.isVisible());
		Back();
		Level((type + 1) % 3);
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++) assertEquals(0, P().ppuzzle[x][y]);
	}
}
