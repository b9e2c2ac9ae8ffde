/*
 * The bridge-building editor screen: a LevelEdit object handles construction input, and this
 * screen adds HUD buttons for play, zoom, menu, undo, remove, deck and the level's materials, plus
 * a budget display. create registers this screen as "gameleveledit" and a new ScreenGame as
 * "game", so Play switches to the simulation and the editor keeps its state while hidden. render
 * shows the help pages once, passes input to LevelEdit only when no overlay is open, polls the
 * buttons and refreshes the money label. show either restores the camera saved when Play was
 * pressed or centres it on the level start the first time.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.HintManager;
import com.galrivan.bridgeconstruct.LevelEdit;
import com.galrivan.bridgeconstruct.SoundPlayer;
import com.galrivan.bridgeconstruct.Types.HAlignment;
import com.galrivan.bridgeconstruct.Types.VAlignment;
import com.galrivan.bridgeconstruct.gui.Button;
import com.galrivan.bridgeconstruct.gui.GUI;
import com.galrivan.bridgeconstruct.gui.GUI.GUISCALE;
import com.galrivan.bridgeconstruct.gui.Label;
import com.galrivan.bridgeconstruct.gui.Panel;

public class ScreenLevelEdit extends GameScreen {
	private LevelEdit levelEdit = null;
	private Button playButton=null;
	private Button zoomInButton = null;
	private Button zoomOutButton = null;
	private Button menuButton=null;
	private Button undoButton=null;
	private Button removeButton=null;
	private Panel budgetPanel=null;
	private Label budgetLabel=null;
	/**
	 * Camera position saved when Play is pressed; it stays null until then, which tells show to
	 * centre on the start position instead.
	 */
	private Vector2 previousPosition;
	private Button deckButton=null;
	private Button steelButton=null;
	private Button woodButton=null;
	private Button ropeButton=null;
	private HintManager.Hint tooltip=null;
	/**
	 * Last money value shown, so the label text is rebuilt only when the amount changes.
	 */
	private int money=0;
	private float previousZoom=1;
	private boolean helpPagesShown=false;
	/**
	 * Swallows the tooltip produced by the initial selectTool(0) in create.
	 */
	private boolean ignoreFirstHint = true;
	private BitmapFont font23=null;
	private BitmapFont font18=null;
	private BitmapFont font14=null;
	
	
		
	@Override
	public void create() {
		// Keeps the editor alive while it is hidden behind the "game" screen.
		disposeOnHide=false;
		levelEdit = new LevelEdit(Game.getCamera(), Game.getAtlas(),Game.getInput(), Game.getGameWorld(), Game.getHintManager());
		font23 = Content.fonts.load("content/fonts/tahoma23b.fnt",false);
		font18 = Content.fonts.load("content/fonts/tahoma18bs.fnt",false);
		font14 = Content.fonts.load("content/fonts/tahoma14bs.fnt",false);
			
		playButton = new Button(8,8,64,64,"playbutton",HAlignment.LEFT, VAlignment.TOP);
		
		zoomInButton = new Button(8,96,64, 64, "zoominbutton",HAlignment.LEFT, VAlignment.TOP);
		
		zoomOutButton = new Button(8,168,64, 64, "zoomoutbutton",HAlignment.LEFT, VAlignment.TOP);
			
		// Same offsets as playButton, but aligned to the bottom, so the two do not overlap.
		menuButton = new Button(8,8,64,64, "ingamemenubutton",HAlignment.LEFT,VAlignment.BOTTOM);
		

		deckButton=new Button(8,8,64,64, "deckbutton",HAlignment.RIGHT, VAlignment.TOP);
		
		// In the lite version, undo and remove join deck in the top-right row; otherwise they sit
		// at the bottom right.
		if (BuildACrossing.LITEVERSION) {
			undoButton = new Button(80,8,64, 64, "undobutton",HAlignment.RIGHT, VAlignment.TOP);
			removeButton = new Button(152,8,64, 64, "removebutton",HAlignment.RIGHT, VAlignment.TOP);
			
		} else {
			undoButton = new Button(8,8,64, 64, "undobutton",HAlignment.RIGHT, VAlignment.BOTTOM);
			removeButton = new Button(80,8,64, 64, "removebutton",HAlignment.RIGHT, VAlignment.BOTTOM);
		}
		
		// Undo plays its own randomly pitched remove sound in render instead of the default button
		// sound.
		undoButton.setPlaySound(false);
		// Material buttons stack down the right edge in steps of 72, only for materials the level
		// has; missing ones stay null. For example, with steel and rope only, steel sits at 80 and
		// rope at 152.
		int yposition=80;

		if (Game.getGameWorld().hasMaterial("wood")) {
			woodButton = new Button(8,yposition,64,64, "woodbutton",HAlignment.RIGHT, VAlignment.TOP);
			yposition+=72;
		}
		if (Game.getGameWorld().hasMaterial("steel")) {
			steelButton = new Button(8,yposition,64,64, "steelbutton",HAlignment.RIGHT, VAlignment.TOP);
			yposition+=72;
		}
		if (Game.getGameWorld().hasMaterial("rope")) {
			ropeButton = new Button(8,yposition,64,64, "ropebutton",HAlignment.RIGHT, VAlignment.TOP);
			yposition+=72;
		}
		
		// Selects the deck tool; any hint this produces is swallowed by ignoreFirstHint.
		selectTool(0);

		
		budgetPanel = new Panel();
		budgetPanel.setSize(192, 32);
		budgetPanel.setAlignment(HAlignment.CENTER, VAlignment.TOP);
		if (Game.getGameWorld().isSandbox()) {
			budgetPanel.setSprite("spentbg");
		} else {
			budgetPanel.setSprite("budgetbg");
		}
		// Scales other than NORMAL use the 14-point font with a different vertical offset.
		if (GUI.getScale()!=GUISCALE.NORMAL) {
			budgetLabel=new Label("$"+Game.getGameWorld().getMoney(), font14,36,4, 140, 32, HAlignment.CENTER, VAlignment.CENTER);
		} else {
			budgetLabel=new Label("$"+Game.getGameWorld().getMoney(), font23,36,-4, 140, 32, HAlignment.CENTER, VAlignment.CENTER);			
		}

		budgetPanel.addControl(budgetLabel);

		
		// Registers both screens so Play and the back paths can find and later remove them by
		// name.
		Game.addScreen("gameleveledit",  this);
		Game.addScreen("game", new ScreenGame());
		
		panel.addControl(playButton);
		panel.addControl(zoomInButton);
		panel.addControl(zoomOutButton);
		panel.addControl(menuButton);
		panel.addControl(undoButton);
		panel.addControl(removeButton);
		panel.addControl(budgetPanel);
		panel.addControl(deckButton);
		panel.addControl(woodButton);
		panel.addControl(steelButton);
		panel.addControl(ropeButton);
			
		super.create();
	}
	

	@Override
	public void render(float delta) {
		
		// Runs only on the first render after create, and only opens the help overlay if the level
		// has help pages.
		if (!helpPagesShown) {
			if (Game.getGameWorld().getHelpPageList().size()>0) {
				setOverlayScreen(new ScreenHelp(Game.getGameWorld().getHelpPageList()));
			}			
			helpPagesShown=true;
		}
		
		// Editing input is ignored while any overlay, such as help or settings, is open.
		if (overlayScreens.isEmpty()) {
			levelEdit.update(Game.getCamera());
		}
		
		if (playButton.isReleased()) {
			// Saves the camera before switching, so show can restore the view on return from the
			// game screen.
			previousPosition=new Vector2(Game.getCamera().position.x,Game.getCamera().position.y);
			previousZoom=Game.getCamera().getZoom();
			Game.setScreen(Game.getScreen("game"));
		}
		
		if (zoomInButton.isReleased()){
			// Each press changes the zoom by 0.2; zoom in lowers the value and zoom out raises it.
			Game.getCamera().setZoom(Game.getCamera().getZoom()-0.2f);
		}
		
		if (zoomOutButton.isReleased()){
			Game.getCamera().setZoom(Game.getCamera().getZoom()+0.2f);
		}

		if (undoButton.isReleased()) {
			if (LevelEdit.removeSound!=null) SoundPlayer.PlaySound(LevelEdit.removeSound,MathUtils.random(0.8f, 1.2f), 0.5f);
			Game.getGameWorld().getLevel().removeLastBridgePart();
		}
		
		// Back press with no overlay open leaves for level select using the same save-and-remove
		// steps as ScreenIngameSettings.exitLevel.
		if ((Game.getInput().isBackButtonPressed() && !BuildACrossing.TestMode) && overlayScreens.isEmpty()) {
			Game.getGameWorld().saveLevelData();
			Game.setScreen(new ScreenLevelSelect(Game.getGameWorld().getCurrentChapter(),Game.getGameWorld().getLevelNumber()));
			Game.removeScreen("game");
			Game.removeScreen("gameleveledit");
		}
		
		// The on-screen menu button always opens settings, but the hardware menu key only does so
		// when no overlay is open.
		if (menuButton.isReleased() || (Game.getInput().isMenuButtonPressed() && getOverlayScreens().isEmpty())) {
			setOverlayScreen(new ScreenIngameSettings());			
		}
		
		// Drops the reference once the hint manager has flagged this hint as removed.
		if (tooltip!=null&&tooltip.remove) tooltip=null;
		
		// With else-if, deck wins over remove if both are released in the same frame.
		if (deckButton.isReleased()) {
			selectTool(0);
		} else if (removeButton.isReleased()) {
			selectTool(10);
		}
		
		if (steelButton!=null&&steelButton.isReleased()) {
			selectTool(1);
		}

		if (woodButton!=null&&woodButton.isReleased()) {
			selectTool(2);
		}
		
		if (ropeButton!=null&&ropeButton.isReleased()) {
			selectTool(3);
		}
		if (money!=Game.getGameWorld().getMoney()) {
			money=Game.getGameWorld().getMoney();
			budgetLabel.setText("$"+money);
		}
		
		super.render(delta);
	}
	
	/**
	 * Tool ids are 0 deck, 1 steel, 2 wood, 3 rope and 10 remove. Drawing tools set a maximum
	 * length of 175, or 300 for rope, while remove keeps the previous one. Nothing happens if the
	 * tool is already selected.
	 */
	public void selectTool(int toolid) {
		if(toolid!=levelEdit.getSelectedTool()) {
			levelEdit.setSelectedTool(toolid);
			String tooltipText="";
			
			switch (toolid) {
			case 0:
				tooltipText="Touch and drag to create a deck.";
				levelEdit.setMaxLength(175);
				break;
			case 1:
				tooltipText="Touch and drag to create a steel beam.";
				levelEdit.setMaxLength(175);
				break;
			case 2:
				tooltipText="Touch and drag to create a wooden beam.";
				levelEdit.setMaxLength(175);
				break;
			case 3:
				tooltipText="Touch and drag to create a rope.";
				levelEdit.setMaxLength(300);
				break;
			case 10:
				tooltipText="Touch a bridge part to remove it.";
				break;
			}
			
			if (tooltipText.length()>0) {
				
				// Hides the previous tooltip at once by zeroing its alpha before a new one is
				// added.
				if (tooltip!=null) tooltip.color.a=0;
				if (ignoreFirstHint) {
					ignoreFirstHint=false;
				} else {
					// The hint is centred horizontally, 24 pixels below the top of the screen.
					tooltip=Game.getHintManager().addHint(tooltipText, new Vector2(Gdx.graphics.getWidth()/2,Gdx.graphics.getHeight()-24), new Vector2(0,0), 0, 1500, new Color(1,1,1,1),  0.05f, true, false, (GUI.getScale()==GUISCALE.NORMAL ? font18: font14),true);
				}
				
			}
			
			// Only the selected tool's button turns green; every other existing button is reset to
			// white.
			Color activeColor = new Color(0.4f, 1f, 0.4f, 1f);
			Color defaultColor = Color.WHITE;
			deckButton.setColor(toolid==0 ? activeColor : defaultColor);
			removeButton.setColor(toolid==10 ? activeColor : defaultColor);
			if (steelButton!=null) steelButton.setColor(toolid==1 ? activeColor : defaultColor);
			if (woodButton!=null) woodButton.setColor(toolid==2 ? activeColor : defaultColor);
			if (this.ropeButton!=null) ropeButton.setColor(toolid==3 ? activeColor : defaultColor);
		}
	}
	
	@Override
	public void show() {
		Game.fadeIn(0.08f);
		Game.setRenderWorld(true);
		if(previousPosition!=null) {
			Game.getCamera().setZoom(previousZoom);
			Game.getCamera().position.set(previousPosition.x, previousPosition.y, 0);
		} else {
			Game.getCamera().setZoom(1);
			// After the translate, the camera position equals the start position minus half the
			// final view size. For example, with start (1000,500), a final view of 800x480 and the
			// camera at (0,0), the translation is (600,260).
			Vector2 translation = new Vector2(Game.getGameWorld().getStartPosition().x-Game.getCamera().getFinalWidth()/2-Game.getCamera().position.x,Game.getGameWorld().getStartPosition().y-Game.getCamera().getFinalHeight()/2-Game.getCamera().position.y);
			Game.getCamera().translate(translation.x,translation.y, 0);
		}
		if (BuildACrossing.SETTING_SHOWGRID) {
			Game.getGameWorld().showGrid();
		}
		
		
		
		super.show();
	}

	@Override
	public void hide() {
		
		// Clears hints, such as the tool tooltip, when switching away, for example to the game
		// screen.
		Game.getHintManager().clear();
		super.hide();
	}


	@Override
	public void dispose() {
		// Because disposeOnHide is false, this runs only when the screen is really disposed, not
		// on each switch to the game screen.
		levelEdit.dispose();
		super.dispose();
	}
}
