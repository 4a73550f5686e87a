/*
 * Runs the game as a libGDX application listener: it shows a centred splash image on the first
 * frame, then builds and loads the main game object on the next frame and disposes the splash
 * resources. The inSplash field steps through 0, 1 and 2, and each lifecycle callback branches on
 * it or on whether the game object exists. From state 2, drawing, resizing, preference saving and
 * sound pausing go to that object, and an ad request is sent through the handler when the game
 * flags one.
 */
package com.nornetra.sudokulte;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SudokuLte implements ApplicationListener {
	
	private IActivityRequestHandler myRequestHandler;
	MasterClass MainLoop;
	/**
	 * inSplash is 0 before the splash is drawn, 1 after one splash frame, and 2 once the game
	 * object is loaded.
	 */
	int SW,SH,inSplash;
	long starttime,pausetime;
	Stage splashStage;
	Texture splashtexture;
	Image splashactor;
	SpriteBatch splashbatch;
	
	public SudokuLte(IActivityRequestHandler handler) {
		myRequestHandler = handler;
	}
	
	@Override
	public void create() {
		inSplash=0;

		SW = Gdx.graphics.getWidth();
		SH = Gdx.graphics.getHeight();

    splashStage = new Stage(SW, SH, false);
    splashbatch = new SpriteBatch();

    splashtexture = new Texture(Gdx.files.internal("data/splash.png"));
  	splashactor = new Image(splashtexture);
  	splashactor.setSize(256, 256);
  	splashactor.setOrigin(0, 0);
    splashactor.setVisible(true);
    // Centres the 256-pixel image, so on an 800 by 480 screen it sits at x 272, y 112.
    splashactor.setX(SW/2-128);
    splashactor.setY(SH/2-128);
    
    // Add main actor
    splashStage.addActor(splashactor);
		
	}

	@Override
	public void dispose() {
		// MainLoop stays null if the app closes before the second render call.
		if(MainLoop!=null) MainLoop.CleanUp();
	}

	@Override
	public void render() {
		// This check comes before the state 0 branch, so loading starts only on the call after the
		// splash was drawn, and that frame stays on screen while the blocking load runs.
		if(inSplash==1) {
    	MainLoop = new MasterClass();
			MainLoop.Init();
			MainLoop.LoadAssets();
			inSplash=2;
	  	splashtexture.dispose();
	  	splashbatch.dispose();
	  	splashStage.dispose();
	  }

		if(inSplash==0) {
			Gdx.gl.glClearColor(0.0025f, 0.027f, 0.060f, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    	
			splashStage.act(Gdx.graphics.getDeltaTime());
			splashStage.draw();
			splashbatch.begin();
			splashbatch.end();
    	
    	inSplash=1;
    }
    
		if(inSplash==2) {
			// Show my Ad?
			if(MainLoop.showmyad) {
				myRequestHandler.showAds(true);
				// Cleared so that each flagged request reaches the handler only once.
				MainLoop.showmyad=false;
			}
			MainLoop.Draw();
		}

	}

	@Override
	public void resize(int width, int height) {
		if(inSplash!=2) {
			SW = Gdx.graphics.getWidth();
			SH = Gdx.graphics.getHeight();
			splashStage.setViewport(SW, SH, true);
			splashactor.setX(SW/2-128);
			splashactor.setY(SH/2-128);
		} else {
			MainLoop.ReSizer();
		}
	}

	@Override
	public void pause() {
    pausetime = System.currentTimeMillis();
    if(MainLoop!=null) {
    	MainLoop.SavePrefs(); // Save the prefs when pausing
    	if(MainLoop.GameTransition.enablesound) {
    		if(MainLoop.gametrack!=null) MainLoop.gametrack.pause();
    		if(MainLoop.PuzzleGame.puzzlesolved&&MainLoop.PuzzleGame.winner.cheerssound!=null) MainLoop.PuzzleGame.winner.cheerssound.stop();
        if(MainLoop.GameTransition.transinsound!=null) MainLoop.GameTransition.transinsound.stop();
        if(MainLoop.GameTransition.transoutsound!=null) MainLoop.GameTransition.transoutsound.stop();
				}
			}
	}

	@Override
	public void resume() {
    if(MainLoop!=null) {
    	// Shifts gametime by the length of the pause, measured from the time stored in pause.
    	MainLoop.PuzzleGame.gametime = MainLoop.PuzzleGame.gametime + (System.currentTimeMillis()-pausetime);
			if(MainLoop.GameTransition.enablesound) {
	    	if(MainLoop.gametrack!=null) MainLoop.gametrack.play();
			}
	    // When the puzzle was solved with sound on, the cheer starts again and ends in looping
	    // playback.
	    if(MainLoop.GameTransition.enablesound&&MainLoop.PuzzleGame.puzzlesolved&&MainLoop.PuzzleGame.winner.cheerssound!=null) {
	    	MainLoop.PuzzleGame.winner.cheerssound.play();
	    	MainLoop.PuzzleGame.winner.cheerssound.stop();
	    	MainLoop.PuzzleGame.winner.cheerssound.loop();
	    }
			}
	}

}
