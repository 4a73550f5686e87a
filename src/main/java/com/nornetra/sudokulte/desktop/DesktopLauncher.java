package com.nornetra.sudokulte.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.nornetra.sudokulte.IActivityRequestHandler;
import com.nornetra.sudokulte.SudokuLte;
import com.nornetra.sudokulte.ads.AdBanner;

/**
 * Starts the game in an 800x480 desktop window; the game's ad requests go to the ad banner.
 */
public class DesktopLauncher implements IActivityRequestHandler {
	private AdBanner banner = new AdBanner();

	public static void main(String[] args) {
		new LwjglApplication(new SudokuLte(new DesktopLauncher()), Config());
	}

	public static LwjglApplicationConfiguration Config() {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "SudokuLte";
		config.width = 800;
		config.height = 480;
		// The game draws with GL20, and its images are not powers of two.
		config.useGL20 = true;
		// No frames while the window is in the background: the game pauses its music and clock
		// there and expects, as on a phone, that nothing runs until it resumes.
		config.backgroundFPS = -1;
		return config;
	}

	@Override
	public void showAds(boolean show) {
		banner.Show(show);
	}
}
