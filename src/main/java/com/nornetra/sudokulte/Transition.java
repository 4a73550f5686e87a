/*
 * Plays a full-screen rotating wipe with two images of one picture, one sized for landscape and
 * one for portrait, inside a group the caller places on its stage. Init must run before
 * LoadAssets, which adds the images to the group. LogicIn and LogicOut are called once per frame:
 * the first call starts a two-second rotation, and later calls wait for the shown image's actions
 * to end before setting leave. LogicOut waits until half a second after LogicIn finished, and
 * CalcLayout picks and sizes the image for the current aspect ratio.
 */
package com.nornetra.sudokulte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Transition {
	/**
	 * Only Init clears leave; the caller reads it to learn that a phase has ended.
	 */
	public boolean leave,enablesound;
	public int screensize;
	public Group group;
	private Texture ttexture;
	private Image[] timage = new Image[2];
	private boolean moving;
	/**
	 * These are per-orientation divisors that CalcLayout uses to scale the image height.
	 */
	private float[] adjust = new float[2];
	private int imageindex;
	public Sound transinsound,transoutsound;
	private long timer;
	
	public void Init() {
		group = new Group();
    leave=false;
    moving=false;
	}

	public void LoadAssets() {
  	//Load the Sounds
	  transinsound = Gdx.audio.newSound(Gdx.files.internal("data/sounds/transin.mp3"));
	  transoutsound = Gdx.audio.newSound(Gdx.files.internal("data/sounds/transout.mp3"));

    //Load the landscape transition
  	ttexture = new Texture(Gdx.files.internal("data/transition/transition.png"));
  	timage[0] = new Image(ttexture);
  	timage[0].setZIndex(3);
    timage[0].setVisible(false);
    adjust[0]=384;
  	group.addActor(timage[0]);

    //Load the portrait transition
  	ttexture = new Texture(Gdx.files.internal("data/transition/transition.png"));
  	timage[1] = new Image(ttexture);
  	timage[1].setZIndex(3);
    timage[1].setVisible(false);
    adjust[1]=682;
  	group.addActor(timage[1]);

	}
	
	public void LogicIn() {
		CalcLayout(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
  	float w = Gdx.graphics.getWidth();

  	if(!moving) {
  		if(enablesound) transinsound.play();
  		for(int ii=0;ii<2;ii++) {
  			timage[ii].setX(w-timage[ii].getWidth()/2);
  			timage[ii].setY(0);
  			// CalcLayout made the width 2w, so x becomes 0 and the pivot sits at the bottom-right
  			// screen corner; with w 800 the image spans 0 to 1600 and turns about (800, 0).
  			timage[ii].setOrigin(timage[ii].getWidth()/2, 0);
  			timage[ii].setZIndex(3);
  			timage[ii].setRotation(-180);
  			timage[ii].addAction(Actions.rotateTo(-360,2f));
  		}
  		moving=true;
  	}
  	
  	// Only the image for the current orientation is checked; both received the same two-second
  	// action.
  	if(moving&&timage[imageindex].getActions().size==0) {
  		leave=true;
  		moving=false;
  		// Marks the start of the half-second wait that LogicOut needs.
  		timer=System.currentTimeMillis();
  	}

  	if(imageindex==0) {
  		timage[0].setVisible(true);
  		timage[0].setZIndex(3);
  		timage[1].setVisible(false);
  	} else {
  		timage[0].setVisible(false);
    	timage[1].setVisible(true);
      timage[1].setZIndex(3);
  	}
	}

	public void LogicOut() {
		timage[0].setZIndex(3);
		timage[1].setZIndex(3);

		long timed = System.currentTimeMillis()-timer;
		if(timed>500) {
			CalcLayout(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
	  	float w = Gdx.graphics.getWidth();

	  	if(!moving) {
	  		if(enablesound) transoutsound.play();
	  		for(int ii=0;ii<2;ii++) {
	  			timage[ii].setX(w-timage[ii].getWidth()/2);
	  			timage[ii].setY(0);
	  			timage[ii].setOrigin(timage[ii].getWidth()/2, 0);
	  			timage[ii].setZIndex(3);
	  			// Starts from the rotation LogicIn left, normally -360, and turns back to -180.
	  			timage[ii].addAction(Actions.rotateTo(-180,2f));
	  		}
	  		moving=true;
	  	}
	  	
	  	if(moving&&timage[imageindex].getActions().size==0) {
	  		leave=true;
	  		moving=false;
	  	}
	  	
	  	if(imageindex==0) {
	  		timage[0].setVisible(true);
	  		timage[1].setVisible(false);
	  	} else {
	  		timage[0].setVisible(false);
	    	timage[1].setVisible(true);
	  	}
		}
	}
	
	public void CalcLayout(float w, float h) {
		if(w>h) {
			imageindex=0;
    	timage[imageindex].setWidth(w*2);
    	// The width is twice the screen; the height is h*1024/384, so a 480-pixel-high screen
    	// gives 1280.
    	timage[imageindex].setHeight(h*1024/adjust[imageindex]);
		} else {
			imageindex=1;
    	timage[imageindex].setWidth(w*2);
    	timage[imageindex].setHeight(h*1024/adjust[imageindex]);
	  }
	}

	public void CleanUp() {
		// ttexture now names the portrait texture; the landscape one is reached through its image.
		((TextureRegionDrawable)timage[0].getDrawable()).getRegion().getTexture().dispose();
		ttexture.dispose();
	  transinsound.dispose();
	  transoutsound.dispose();
	}
	
}
