/*
 * Runs the whole game. Init builds one stage holding the puzzle, menu and transition groups, reads
 * saved preferences and picks a screen-size bucket. LoadAssets must follow, since it loads the
 * skin for that bucket and restores a saved board. Draw runs every frame: it handles music, runs
 * the current mode's logic and draws the stage, and when any screen raises its leave flag it steps
 * the mode machine from menu or play through transitionin and transitionout to the chosen
 * destination. Settings, and in play the board and pencils, are saved at each transition midpoint
 * and again in CleanUp.
 */
package com.nornetra.sudokulte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.Random;

public class MasterClass {
	/**
	 * Mode values; the two transition modes sit between the menu and the puzzle in either
	 * direction.
	 */
	private static final int playgame=2;
	private static final int mainmenu=0;
	private static final int transitionin=3;
	private static final int transitionout=4;
	private static final int easy =0;
	private static final int medium =1;
	private static final int hard =2;
	
	public Music gametrack;
	
	public AssetManager assets;
	public Puzzle PuzzleGame;
	
	public Menu GameMenu;
	public Transition GameTransition;
	private SpriteBatch  sbatch;
	private Stage gamestage;
    
	/**
	 * Size bucket shared with the menu, transition and puzzle; it also names the skin folder.
	 */
	private int screensize;
	public int trackindex;
	
	/**
	 * Set when the saved mode was playgame, so LoadAssets overlays the saved board on the fresh
	 * puzzle.
	 */
	private boolean loaddata;
	private Skin gameskin;
	private Preferences prefs;
    /**
     * Raised at a transition midpoint after more than 50 seconds of play.
     */
    public boolean showmyad; 
    
	private int gamemode;
	/**
	 * The screens being left and entered during a transition; used to hide, lay out and save the
	 * right screen.
	 */
	private int sourcemode;
	private int destinationmode;
	
	
    public void Init(){
    	showmyad=false;
    	loaddata=false;
    	gamemode=mainmenu;
    	destinationmode=mainmenu;
     	
    	Random randomGenerator = new Random();
    	// nextInt(3)+1 yields 1 to 3, matching the track1 to track3 file names.
    	trackindex=randomGenerator.nextInt(3)+1;
    
    	prefs=Gdx.app.getPreferences("sudokulte");
		
    	gamestage=new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false);
    	// The stage receives all input, and the button listeners on its actors set the touch
    	// flags.
    	Gdx.input.setInputProcessor(gamestage);
        sbatch= new SpriteBatch(); 
    	
    	PuzzleGame=new Puzzle();
    	PuzzleGame.Init();
    	// Add order sets the draw order: puzzle groups first, then the menu, with the transition
    	// on top.
    	gamestage.addActor(PuzzleGame.group);
    	gamestage.addActor(PuzzleGame.tgroup);
    	gamestage.addActor(PuzzleGame.agroup);
    	
    	GameMenu=new Menu();
    	GameMenu.Init();
    	gamestage.addActor(GameMenu.group);

