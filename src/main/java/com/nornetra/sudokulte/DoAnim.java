/*
 * Shows a win celebration: a cup image zooms and spins in at the screen centre, then a looping
 * frame animation plays over it along with a looping cheer sound. Call addactor once first; it
 * loads the texture, atlas and sound and adds both actors, hidden, to the given group. After that,
 * showme is called every frame while the win is shown, and hideme resets everything so the next
 * showme starts the zoom again. The dozoom flag separates the one-time zoom start from the
 * per-frame animation stepping, and CleanUp disposes what addactor loaded.
 */
package com.nornetra.sudokulte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class DoAnim {
	/**
	 * Set when either screen side is under 750 pixels; the cup is then forced to 256x256 and the
	 * animation strip keeps its natural frame size.
	 */
	private boolean showsmall;
	
	/**
	 * True until the zoom has been started; hideme sets it back so that a later showme restarts
	 * the zoom.
	 */
	private boolean dozoom; 
	
	private Image cupactor;
	private Texture cuptexture;
	private TextureAtlas animsatlas;
	private Array<TextureAtlas.AtlasRegion> animframes;
	private Animation myanim;
	private TextureRegion actorframe;
	private TextureRegion frame;
	private Image animactor;
	/**
	 * Elapsed animation time in seconds, used as the state time for the looping key frame lookup.
	 */
	private float animindex;
	private float aw;
	private float ah;

	public Sound cheerssound;
	public boolean enablesound;

	public void addactor(Group animgroup){
		showsmall=false;
		
		aw =Gdx.graphics.getWidth();
		ah =Gdx.graphics.getHeight();

		// For example, on a 720x1280 screen the width is under 750, so showsmall is set.
		if(aw<750 || ah<750){
			showsmall=true;	
		}
	
		cheerssound=Gdx.audio.newSound(Gdx.files.internal("data/sounds/cheerloop.mp3"));
		// Stopped right after loading so nothing plays until showme calls loop.
		cheerssound.stop();
		
		cuptexture=new Texture(Gdx.files.internal("data/animation/cup.png"));	
	
		cupactor=new Image(cuptexture);
		
		
		if(showsmall){
			cupactor.setWidth(256);
			cupactor.setHeight(256);
		
		}
		cupactor.setOrigin(cupactor.getWidth()/2,cupactor.getHeight()/2);
		
		cupactor.setVisible(false);
		cupactor.setScale(0.015f);
		cupactor.setRotation(0f);
		animgroup.addActor(cupactor);
	
		
		animsatlas = new TextureAtlas(Gdx.files.internal("data/animation/pack"));
		animframes=animsatlas.findRegions("frame");
		// At 0.05 seconds per frame the animation runs at 20 frames per second over the atlas
		// regions named frame.
		myanim=new Animation(0.05f,animframes);
		animindex=0;
		frame=myanim.getKeyFrame(animindex,true);
		// A separate region object that showme retargets with setRegion each frame, so the image
		// shows the current frame without new actors.
		actorframe=new TextureRegion(frame);
		animactor=new Image(actorframe);
		
		animactor.setOrigin(0,0);
		animactor.setZIndex(230);  
		animactor.setVisible(false);
		
		animgroup.addActor(animactor);
		dozoom=true;	
		}
	public void showme(){
		aw =Gdx.graphics.getWidth();
		ah =Gdx.graphics.getHeight();
		// The cup is recentred on every call so a resize keeps it centred; it scales and rotates
		// about the centre origin set in addactor.
		cupactor.setX((aw/2)-cupactor.getWidth()/2);
		cupactor.setY((ah/2)-cupactor.getHeight()/2);
	
		
		if(dozoom){
			 if(enablesound){cheerssound.loop();}
			
			cupactor.setVisible(true);
			// Starts at 0.01 and, over 3 seconds, scales to full size while turning a full 360
			// degrees.
			cupactor.setScale(0.01f);
			cupactor.addAction(Actions.parallel(
					Actions.scaleTo(1.0f,1.0f,3.0f),
					Actions.rotateTo(360.0f,3.0f)		
					));
			dozoom=false;
			}
		if(!dozoom){
			
			// An empty action list means the zoom has finished; only then is the strip shown and
			// stepped.
			if(cupactor.getActions().size==0){
		
				
				frame=myanim.getKeyFrame(animindex,true);
				actorframe.setRegion(frame);
				if(!showsmall){
					animactor.setWidth(512);
					animactor.setHeight(112);
				}
				animactor.setX((aw/2)-animactor.getWidth()/2);
				// The strip is centred, then lowered by an eighth of the cup height; for a
				// 256-pixel cup that is 32 pixels.
				animactor.setY((ah/2)-(animactor.getHeight()/2)-(cupactor.getHeight()/8));
				animactor.setVisible(true);
				// Adds the frame delta; because looping is on, getKeyFrame wraps once the time
				// passes the last frame.
				animindex += Gdx.graphics.getDeltaTime();
				
			}
		}
	}

	public void hideme(){
		cheerssound.stop();
		animindex=0;
		animactor.setVisible(false);
		cupactor.setScale(0.01f);
		cupactor.setRotation(0f);
		cupactor.setVisible(false);
		dozoom=true;
	}
	
	public void CleanUp(){
		cuptexture.dispose();
		animsatlas.dispose();
		cheerssound.dispose();
	}
	
}
