package com.nornetra.sudokulte;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

//This class is used for the buttons in the various game modes.
//It holds the textures and images for the states of the button,
//and it sets up the touch listeners for each button.
public class GameButton {
	/**
	 * Button with up to three state images; touch flags are polled and cleared by the owner.
	 */
	public int state;
	public Image actor[]=new Image[3];
	public TextureRegion texture[]= new TextureRegion[3];
	public boolean touchd;
	public boolean touchu;
	
	
	 public GameButton(){
	    	touchd=false;
	    	touchu=false;
	    }
    public void SetupTouch(){
    	// Only actor[0] and actor[1] get listeners, and both set the same shared flags.
    	for (int ai=0; ai<2;ai++){    	
    	actor[ai].addListener(new InputListener() {
 		   public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
 				touchd=true;
 		      return true;
 		   }
 		   public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
 		    touchu=true;
 		   }
 		  });
    	}
    }
}