    	GameTransition=new Transition();
    	GameTransition.Init();
    	gamestage.addActor(GameTransition.group);
    	// Runs after all three screens exist, because it writes its values into them.
    	LoadPrefs();
    	MasterSize();
    	
    }
    
    public void MasterSize(){
    	float w = Gdx.graphics.getWidth();
    	float h = Gdx.graphics.getHeight();
    	float ratio;
    	float loader;
    	// The shorter side becomes loader and ratio is long over short, so it is always at least
    	// 1.
    	if (w>h){
    		ratio = w / h;
    		loader=h;
    	}else{
    		ratio = h / w;  
    		loader=w;
    	}
    	
    	
		// Each threshold overrides the one before, so the last one passed wins; for 768x1024,
		// loader 768 passes 740 and gives 800.
		screensize=240;
		if(loader>288){
			screensize=320;
		}
		if(loader>440){
			screensize=480;
		}
		if(loader>550){
			screensize=600;
		}
		if(loader>660){
			screensize=720;
		}
		if(loader>740){
			screensize=800;
		}
		if(loader>924){
			screensize=1024;
		}
		if(loader>1084){
			screensize=1200;
		}
		
		// Near-square screens drop one bucket; for 800x900, loader 800 gives 800, the ratio of
		// 1.125 drops it to 720, and 240 stays 240.
		if(ratio<1.25){
			switch (screensize){
				case 240:
					break;
				case 320:
					screensize=240;
					break;
				case 480:
					screensize=320;
					break;
				case 600:
					screensize=480;
					break;
				case 720:
					screensize=600;
					break;
				case 800:
					screensize=720;
					break;
				case 1024:
					screensize=800;
					break;
				case 1200:
					screensize=1024;
					break;
			}
		}
    	

		GameMenu.screensize=screensize;
		GameTransition.screensize=screensize;
		PuzzleGame.screensize=screensize;
    }
    
    public void LoadAssets(){
    		
    	// Needs screensize from MasterSize; for example, bucket 480 loads
    	// data/skin/480/uiskin.json.
    	gameskin=new Skin(Gdx.files.internal("data/skin/"+screensize+"/uiskin.json"));
    	
    	GameMenu.gameskin=gameskin;
    	PuzzleGame.gameskin=gameskin;
    	
    	PuzzleGame.LoadAssets();
    	PuzzleGame.LoadPuzzle();
    	PuzzleGame.winner.enablesound=GameMenu.enablesound;
    	
    	if(loaddata){
    		PuzzleGame.LoadPPuzzle(prefs.getString("ppuzzle","|"));
    		PuzzleGame.LoadPencils(prefs.getString("pencils","|"));
    	}
    	
    	
    	GameMenu.LoadAssets();
    	GameTransition.LoadAssets();
        
    	// Music loads asynchronously; MonitorMusic polls the manager and picks up the track once
    	// it is ready.
    	assets=new AssetManager();
    	assets.load("data/track"+trackindex+".ogg",Music.class);
    	
    }
    
    public void LoadPrefs(){
    	
    	// The saved mode becomes the starting mode, and only playgame triggers the board restore.
    	gamemode=prefs.getInteger("gamemode", mainmenu);
    	if(gamemode==playgame){
    		loaddata=true;
    	}
    	
    	PuzzleGame.leveltype=prefs.getInteger("leveltype",1);
        
		PuzzleGame.leveleasy=prefs.getInteger("leveleasy",1);
		GameMenu.leveleasy=PuzzleGame.leveleasy;
		
		PuzzleGame.levelmedium=prefs.getInteger("levelmedium",1);
		GameMenu.levelmedium=PuzzleGame.levelmedium;
		
		PuzzleGame.levelhard=prefs.getInteger("levelhard",1);
		GameMenu.levelhard=PuzzleGame.levelhard;
		PuzzleGame.leveltype=prefs.getInteger("leveltype",0);
		
		// The sound setting lives in the menu and is copied to the transition and the win
		// animation.
		GameMenu.enablesound=prefs.getBoolean("enablesound",true);
		GameTransition.enablesound=GameMenu.enablesound;
		PuzzleGame.winner.enablesound=GameMenu.enablesound;
    }

    public void MonitorMusic(){
    	GameTransition.enablesound=GameMenu.enablesound;
		PuzzleGame.winner.enablesound=GameMenu.enablesound;
		
		// When the track ends while sound is on, it is disposed and unloaded and the next index is
		// queued, wrapping from 3 back to 1; a track stopped by ToggleSound is left alone because
		// sound is then off.
		if (gametrack != null && ! gametrack.isPlaying() && GameMenu.enablesound) { 
			gametrack.dispose(); 
			gametrack = null;
			assets.unload("data/track"+trackindex+".ogg");
			trackindex++;
			if (trackindex >3){ 
				trackindex=1;
				}
	    	assets.load("data/track"+trackindex+".ogg",Music.class);
		}
    	
		
    	
    	// update returns true once queued loads finish, and a null track means a new one is
    	// waiting to be taken.
    	if( assets.update() && gametrack==null){
    		gametrack=assets.get("data/track"+trackindex+".ogg", Music.class);
    		gametrack.setVolume(0.7f);
    		if(GameTransition.enablesound)	{
    			gametrack.play();
    			}
    	}
    }
    

    
    public void Draw(){
    	MonitorMusic();

    	switch (gamemode){
	    	case mainmenu:
	    		GameMenu.Logic(PuzzleGame.leveleasy, PuzzleGame.levelmedium,PuzzleGame.levelhard);
	    		if(GameMenu.changedsound){ToggleSound();}
	    		break;
	    	case playgame:
	    		PuzzleGame.Logic();
	    		break;
	    	case transitionin:
		    	// During the inward transition the menu buttons are reset on every frame, so no
		    	// touch carries over.
		    	for(int io=0;io<GameMenu.numoptions;io++){
		    		GameMenu.options[io].state=0;
			    	GameMenu.options[io].touchd=false;
			    	GameMenu.options[io].touchu=false;
			    }
			    GameTransition.LogicIn();
			    break;
	    	case transitionout:
	    		GameTransition.LogicOut();
	    		break;
	     }

    	Gdx.gl.glClearColor(0, 0, 0, 1);
    	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		gamestage.act(Gdx.graphics.getDeltaTime());
		gamestage.draw();
		sbatch.begin();
		sbatch.end();
		// The mode changes only after the frame is drawn, so each frame finishes in a single mode.
		if (GameMenu.leave || PuzzleGame.leave || GameTransition.leave){
			ChangeGameMode();
		}
		
    	
    }
    
    private void ToggleSound(){
    	// Clearing the flag makes each toggle run exactly once.
    	GameMenu.changedsound=false;
    	GameTransition.enablesound=GameMenu.enablesound;
		PuzzleGame.winner.enablesound=GameMenu.enablesound;
		if(gametrack!=null){
			if(!GameMenu.enablesound){
	    		gametrack.stop();
	    	}else{
	    		gametrack.play();
	    	}
    	}	
    }

    
    private void ChangeGameMode(){
    	switch (gamemode){
    	case mainmenu:
    		  // Leaving the menu records its chosen destination and level type, and clears the
    		  // play timer.
    		  gamemode=transitionin;
    		  sourcemode=mainmenu;
    		  destinationmode=GameMenu.destination;
    		  PuzzleGame.leveltype=GameMenu.leveltype;
    		  PuzzleGame.gametime=0;
    		break;
    	case playgame:
    		sourcemode=playgame;
    		destinationmode=PuzzleGame.destinationmode;
    		// Resets the state of button 9 so it starts fresh when the puzzle screen is shown
    		// again.
    		PuzzleGame.button[9].state=0;
  		    gamemode=transitionin;
    		break;
    	case transitionin:
    		// At the midpoint the source screen is hidden, the destination is prepared, and
    		// preferences are saved while already in transitionout.
    		gamemode=transitionout;
	    	    
    		if(sourcemode==mainmenu){GameMenu.HideAll();}
    		if(sourcemode==playgame){PuzzleGame.HideAll();}
    	
    		if(destinationmode==playgame){
    			PuzzleGame.LoadPuzzle();
    
    			PuzzleGame.winner.enablesound=GameMenu.enablesound;
    			// One Logic pass builds the board before it becomes visible.
    			PuzzleGame.Logic();
    		}
    		if(destinationmode==mainmenu){
    			GameMenu.NewLabels(PuzzleGame.leveleasy,PuzzleGame.levelmedium,PuzzleGame.levelhard);
    			GameMenu.Logic(PuzzleGame.leveleasy,PuzzleGame.levelmedium,PuzzleGame.levelhard);
    		}
    		SavePrefs();
    		
    		System.out.println(PuzzleGame.gametime);
			if(PuzzleGame.gametime!=0){
				// gametime is compared against currentTimeMillis, so it is a millisecond start
				// stamp; more than 50000 ms is 50 seconds of play, and 0 means no timing.
				if(System.currentTimeMillis()-PuzzleGame.gametime >50000 ){
					//Show Ad
					showmyad=true;
				}
			}
			PuzzleGame.gametime=0;
    		break;
    	case transitionout:
    		gamemode=destinationmode;
    		
    		if(gamemode==playgame){
    			// Relays out the puzzle for the current screen size as it becomes the active mode.
    			PuzzleGame.CalcLayout(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
    		
    		}
    		if(gamemode==mainmenu){
    			GameMenu.NewLabels(PuzzleGame.leveleasy,PuzzleGame.levelmedium,PuzzleGame.levelhard);
    			GameMenu.Logic(PuzzleGame.leveleasy,PuzzleGame.levelmedium,PuzzleGame.levelhard);
    			for(int io=0;io<GameMenu.numoptions;io++){
    	    		GameMenu.options[io].state=0;
    	    		GameMenu.options[io].touchd=false;
    	    		GameMenu.options[io].touchu=false;
    	    	}  			
    		}
    		PuzzleGame.gametime=0;
    	}
    	// All three leave flags are cleared so that one request moves the machine exactly one
    	// step.
    	GameMenu.leave=false;
    	PuzzleGame.leave=false;
    	GameTransition.leave=false;
    	
    }
    
    public void ReSizer(){
    	float w = Gdx.graphics.getWidth();
    	float h = Gdx.graphics.getHeight();
      	// Resets the viewport, then relays out only the screens currently on show, including a
      	// transition's source or destination.
      	gamestage.setViewport(w,h,true);
    	 	
    	
    	switch (gamemode){
    	case mainmenu:
    		GameMenu.CalcLayout(w,h);

    		break;
    	case playgame:
    		PuzzleGame.CalcLayout(w,h);
    		break;
    	case transitionin:
    		 GameTransition.CalcLayout(w,h);
    		 if(sourcemode==mainmenu){GameMenu.CalcLayout(w,h);}
     		 if(sourcemode==playgame){PuzzleGame.CalcLayout(w,h);}
     		 break;
    	case transitionout:
    		 GameTransition.CalcLayout(w,h);
    		 if(destinationmode==mainmenu){
    			GameMenu.CalcLayout(w,h);
    		 }
    		 if(destinationmode==playgame){
    			PuzzleGame.CalcLayout(w,h);
    			// Logic runs again so the board is rebuilt for the new layout.
    			PuzzleGame.Logic();
    		 }
     		 break;
     }
    			
    	
    }
    
    public void SavePrefs(){
    	// Past the in-to-out step the new screen is ready, so it is saved as that screen.
    	int savemode=gamemode;
    	if(gamemode==transitionout){savemode=destinationmode;}
    	prefs.putInteger("gamemode",savemode);
    	
    	prefs.putInteger("leveltype",PuzzleGame.leveltype );
		prefs.putInteger("leveleasy",PuzzleGame.leveleasy);
		prefs.putInteger("levelmedium",PuzzleGame.levelmedium);
		prefs.putInteger("levelhard",PuzzleGame.levelhard);
		// The transition's flag is saved; Draw keeps it equal to the menu's setting on every
		// frame.
		prefs.putBoolean("enablesound",GameTransition.enablesound);
		
		// The board and pencils are written only while in playgame or on the way into it.
		if(savemode==playgame){
    		 prefs.putString("ppuzzle",PuzzleGame.SavePPuzzle());
    		 prefs.putString("pencils",PuzzleGame.SavePencils());
		}
    	// flush writes the queued values to storage.
    	prefs.flush();
    }
    
    public void CleanUp(){
    	// A mid-transition exit is collapsed to the destination, so the save records that screen
    	// and, for play, its board.
    	if(gamemode==transitionin||gamemode==transitionout){gamemode=destinationmode;}
    	SavePrefs();
    	PuzzleGame.CleanUp();
    	GameMenu.CleanUp();
    	GameTransition.CleanUp();
    	gameskin.dispose();
    	gamestage.dispose();
    	sbatch.dispose();
    	if(gametrack!=null){gametrack.dispose();}
    	if(assets!=null){assets.dispose();}
    }
}
