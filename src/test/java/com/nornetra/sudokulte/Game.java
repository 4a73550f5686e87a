package com.nornetra.sudokulte;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.math.Vector2;
import com.nornetra.sudokulte.desktop.DesktopLauncher;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Assume;

/** Runs the real game in an LWJGL window, as the launcher does, and taps through its stage. */
public class Game {
	static SudokuLte game;
	static LwjglApplication app;
	static int ads;

	/** Starts the game, from clean preferences when asked, and waits for the menu or the resumed board. */
	static void Start(boolean clean) {
		String arch = System.getProperty("os.arch");
		Assume.assumeTrue("LWJGL 2 and libGDX 0.9.9 ship desktop natives for x86 only, not " + arch,
			arch.matches("amd64|x86_64|x86|i386"));
		if (clean) new File(System.getProperty("user.home"), ".prefs/sudokulte").delete();
		final DesktopLauncher launcher = new DesktopLauncher();
		game = new SudokuLte(new IActivityRequestHandler() {
			public void showAds(boolean show) {
				if (show) ads++;
				launcher.showAds(show);
			}
		});
		LwjglApplicationConfiguration config = DesktopLauncher.Config();
		config.forceExit = false;
		config.x = 0;
		config.y = 0;
		app = new LwjglApplication(game, config);
		Focus("^SudokuLte$");
		Until("the game", () -> game.MainLoop != null && game.inSplash == 2 && (Mode() == 0 || Mode() == 2));
	}

	/** Gives the named window the keyboard focus, as a window manager does for the window clicked. */
	static void Focus(String title) {
		try {
			new ProcessBuilder("xdotool", "search", "--sync", "--name", title, "windowfocus", "--sync").inheritIO().start().waitFor(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Closes the window as the player does: the game pauses, saves and cleans up. */
	@AfterClass
	public static void Stop() throws Exception {
		if (app == null) return;
		Thread loop = (Thread) Field("mainLoopThread", LwjglApplication.class).get(app);
		app.exit();
		loop.join(20000);
		app = null;
	}

	static Field Field(String name, Class<?> type) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	static MasterClass M() {
		return game.MainLoop;
	}

	/** The text of menu option n's label: 0-2 the level counters, 3 the sound. */
	static String Label(int n) {
		return On(() -> M().GameMenu.options[n].label.getText().toString());
	}

	static Puzzle P() {
		return game.MainLoop.PuzzleGame;
	}

	/** Runs on the game's thread, between frames, and returns the result. */
	static <T> T On(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		if (Thread.currentThread().getName().equals("LWJGL Application")) task.run();
		else Gdx.app.postRunnable(task);
		try {
			return task.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void Do(Runnable run) {
		On(() -> { run.run(); return null; });
	}

	static void Until(String what, BooleanSupplier check) {
		long end = System.currentTimeMillis() + 20000;
		while (!On(() -> check.getAsBoolean())) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Sleep(50);
		}
	}

	static void Sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static int Mode() {
		try {
			return Field("gamemode", MasterClass.class).getInt(game.MainLoop);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static CellClass Cell(int x, int y) {
		try {
			return ((CellClass[][]) Field("cell", Puzzle.class).get(P()))[x][y];
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A finger on the stage at stage coordinates: down and up in separate frames, then two frames. */
	static void TapAt(float x, float y) {
		int sx = (int) x, sy = Gdx.graphics.getHeight() - (int) y;
		Do(() -> Gdx.input.getInputProcessor().touchDown(sx, sy, 0, 0));
		Do(() -> Gdx.input.getInputProcessor().touchUp(sx, sy, 0, 0));
		Do(() -> {});
		Do(() -> {});
	}

	static void Tap(Actor actor) {
		Vector2 centre = On(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		TapAt(centre.x, centre.y);
	}

	/** Red, green or blue: the tint of cell x,y's highlight. */
	static String Tint(int x, int y) {
		com.badlogic.gdx.graphics.Color c = Cell(x, y).blue.getColor();
		return c.r > 0.5f ? "red" : c.b < 0.5f ? "green" : "blue";
	}

	/** A clean board: back to the menu, then a level type other than the last one. */
	static void Fresh() {
		if (Mode() == 2) Back();
		Level((P().leveltype + 1) % 3);
	}

	/** Taps board cell x,y in the 800x480 layout: grid left edge 24, top edge 456, cells 48. */
	static void TapCell(int x, int y) {
		TapAt(24 + 48 * x + 24, 456 - 48 * y - 24);
		Until("the cell's fade", () -> !Moving());
	}

	/** Taps one of the board's buttons: 0-8 the digits, 9 back, 10 pencil, 11 clear, 12 hint, 13 hint2. */
	static void Button(int index) {
		Tap(P().button[index].actor[0]);
		Until("the fade", () -> !Moving());
	}

	static boolean Moving() {
		for (int x = 0; x < 9; x++)
			for (int y = 0; y < 9; y++)
				if (Cell(x, y).number.getActions().size != 0) return true;
		return false;
	}

	/** Taps a level option on the menu (0 easy, 1 medium, 2 hard) and waits for its board. */
	static void Level(int type) {
		Tap(M().GameMenu.options[type].actor[0]);
		Until("the board", () -> Mode() == 2);
	}

	static void Back() {
		Button(9);
		Until("the menu", () -> Mode() == 0);
	}

	/** The empty cells, column by column. */
	static List<int[]> Empties() {
		return On(() -> {
			List<int[]> cells = new ArrayList<int[]>();
			for (int x = 0; x < 9; x++)
				for (int y = 0; y < 9; y++) if (P().visible[x][y] == 0 && P().ppuzzle[x][y] == 0) cells.add(new int[] {x, y});
			return cells;
		});
	}

	/** The first empty cell, column by column, or null. */
	static int[] Empty() {
		List<int[]> cells = Empties();
		return cells.isEmpty() ? null : cells.get(0);
	}

	/** The first line of the easy puzzles, which a first start opens. */
	static String FirstEasyLine() throws Exception {
		return new BufferedReader(new InputStreamReader(Gdx.files.internal("data/puzzles/data0.txt").read())).readLine();
	}

	/** Presses and releases the real pointer at window coordinates, as the win screen reads it. */
	static void Click(int x, int y) throws Exception {
		java.awt.Robot robot = new java.awt.Robot();
		int wx = On(() -> org.lwjgl.opengl.Display.getX()), wy = On(() -> org.lwjgl.opengl.Display.getY());
		robot.mouseMove(wx + x, wy + y);
		Sleep(100);
		robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		Sleep(100);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		Sleep(100);
	}
}
