/*
 * A pause overlay for the level editor, made of two panels that slide up from below the screen.
 * The right panel shows the high score, or "Free Build" in sandbox mode, above four icon toggles.
 * The left panel holds Resume, Reset and Exit, plus Skip outside sandbox mode. create builds both
 * panels below their resting place and starts the slide-in. Each render moves the panels, polls
 * the buttons, flips the global BuildACrossing settings, opens confirmation dialogs and handles
 * their results. After slideOut finishes, the overlay removes itself from its parent screen.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.Types.HAlignment;
import com.galrivan.bridgeconstruct.Types.VAlignment;
import com.galrivan.bridgeconstruct.gui.Button;
import com.galrivan.bridgeconstruct.gui.GUI;
import com.galrivan.bridgeconstruct.gui.GUI.GUIEvent;
import com.galrivan.bridgeconstruct.gui.GUI.GUISCALE;
import com.galrivan.bridgeconstruct.gui.Label;
import com.galrivan.bridgeconstruct.gui.Panel;
import com.galrivan.bridgeconstruct.screens.ScreenDialog.DialogButtons;

public class ScreenIngameSettings extends GameScreen {
	
	private Panel infoPanel=null;
	private Panel buttonPanel=null;
	/**
	 * Slide direction for each panel: 1 moves up into view, -1 moves down out of view, 0 means
	 * stopped.
	 */
	private int infoSlide=0; 
	private int buttonSlide=0;
	/**
	 * Set by slideOut; render removes the overlay once both slide states are back to 0.
	 */
	private boolean close=false;
	private Button closeButton=null;
	private Button toggleSoundButton=null;
	private Button resetButton=null;
	private Button exitButton=null;
	private Button skipButton=null;
	private Button gridButton=null;
	private Button offsetButton=null;
	private Button buildMultipleButton=null;
	
	@Override
	public void create() {
		BitmapFont smallfont;
		BitmapFont bigfont;
		// Scales other than NORMAL use the smaller pair of fonts.
		if (GUI.getScale()!=GUISCALE.NORMAL) {
			smallfont=Content.fonts.load("content/fonts/tahoma18bs.fnt",false);
			bigfont=Content.fonts.load("content/fonts/tahoma23b.fnt",false);
		} else {
			smallfont=Content.fonts.load("content/fonts/tahoma23b.fnt",false);
			bigfont=Content.fonts.load("content/fonts/tahoma36b.fnt",false);			
		}
		
		infoPanel=new Panel();
		infoPanel.setAlignment(HAlignment.RIGHT, VAlignment.BOTTOM);
		infoPanel.setSize(296,152);
		// Starts one panel height below its resting y of 0, so render can slide it up to 0.
		infoPanel.setPos(0, -152);
		infoPanel.setSprite("black90");
		// Both labels switch text on sandbox mode: "Game Type"/"Free Build" versus "Highscore" and
		// the score value.
		infoPanel.addControl(new Label(Game.getGameWorld().isSandbox()?"Game Type":"Highscore", smallfont,0,0, 290, 32,HAlignment.LEFT,VAlignment.TOP));
		infoPanel.addControl(new Label(Game.getGameWorld().isSandbox()?"Free Build":""+Game.getGameWorld().getHighScore(), bigfont,0,32, 290, 32,HAlignment.LEFT,VAlignment.TOP));
		
		// The four 64-pixel icon buttons sit on one row at y 80, with x at 8, 80, 152 and 224
		// (steps of 72).
		gridButton = new Button(8,80,64,64, "uibutton",HAlignment.LEFT,VAlignment.TOP);
		infoPanel.addControl(gridButton);
		
		toggleSoundButton = new Button(80,80,64,64, "uibutton",HAlignment.LEFT,VAlignment.TOP);
		infoPanel.addControl(toggleSoundButton);
		
		offsetButton = new Button(152,80,64,64, "menusetoffset",HAlignment.LEFT,VAlignment.TOP);
		infoPanel.addControl(offsetButton);
		
		buildMultipleButton = new Button(224,80,64,64,"buildone",HAlignment.LEFT,VAlignment.TOP);
		infoPanel.addControl(buildMultipleButton);
		
		// These calls replace the placeholder sprites with the ones matching the current settings,
		// so they must run after the buttons exist.
		updateSoundButton();
		updateGridButton();
		updateBuildCountButton();
	

		buttonPanel=new Panel();
		buttonPanel.setAlignment(HAlignment.LEFT, VAlignment.BOTTOM);
		
		// Starts at -256 even when the sandbox height is 200; slide-out later stops at
		// -getHeight().
		buttonPanel.setPos(0, -256);
		buttonPanel.setSprite("black90");
		// The stack is built upward from y 32: Resume 32, Reset 88, then Skip 144 and Exit 200 in
		// normal levels, or Exit 144 in sandbox, where the panel is 56 shorter.
		int exitYPos=144;
		
		if (!Game.getGameWorld().isSandbox()) {
			buttonPanel.setSize(256,256);
			
			skipButton = new Button("Skip", bigfont,8,144,240,48,"blue90",HAlignment.LEFT,VAlignment.BOTTOM);
			skipButton.setColorText(true);
			skipButton.setPressedColor(new Color(0.75f,0.75f,0.75f,1f));
			buttonPanel.addControl(skipButton);
			exitYPos=200;
		} else {
			buttonPanel.setSize(256,200);
		}
			
		exitButton = new Button("Exit", bigfont,8,exitYPos,240,48,"blue90",HAlignment.LEFT,VAlignment.BOTTOM);
		exitButton.setColorText(true);
		exitButton.setPressedColor(new Color(0.75f,0.75f,0.75f,1f));
		buttonPanel.addControl(exitButton);
		
			
		resetButton = new Button("Reset", bigfont,8,88,240,48,"blue90",HAlignment.LEFT,VAlignment.BOTTOM);
		resetButton.setColorText(true);
		resetButton.setPressedColor(new Color(0.75f,0.75f,0.75f,1f));
		buttonPanel.addControl(resetButton);
		
		closeButton=new Button("Resume", bigfont, 8, 32, 240, 48,"blue90",HAlignment.LEFT,VAlignment.BOTTOM);
		closeButton.setColorText(true);
		closeButton.setPressedColor(new Color(0.75f,0.75f,0.75f,1f));
		buttonPanel.addControl(closeButton);
		
		// Only sets the slide state; the movement itself happens frame by frame in render.
		slideIn();
		
		panel.addControl(infoPanel);
		panel.addControl(buttonPanel);

		// Ads are hidden while this overlay exists; dispose turns them back on.
		if (Game.getRequestHandler()!=null) Game.getRequestHandler().showAds(false);
		
		super.create();
	}
	
	public void slideIn() {
		infoSlide=1;
		buttonSlide=1;
	}
	/**
	 * Also sets close, so the overlay is removed only after the slide-out animation completes.
	 */
	public void slideOut() {
		infoSlide=-1;
		buttonSlide=-1;
		close=true;
		
	}
	
	/**
	 * Shows the current sound setting on the button's sprite; it is called from create and after
	 * each toggle.
	 */
	public void updateSoundButton() {
		if (BuildACrossing.SETTING_SOUNDSENABLED) {
			toggleSoundButton.setSprite("menusoundon");
		} else {
			toggleSoundButton.setSprite("menusoundoff");
		}
	}
	
	public void updateGridButton() {
		if (BuildACrossing.SETTING_SHOWGRID) {
			gridButton.setSprite("menugridon");
		} else {
			gridButton.setSprite("menugridoff");
		}
	}
	
	public void updateBuildCountButton() {
		if (BuildACrossing.SETTING_BUILDMANYENABLED) {
			buildMultipleButton.setSprite("buildmany");
		} else {
			buildMultipleButton.setSprite("buildone");
		}	
	}

	
	@Override
	public void render(float delta) {
		// Each frame moves the panel by the scaled speed times delta, truncated to int. With a
		// speed of 600 and delta 0.016, y goes from -152 to -142. Any overshoot past 0 is clamped
		// and the slide stops.
		if (infoSlide==1) {
			if (infoPanel.position.y<=0) {
				infoPanel.setPos(0,(int) (infoPanel.position.y+GUI.getSize(600) * delta));
				if (infoPanel.position.y>=0) {
					infoPanel.setPos(0,0);
					infoSlide=0;
				}
			}
		} else if (infoSlide==-1){
			// Moves down until y reaches the negative panel height, then clamps there and stops.
			if (infoPanel.position.y>=-infoPanel.getHeight()) {
				infoPanel.setPos(0,(int) (infoPanel.position.y-GUI.getSize(600) * delta));
				if (infoPanel.position.y<=-infoPanel.getHeight()) {
					infoPanel.setPos(0,-infoPanel.getHeight());
					infoSlide=0;
				}
			}
		}
		
		// The button panel moves at twice the info panel's speed, using the same clamping rules.
		if (buttonSlide==1) {
			if (buttonPanel.position.y<=0) {
				buttonPanel.setPos(0,(int) (buttonPanel.position.y+GUI.getSize(1200) * delta));
				if (buttonPanel.position.y>=0) {
					buttonPanel.setPos(0,0);
					buttonSlide=0;
				}
			}
		} else if (buttonSlide==-1){
			if (buttonPanel.position.y>=-buttonPanel.getHeight()) {
				buttonPanel.setPos(0,(int) (buttonPanel.position.y-GUI.getSize(1200) * delta));
				if (buttonPanel.position.y<=-buttonPanel.getHeight()) {
					buttonPanel.setPos(0,-buttonPanel.getHeight());
					buttonSlide=0;
				}
			}
		}
		// Reset and Exit do nothing in TestMode. The dialog prefix "reset_" matches the
		// "reset_dialogyes" event handled below.
		if (resetButton.isReleased()&&(!BuildACrossing.TestMode)) {
			setOverlayScreen(new ScreenDialog("Reset Level", "Are you sure you want to reset this level?", DialogButtons.YESNO, "reset_"));
		}
		if (exitButton.isReleased()&&(!BuildACrossing.TestMode)) {
			// Exit only starts a fade; the level is left further down, once the overlay state
			// check passes.
			Game.fadeOut(0.1f);
		}
			
		if(offsetButton.isReleased()) {
			setOverlayScreen(new ScreenSetBuildOffset());
		}
		
		if (gridButton.isReleased()) {
			BuildACrossing.SETTING_SHOWGRID=!BuildACrossing.SETTING_SHOWGRID;
			if (BuildACrossing.SETTING_SHOWGRID) {
				Game.getGameWorld().showGrid();
			} else {
				Game.getGameWorld().hideGrid();
			}
			updateGridButton();
		}
		
		if (toggleSoundButton.isReleased()) {
			BuildACrossing.SETTING_SOUNDSENABLED=!BuildACrossing.SETTING_SOUNDSENABLED;
			updateSoundButton();
		}
		if (buildMultipleButton.isReleased()) {
			BuildACrossing.SETTING_BUILDMANYENABLED=!BuildACrossing.SETTING_BUILDMANYENABLED;
			updateBuildCountButton();
		}
		
		// skipButton stays null in sandbox mode, so the null check is needed.
		if (skipButton!=null&&(!BuildACrossing.TestMode)) {
			if (skipButton.isReleased()) {
				setOverlayScreen(new ScreenDialog("Skip Level", "Are you sure you want to skip this level?", DialogButtons.YESNO, "skip_"));
			} 
		}		
		// Exit and a confirmed Skip only call Game.fadeOut; the level is actually left here once
		// the overlay state equals 3.
		if (Game.getOverlayState()==3) exitLevel();
		// Only the onReleased event of a dialog's "yes" acts. Reset keeps this overlay open, while
		// Skip unlocks the next level and fades out.
		for (GUIEvent gEvent: GUI.Instance.getEvents()) {
			if (gEvent.isName("reset_dialogyes")) {
				if (gEvent.isType("onReleased")) {Game.getGameWorld().resetLevel();}
			} else if (gEvent.isName("skip_dialogyes")) {
				if (gEvent.isType("onReleased")) {Game.fadeOut(0.1f);Game.getGameWorld().unlockNextLevel(true);}
			}
		}	
		

		
		if (close) {
			// Removal waits until both panels have finished sliding out.
			if (infoSlide==0&&buttonSlide==0) {
				parentScreen.removeOverlayScreen(this);
				close=false;
			}
		}
		
		// Ignored while already closing, or while a dialog or other overlay is open on top of this
		// one.
		if ((closeButton.isReleased()||Game.getInput().isBackButtonPressed())&&(!close) &&  this.overlayScreens.isEmpty()) {
			slideOut();
		}
		
		super.render(delta);
	}
	
	/**
	 * Saves the level data, opens level select at the current chapter and level, then drops both
	 * cached gameplay screens.
	 */
	private void exitLevel() {
		Game.getGameWorld().saveLevelData();
		Game.setScreen(new ScreenLevelSelect(Game.getGameWorld().getCurrentChapter(),Game.getGameWorld().getLevelNumber()));
		Game.removeScreen("game");
		Game.removeScreen("gameleveledit");
	}
	
	@Override
	public void dispose() {
		if (Game.getRequestHandler()!=null) Game.getRequestHandler().showAds(true);
		
		super.dispose();
	}

}
