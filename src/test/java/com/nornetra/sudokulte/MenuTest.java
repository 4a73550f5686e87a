package com.nornetra.sudokulte;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends Game {
	@BeforeClass
	public static void Open() {
		Start(true);
	}

	/** After trips to a game and back, a tap on a level's counter still opens that level. */
	@Test
	public void CounterTapOpensLevelAfterReturning() {
		for (int trip = 0; trip < 2; trip++) {
			Level(2);
			Back();
		}
		Tap(M().GameMenu.options[1].label);
		Until("the medium board", () -> Mode() == 2);
		assertEquals(1, P().leveltype);
		Back();
	}

	/** The sound option flips its label, stops and plays the music, and is saved. */
	@Test
	public void SoundOptionTurnsMusicOffAndOn() {
		Until("the music", () -> M().gametrack != null && M().gametrack.isPlaying());
		Tap(M().GameMenu.options[3].actor[0]);
		Until("sound off", () -> Label(3).equals("Off") && !M().gametrack.isPlaying());
		assertFalse(M().GameTransition.enablesound);
		Do(() -> M().SavePrefs());
		assertFalse(Gdx.app.getPreferences("sudokulte").getBoolean("enablesound"));
		Tap(M().GameMenu.options[3].label);
		Until("sound on", () -> Label(3).equals("On") && M().gametrack.isPlaying());
		assertTrue(M().GameTransition.enablesound);
	}

	/** The tutorial and games options each open their own page. */
	@Test
	public void TutorialAndGamesOpenTheirPages() {
		List<String> opened = new ArrayList<String>();
		Net net = Gdx.net;
		Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[] {Net.class}, (proxy, method, args) -> {
			if (method.getName().equals("openURI")) opened.add((String) args[0]);
			return null;
		});
		try {
			Tap(M().GameMenu.options[4].actor[0]);
			Tap(M().GameMenu.options[5].actor[0]);
			Until("both pages", () -> opened.size() == 2);
		} finally {
			Gdx.net = net;
		}
		assertEquals("http://www.studio.example/howto/sudoku/", opened.get(0));
		assertEquals("http://www.studio.example", opened.get(1));
	}
}
