/*
 * Runs the play screen of a 9x9 Sudoku on libGDX scene2d. LoadAssets builds every image and label
 * once, and LoadPuzzle reads one line of a difficulty's data file into the solution grid and the
 * given-cell grid. Logic runs once per frame: it turns the touch flags left on cell and button
 * objects into entries, pencil marks, highlights and hints, then redraws. All grids are indexed
 * [column][row]: puzzle holds the solution, visible marks givens, ppuzzle holds the player's
 * digits (0 for empty) and colors flags cells drawn red or green. Init must run before LoadAssets,
 * and screensize and gameskin must have values before LoadAssets reads them.
 */
package com.nornetra.sudokulte;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Puzzle {

	/**
	 * 0 when the screen is wider than tall, which puts the buttons in two columns to the right of
	 * the grid; 1 otherwise, which puts them in two rows below it. SetGridSize and CalcLayout set
	 * it, and it also indexes gamepanel, panelshadow and panelb.
	 */
	private int buttond;
	/**
	 * Left and top edges of the grid in stage coordinates, where y grows upward, so cell (i,j)
	 * starts at x = gridx+cellsize*i and its bottom lies at gridy-cellsize*j-cellsize.
	 */
	private int gridx,gridy;
	private TextureAtlas gridatlas;
	private TextureAtlas shadowatlas;
	private TextureAtlas puzzleatlas;
	private TextureAtlas buttonatlas;
	private TextureRegion paneltexture;
	private TextureRegion panelshadowtexture;
	private TextureRegion gclear;
	private TextureRegion gridtexture;
	private TextureRegion gridshadowtexture;
	private TextureRegion backpiece;
	private Image gamegrid;
	private Image gridshadow;
	/**
	 * Index 0 of each pair is used in landscape (panel rotated 90 degrees) and index 1 in
	 * portrait, matching buttond.
	 */
	private Image gamepanel[] = new Image[2];
	private Image panelshadow[]=new Image[2];
	private Image panelb[] = new Image[2];
	/**
	 * gridsize/9 in integer maths; screensize 800 gives gridsize 720 and cellsize 80, and the 0 to
	 * 8 pixels left over are not drawn.
	 */
	private int cellsize;
	private int gridsize;
	private int buttonx,buttony;
	private Color yellow;
	private Color red;
	private Color green;
	private Color blue;
	/**
	 * Duration in seconds of every fade-in and fade-out applied to numbers and pencil marks.
	 */
	float etime;
	/**
	 * Values written into destinationmode: mainmenu when leaving by the back button, playgame when
	 * a solved board is tapped elsewhere.
	 */
	private static final int mainmenu=0;
	private static final int playgame=2;
	public int destinationmode;
	public boolean leaving;                                      // trigger to make a graceful exit to parent
	public boolean leave;                                        // we have made our graceful exit
	/**
	 * Each counter is the 1-based line of data<leveltype>.txt that LoadPuzzle reads; CheckSolved
	 * advances the counter of the current difficulty when a solved board is tapped.
	 */
	public int leveleasy;
	public int levelmedium;
	public int levelhard;
	// 0 - easy, 1 - medium, 2 - hard
	public int leveltype;
	/**
	 * Compared with leveltype by LoadPuzzle: equal means the player's entries in ppuzzle are
	 * restored, different means the board is cleared. The back button sets it to leveltype, while
	 * Init (999) and a solve or fresh load (99) set values that match no difficulty.
	 */
	public int lastleveltype;
	private int buttonvalue;
	/**
	 * The empty cell last tapped, or chosen by a hint, is stored in singlex/singley; number
	 * buttons only write into it while singlemode is true.
	 */
	private boolean singlemode;
	private int singlex,singley;
	/**
	 * Set from the wall clock on the first Logic call after Init and reset to 0 only by Init.
	 */
	public long gametime;
	
	public boolean puzzlesolved;
	/**
	 * True while any cell's number label still has a running action; Logic then skips input
	 * handling and DrawGrid so the fade can finish.
	 */
	private boolean wearemoving;
	/**
	 * Clear mode erases the tapped cell; pencil mode makes number buttons toggle small marks
	 * instead of placing a digit. The handlers switch one of them off whenever the other, or a
	 * hint, is chosen.
	 */
	private boolean clearmode;
	private boolean pencilmode;
	/**
	 * Buttons 0-8 enter digits 1-9 and the constants below name the rest; each button has three
	 * actors, one per state 0, 1 and 2, and only the one equal to its state is shown.
	 */
	private static final int numbuttons=14;
	public GameButton[]button=new GameButton[numbuttons];
	private static final int hint=12;
	private static final int hint2=13;
	private static final int clear=11;
	private static final int pencil=10;
	private static final int back=9;
	private static final float transp=30f;
	private static final float greycolor=0.8f;
	/**
	 * Coordinates of the cell picked by the last hint, with 99 meaning none; that cell keeps its
	 * green or red flag until the player fills it or another hint replaces it.
	 */
	int fi,fj;
	
	/**
	 * Selects the asset folders and the skin styles "small"+screensize and "font"+screensize, and
	 * sets gridsize to 90% of it.
	 */
	public int screensize;
	
	/**
	 * puzzle holds the solution and puzzle2 is scratch space for GetHint. ppuzzle holds player
	 * entries, 0 for empty. visible is 1 for given cells.
	 */
	public int puzzle[][]=new int[maxgrid][maxgrid];
	public int puzzle2[][]=new int[maxgrid][maxgrid];
	public int ppuzzle[][]=new int[maxgrid][maxgrid];
	public int visible[][]=new int[maxgrid][maxgrid];
	/**
	 * solved[i][j][k] is 1 when GetHint still allows digit k+1 in cell (i,j); it is rebuilt from
	 * scratch on every hint.
	 */
	public int solved[][][]=new int[9][9][9];
	
	private static final int maxgrid=9;
	private static final int easy=0;
	private static final int medium=1;
	private static final int hard=2;
	
	private CellClass cell[][]=new CellClass[maxgrid][maxgrid];
	/**
	 * 1 marks a cell whose blue tile is tinted red or green; ClearAllBlue and the highlight resets
	 * in CheckGrid leave such cells alone.
	 */
	public int colors[][]=new int[maxgrid][maxgrid];
	public DoAnim winner=new DoAnim();
	/**
	 * group holds the board, panel and button actors; tgroup holds only the cells' full-size touch
	 * images; agroup is handed to winner in LoadAssets.
	 */
	public Group group;
	public Group tgroup;
	public Group agroup;
	/**
	 * One texture per difficulty; background[d][0] (rotated, landscape) and background[d][1]
	 * (portrait) draw the same texture.
	 */
	private Texture backgroundt[]=new Texture[3];
	private Image background[][]=new Image[3][2];
	/**
	 * Line widths derive from gridsize with integer division before the float store, e.g. 720/200
	 * gives 3 and 720/100 gives 7.
	 */
	private float thinline;
	private float thickline;
	public Skin gameskin;
	
	/**
	 * Resets play state and creates the three groups; it has to run before LoadAssets, which adds
	 * actors to those groups.
	 */
	public void Init() {
		etime=0.35f;
		gametime=0;
		leave=false;
		leaving=false;
		buttonvalue=0;
		singlemode=false;
		group=new Group();
		tgroup=new Group();
		agroup=new Group();
		puzzlesolved=false; 
		// 999 equals no leveltype, so the first LoadPuzzle clears the board instead of restoring
		// saved entries.
		lastleveltype=999;
		// 99 in both coordinates means no hinted cell.
		fi=99;fj=99;
		
		// create all our colours
		yellow=new Color(1f,0.9058f,0.2509f,transp);
		blue=new Color(0f,0.549f,1f,1f);
		red=new Color(0.88f,0.0385f,0.202f,1f);
		green=new Color(0f,0.53521f,0.3159f,1f);
		
		
		
	}
	
	/**
	 * Builds every actor once, hidden, and adds it to group or tgroup; later methods only move,
	 * show, hide or recolour them, except cell number and background actors, which LoadPuzzle and
	 * the entry code replace. Needs screensize and gameskin set.
	 */
	public void LoadAssets() {
		int bi,ci;
		
		winner.addactor(agroup);
		
		// Files data/puzzle0.jpg to puzzle2.jpg give one background per leveltype.
		for (bi=0;bi<3;bi++) {
			backgroundt[bi]=new Texture(Gdx.files.internal("data/puzzle"+bi+".jpg"));
			background[bi][0]=new Image(backgroundt[bi]);
			background[bi][0].setZIndex(0);
			background[bi][0].setVisible(false);
			group.addActor(background[bi][0]);
			background[bi][1]=new Image(backgroundt[bi]);
			background[bi][1].setOrigin(0,0);
			background[bi][1].setX(0);
			background[bi][1].setY(0);
			background[bi][1].setZIndex(0);
			background[bi][1].setVisible(false);
			group.addActor(background[bi][1]);
		}
		
		
		// Grid side is 90% of screensize, e.g. 800 gives 720.
		gridsize=screensize*90/100;
		cellsize=gridsize/maxgrid;
		
		gridatlas=new TextureAtlas(Gdx.files.internal("data/grid/"+screensize+"/pack"));
		gridtexture=gridatlas.findRegion("grid");
		gamegrid=new Image(gridtexture);
		gamegrid.setZIndex(9);
		gamegrid.setVisible(false);
		group.addActor(gamegrid);
		
		paneltexture=gridatlas.findRegion("panel");
		gamepanel[0]=new Image(paneltexture);
		gamepanel[0].setZIndex(9);
		gamepanel[0].setOrigin(0f, 0f);
		// Rotating about the bottom-left corner by 90 degrees turns the panel upright for the
		// landscape layout; DrawButtons offsets x by its height to undo the leftward swing.
		gamepanel[0].setRotation(90f);
		gamepanel[0].setVisible(false);
		group.addActor(gamepanel[0]);
		paneltexture=gridatlas.findRegion("panel");
		gamepanel[1]=new Image(paneltexture);
		gamepanel[1].setZIndex(9);
		gamepanel[1].setVisible(false);
		group.addActor(gamepanel[1]);
		
		shadowatlas=new TextureAtlas(Gdx.files.internal("data/shadow/"+screensize+"/pack"));
		gridshadowtexture=shadowatlas.findRegion("gridshadow");
		gridshadow=new Image(gridshadowtexture);
		gridshadow.setZIndex(3);
		gridshadow.setVisible(false);
		group.addActor(gridshadow);
		
		panelshadowtexture=shadowatlas.findRegion("panelshadow");
		panelshadow[0]=new Image(panelshadowtexture);
		panelshadow[0].setZIndex(9);
		panelshadow[0].setOrigin(0f,0f);
		panelshadow[0].setRotation(90);
		// The x-mirror is applied before the rotation, so this shadow hangs below its origin
		// instead of above; DrawButtons adds its width back to y to compensate.
		panelshadow[0].setScaleX(-1f);
		panelshadow[0].setVisible(false);
		group.addActor(panelshadow[0]);
		panelshadowtexture=shadowatlas.findRegion("panelshadow");
		panelshadow[1]=new Image(panelshadowtexture);
		panelshadow[1].setZIndex(9);
		panelshadow[1].setVisible(false);
		group.addActor(panelshadow[1]);
		
		puzzleatlas=new TextureAtlas(Gdx.files.internal("data/puzzle/pack"));
		backpiece=puzzleatlas.findRegion("blue");
		
		gclear=puzzleatlas.findRegion("clear");
		// thickline is computed here alongside thinline; thinline offsets every cell, number and
		// grid position.
		thinline=gridsize/200;
		thickline=gridsize/100;
		
		// Tinted backing strips for the two button columns or rows: two cells wide by grid height
		// in landscape, grid width by two cells high in portrait.
		panelb[0]=new Image(backpiece);
		panelb[0].setColor(1f,1f,1f,transp);
		panelb[0].setWidth(cellsize*2f);
		panelb[0].setHeight(gridsize);
		panelb[0].setVisible(false);
		group.addActor(panelb[0]);
		panelb[1]=new Image(backpiece);
		panelb[1].setColor(1f,1f,1f,transp);
		panelb[1].setWidth(gridsize);
		panelb[1].setHeight(cellsize*2f);
		panelb[1].setVisible(false);
		group.addActor(panelb[1]);
		
		
		// load the button atlas
		buttonatlas=new TextureAtlas(Gdx.files.internal("data/buttons/"+screensize+"/pack"));
		// Atlas regions are named "button<n>-<state>", where n runs 1..14 and state 0..2, so
		// button index bi uses n = bi+1.
		for (bi=0;bi<numbuttons;bi++) {
			button[bi]=new GameButton();
			// load each button
			for (ci=0;ci<3;ci++) {
				String buttonstring="button"+(bi+1)+"-"+ci;
				button[bi].texture[ci]=buttonatlas.findRegion(buttonstring);
				button[bi].actor[ci]=new Image(button[bi].texture[ci]);
				button[bi].actor[ci].setOrigin(0,0);
				button[bi].actor[ci].setZIndex(20);
				button[bi].actor[ci].setVisible(false);
				group.addActor(button[bi].actor[ci]);
			}
			button[bi].SetupTouch();
		}
		// Per cell: a coloured highlight tile (blue, red or green), a full-size touch image and
		// nine pencil labels, all hidden until CalcLayout places them and DrawGrid shows them.
		for (int cci = 0; cci<maxgrid;cci++) {
			for (int ccj = 0; ccj<maxgrid;ccj++) {
				cell[cci][ccj]=new CellClass();
				cell[cci][ccj].blue=new Image(backpiece);
				cell[cci][ccj].blue.setColor(blue);
				cell[cci][ccj].blue.setVisible(false);
				// The highlight is thinline/2 smaller than the cell in each direction; with
				// thinline 3 and cellsize 80 it is 78.5 pixels square.
				cell[cci][ccj].blue.setWidth(cellsize-(thinline/2f));
				cell[cci][ccj].blue.setHeight(cellsize-(thinline/2f));
				group.addActor(cell[cci][ccj].blue);
				// The touch image fills the whole cell and sits in tgroup; CheckGrid reads the
				// touchd/touchu flags of this cell object.
				cell[cci][ccj].touch=new Image(gclear);
				cell[cci][ccj].touch.setVisible(false);
				cell[cci][ccj].touch.setWidth(cellsize);
				cell[cci][ccj].touch.setHeight(cellsize);
				tgroup.addActor(cell[cci][ccj].touch);
				cell[cci][ccj].SetupTouch();
				for (int pi = 0; pi<9;pi++) {
					// Pencil label pi shows digit pi+1 in the small style; CalcLayout arranges the
					// nine in a 3x3 pattern inside the cell.
					cell[cci][ccj].pencil[pi]=new Label((pi+1)+"",gameskin,"small"+screensize,"black");
					cell[cci][ccj].penc[pi]=false;
					cell[cci][ccj].pencil[pi].setVisible(false);
					group.addActor(cell[cci][ccj].pencil[pi]);
				}
				
			}
		}
		
	}
	
	/**
	 * Empties the player's state: entries, given flags, pencil marks, button states and all modes.
	 * The solution grid, colors and the label actors are left for LoadPuzzle to overwrite.
	 */
	public void ClearPuzzle() {
		for (int cci = 0; cci<maxgrid;cci++) {
			for (int ccj = 0; ccj<maxgrid;ccj++) {
				puzzle[cci][ccj]=0;
				ppuzzle[cci][ccj]=0;
				visible[cci][ccj]=0;
				for (int cli=0;cli<9;cli++) {
					cell[cci][ccj].penc[cli]=false;
				}
				cell[cci][ccj].ispencil=false;
			}
		}
		for (int cci = 0;cci<numbuttons;cci++) {
			button[cci].state=0;
		}
		buttonvalue=0;
		singlemode=false;
		clearmode=false;
		pencilmode=false;
	}
	
	/**
	 * Reads a string in SavePPuzzle's format (81 digits, column by column) into ppuzzle and
	 * creates a number label for each non-zero entry. Showing the labels is left to DrawGrid.
	 * gridx, gridy and cellsize must already be set.
	 */
	public void LoadPPuzzle(String pstring) {
		// load a previously saved puzzle string
		if (pstring.charAt(0)=='|') {
			return;
		}
		int si=0;
		for (int cci = 0; cci<maxgrid;cci++) {
			for (int ccj = 0; ccj<maxgrid;ccj++) {
				// Subtracting 48 (the code of '0') turns a digit character into its value, so "7"
				// becomes 7.
				ppuzzle[cci][ccj]=pstring.charAt(si++)-48;
				if (ppuzzle[cci][ccj]!=0)
				{
					if (cell[cci][ccj].number!=null) {
						cell[cci][ccj].number.remove();
					}
					// The old label is removed from its group first, so replacing it leaves one
					// number actor per cell.
					cell[cci][ccj].number=new Label(""+ppuzzle[cci][ccj],gameskin,"font"+screensize,"black");
					cell[cci][ccj].number.setZIndex(500);
					cell[cci][ccj].number.setX(gridx+(cellsize*cci)+ ((cellsize-cell[cci][ccj].number.getWidth())/2f)+(thinline/2f));
					cell[cci][ccj].number.setY(gridy-(cellsize*ccj)-cellsize+ ((cellsize-cell[cci][ccj].number.getHeight())/2f)+(thinline/4f));
					
					group.addActor(cell[cci][ccj].number);
				}
			}
		}
	}
	
	/**
	 * Writes ppuzzle as 81 digit characters, all of column 0 top to bottom, then column 1, and so
	 * on; a column starting 5, empty, 3 yields "503...".
	 */
	public String SavePPuzzle() {
		String retstring="";
		char mychar;
		for (int cci = 0; cci<maxgrid;cci++) {
			for (int ccj = 0; ccj<maxgrid;ccj++) {
				mychar=(char)(ppuzzle[cci][ccj]+48);
				retstring=retstring+mychar;
			}
		}
		return retstring;
	}
	
	/**
	 * Writes 729 characters, nine per cell in the same column order as SavePPuzzle, '1' where
	 * pencil mark for digit n+1 is set; marks 2 and 9 in the first cell give "010000001".
	 */
	public String SavePencils() {
		String retstring="";
		char mychar;
		for (int cci = 0; cci<maxgrid;cci++) {
			for (int ccj = 0; ccj<maxgrid;ccj++) {
				for (int ccb = 0; ccb<9;ccb++) {
					if (cell[cci][ccj].penc[ccb]) {
						mychar='1';
					} else {
						mychar='0';
					}
					retstring=retstring+mychar;
				}
			}
		}
		return retstring;
	}
	
	/**
	 * Reverses SavePencils; a cell becomes a pencil cell when at least one of its nine characters
	 * is '1', and those marks are made visible at once. Needs at least 729 characters.
	 */
	public void LoadPencils(String pstring) {
		int si=0;
		for (int cci = 0; cci<maxgrid;cci++) {
			for (int ccj = 0; ccj<maxgrid;ccj++) {
				cell[cci][ccj].ispencil=false;
				for (int ccb = 0; ccb<9;ccb++) {
					if (pstring.charAt(si++)-48==1) {
						cell[cci][ccj].ispencil=true;
						cell[cci][ccj].penc[ccb]=true;
						cell[cci][ccj].pencil[ccb].setVisible(true);
					} else {
						cell[cci][ccj].penc[ccb]=false;
					}
				}			
			}
		}
	}
	
	/**
	 * Loads the puzzle for the current leveltype: picks the file line from the level counter,
	 * fills puzzle and visible, rebuilds each cell's background and number label, lays everything
	 * out and, when returning to the same difficulty, restores the player's entries.
	 */
	public void LoadPuzzle() {
		
		// read in the desired puzzle for the required leveltype from the data file
		int cci;
		int ccj;
		int lread;
		puzzlesolved=false;
		wearemoving=false;
		SetGridSize(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		// A different difficulty from the last one means earlier entries and marks are dropped; 99
		// then stops the final check from calling ShowPrevious.
		if (lastleveltype!=leveltype) {
			// we have a new leveltype, so restart
			ClearPuzzle();
			lastleveltype=99;
		}
		// Each difficulty has its own file, data0.txt to data2.txt.
		BufferedReader filein=new BufferedReader(new InputStreamReader(Gdx.files.internal("data/puzzles/data"+leveltype+".txt").read()));
		// ok, let's go to the correct line for the leveltype required
		String tstring="";
		int numlines=1;
		try {
			switch (leveltype) {
			case easy:
				numlines=leveleasy;
				break;
			case medium:
				numlines=levelmedium;
				break;
			case hard:
				numlines=levelhard;
				break;
			}
			
			for (lread=0;lread<numlines;lread++) {
				tstring=filein.readLine();
			}
			filein.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// puzzle is now the current line of the data file. go fill out the puzzle with it
		// first do the generated values in the puzzle array
		int cli=0;
		// A line holds 162 digits: the first 81 are the solution column by column, the next 81 are
		// 1 for given cells and 0 for cells the player fills.
		for (cci = 0; cci<maxgrid;cci++) {
			for (ccj = 0; ccj<maxgrid;ccj++) {
				puzzle[cci][ccj]=tstring.charAt(cli++)-48;
			}
		}
		for (cci = 0; cci<maxgrid;cci++) {
			for (ccj = 0; ccj<maxgrid;ccj++) {
				visible[cci][ccj]=tstring.charAt(cli++)-48;
			}
		}
		// ok, puzzle data is loaded.
		// now we have the data loaded, we can create a puzzle
		for (cci=0;cci<maxgrid;cci++) {
			for (ccj=0;ccj<maxgrid;ccj++) {
				// Starting a puzzle clears every red/green flag and returns each highlight tile to
				// hidden blue.
				colors[cci][ccj]=0;
				cell[cci][ccj].blue.setColor(blue);
				cell[cci][ccj].blue.setVisible(false);
				// perform initial touch detect cleanup for safety
				cell[cci][ccj].touchd=false;
				cell[cci][ccj].touchu=false;
				// Given cells get a yellow backing tile.
				if (visible[cci][ccj]==1) {
					if (cell[cci][ccj].back!=null) {
						cell[cci][ccj].back.remove();
					}
					cell[cci][ccj].back=new Image(backpiece);
					cell[cci][ccj].back.setColor(yellow);
					cell[cci][ccj].back.setVisible(false);
					cell[cci][ccj].back.setWidth(cellsize-(thinline/2f));
					cell[cci][ccj].back.setHeight(cellsize-(thinline/2f));
					group.addActor(cell[cci][ccj].back);
				} else {
					// Other cells are white in the four corner boxes and the centre box and grey
					// in the four edge boxes, a checkerboard of 3x3 boxes. Each branch removes the
					// old tile before making a new one, so no stale tile stays in the group.
					boolean whitecell=false;
					if (((cci<3) || (cci>5)) && (ccj<3)) {
						if (cell[cci][ccj].back!=null) {
							cell[cci][ccj].back.remove();
						}
						cell[cci][ccj].back=new Image(backpiece);
						cell[cci][ccj].back.setColor(1f,1f,1f,transp);
						whitecell=true;
					}
					if ((cci<6) && (cci>2) && (ccj>2) && (ccj<6)) {
						if (cell[cci][ccj].back!=null) {
							cell[cci][ccj].back.remove();
						}
						cell[cci][ccj].back=new Image(backpiece);
						cell[cci][ccj].back.setColor(1f,1f,1f,transp);
						whitecell=true;
					}
					if (((cci<3) || (cci>5)) && (ccj>5)) { 
						if (cell[cci][ccj].back!=null) {
							cell[cci][ccj].back.remove();
						}
						cell[cci][ccj].back=new Image(backpiece);
						cell[cci][ccj].back.setColor(1f,1f,1f,transp);
						whitecell=true;
					}
					if (whitecell==false) {
						if (cell[cci][ccj].back!=null) {
							cell[cci][ccj].back.remove();
						}
						cell[cci][ccj].back=new Image(backpiece);
						cell[cci][ccj].back.setColor(greycolor,greycolor,greycolor,transp);
					}
					cell[cci][ccj].back.setVisible(false);
					cell[cci][ccj].back.setWidth(cellsize-(thinline/2f));
					cell[cci][ccj].back.setHeight(cellsize-(thinline/2f));
					group.addActor(cell[cci][ccj].back);
				}
				// Every cell gets a label, empty for non-given cells, because CheckMoving,
				// DrawGrid and CalcLayout call methods on all 81 number labels.
				if (visible[cci][ccj]==1) {
					if (cell[cci][ccj].number!=null) {
						cell[cci][ccj].number.remove();
					}
					cell[cci][ccj].number=new Label(""+(puzzle[cci][ccj])+"",gameskin,"font"+screensize,"black");
				} else {
					if (cell[cci][ccj].number!=null) {
						cell[cci][ccj].number.remove();
					}
					cell[cci][ccj].number=new Label("",gameskin,"font"+screensize,"black");
				}
				cell[cci][ccj].number.setVisible(false);
				
				group.addActor(cell[cci][ccj].number);
			}
		}
		winner.hideme();
		// Layout runs after the labels exist because it reads each label's width and height to
		// centre it.
		CalcLayout(Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		// Button flags left over from before the load are discarded so an old tap is not applied
		// to the new board.
		for (int bi=0;bi<numbuttons;bi++) {
			button[bi].state=0;
			button[bi].touchd=false;
			button[bi].touchu=false;
		}
		if (lastleveltype==leveltype) {
			ShowPrevious();
		}
	}
	
	/**
	 * Recreates the number labels for the player's saved entries and places them, then runs
	 * CheckNumberDone so digits already complete show state 2 straight away.
	 */
	public void ShowPrevious() {
		for (int cci = 0; cci<maxgrid;cci++) {
			for (int ccj = 0; ccj<maxgrid;ccj++) {
				if (ppuzzle[cci][ccj]!=0) {
					if (cell[cci][ccj].number!=null) {
						cell[cci][ccj].number.remove();
					}
					cell[cci][ccj].number=new Label(""+ppuzzle[cci][ccj],gameskin,"font"+screensize,"black");
					cell[cci][ccj].number.setZIndex(500);
					cell[cci][ccj].number.setX(gridx+(cellsize*cci)+ ((cellsize-cell[cci][ccj].number.getWidth())/2f)+(thinline/2f));
					cell[cci][ccj].number.setY(gridy-(cellsize*ccj)-cellsize+ ((cellsize-cell[cci][ccj].number.getHeight())/2f)+(thinline/4f));
					
					group.addActor(cell[cci][ccj].number);
				}
			}
		}
		CheckNumberDone();
		
	}
	
	/**
	 * One frame of play. A fade in progress blocks input and grid redraw, but the completed-digit
	 * check and the buttons are drawn every frame.
	 */
	public void Logic() {
		if (gametime==0) {
			gametime=System.currentTimeMillis();
		}
		
		// check if we are leaving
		if (leaving) {
			leave=true;
			leaving=false;
		}
		CheckMoving();
		if (!wearemoving) {
			if (!puzzlesolved) {
				CheckGrid();
				CheckNumberButtons();
				CheckOtherButtons();
			}
			// Checked again because the handlers above set wearemoving when they start a fade;
			// DrawGrid would otherwise hide an erased number before its fade-out is seen.
			if (!wearemoving) {
				DrawGrid();
			}
			CheckSolved();
		}
		CheckNumberDone();
		DrawButtons();
	}
	
	/**
	 * Only number labels count as moving; pencil-mark fades do not hold up input.
	 */
	private void CheckMoving() {
		wearemoving=false;
		for (int gi=0;gi<maxgrid;gi++) {
			for (int gj=0;gj<maxgrid;gj++) {
				if (cell[gi][gj].number.getActions().size!=0) {
					wearemoving=true;
				}
			}
		}
	}
	
	/**
	 * Sets puzzlesolved when every non-given cell holds the solution digit. Once solved, it waits
	 * for a tap that ends the board; until then it shows the win animation each frame. A full
	 * board with errors gets its wrong entries turned red.
	 */
	private void CheckSolved() {
		// check if puzzle is solved
		int usedcells=0;
		// After the puzzle has been found solved it is not checked again, and usedcells stays 0.
		if (!puzzlesolved) {
			puzzlesolved=true;
			for (int gi=0;gi<maxgrid;gi++) {
				for (int gj=0;gj<maxgrid;gj++) {
					// A cell counts as used when it is given or holds an entry; 81 used cells
					// means a full board.
					if ((visible[gi][gj]==1) || (ppuzzle[gi][gj]!=0))
					{
						usedcells++;
					}
					if ((visible[gi][gj]==0) && (ppuzzle[gi][gj]!=puzzle[gi][gj])) {
						puzzlesolved=false;
					}
				}
			}
		}
		if (puzzlesolved) {
			// puzzle has been solved
			if (Gdx.input.justTouched()) {
				winner.hideme();
				leave=true;
				// we should increase the level counter for that level
				lastleveltype=99;
				int tx=Gdx.input.getX();
				// Input y is measured from the top of the screen and stage y from the bottom, so
				// it is flipped against the screen height.
				int ty=Gdx.graphics.getHeight()-Gdx.input.getY();
				boolean onback=true;
				// Hit test against the bounds of the back button's state-0 actor; a tap outside
				// the bounds in either axis goes to a new game instead of the menu.
				if ((tx<button[back].actor[0].getX()) || (tx>(button[back].actor[0].getX()+button[back].actor[0].getWidth())))
				{
					onback=false;
				}
				if ((ty<button[back].actor[0].getY()) || (ty>(button[back].actor[0].getY()+button[back].actor[0].getHeight())))
				{
					onback=false;
				}
				if (onback)
				{
					// we were at the back button, so must have not clicked on the game panel
					destinationmode=mainmenu; 
				} else {
					destinationmode=playgame;
				}
				// Counters wrap after 5000, so 5000 becomes 5001 and then 1.
				switch (leveltype) {
				case easy:
					leveleasy++;
					if (leveleasy>5000) {
						leveleasy=1;
					}
					break;
				case medium:
					levelmedium++;
					if (levelmedium>5000) {
						levelmedium=1;
					}
					break;
				case hard:
					levelhard++;
					if (levelhard>5000) {
						levelhard=1;
					}
					break;
				}
			} else {
				// Until the player taps, the win animation stays shown and any button input is
				// thrown away.
				winner.showme();
				for (int cci = 0;cci<numbuttons;cci++) {
					button[cci].state=0;
					button[cci].touchd=false;
					button[cci].touchu=false;
				}
			}
		}
		// puzzle isn't solved
		// check if board is full. if so, then colour wrong numbers red
		if ((usedcells==81) && (!puzzlesolved)) {
			// Only reached on a full but wrong board: each entry that differs from the solution is
			// flagged and tinted red.
			for (int gi=0;gi<maxgrid;gi++) {
				for (int gj=0;gj<maxgrid;gj++) {
					if ((ppuzzle[gi][gj]!=0) && (ppuzzle[gi][gj]!=puzzle[gi][gj])) {
						colors[gi][gj]=1;
						cell[gi][gj].blue.setColor(red);
						cell[gi][gj].blue.setVisible(true);
					}
				}
			}
		}
	}
	
	/**
	 * Marks digit buttons as finished (state 2) when all nine of that digit are placed correctly
	 * and no wrong copy of it exists. The finished digit's pencil marks are then faded out across
	 * the board.
	 */
	private void CheckNumberDone() {
		int gn,gi,gj;
		int ndone[]=new int[maxgrid];
		boolean passone[]=new boolean[maxgrid];
		boolean passtwo[]=new boolean[maxgrid];
		for (gn=0;gn<maxgrid;gn++) {
			ndone[gn]=0;
		}
		// first how many of this number are on board - check puzzle first
		for (gi=0;gi<maxgrid;gi++) {
			for (gj=0;gj<maxgrid;gj++) {
				// 99 is a sentinel for a cell that adds to no digit's count.
				int gin=99;
				if ((ppuzzle[gi][gj]!=0) && (puzzle[gi][gj]==ppuzzle[gi][gj])) {
					gin=ppuzzle[gi][gj];
				}
				// Givens count by their solution digit and override whatever ppuzzle holds there.
				if (visible[gi][gj]==1) {
					gin=puzzle[gi][gj];
				}
				if (gin!=99) {
					ndone[gin-1]++;
				}
			}
		}
		// passone[n] is true when nine correct copies of digit n+1 are on the board.
		for (gn=0;gn<maxgrid;gn++) {
			passone[gn]=false;
			if (ndone[gn]==9) {
				passone[gn]=true;
			}
		}
		
		// now try using ppuzzle rather than puzzle
		for (gn=0;gn<maxgrid;gn++) {
			ndone[gn]=0;
		}
		for (gi=0;gi<maxgrid;gi++) {
			for (gj=0;gj<maxgrid;gj++) {
				int gin=99;
				if (ppuzzle[gi][gj]!=0) {
					gin=ppuzzle[gi][gj];
				}
				if (visible[gi][gj]==1) {
					gin=puzzle[gi][gj];
				}
				if (gin!=99) {
					ndone[gin-1]++;
				}
			}
		}
		for (gn=0;gn<maxgrid;gn++) {
			passtwo[gn]=false;
			if (ndone[gn]==9) {
				passtwo[gn]=true;
			}
		}
		
		// final pass to determine whether we have completed for both ways of doing it
		for (gn=0;gn<maxgrid;gn++) {
			// Both counts must be 9: with nine correct 4s plus one wrong 4, pass one gives 9 but
			// pass two gives 10, so button 4 stays active.
			if ((passone[gn]) && (passtwo[gn])) {
				// State 2 selects the third texture of the digit button.
				button[gn].state=2;
				// now we should dissolve that number in all cells
				for (int pi=0;pi<maxgrid;pi++) {
					for (int pj=0;pj<maxgrid;pj++) {
						if (cell[pi][pj].ispencil) {
							if (cell[pi][pj].penc[gn]) {
								cell[pi][pj].penc[gn]=false;
								cell[pi][pj].pencil[gn].setColor(1f, 1f, 1f, 1f);
								cell[pi][pj].pencil[gn].addAction(Actions.fadeOut(etime));
							}
						}
					}
				}
			} else {
				// Only state 2 is reverted here, so a button currently held down (state 1) keeps
				// its state.
				if (button[gn].state==2) {
					button[gn].state=0;
				}
			}
		}
		
	}
	
	/**
	 * Handles completed taps on cells; a tap counts once both touchd and touchu are true, and both
	 * are cleared after handling. Tapping a given highlights matching digits, tapping an empty
	 * cell selects it and applies clear mode.
	 */
	private void CheckGrid() {
		for (int gi=0;gi<maxgrid;gi++) {
			for (int gj=0;gj<maxgrid;gj++) {
				// reset the colour of cells that are no longer wrong or hinted
				if ((ppuzzle[gi][gj]==puzzle[gi][gj]) || ((ppuzzle[gi][gj]==0) && ((gi!=fi) || (gj!=fj)))) {
					colors[gi][gj]=0;
				}
				// Tap on a given cell: the hint and the selection are cancelled.
				if ((cell[gi][gj].touchd==true) && (cell[gi][gj].touchu==true) && (visible[gi][gj]==1)) {
					fi=99;fj=99;
					singlemode=false;
					// in a visible cell
					// we should turn on all relevant cells and turn the others off
					for (int gib=0;gib<maxgrid;gib++) {
						for (int gjb=0;gjb<maxgrid;gjb++) {
							// Only when the tapped cell is unflagged: every given with the same
							// digit and every entry with that digit, right or wrong, is lit; all
							// other tiles are hidden.
							if (colors[gi][gj]==0) {
								if ((puzzle[gib][gjb]==puzzle[gi][gj]) && (visible[gib][gjb]==1)) {
									cell[gib][gjb].blue.setVisible(true);
								} else {
									if (ppuzzle[gib][gjb]==puzzle[gi][gj]) {
										cell[gib][gjb].blue.setVisible(true);
									} else {
										cell[gib][gjb].blue.setVisible(false);
										if (colors[gib][gjb]==1) {
											if ((gib==fi) && (gjb==fj) && (ppuzzle[gib][gjb]==0))
											{
												colors[gib][gjb]=0;
												cell[gib][gjb].blue.setColor(green);
												cell[gib][gjb].blue.setVisible(true);
											}
											// check if cell is wrong
											if (((gib!=fi) || (gjb!=fj)) && (ppuzzle[gib][gjb]!=puzzle[gib][gjb]) && (ppuzzle[gib][gjb]!=0)) {
												colors[gib][gjb]=1;
												cell[gib][gjb].blue.setColor(red);
												cell[gib][gjb].blue.setVisible(true);
											}
											
										}
									}
								}
							}
						}
					}
					cell[gi][gj].touchd=false;
					cell[gi][gj].touchu=false;
				}
				// Tap on an empty or player-filled cell: it becomes the selected cell for the
				// number buttons.
				if ((cell[gi][gj].touchd==true) && (cell[gi][gj].touchu==true) && (visible[gi][gj]==0)) {
					fi=99;fj=99;
					singlemode=true;
					singlex=gi;singley=gj;
					// in an empty cell
					for (int gib=0;gib<maxgrid;gib++) {
						for (int gjb=0;gjb<maxgrid;gjb++) {
							// All tiles return to hidden blue first, then entries flagged as wrong
							// are lit red again.
							cell[gib][gjb].blue.setColor(blue);
							cell[gib][gjb].blue.setVisible(false);
							// turn off bad colours
							if (colors[gib][gjb]==1) {
								if ((gib==fi) && (gjb==fj) && (ppuzzle[gib][gjb]==0))
								{
									colors[gib][gjb]=0;
									cell[gib][gjb].blue.setColor(green);
									cell[gib][gjb].blue.setVisible(true);
								}	
								// check if cell is wrong
								if (((gib!=fi) || (gjb!=fj)) && (ppuzzle[gib][gjb]!=puzzle[gib][gjb])  && (ppuzzle[gib][gjb]!=0)) {
									colors[gib][gjb]=1;
									cell[gib][gjb].blue.setColor(red);
									cell[gib][gjb].blue.setVisible(true);
								}
							}
						}
					}
					// The selected cell is always shown in blue.
					cell[gi][gj].blue.setColor(blue);
					cell[gi][gj].blue.setVisible(true);
					// A filled cell tapped outside clear and pencil mode also lights every given
					// and entry holding the same digit.
					if ((ppuzzle[gi][gj]!=0) && (clearmode==false) && (pencilmode==false) && ((colors[gi][gj]==0) || ((gi==fi) && (gj==fj))))
					{
						// check other cells for colouring
						for (int gib=0;gib<maxgrid;gib++) {
							for (int gjb=0;gjb<maxgrid;gjb++) {
								if (((puzzle[gib][gjb]==ppuzzle[gi][gj]) && (visible[gib][gjb]==1)) || ((gi==gib) && (gj==gjb)) || (ppuzzle[gib][gjb]==ppuzzle[gi][gj]))
								{
									cell[gib][gjb].blue.setVisible(true);
								} else {
									// Unflagged cells that do not match go dark; flagged wrong
									// entries are shown red again.
									if (colors[gib][gjb]==0) {
										cell[gib][gjb].blue.setVisible(false);
									} else {
										if ((gib==fi) && (gjb==fj) && (ppuzzle[gib][gjb]==0))
										{
											colors[gib][gjb]=0;
											cell[gib][gjb].blue.setColor(green);
											cell[gib][gjb].blue.setVisible(true);
										}	
										// check if cell is wrong
										if (((gib!=fi) || (gjb!=fj)) && (ppuzzle[gib][gjb]!=puzzle[gib][gjb])  && (ppuzzle[gib][gjb]!=0)) {
											colors[gib][gjb]=1;
											cell[gib][gjb].blue.setColor(red);
											cell[gib][gjb].blue.setVisible(true);
										}
									}
								}
							}
						}
					}
					
					if (clearmode==false) {
						// are we already showing something?
						if (buttonvalue!=0) {
							// a number button is on, so place that number
							ppuzzle[gi][gj]=buttonvalue;
							cell[gi][gj].number.remove();  // just in case there is a number there already
							cell[gi][gj].number=new Label(""+buttonvalue,gameskin,"font"+screensize,"black");
							cell[gi][gj].number.setZIndex(500);
							cell[gi][gj].number.setX(gridx+(cellsize*gi)+ ((cellsize-cell[gi][gj].number.getWidth())/2f)+(thinline/2f));
							cell[gi][gj].number.setY(gridy-(cellsize*gj)-cellsize+ ((cellsize-cell[gi][gj].number.getHeight())/2f)+(thinline/4f));
							cell[gi][gj].number.setVisible(true);
							group.addActor(cell[gi][gj].number);
							cell[gi][gj].ispencil=false;
							for (int cli=0;cli<9;cli++) {
								cell[gi][gj].penc[cli]=false;
								cell[gi][gj].pencil[cli].setVisible(false);
							}
						}
					}
					// Clear mode erases the entry and its flag; a number is faded out and
					// wearemoving stops DrawGrid from hiding it before the fade ends. A pencil
					// cell has its marks faded instead.
					if (clearmode==true) {
						colors[gi][gj]=0;
						ppuzzle[gi][gj]=0;
						if (cell[gi][gj].ispencil==false) {
							// clear number using fade
							cell[gi][gj].number.setColor(1f,1f,1f,1f);
							cell[gi][gj].number.addAction(Actions.fadeOut(etime));
							wearemoving=true;
						} else {
							cell[gi][gj].ispencil=false;
							for (int cli=0;cli<9;cli++) {
								if (cell[gi][gj].penc[cli]) {
									cell[gi][gj].penc[cli]=false;
									cell[gi][gj].pencil[cli].setColor(1f, 1f, 1f, 1f);
									cell[gi][gj].pencil[cli].addAction(Actions.fadeOut(etime));
								}
							}
						}
					}
					
					cell[gi][gj].touchd=false;
					cell[gi][gj].touchu=false;
				}
			}
		}
	}
	
	/**
	 * Handles digit buttons 0-8: a press shows the pressed texture, and a completed tap writes
	 * digit bi+1 or toggles pencil mark bi in the selected cell. Every other digit button and the
	 * clear and hint buttons are then reset.
	 */
	public void CheckNumberButtons() {
		for (int bi = 0; bi<9; bi++) {
			// Finger down but not yet up on an idle button: show it pressed and leave clear mode.
			if ((button[bi].touchd==true) && (button[bi].touchu==false) && (button[bi].state==0)) {
				button[bi].state=1;
				button[clear].state=0;          // remove the clear button
				clearmode=false;
			}
			// A tap with no selected cell only resets the button states below.
			if ((button[bi].touchd==true) && (button[bi].touchu==true)) {
				// interpret it as the button is set and pressed for the current number on screen
				if ((singlemode) && (!pencilmode)) {
					//turn back off all blue
					for (int ci=0;ci<maxgrid;ci++) {
						for (int cj=0;cj<maxgrid;cj++) {
							// Flagged cells keep their red or green tile when other highlights are
							// turned off.
							if (colors[ci][cj]==0) {
								cell[ci][cj].blue.setVisible(false);
							}
						}
					}
					cell[singlex][singley].blue.setVisible(true);
					// The tapped digit is stored; feedback is blue when not flagged, and green (if
					// now right) or red (if still wrong) when flagged.
					ppuzzle[singlex][singley]=bi+1;
					if (ppuzzle[singlex][singley]==puzzle[singlex][singley]) {
						// turn it green or blue if it matches the puzzle
						if (colors[singlex][singley]==1) {
							// change it to green
							cell[singlex][singley].blue.setColor(green);
						} else {
							// change it to blue
							cell[singlex][singley].blue.setColor(blue);
							// A correct digit in an unflagged cell stays unflagged and blue.
							colors[singlex][singley]=0;
						}
					} else {
						if (colors[singlex][singley]==1) {
							// change it to red
							cell[singlex][singley].blue.setColor(red);
						} else {
							// change it to blue
							cell[singlex][singley].blue.setColor(blue);
						}
					}	
					// if this cell is the hinted cell, mark it right or wrong
					if ((singlex==fi) && (singley==fj)) {
						// The hinted cell always gets feedback: green and unflagged when right,
						// red and flagged when wrong.
						if (ppuzzle[singlex][singley]==puzzle[singlex][singley]) {
							colors[singlex][singley]=0;
							cell[singlex][singley].blue.setColor(green);
						} else {
							colors[singlex][singley]=1;
							cell[singlex][singley].blue.setColor(red);
						}
					}
					// remove old number actor
					cell[singlex][singley].number.remove();
					// A fresh label replaces the old one, centred in the cell, and fades in from
					// transparent; wearemoving holds off input until the fade ends.
					cell[singlex][singley].number=new Label((bi+1)+"",gameskin,"font"+screensize,"black");
					cell[singlex][singley].number.setOrigin(0f,0f);
					cell[singlex][singley].number.setScale(1f);
					cell[singlex][singley].number.setZIndex(500);
					cell[singlex][singley].number.setVisible(true);
					float dx=gridx+(cellsize*singlex)+ ((cellsize-cell[singlex][singley].number.getWidth())/2f)+(thinline/2f);
					float dy=gridy-(cellsize*singley)-cellsize+ ((cellsize-cell[singlex][singley].number.getHeight())/2f)+(thinline/4f);
					cell[singlex][singley].number.setX(dx);
					cell[singlex][singley].number.setY(dy);
					group.addActor(cell[singlex][singley].number);
					cell[singlex][singley].number.setColor(1f, 1f, 1f, 0f);
					cell[singlex][singley].number.addAction(Actions.fadeIn(etime));
					wearemoving=true;
					// Placing a digit fades out every pencil mark in the cell.
					if (cell[singlex][singley].ispencil) {
						// fade out all the pencil marks
						for (int cli=0;cli<9;cli++) {
							if (cell[singlex][singley].penc[cli]) {
								
								cell[singlex][singley].penc[cli]=false;
								cell[singlex][singley].pencil[cli].setColor(1f, 1f, 1f, 1f);
								cell[singlex][singley].pencil[cli].addAction(Actions.fadeOut(etime));
							}
						}
					}
					cell[singlex][singley].ispencil=false;
					
				}
				// Pencil mode toggles mark bi in the selected cell, fading it in or out. Any
				// placed digit is faded out and the cell is unflagged and emptied.
				if ((singlemode) && (pencilmode)) {
					// if the number doesn't exist in the pencil mode, make it visible
					// if it already does exist, make it invisible
					if (cell[singlex][singley].penc[bi]==false) {
						cell[singlex][singley].penc[bi]=true;
						cell[singlex][singley].pencil[bi].setVisible(true);
						// add fade in
						cell[singlex][singley].pencil[bi].setColor(1f, 1f, 1f, 0f);
						cell[singlex][singley].pencil[bi].addAction(Actions.fadeIn(etime));
						wearemoving=true;
					} else {
						cell[singlex][singley].penc[bi]=false;
						cell[singlex][singley].pencil[bi].setColor(1f, 1f, 1f, 1f);
						cell[singlex][singley].pencil[bi].addAction(Actions.fadeOut(etime));
					}
					cell[singlex][singley].ispencil=true;
					if (puzzle[singlex][singley]!=0) {
						cell[singlex][singley].number.setColor(1f, 1f, 1f, 1f);
						cell[singlex][singley].number.addAction(Actions.fadeOut(etime));
						colors[singlex][singley]=0;
						cell[singlex][singley].blue.setColor(blue);
					}
					ppuzzle[singlex][singley]=0;
					colors[singlex][singley]=0;
					cell[singlex][singley].blue.setColor(blue);
					
				}
				// Only state 1 is reset, so a finished digit keeps state 2.
				if (button[bi].state==1) {
					button[bi].state=0;
				}
				// now reset all other buttons
				for (int bj=0;bj<9;bj++) {
					if ((bj!=bi) && (button[bj].state==1)) {
						button[bj].state=0;
					}
				}
				button[bi].touchd=false;
				button[bi].touchu=false;
				button[clear].state=0;
				button[hint].state=0;
				button[hint2].state=0;
			}
		}
	}
	
	
	
	/**
	 * Builds a 3x3 text of the cell's pencil marks with spaces for unset ones and no trailing
	 * newline; marks 1 and 5 give "1  \n 5 \n   ".
	 */
	public String PencilText(int si,int sj) {
		String mystring="";
		int sii=0;
		if (cell[si][sj].penc[sii]) {
			mystring=mystring+"1";
		} else {
			mystring=mystring+" ";
		}
		sii++;
		if (cell[si][sj].penc[sii]) {
			mystring=mystring+"2";
		} else {
			mystring=mystring+" ";
		}
		sii++;
		if (cell[si][sj].penc[sii]) {
			mystring=mystring+"3";
		} else {
			mystring=mystring+" ";
		}
		sii++;
		mystring=mystring+"\n";
		if (cell[si][sj].penc[sii]) {
			mystring=mystring+"4";
		} else {
			mystring=mystring+" ";
		}
		sii++;
		if (cell[si][sj].penc[sii]) {
			mystring=mystring+"5";
		} else {
			mystring=mystring+" ";
		}
		sii++;
		if (cell[si][sj].penc[sii]) {
			mystring=mystring+"6";
		} else {
			mystring=mystring+" ";
		}
		sii++;
		mystring=mystring+"\n";
		if (cell[si][sj].penc[sii]) {
			mystring=mystring+"7";
		} else {
			mystring=mystring+" ";
		}
		sii++;
		if (cell[si][sj].penc[sii]) {
			mystring=mystring+"8";
		} else {
			mystring=mystring+" ";
		}
		sii++;
		if (cell[si][sj].penc[sii]) {
			mystring=mystring+"9";
		} else {
			mystring=mystring+" ";
		}
		sii++;
		return mystring;
	}
	/**
	 * Handles buttons 9-13: back, pencil and clear act on a completed tap, while back and the two
	 * hint buttons show pressed for as long as they are held.
	 */
	public void CheckOtherButtons() {
		
		// These three buttons mirror the finger directly: state 1 while held, 0 otherwise.
		if (button[back].touchd==false) {
			button[back].state=0;
		}
		else {
			button[back].state=1;
		}
		if (button[hint].touchd==false) {
			button[hint].state=0;
		} else {
			button[hint].state=1;
		}
		if (button[hint2].touchd==false) {
			button[hint2].state=0;
		} else {
			button[hint2].state=1;
		}
		for (int bi=9;bi<numbuttons;bi++) {
			if ((button[bi].touchd==true) && (button[bi].touchu==true)) {
				button[bi].touchu=false;
				button[bi].touchd=false;
				switch(bi) {
				case back:
					// lastleveltype equals leveltype so the next LoadPuzzle of this difficulty
					// restores the current entries via ShowPrevious.
					leaving=true;
					destinationmode=mainmenu;
					lastleveltype=leveltype;
					// and now we should make sure all other buttons are off
					for (int bj=0;bj<9;bj++) {
						if (button[bj].state==1) {
							button[bj].state=0;
						}
					}
					buttonvalue=0;
					button[pencil].state=0;
					pencilmode=false;
					button[clear].state=0;
					clearmode=false;
					button[hint].state=0;
					button[hint2].state=0;
					break;
				case pencil:
					// With no selected cell, highlights are cleared before pencil mode toggles.
					if (singlemode==false) {
						ClearAllBlue();
					}
					// toggle pencilmode
					if (button[bi].state==1) {
						pencilmode=false;
						button[bi].state=0;
					} else {
						pencilmode=true;
						button[bi].state=1;
					}
					button[clear].state=0;
					clearmode=false;
					button[hint].state=0;
					button[hint2].state=0;
					break;
				case clear:
					// toggle clearmode
					if (button[bi].state==1) {
						button[bi].state=0;
						clearmode=false;
					} else {
						button[bi].state=1;
						clearmode=true;
					}
					// Turning clear mode on drops the selection and unflagged highlights, so the
					// next cell tap clears a cell instead of acting on an old selection.
					if (clearmode==true) {
						// clear all blue
						ClearAllBlue();
						singlemode=false;
					}
					// now reset all other buttons
					for (int bj=0;bj<9;bj++) {
						if (button[bj].state==1) {
							button[bj].state=0;
						}
					}
					buttonvalue=0;
					// switch off pencil mode
					button[pencil].state=0;
					pencilmode=false;
					button[hint].state=0;
					button[hint2].state=0;
					break;
				case hint:
					// highlight the next cell that can be solved
					ClearAllBlue();
					// now reset all other buttons
					for (int bj=0;bj<9;bj++) {
						if (button[bj].state==1) {
							button[bj].state=0;
						}
					}
					buttonvalue=0;
					// switch off pencil mode
					button[pencil].state=0;
					pencilmode=false;
					button[clear].state=0;
					clearmode=false;
					button[hint2].state=0;
					// GetHint(false) only marks and selects the next solvable cell.
					GetHint(false);
					 break;
				case hint2:
					// fill in the next cell that can be solved
					ClearAllBlue();
					// now reset all other buttons
					for (int bj=0;bj<9;bj++) {
						if (button[bj].state==1) {
							button[bj].state=0;
						}
					}
					buttonvalue=0;
					// switch off pencil mode
					button[pencil].state=0;
					pencilmode=false;
					button[clear].state=0;
					clearmode=false;
					button[hint].state=0;
					// GetHint(true) also writes the solution digit into that cell.
					GetHint(true);	
					
					break;
				}
			}
		}
	}
	
	/**
	 * Hides highlight tiles and resets them to blue, but only on unflagged cells, so red and green
	 * flags survive.
	 */
	public void ClearAllBlue() {
		for (int gib=0;gib<maxgrid;gib++) {
			for (int gjb=0;gjb<maxgrid;gjb++) {
				if (colors[gib][gjb]==0) {
					cell[gib][gjb].blue.setVisible(false);
					cell[gib][gjb].blue.setColor(blue);
				}
			}
		}
	}
	
	/**
	 * Shows the backing tiles, the grid-line image and its shadow, and the touch images. Numbers
	 * are shown where given or entered, hidden elsewhere, and pencil marks are shown where set.
	 */
	public void DrawGrid() {
		int cci;
		// if there is a level/puzzle running, draw grid
		for (cci=0;cci<maxgrid;cci++) {
			for (int ccj=0;ccj<maxgrid;ccj++) {
				cell[cci][ccj].back.setVisible(true);	
			}
		}
		// The grid image is shifted by thinline left and down so its lines straddle the cell
		// edges; its bottom lies at gridy-gridsize.
		gamegrid.setX(gridx-(thinline));
		gamegrid.setY(gridy-gridsize-(thinline));
		// Z-index 310 draws the grid lines above backing tiles and highlights and below numbers.
		gamegrid.setZIndex(310);
		gamegrid.setVisible(true);
		
		gridshadow.setX(gamegrid.getX());
		// The shadow's top edge is lined up with the top of the grid image.
		gridshadow.setY(gamegrid.getY()+gamegrid.getHeight()-gridshadow.getHeight());
		gridshadow.setZIndex(305);
		gridshadow.setVisible(true);
		
		
		
		for (cci=0;cci<maxgrid;cci++) {
			for (int ccj=0;ccj<maxgrid;ccj++) {
				cell[cci][ccj].touch.setVisible(true);
				if (visible[cci][ccj]==1) {
					cell[cci][ccj].number.setVisible(true);
				} else {
					cell[cci][ccj].number.setVisible(false);
				}
			}
		}
		// Runs after the givens loop so entered digits are shown even though that loop hid every
		// non-given label.
		for (cci=0;cci<maxgrid;cci++) {
			for (int ccj=0;ccj<maxgrid;ccj++) {
				if (ppuzzle[cci][ccj]!=0) {
					cell[cci][ccj].number.setVisible(true);
				}
			}
		}
		
		for (cci=0;cci<maxgrid;cci++) {
			for (int ccj=0;ccj<maxgrid;ccj++) {
				if (cell[cci][ccj].ispencil) {
					for (int li=0;li<9;li++) {
						if (cell[cci][ccj].penc[li]==true) {
							// turn it on
							cell[cci][ccj].pencil[li].setVisible(true);
							cell[cci][ccj].number.setColor(1f,1f,1f,1f);
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Places the panel behind the buttons and all 14 buttons for the current orientation, showing
	 * for each button only the actor matching its state.
	 */
	public void DrawButtons() {
		// draw the panel underneath
		if (buttond==0) {
			panelb[0].setVisible(true);
			panelb[0].setZIndex(5);
			panelb[0].setX(buttonx);
			panelb[0].setY(buttony-panelb[0].getHeight()+cellsize);
			panelb[1].setVisible(false);
			panelshadow[1].setVisible(false);
			panelshadow[buttond].setVisible(true);
			
			// The rotated panel extends to the left of its x, so adding its height makes it start
			// at buttonx-thinline. Its top lands at buttony+thinline+cellsize, the top of the
			// digit-1 cell.
			panelshadow[buttond].setX(buttonx-thinline+panelshadow[buttond].getHeight());
			// Because the mirrored shadow hangs below its origin, subtracting and adding its width
			// cancels and its top sits at buttony+thinline+cellsize like the panel.
			panelshadow[buttond].setY(buttony+thinline-panelshadow[buttond].getWidth()+cellsize+panelshadow[buttond].getWidth());
			panelshadow[buttond].setZIndex(6);
			
			gamepanel[1].setVisible(false);
			gamepanel[buttond].setVisible(true);
			gamepanel[buttond].setX(buttonx-thinline+gamepanel[buttond].getHeight());
			gamepanel[buttond].setY(buttony+thinline-gamepanel[buttond].getWidth()+cellsize);
			gamepanel[buttond].setZIndex(7);
		}
		else {
			panelb[1].setVisible(true);
			panelb[1].setZIndex(5);
			panelb[1].setX(buttonx);
			panelb[1].setY(buttony-panelb[1].getHeight()+cellsize);
			panelb[0].setVisible(false);
			panelshadow[0].setVisible(false);
			panelshadow[buttond].setVisible(true);
			panelshadow[buttond].setX(buttonx-thinline);
			// In portrait the shadow's bottom is lowered by the extra height of the shadow over
			// the panel, so both share the same top edge.
			panelshadow[buttond].setY((buttony-panelb[1].getHeight()+cellsize)-thinline-(panelshadow[buttond].getHeight()-gamepanel[buttond].getHeight()));
			panelshadow[buttond].setZIndex(6);
			
			gamepanel[0].setVisible(false);
			gamepanel[buttond].setVisible(true);
			gamepanel[buttond].setX(buttonx-thinline);
			gamepanel[buttond].setY((buttony-panelb[1].getHeight()+cellsize)-thinline);
			gamepanel[buttond].setZIndex(7);
		}
		
		// Digit buttons run down one column from buttony in landscape (digit n at
		// buttony-cellsize*(n-1)) or along one row from buttonx in portrait, each centred in its
		// cell.
		for (int bbi=0;bbi<9;bbi++) {
			for (int bbj=0;bbj<3;bbj++) {
				if (buttond==0) {
					button[bbi].actor[bbj].setX(buttonx+((cellsize-button[bbi].actor[bbj].getWidth())/2f));
					button[bbi].actor[bbj].setY(buttony-(cellsize*bbi)+((cellsize-button[bbi].actor[bbj].getHeight())/2f));
				} else {
					button[bbi].actor[bbj].setX(buttonx+(cellsize*bbi)+((cellsize-button[bbi].actor[bbj].getWidth())/2f));
					button[bbi].actor[bbj].setY(buttony+((cellsize-button[bbi].actor[bbj].getHeight())/2f));
					
				}
				button[bbi].actor[bbj].setZIndex(20);
				if (button[bbi].state==bbj) {
					button[bbi].actor[bbj].setVisible(true);
				} else {
					button[bbi].actor[bbj].setVisible(false);
				}
			}
		}
		
		// The other buttons take every second cell of the second column or row: in landscape
		// pencil sits beside digit 1, clear beside 3, hint beside 5, hint2 beside 7 and back
		// beside 9.
		if (buttond==0) {
			DrawOtherButton(pencil,0);
			DrawOtherButton(clear,2);
			DrawOtherButton(hint,4);
			DrawOtherButton(hint2,6);
			DrawOtherButton(back,8);
		} else {
			DrawOtherButton(back,0);
			DrawOtherButton(pencil,2);
			DrawOtherButton(clear,4);
			DrawOtherButton(hint,6);
			DrawOtherButton(hint2,8);
		}
		
	}
	
	/**
	 * Places button bbi in the second column (landscape, one cell right of the digits) or second
	 * row (portrait, one cell below), boffset cells from the start, and shows the actor for its
	 * state.
	 */
	public void DrawOtherButton(int bbi,int boffset) {
		for (int bbj=0;bbj<3;bbj++) {
			if (buttond==0) {
				button[bbi].actor[bbj].setX(buttonx+cellsize+((cellsize-button[bbi].actor[bbj].getWidth())/2f));
				button[bbi].actor[bbj].setY(buttony-(cellsize*boffset)+((cellsize-button[bbi].actor[bbj].getHeight())/2f));
			} else {
				button[bbi].actor[bbj].setX(buttonx+(cellsize*boffset)+((cellsize-button[bbi].actor[bbj].getWidth())/2f));
				button[bbi].actor[bbj].setY(buttony-cellsize+((cellsize-button[bbi].actor[bbj].getHeight())/2f));
			}
			button[bbi].actor[bbj].setZIndex(20);
			if (button[bbi].state==bbj) {
				button[bbi].actor[bbj].setVisible(true);
			} else {
				button[bbi].actor[bbj].setVisible(false);
			}
		}
	}
	
	/**
	 * Sets grid and button positions and shows the background for leveltype; CalcLayout repeats
	 * the same steps and also places every cell actor. Width 1280, height 800 and gridsize 720
	 * give gridx 40, gridy 760, buttonx 840 and buttony 680.
	 */
	public void SetGridSize(float w,float h) {
		if (w>h) {
			// In landscape the margin (h-gridsize)/2 is used on the left, top and bottom alike; in
			// portrait it is (w-gridsize)/2 on left, right and top.
			gridx=(((int)h)-gridsize)/2;
			gridy=((int)h)-gridx;
			buttond=0;
			buttonx=gridx+(gridsize)+cellsize;
			buttony=gridy-cellsize;
		} else {
			gridx=(((int)w)-gridsize)/2;
			gridy=((int)h)-gridx;
			buttond=1;
			buttonx=gridx;
			// In portrait the digit row's bottom lies two cells below the grid; with h 1280 and w
			// 800, buttony is 1240-720-160 = 360, leaving one empty cell under the grid.
			buttony=gridy-(gridsize)-(cellsize*2);
		}
		// Backgrounds are stretched to a 4:3 width against the long side; in landscape the image
		// is rotated 90 degrees about its corner and moved to x = w, so it covers x from 0 to w.
		float bgratio=4f/3f;
		for (int bi=0;bi<3;bi++) {
			if (w>h) {
				background[bi][1].setVisible(false);
				background[bi][0].setOrigin(0,0);
				background[bi][0].setRotation(90f);
				background[bi][0].setX(w);
				background[bi][0].setY(0);
				background[bi][0].setWidth(h*bgratio);
				background[bi][0].setHeight(w);
				background[bi][0].setZIndex(0);
				if (bi==leveltype) {
					background[bi][0].setVisible(true);
				} else {
					background[bi][0].setVisible(false);
				}
			} else {
				background[bi][0].setVisible(false);
				background[bi][1].setWidth(w*bgratio);
				background[bi][1].setHeight(h);
				background[bi][1].setZIndex(0);
				if (bi==leveltype) {
					background[bi][1].setVisible(true);
				} else {
					background[bi][1].setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Same positioning as SetGridSize, then every cell's touch image, backing tile, highlight,
	 * number and pencil labels are placed from gridx, gridy and cellsize. It must run after the
	 * number labels exist because centring reads their size.
	 */
	public void CalcLayout(float w,float h) {
		
		if (w>h) {
			gridx=(((int)h)-gridsize)/2;
			gridy=((int)h)-gridx;
			buttond=0;
			buttonx=gridx+(gridsize)+cellsize;
			buttony=gridy-cellsize;
		} else {
			gridx=(((int)w)-gridsize)/2;
			gridy=((int)h)-gridx;
			buttond=1;
			buttonx=gridx;
			buttony=gridy-(gridsize)-(cellsize*2);
		}
		
		
		float bgratio=4f/3f;
		for (int bi=0;bi<3;bi++) {
			if (w>h) {
				background[bi][1].setVisible(false);
				background[bi][0].setOrigin(0,0);
				background[bi][0].setRotation(90f);
				background[bi][0].setX(w);
				background[bi][0].setY(0);
				background[bi][0].setWidth(h*bgratio);
				background[bi][0].setHeight(w);
				background[bi][0].setZIndex(0);
				if (bi==leveltype) {
					background[bi][0].setVisible(true);
				} else {
					background[bi][0].setVisible(false);
				}
			} else {
				background[bi][0].setVisible(false);
				background[bi][1].setWidth(w*bgratio);
				background[bi][1].setHeight(h);
				background[bi][1].setZIndex(0);
				if (bi==leveltype) {
					background[bi][1].setVisible(true);
				} else {
					background[bi][1].setVisible(false);
				}
			}
		}
		
		for (int cci = 0; cci<maxgrid;cci++) {
			for (int ccj = 0; ccj<maxgrid;ccj++) {
				cell[cci][ccj].touch.setZIndex(5);
				cell[cci][ccj].touch.setX(gridx+(cellsize*cci)+(thinline/2f));
				cell[cci][ccj].touch.setY(gridy-(cellsize*ccj)-cellsize);
				cell[cci][ccj].back.setZIndex(5);
				cell[cci][ccj].back.setX(gridx+(cellsize*cci)+(thinline/2f));
				cell[cci][ccj].back.setY(gridy-(cellsize*ccj)-(cellsize));
				cell[cci][ccj].blue.setX(gridx+(cellsize*cci)+(thinline/2f));
				cell[cci][ccj].blue.setY(gridy-(cellsize*ccj)-cellsize);
				cell[cci][ccj].blue.setZIndex(205);
				cell[cci][ccj].number.setZIndex(500);
				// Numbers are centred in the cell and nudged right by thinline/2 and up by
				// thinline/4.
				cell[cci][ccj].number.setX(gridx+(cellsize*cci)+ ((cellsize-cell[cci][ccj].number.getWidth())/2f)+(thinline/2f));
				cell[cci][ccj].number.setY(gridy-(cellsize*ccj)-cellsize+ ((cellsize-cell[cci][ccj].number.getHeight())/2f)+(thinline/4f));
				cell[cci][ccj].number.setZIndex(500);
				cell[cci][ccj].number.setX(gridx+(cellsize*cci)+ ((cellsize-cell[cci][ccj].number.getWidth())/2f)+(thinline/2f));
				cell[cci][ccj].number.setY(gridy-(cellsize*ccj)-cellsize+ ((cellsize-cell[cci][ccj].number.getHeight())/2f)+(thinline/4f));
				// Pencil digit cli+1 goes to column cli%3 (left, middle, right) and row cli/3
				// (top, middle, bottom) inside its cell, like a keypad.
				for (int cli=0;cli<9;cli++) {
					cell[cci][ccj].pencil[cli].setZIndex(500);
					if ((cli==0) || (cli==3) || (cli==6)) {
						// we are in the left
						cell[cci][ccj].pencil[cli].setX(gridx+(cellsize*cci)+thinline+thinline);
					}
					if ((cli==1) || (cli==4) || (cli==7)) {
						// we are in the middle
						cell[cci][ccj].pencil[cli].setX(gridx+(cellsize*cci)+ ((cellsize-cell[cci][ccj].pencil[cli].getWidth())/2f));
					}
					if ((cli==2) || (cli==5) || (cli==8)) {
						// we are in the right
						cell[cci][ccj].pencil[cli].setX(gridx+(cellsize*cci)+(cellsize-cell[cci][ccj].pencil[cli].getWidth())-thinline-thinline);
					}
					if ((cli==0) || (cli==1) || (cli==2)) {
						cell[cci][ccj].pencil[cli].setY(gridy-(cellsize*ccj)-(cell[cci][ccj].pencil[cli].getHeight()));
					}
					if ((cli==3) || (cli==4) || (cli==5)) {
						cell[cci][ccj].pencil[cli].setY(gridy-(cellsize*ccj)-(cellsize/2)-(cell[cci][ccj].pencil[cli].getHeight()/2f));
					}
					if ((cli==6) || (cli==7) || (cli==8)) {
						cell[cci][ccj].pencil[cli].setY(gridy-(cellsize*ccj)-(cellsize));
					}
				}
			}
		}
	}
	
	/**
	 * Finds a cell the player can fill next and flags it green, trying simpler deductions first
	 * and stopping at the first check that finds one. Wrong entries take priority: if any exist
	 * they are flagged red and no search is made. With showit true the solution digit is also
	 * written into the chosen cell.
	 */
	private void GetHint(boolean showit) {
		
		int found=0;
		// sgrid[n] counts how many candidate places exist for number n+1
		int sgrid[]=new int[9];
		int i,j,k;
		final int GRID=9;
		final int EMPTY=0;
		int l;
		boolean match[][]=new boolean[3][3];
		
		
		// The previous hint's flag and tile are cleared before a new search.
		if ((fi!=99) && (fj!=99)) {
			colors[fi][fj]=0;
			cell[fi][fj].blue.setVisible(false);
		}
		
		// Every wrong entry is flagged red; when exactly one exists its coordinates become the
		// selected cell.
		boolean gotred=false;
		int countred=0;
		int redx=0;
		int redy=0;
		// first check if a cell is marked as red = wrong
		for (i=0;i<maxgrid;i++) {
			for (j=0;j<maxgrid;j++) {
				if ((ppuzzle[i][j]!=0) && (ppuzzle[i][j]!=puzzle[i][j])) {
					colors[i][j]=1;
					cell[i][j].blue.setColor(red);
					cell[i][j].blue.setVisible(true);
					gotred=true;
					countred++;
					redx=i;
					redy=j;
				}
			}
		}
		if (gotred)	 {
			if (countred==1) {
				singlex=redx;
				singley=redy;
			}
			
		}
		if (gotred==false) {
			// found stays 0 until one check picks a cell, and each later check is skipped once it
			// is non-zero.
			fi=99;fj=99;  // stores first clued cell for this hint
			
			// CHECK 1
			// are there any 3x3 grids with 8 determined out of 9 ?
			if (found==0) {
				// Check 1: a 3x3 box with eight cells given or correctly filled. The while loop
				// ends on its first pass, because wrong entries were ruled out above, so the one
				// uncounted cell must be empty.
				int qt=(int)Math.sqrt(GRID);
				for (i=0;i<qt;i++) {
					for (j=0;j<qt;j++) {
						// count up how many are determined in this subgrid
						int count=0;
						for (k=0;k<qt;k++) {
							for (l=0;l<qt;l++) {
								// determined if ppuzzle is equal to puzzle or the cell is given
								if ((puzzle[i*qt+k][j*qt+l]==ppuzzle[i*qt+k][j*qt+l]) || (visible[i*qt+k][j*qt+l]==1)) {
									count++;
								}
							}
						}
						if ((count==8) && (found==0)) {
							// we have hit the first 8 out of 9
							while (found==0) {
								for (k=0;k<qt;k++) {
									for (l=0;l<qt;l++) {
										if ((ppuzzle[i*qt+k][j*qt+l]==EMPTY) && (visible[i*qt+k][j*qt+l]==0)) {
											found=1;
											fi=i*qt+k;fj=j*qt+l;
										}
									}
								}
							}	
						}
					}
				}
			}
			
			// CHECK 2
			// are there any columns that have only one missing ?
			if (found==0) {
				// Check 2: for each second index j, a line of nine cells across the first index
				// with eight settled; the empty one is chosen.
				for (j=0;j<GRID;j++) {
					int count=0;
					for (i=0;i<GRID;i++) {
						if ((puzzle[i][j]==ppuzzle[i][j]) || (visible[i][j]==1)) {
							count++;
						}
					}
					if ((count==8) && (found==0)) {
						// we have hit the first 8 out of 9
						for (k=0;(k<GRID) && (found==0);k++) {
							if ((ppuzzle[k][j]==EMPTY) && (visible[k][j]==0)) {
								found=1;
								fi=k;fj=j;
							}
						}
					}
				}
			}
			
			// CHECK 3
			// are there any rows that have only one missing ?
			if (found==0) {
				// Check 3: the same test for each first index i, across the second index.
				for (i=0;i<GRID;i++) {
					int count=0;
					for (j=0;j<GRID;j++) {
						if ((puzzle[i][j]==ppuzzle[i][j]) || (visible[i][j]==1)) {
							count++;
						}
					}
					if ((count==8) && (found==0)) {
						// we have hit the first 8 out of 9
						for (k=0;(k<GRID) && (found==0);k++) {
							if ((ppuzzle[i][k]==EMPTY) && (visible[i][k]==0)) {
								found=1;
								fi=i;fj=k;
							}
						}
					}
				}
			}
			
			// CHECK FOR MAX DETERMINATION
			if (found==0) {
				// check all 3x3 grids for subnumbers
				// if a number can only go in one cell of the 3x3 subgrid, then we have a found
				int qt=(int)Math.sqrt(GRID);
				for (i=0;i<qt;i++) {
					for (j=0;j<qt;j++) {
						for (int nm=1;nm<10;nm++)  // iterate through each number
						{
							for (k=0;k<qt;k++) {
								for (l=0;l<qt;l++) {
									match[k][l]=false;
								}
							}
							for (k=0;k<qt;k++) {
								for (l=0;l<qt;l++) {
									if (visible[i*qt+k][j*qt+l]==1) {
										// there is a puzzle sample in this field
										match[k][l]=true;
									}
									if (puzzle[i*qt+k][j*qt+l]==ppuzzle[i*qt+k][j*qt+l]) {
										// we already determined the number in this field  
										match[k][l]=true;									
									}
								}
							}
							// we should check the rows and columns
							// check columns
							for (l=0;l<GRID;l++) {
								for (k=0;k<qt;k++) {
									if (puzzle[i*qt+k][l]==nm) {
										if ((puzzle[i*qt+k][l]==ppuzzle[i*qt+k][l]) || (visible[i*qt+k][l]==1)) {
											match[k][0]=true;
											match[k][1]=true;
											match[k][2]=true;
										}
									}
								}
							}
							// check rows
							for (l=0;l<GRID;l++) {
								for (k=0;k<qt;k++) {
									if (puzzle[l][j*qt+k]==nm) {
										if ((puzzle[l][j*qt+k]==ppuzzle[l][j*qt+k]) || (visible[l][j*qt+k]==1)) {
											match[0][k]=true;
											match[1][k]=true;
											match[2][k]=true;
										}
									}
								}
							}
							int count=0;
							for (k=0;k<qt;k++) {
								for (l=0;l<qt;l++) {
									if (match[k][l]==true) {
										count++;
									}
								}
							}
							for (k=0;k<qt;k++) {
								for (l=0;l<qt;l++) {
									if (puzzle[i*qt+k][j*qt+l]==nm) {
										// we already determined the number in this field
										if ((visible[i*qt+k][j*qt+l]==1) || (ppuzzle[i*qt+k][j*qt+l]==nm)) {
											// 99 can never equal 8, so a box that already holds nm
											// is skipped.
											count=99;
										}
									}
								}
							}
							
							if ((count==8) && (found==0)) {
								// we have hit the first 8 out of 9
								for (k=0;k<qt;k++) {
									for (l=0;l<qt;l++) {
										if (match[k][l]==false) {
											if (found==0) {
												// max determination rule found for number nm in grid subsquare i and j
												found=1;
												fi=i*qt+k;fj=j*qt+l;
											}
										}
									}
								}
							}
							
						}
					}
				}
			}
			
			// let's check all the other rules
			
			// now we should check for a hidden number in soft numbers
			// convert puzzle to puzzle2
			for (i=0;i<GRID;i++) {
				// puzzle2 becomes the board of certain digits: givens plus entries that match the
				// solution.
				for (j=0;j<GRID;j++) {
					if (visible[i][j]==1) {
						puzzle2[i][j]=puzzle[i][j];
					} else {
						puzzle2[i][j]=EMPTY;
					}
				}
			}
			// convert ppuzzle to puzzle2
			for (i=0;i<GRID;i++) {
				for (j=0;j<GRID;j++) {
					if ((ppuzzle[i][j]!=0) && (ppuzzle[i][j]==puzzle[i][j])) {
						puzzle2[i][j]=ppuzzle[i][j];
					}
				}
			}
			// now we determine the solved[][][] array
			// first mark every number as possible in each empty cell
			for (i=0;i<GRID;i++) {
				// Candidate table: every digit starts possible in each empty cell and impossible
				// in each filled one.
				for (j=0;j<GRID;j++) {
					for (k=0;k<GRID;k++) {
						if (puzzle2[i][j]==EMPTY) {
							solved[i][j][k]=1;
						} else {
							solved[i][j][k]=0;
						}
					}
				}
			}
			// now clear out the defined squares
			for (i=0;i<GRID;i++) {
				// A placed digit rules itself out for every cell sharing the same first index.
				for (j=0;j<GRID;j++) {
					if (puzzle2[i][j]!=EMPTY) {
						l=puzzle2[i][j]-1;
						for (k=0;k<GRID;k++) {
							// clear that column value
							solved[i][k][l]=0;
						}
					}
				}
			}
			// check row values
			for (i=0;i<GRID;i++) {
				// And for every cell sharing the same second index.
				for (j=0;j<GRID;j++) {
					if (puzzle2[i][j]!=EMPTY) {
						l=puzzle2[i][j]-1;
						for (k=0;k<GRID;k++) {
							// clear that row value
							solved[k][j][l]=0;
						}
					}
				}
			}
			// check grid values
			int qt=(int)Math.sqrt(GRID);
			// Box l has rx = l%3 and ry = l/3, so box 5 covers first index 6-8 and second index
			// 3-5; a digit placed there is ruled out in the whole box.
			for (l=0;l<GRID;l++) {
				int ry=(l/qt);  // rough y
				int rx=(l%qt);  // rough x
				for (i=0;i<qt;i++) {
					for (j=0;j<qt;j++) {
						if (puzzle2[rx*qt+i][ry*qt+j]!=EMPTY) {
							k=puzzle2[rx*qt+i][ry*qt+j]-1;
							for (int sx=0;sx<qt;sx++) {
								for (int sy=0;sy<qt;sy++) {
									// clean out all the ones in that 3x3 grid with the same value
									solved[rx*qt+sx][ry*qt+sy][k]=0;
								}
							}
							
						}
					}
				}
			}
			
			
			// hidden row check - CHECK 7
			// check if there is only one possible place for a number in a row
			if (found==0) {
				// Hidden single by first index: a digit with exactly one candidate cell in the
				// line must go there. Every match raises found and overwrites fi,fj, so the last
				// match wins; writing it into puzzle2 stops the cell being counted again.
				for (i=0;i<GRID;i++) {
					// cycle through each row looking for how many of each number exist there
					for (k=0;k<GRID;k++) {
						sgrid[k]=0;
					}
					for (j=0;j<GRID;j++) {
						for (k=0;k<GRID;k++) {
							// if solved=1 then we have a faintly hidden value that is possible
							if ((solved[i][j][k]==1) && (puzzle2[i][j]==0)) {
								sgrid[k]++;
							}
						}
					}
					for (l=0;l<GRID;l++) {
						if (sgrid[l]==1) {
							// check which one is the one and only
							for (j=0;j<GRID;j++) {
								if ((solved[i][j][l]==1) && (puzzle2[i][j]==0)) {
									// this is a single instance
									found++;
									fi=i;
									fj=j;
									puzzle2[i][j]=l+1;
								}
							}
						}
					}
				}
			}
			
			// hidden column check - CHECK 8
			if (found==0) {
				// Hidden single by second index, the same test along the other direction.
				for (j=0;j<GRID;j++) {
					// cycle through each column looking for how many of each number exist there
					for (k=0;k<GRID;k++) {
						sgrid[k]=0;
					}
					for (i=0;i<GRID;i++) {
						for (k=0;k<GRID;k++) {
							// if solved=1 then we have a faintly hidden value that is possible
							if ((solved[i][j][k]==1) && (puzzle2[i][j]==0)) {
								sgrid[k]++;
							}
						}
					}
					for (l=0;l<GRID;l++) {
						if (sgrid[l]==1) {
							// check which one is the one and only
							for (i=0;i<GRID;i++) {
								if ((solved[i][j][l]==1) && (puzzle2[i][j]==0)) {
									// this is a single instance
									found++;
									fi=i;
									fj=j;
									puzzle2[i][j]=l+1;
								}
							}
						}
					}
				}
			}
			
			// now check if there is a cell with only one possible number
			if (found==0) {
				// Naked single: an empty cell with exactly one candidate digit.
				for (i=0;i<GRID;i++) {
					for (j=0;j<GRID;j++) {
						int count=0;
						for (l=0;l<GRID;l++) {
							if (solved[i][j][l]==1) {
								count++;
							}
						}
						if (count==1) {
							// we have one instance. let's find it
							for (l=0;l<GRID;l++) {
								if (solved[i][j][l]==1) {
									found++;
									fi=i;
									fj=j;
									puzzle2[i][j]=l+1;
								}
							}
							
						}
					}
				}
			}
			
			
			// now check if there is a number with only one possible place in a 3x3 box
			if (found==0) {
				// Hidden single by box: a digit with one candidate cell within a 3x3 box.
				qt=(int)Math.sqrt(GRID);
				// cycle through each grid square
				for (l=0;l<GRID;l++) {
					// convert the box number to a x,y
					int ry=(l/qt);  // rough y
					int rx=(l%qt);  // rough x
					// clear numbers in sgrid
					for (k=0;k<GRID;k++) {
						sgrid[k]=0;
					}
					// fill block with counted up stuff
					for (i=0;i<qt;i++) {
						for (j=0;j<qt;j++) {
							// cycle through each number to see how many instances of this number exist
							for (k=0;k<GRID;k++) {
								if ((solved[rx*qt+i][ry*qt+j][k]==1) && (puzzle2[rx*qt+i][ry*qt+j]==0)) {
									sgrid[k]++;
								}
							}
						}
					}
					// iterate over the whole subgrid to determine the 1 true faintly hidden value
					for (k=0;k<GRID;k++) {
						if (sgrid[k]==1) {
							// we have a faintly hidden value here. let's cycle through to determine it
							for (i=0;i<qt;i++) {
								for (j=0;j<qt;j++) {
									if ((solved[rx*qt+i][ry*qt+j][k]==1) && (puzzle2[rx*qt+i][ry*qt+j]==0)) {
										// we have determined this faintly hidden value
										found++;
										fi=rx*qt+i;
										fj=ry*qt+j;
										puzzle2[rx*qt+i][ry*qt+j]=k+1;
									}
								}
							}
						}
					}
				} // l per subsquares loop
			}
			
			// The found cell is flagged green; its flag survives CheckGrid's resets while it stays
			// empty because it is the hinted cell.
			if (found!=0) {
				colors[fi][fj]=1;
				cell[fi][fj].blue.setColor(green);
				cell[fi][fj].blue.setVisible(true);
			}
			// The hinted cell becomes the selected cell, so the next digit tap fills it.
			if (fi!=99) {
				// we found one, so select it
				singlex=fi;
				singley=fj;
				singlemode=true;
			}
		
			// Filling the hint writes the solution digit, drops pencil marks, and fades in a new
			// centred label.
			if ((showit) && (fi!=99)) {
				ppuzzle[fi][fj]=puzzle[fi][fj];
				cell[fi][fj].blue.setColor(green);
				cell[fi][fj].blue.setVisible(true);
				cell[fi][fj].ispencil=false;
				for (int cli=0;cli<9;cli++) {
					cell[fi][fj].pencil[cli].setVisible(false);
					cell[fi][fj].penc[cli]=false;
				}
				cell[fi][fj].number.remove();
				cell[fi][fj].number=new Label(""+(puzzle[fi][fj])+"",gameskin,"font"+screensize,"black");
				cell[fi][fj].number.setZIndex(500);
				cell[fi][fj].number.setX(gridx+(cellsize*fi)+ ((cellsize-cell[fi][fj].number.getWidth())/2f)+(thinline/2f));
				cell[fi][fj].number.setY(gridy-(cellsize*fj)-cellsize+ ((cellsize-cell[fi][fj].number.getHeight())/2f)+(thinline/4f));
				
				cell[fi][fj].number.setVisible(true);
				group.addActor(cell[fi][fj].number);
				cell[fi][fj].number.setColor(1f, 1f, 1f, 0f);
				cell[fi][fj].number.addAction(Actions.fadeIn(etime));
				
			}
		}
	}
	
	/**
	 * Hides every board, button, panel and background actor plus the win animation; the unflagged
	 * highlight tiles are hidden through ClearAllBlue.
	 */
	public void HideAll() {
		int cci,bi,ci;
		for (cci=0;cci<maxgrid;cci++) {
			for (int ccj=0;ccj<maxgrid;ccj++) {
				cell[cci][ccj].back.setVisible(false);
				cell[cci][ccj].number.setVisible(false);
				for (bi=0;bi<maxgrid;bi++)
				{
					cell[cci][ccj].pencil[bi].setVisible(false);
				}
				cell[cci][ccj].touch.setVisible(false);
			}
		}
		// turn off all the background images
		for (bi=0;bi<3;bi++) {
			background[bi][0].setVisible(false);
			background[bi][1].setVisible(false);
		}
		for (cci=0;cci<numbuttons;cci++) {
			for (ci=0;ci<3;ci++) {
				button[cci].actor[ci].setVisible(false);
			}
		}		
		panelb[0].setVisible(false);
		panelb[1].setVisible(false);
		gamegrid.setVisible(false);
		gamepanel[0].setVisible(false);
		gamepanel[1].setVisible(false);
		gridshadow.setVisible(false);
		panelshadow[0].setVisible(false);
		panelshadow[1].setVisible(false);
		ClearAllBlue();
		winner.hideme();
	}
	
	/**
	 * Disposes the textures and atlases loaded in LoadAssets; the images built from them must not
	 * be drawn after this call.
	 */
	public void CleanUp() {
		int bi;
		for (bi=0;bi<3;bi++) {
			backgroundt[bi].dispose();
		}
		gridatlas.dispose();
		shadowatlas.dispose();
		puzzleatlas.dispose();
		buttonatlas.dispose();
		winner.CleanUp();
	}
}
