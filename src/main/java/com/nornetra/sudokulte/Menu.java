/*
 * Builds and runs a scene2d main menu with three difficulty buttons showing per-level counters, a
 * sound toggle and two buttons that open web pages. Callers must set screensize and gameskin, then
 * call Init before LoadAssets, since LoadAssets adds every actor to the group Init creates. Each
 * frame Logic reads the touch flags that MenuOption listeners set, updates shared state
 * (leveltype, destination, enablesound, leave) and lays everything out again for the current
 * screen size. HideAll hides every actor, and CleanUp disposes the texture and atlas.
 */
package com.nornetra.sudokulte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Menu {
	public Group group;
	
	/**
	 * easy, medium and hard are both the values stored in leveltype and the suffixes of the option
	 * names "level0" to "level2"; playgame is the value written to destination when a level is
	 * tapped.
	 */
	private static final int easy = 0;
	private static final int medium = 1;
	private static final int hard = 2;
	private static final int playgame = 2;
	public int leveleasy;
	public int levelmedium;
	public int levelhard;
	
	/**
	 * SetupOptions fills all six slots, and CalcLayout assumes slots 0 to 2 are the level buttons.
	 */
	public MenuOption options [] = new MenuOption[6];
	public int numoptions;

	private Image logo;
	private TextureRegion shadowregion;
	private TextureAtlas menuatlas;
	private TextureRegion logoregion;
	private Texture backgroundt;
	private Image background[] = new Image[2];
	
	public int screensize;
	public Skin gameskin;
	
	/**
	 * A level tap sets leaving; the next Logic call turns it into leave, so leave becomes true one
	 * call after the tap.
	 */
	public boolean leaving;
	public boolean leave;
	public int leveltype;
	public int destination;
	public boolean enablesound;
	public boolean changedsound;

    /**
     * Must run before LoadAssets, because SetupOptions adds actors to the group created here.
     */
    public void Init(){
    	group = new Group();
    	leave = false;
    	leaving = false;
    }
    
    /**
     * Order matters: the three level options come first, so CalcLayout can break its layout after
     * index 2.
     */
    void SetupOptions(){
		int n;
		n = 0;
		
		options[n] = new MenuOption();
		options[n].name = "level"+easy;
		options[n].filename = "easy";
		options[n].text = ""+leveleasy;
		n++;
		options[n] = new MenuOption();
		options[n].name = "level"+medium;
		options[n].filename = "medium";
		options[n].text = ""+levelmedium;
		n++;
		options[n] = new MenuOption();
		options[n].name = "level"+hard;
		options[n].filename = "hard";
		options[n].text = ""+levelhard;
		n++;
		options[n] = new MenuOption();
		options[n].name = "sound";
		options[n].filename = "sound";
		options[n].text = SoundString();
		n++;
		options[n] = new MenuOption();
		options[n].name = "tutorial";
		options[n].filename = "tutorial";
		options[n].text = "";
		n++;
		options[n] = new MenuOption();
		options[n].name = "games";
		options[n].filename = "uri";
		options[n].text = "";
		n++;
		
		numoptions = n;
		
	    // The atlas folder depends on screensize, so screensize must be set before this runs.
	    menuatlas = new TextureAtlas(Gdx.files.internal("data/menu/"+screensize+"/pack"));
	    
	    shadowregion = menuatlas.findRegion("shadow");

		for(n=0; n<numoptions; n++){
			options[n].shadow = new Image(shadowregion);
			options[n].shadow.setVisible(false);
			options[n].shadow.setZIndex(4);
			group.addActor(options[n].shadow);
			
			// Each button has a normal region named by filename and a pressed region named
			// filename plus "d"; state picks which one is shown.
			options[n].texture[0] = menuatlas.findRegion(options[n].filename);
			options[n].actor[0] = new Image(options[n].texture[0]);
			options[n].actor[0].setVisible(false);
			options[n].actor[0].setZIndex(5);
			options[n].actor[0].setOrigin(0, 0);
			group.addActor(options[n].actor[0]);

			options[n].texture[1] = menuatlas.findRegion(options[n].filename+"d");
			options[n].actor[1] = new Image(options[n].texture[1]);
			options[n].actor[1].setVisible(false);
			options[n].actor[1].setZIndex(5);
			options[n].actor[1].setOrigin(0, 0);
			group.addActor(options[n].actor[1]);

			options[n].state = 0;
			
			options[n].touchd = false;
			options[n].touchu = false;

		    // Font "menu"+screensize and color "header" must exist in gameskin.
		    options[n].label = new Label(options[n].text, gameskin, "menu"+screensize, "header");
		    options[n].label.setVisible(false);
		    options[n].label.setOrigin(0, 0);
		    options[n].label.setZIndex(5+numoptions);

		    group.addActor(options[n].label);
		    // The label has to exist before this call, because SetupTouch adds a listener to it as
		    // well as to actor[0].
		    options[n].SetupTouch();
		}
	}
    
	public String SoundString(){
		String mystring;
		
		if(enablesound)mystring = "On";
		else mystring = "Off";
		
		return mystring;
	}
	
    /**
     * Loads the options first so menuatlas is ready for the logo region.
     */
    public void LoadAssets(){
    	SetupOptions();
		
    	backgroundt = new Texture(Gdx.files.internal("data/puzzle2.jpg"));
    	background[0] = new Image(backgroundt);
    	background[0].setZIndex(0);
    	background[0].setVisible(false);
    	group.addActor(background[0]);

    	background[1] = new Image(backgroundt);
    	background[1].setOrigin(0, 0);
    	background[1].setX(0);
    	background[1].setY(0);
    	background[1].setZIndex(0);
    	background[1].setVisible(false);
    	group.addActor(background[1]);
    	
		logoregion = menuatlas.findRegion("logo");
		logo = new Image(logoregion);
		logo.setOrigin(0, 0);
		logo.setZIndex(3);
		logo.setVisible(false);
		group.addActor(logo);
    }

    /**
     * Takes the current level counters, handles any completed tap, refreshes the label texts and
     * redoes the layout.
     */
    public void Logic(int leasy, int lmedium, int lhard){
    	leveleasy = leasy;
    	levelmedium = lmedium;
    	levelhard = lhard;
    	
    	if(leaving){
    		leave = true;
    		leaving = false;
    	}
    	
    	for(int n=0; n<numoptions; n++){
    		// The pressed image shows while touchd is set, which lasts from touch down until the
    		// tap is handled below.
    		if(options[n].touchd)options[n].state = 1;
    		else options[n].state = 0;
    		
    		// A tap counts only once both down and up have arrived; clearing both flags afterwards
    		// makes each tap act once.
    		if(options[n].touchd && options[n].touchu){
    			if(options[n].name.equals("sound")){
    				enablesound = !enablesound;
    				changedsound = true;
    			}
    			if(options[n].name.equals("games")){
    				Gdx.net.openURI("http://www.studio.example");
    			}
    			if(options[n].name.equals("tutorial")){
    				Gdx.net.openURI("http://www.studio.example/howto/sudoku/");
    			}
    			if(options[n].name.contains("level")){
    			    if(options[n].name.equals("level"+easy))leveltype = easy;
    			    if(options[n].name.equals("level"+medium))leveltype = medium;
    			    if(options[n].name.equals("level"+hard))leveltype = hard;
    			    destination = playgame;
    			    leaving = true;
    			}
    			options[n].touchd = false;
    			options[n].touchu = false;
    		}
    		if(options[n].name.contains("level")){
    			if(options[n].name.equals("level"+easy))options[n].label.setText(""+leveleasy);
    			if(options[n].name.equals("level"+medium))options[n].label.setText(""+levelmedium);
    			if(options[n].name.equals("level"+hard))options[n].label.setText(""+levelhard);
    		}
    		if(options[n].name.equals("sound"))options[n].label.setText(SoundString());
    	}

		// Layout runs every call, so a change in screen size or orientation takes effect on the
		// next frame.
		CalcLayout(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
    
    /**
     * Replaces the three level labels with new ones showing the given counters; the other options
     * keep their labels.
     */
    public void NewLabels(int leasy, int lmedium, int lhard){
	    
    	leveleasy = leasy;
    	levelmedium = lmedium;
    	levelhard = lhard;
	    for(int n=0; n<numoptions; n++){
	    	if(options[n].label != null && options[n].name.contains("level")){
	    		options[n].label.remove();
	    	}
	    }
	    
    	for(int n=0; n<numoptions; n++){
			if(options[n].name.equals("level"+easy)){
			    options[n].label = new Label(""+leveleasy, gameskin, "menu"+screensize, "header");
			    options[n].label.setVisible(true);
			    options[n].label.setZIndex(5+numoptions);
			    group.addActor(options[n].label);
			}
			if(options[n].name.equals("level"+medium)){
			    options[n].label = new Label(""+levelmedium, gameskin, "menu"+screensize, "header");
			    options[n].label.setVisible(true);
			    options[n].label.setZIndex(5+numoptions);
			    group.addActor(options[n].label);
			}
			if(options[n].name.equals("level"+hard)){
			    options[n].label = new Label(""+levelhard, gameskin, "menu"+screensize, "header");
			    options[n].label.setVisible(true);
			    options[n].label.setZIndex(5+numoptions);
			    group.addActor(options[n].label);
			}
			// The new label takes the option's touch listener, as SetupTouch gave the old one.
			if(options[n].name.contains("level"))options[n].label.addListener(options[n].actor[0].getListeners().get(0));
    	}
    }
    
    /**
     * Places all actors for a w by h screen: two columns of options in landscape, one centered
     * column in portrait, with the logo on top in both.
     */
    public void CalcLayout(float w, float h){
    	int n;
    	int ysize;
    	int x;
    	int x0;
    	int y0;
    	float ofy;
    	int offsety = 0;
    	int offsetx = 0;
    	float space;
    	float frameratio = 4/3.0f;
    	
    	// Horizontal gap between columns; with w=800 and a 300 wide button, space=(800-600)/5=40.
    	space = (w - options[0].actor[0].getWidth() * 2) / 5.0f;

    	if(w > h){
    		background[1].setVisible(false);	
    		background[0].setOrigin(0, 0);
    		// Rotated 90 degrees about its bottom-left corner, the image's height runs leftward
    		// from x=w, covering the screen width, and its width h*4/3 runs upward.
    		background[0].setRotation(90);
    		background[0].setX(w);
    		background[0].setY(0);
    		background[0].setWidth(h*frameratio); 
    		background[0].setHeight(w);
        	background[0].setZIndex(0);
        	background[0].setVisible(true);

    		ysize = (int)(h/5.0f);
        	// With h=480, ysize=96 and integer 29*96/32=87; a 100 high logo gives
        	// ofy=480-100-87=293.
        	ofy =(int)(h-logo.getHeight()-(29*ysize/32));
        	x0 = (int)(space) * 2;
    	  	for (n=0; n<numoptions; n++){
    	  		// x holds the option's y coordinate: in the example rows fall at 293, 197 and 101.
    	  		x = (int)ofy - offsety - (ysize* n);
    			options[n].actor[0].setX(offsetx + x0);
    			options[n].actor[0].setY(x);
    			options[n].actor[0].setZIndex(5);

    			options[n].actor[1].setX(offsetx + x0);
    			options[n].actor[1].setY(x);
    			options[n].actor[1].setZIndex(5);

    			options[n].actor[0].setVisible(false);
    			options[n].actor[1].setVisible(false);
    			
    			if(options[n].state == 0){
    				options[n].actor[0].setVisible(true);
    				options[n].actor[1].setVisible(false);
    			}else{
    				options[n].actor[0].setVisible(false);
    				options[n].actor[1].setVisible(true);
    			}
    			
    			options[n].shadow.setVisible(true);
    			options[n].shadow.setX(offsetx + x0);
    			// Aligns the shadow's top edge with the top of the button.
    			options[n].shadow.setY(x + options[n].actor[0].getHeight() - options[n].shadow.getHeight());
    			options[n].shadow.setZIndex(4);
    			
        		// Right-aligns the label at 95 percent of the visible image's width and centers it
        		// vertically.
        		options[n].label.setX(offsetx + x0 + options[n].actor[options[n].state].getWidth() * 95 / 100.0f - options[n].label.getWidth());
        		options[n].label.setY(x + (options[n].actor[options[n].state].getHeight() - options[n].label.getHeight()) / 2.0f);
        		options[n].label.setZIndex(5+numoptions); 
        		options[n].label.setVisible(true);
    			
    			// the remaining options go into a second column
    			if(n==2){
    				// After the third option, offsetx moves to the second column (300+40=340) and
    				// offsety=-288 cancels 3*ysize, so option 3 lands back at y=293.
    				offsetx = (int)(options[0].actor[0].getWidth());
    				offsetx += (int)space;
    				offsety = - 3*ysize;
    			}
    		}
    	}else{
    		background[0].setVisible(false);
    		background[1].setWidth(w*frameratio);
    		background[1].setHeight(h);
        	background[1].setZIndex(0);
        	background[1].setVisible(true);

    		// For h=800 and a 160 high logo, ysize=80 and y0=560, giving rows 560, 480, 400 and
    		// then 240, 160, 80 after the extra gap.
    		ysize = (int)((h-logo.getHeight())/8.0f);
        	x0 = (int)(w / 2.0f);
        	y0 = (int)(h - logo.getHeight() - ysize);
        	ofy = y0- offsety;
    	  	for (n=0; n<numoptions; n++){
    	  		x = (int)ofy - offsety - (ysize* n);
    			options[n].actor[0].setX(x0 - options[n].actor[0].getWidth() / 2.0f);
    			options[n].actor[0].setY(x);
    			options[n].actor[0].setZIndex(5);

    			options[n].actor[1].setX(x0 - options[n].actor[1].getWidth() / 2.0f);
    			options[n].actor[1].setY(x);
    			options[n].actor[1].setZIndex(5);
    			
    			if(options[n].state == 0){
    				options[n].actor[0].setVisible(true);
    				options[n].actor[1].setVisible(false);
    			}else{
    				options[n].actor[0].setVisible(false);
    				options[n].actor[1].setVisible(true);
    			}
    			
    			options[n].shadow.setVisible(true);
    			options[n].shadow.setX(x0 - options[n].actor[0].getWidth() / 2.0f);
    			options[n].shadow.setY(x + options[n].actor[0].getHeight() - options[n].shadow.getHeight());
    			options[n].shadow.setZIndex(4);

        		options[n].label.setX(x0 - options[n].actor[options[n].state].getWidth() / 2.0f + options[n].actor[options[n].state].getWidth() * 95 / 100.0f - options[n].label.getWidth());
        		options[n].label.setY(x + (options[n].actor[options[n].state].getHeight() - options[n].label.getHeight()) / 2.0f);
        		options[n].label.setZIndex(5+numoptions);
        		options[n].label.setVisible(true);
        		
    			// extra gap after the level options
    			if(n==2){
    				// From option 3 on, every row sits one extra ysize lower.
    				offsety = ysize;
    			}
     		}
    	}
    	//logo
		logo.setOrigin(0, 0);
		logo.setX(w / 2.0f - logo.getWidth() / 2.0f);
		// Leaves a gap of 5 percent of the logo's height above it.
		logo.setY(h-logo.getHeight() * 105 / 100.0f);
		logo.setZIndex(3);
		logo.setVisible(true);
    }
    
    /**
     * CalcLayout makes these visible again, so Logic must not run while the menu should stay
     * hidden.
     */
    public void HideAll(){
    	int n;
    	for (n=0; n<numoptions; n++){
			options[n].actor[0].setVisible(false);
			options[n].actor[1].setVisible(false);
    		options[n].label.setVisible(false);
    		options[n].shadow.setVisible(false);
    	}
    	background[0].setVisible(false);
    	background[1].setVisible(false);
    	logo.setVisible(false);
    }
    
    /**
     * Images built from backgroundt or the atlas regions must not be drawn after this.
     */
    public void CleanUp(){
		backgroundt.dispose();
		menuatlas.dispose();
    }
    
}
