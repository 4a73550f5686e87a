package com.nornetra.sudokulte;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

//This class manages the individual boxes on the board.
//It holds the image assets for the backdrop, the selected backdrop, and the touch
//rectangle for each box. It also holds each possible individual pencil digit label,
//and the answer digit label.
//The touch rectangle records touch down and touch up events in the touchd/touchu flags.


public class CellClass {
	
	/**
	 * Pencil marks, touch flags and the answer label for one board box; touch rectangle input
	 * arrives through SetupTouch.
	 */
	public Image back;
	public Image blue;
	public Image touch;
	
	public Label number=null;
	public Label pencil[]=new Label[9];
	public boolean penc[]=new boolean[9];
	public boolean touchd=false;
	public boolean touchu=false;
	public boolean ispencil;
    
    /**
     * touchDown must return true, or the touch rectangle never receives touchUp. Nothing here
     * clears touchd or touchu, so whoever polls them must reset them.
     */
    public void SetupTouch(){
    	touch.addListener(new InputListener() {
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
