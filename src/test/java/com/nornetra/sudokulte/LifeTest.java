package com.nornetra.sudokulte;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class LifeTest extends Game {
	@BeforeClass
	public static void Open() {
		Start(true);
	}

	/** Another window taking the focus pauses the music and the clock; back, both go on. */
	@Test
	public void PauseLeavesPausedTimeOut() {
		Fresh();
		Until("the music", () -> M().gametrack != null && M().gametrack.isPlaying());
		long start = P().gametime;
		Music track = M().gametrack;
		Frame other = new Frame("Other");
		other.setBounds(820, 0, 100, 100);
		other.setVisible(true);
		try {
			Focus("^Other$");
			Until("the pause", () -> !track.isPlaying());
			Sleep(1000);
			assertFalse(On(() -> track.isPlaying()));
			Focus("^SudokuLte$");
			Until("the music again", () -> track.isPlaying());
		} finally {
			other.dispose();
		}
		assertSame(track, M().gametrack);
		assertTrue(P().gametime - start >= 1000);
	}

	/** Portrait puts the board's buttons in rows below the grid and the menu in one column. */
	@Test
	public void ResizeLaysOutBoardAndMenuAgain() {
		Fresh();
		Actor one = P().button[0].actor[0], two = P().button[1].actor[0];
		assertEquals(one.getX(), two.getX(), 0.1f);
		Do(() -> Gdx.graphics.setDisplayMode(480, 800, false));
		Focus("^SudokuLte$");
		Until("the portrait board", () -> Gdx.graphics.getHeight() == 800 && one.getY() == two.getY());
		assertTrue(one.getX() < two.getX());
		assertTrue(one.getY() + one.getHeight() < 800 - 24 - 432);
		Back();
		Actor easy = M().GameMenu.options[0].actor[0], sound = M().GameMenu.options[3].actor[0];
		assertEquals(easy.getX(), sound.getX(), 0.1f);
		assertTrue(easy.getY() > sound.getY());
		Do(() -> Gdx.graphics.setDisplayMode(800, 480, false));
		Focus("^SudokuLte$");
		Until("the landscape menu", () -> Gdx.graphics.getWidth() == 800 && easy.getX() < sound.getX());
		assertEquals(easy.getY(), sound.getY(), 0.1f);
	}

	/** Leaving a board after more than 50 s shows the ad once; a short game shows none. */
	@Test
	public void LongGameShowsAd() {
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(seen, true));
		try {
			Fresh();
			Back();
			assertEquals(0, ads);
			Level(0);
			Sleep(51000);
			Back();
			Until("the ad", () -> ads == 1);
			Level(1);
			Back();
		} finally {
			System.setOut(out);
		}
		assertEquals(1, ads);
		assertTrue(seen.toString().contains("Ad banner shown"));
	}

	/** When a track ends the next one loads and plays, 3 wrapping to 1. */
	@Test
	public void MusicMovesToNextTrack() {
		Until("the music", () -> M().gametrack != null && M().gametrack.isPlaying());
		int next = M().trackindex % 3 + 1;
		Until("the next track", () -> M().trackindex == next && M().gametrack != null && M().gametrack.isPlaying());
	}
}
