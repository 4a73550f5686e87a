/*
 * Holds one menu button: its normal and pressed images, shadow, text label and touch flags.
 * SetupTouch puts identical listeners on actor[0] and label, so touching either sets touchd on
 * down and touchu on up, flags that Menu.Logic reads and clears.
 */
package com.nornetra.sudokulte;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class MenuOption {
	public String name;
	public String text;
	public String filename;
	public boolean touchd = false;
	public boolean touchu = false;
	public TextureRegion texture[] = new TextureRegion[2];
	public Image actor[] = new Image[2];
	public int state;
	public Label label = null;
	public Image shadow;
	
    /**
     * actor[0] and label must both be set before calling this.
     */
    public void SetupTouch(){
		actor[0].addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				touchd = true;
			    // Returning true claims the touch, so this listener also receives the matching
			    // touchUp.
			    return true;
			}    
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				touchu = true;
			}
		});
		label.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				touchd = true;
			    return true;
			}    
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				touchu = true;
			}
		});
    }
}
