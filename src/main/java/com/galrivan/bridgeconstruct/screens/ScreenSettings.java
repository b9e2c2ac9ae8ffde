/*
 * Runs the settings screen over the main-menu background, with a sound on/off pair, two reset
 * buttons and a button that opens the build offset overlay. create builds the title, the settings
 * grid and the back button. render draws the background and then polls the buttons each frame.
 * Reset buttons only open yes/no dialogs tagged "chapter" or "freebuild", and the data is reset
 * later, when a released event whose name begins with that tag arrives from GUI.Instance. The back
 * control returns to the main menu only while no overlay is open.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.Types.HAlignment;
import com.galrivan.bridgeconstruct.Types.VAlignment;
import com.galrivan.bridgeconstruct.gui.Button;
import com.galrivan.bridgeconstruct.gui.GUI;
import com.galrivan.bridgeconstruct.gui.GUI.GUIEvent;
import com.galrivan.bridgeconstruct.gui.Label;
import com.galrivan.bridgeconstruct.gui.Panel;

public class ScreenSettings extends GameScreen{
	
	private Sprite backgroundSprite = null;
	private Panel titlePanel = null;
	private Panel settingsPanel = null;
	private Button backButton = null;
	private Button enableSoundsButton = null;
	private Button disableSoundsButton = null;
	private Button resetChaptersButton = null;
	private Button resetFreeBuildButton = null;
	private Button setOffsetButton = null;
	
	@Override
	public void create(){
		backgroundSprite = Game.getAtlas().createSprite("mainmenu-bg");
		// Button captions use this smaller font, while the labels use the GUI font.
		BitmapFont fontSmall = Content.fonts.load("content/fonts/tahoma23b.fnt", false);
		
		titlePanel = new Panel();
		titlePanel.setPos(0, -8);
		titlePanel.setSize(512, 64);
		titlePanel.setAlignment(HAlignment.CENTER, VAlignment.TOP);
		titlePanel.setSprite("titlebackground");
		titlePanel.addControl(new Label("SETTINGS", GUI.getFont(), 0, 8,512,56, HAlignment.CENTER, VAlignment.TOP));
		
		settingsPanel = new Panel();
		// Rows sit at y 0, 80 and 160 with 64px-high buttons, leaving 16px between rows, and each
		// label is set 16px below its row's top.
		settingsPanel.setSize(600, 256);
		settingsPanel.setAlignment(HAlignment.CENTER, VAlignment.CENTER);
		
		Label soundsLabel = new Label("Sounds:", GUI.getFont(), 0, 16, 0, 0, HAlignment.LEFT, VAlignment.TOP);
		
		// The On and Off buttons start at x 196 and 400 and are 192 wide, so the second ends at
		// 592, inside the 600px panel.
		enableSoundsButton = new Button("On",fontSmall, 196, 0, 192, 64, "dialogbutton", HAlignment.LEFT, VAlignment.TOP);
		disableSoundsButton = new Button("Off",fontSmall, 400, 0, 192, 64, "dialogbutton", HAlignment.LEFT, VAlignment.TOP);
		enableSoundsButton.setColorText(true);
		disableSoundsButton.setColorText(true);
		
		settingsPanel.addControl(soundsLabel);
		settingsPanel.addControl(enableSoundsButton);
		settingsPanel.addControl(disableSoundsButton);
		
		Label resetLabel = new Label("Reset:", GUI.getFont(), 0, 96, 0, 0, HAlignment.LEFT, VAlignment.TOP);
		resetChaptersButton = new Button("Chapters",fontSmall, 196, 80, 192, 64, "dialogbutton", HAlignment.LEFT, VAlignment.TOP);
		resetFreeBuildButton = new Button("Free Build",fontSmall, 400, 80, 192, 64, "dialogbutton", HAlignment.LEFT, VAlignment.TOP);
		
		settingsPanel.addControl(resetLabel);
		settingsPanel.addControl(resetChaptersButton);
		settingsPanel.addControl(resetFreeBuildButton);
		
		Label buildingLabel = new Label("Building:", GUI.getFont(), 0, 176, 0, 0, HAlignment.LEFT, VAlignment.TOP);
		setOffsetButton = new Button("Set Offset",fontSmall, 196, 160, 192, 64, "dialogbutton", HAlignment.LEFT, VAlignment.TOP);
		
		settingsPanel.addControl(setOffsetButton);
		settingsPanel.addControl(buildingLabel);
		
		// The lite build anchors the back button 16px in from the bottom-left, while other builds
		// centre it.
		if(BuildACrossing.LITEVERSION){
			backButton = new Button(16, 0, 192, 64, "backbutton", HAlignment.LEFT,VAlignment.BOTTOM);
		}else{
			backButton = new Button(0, 0, 192, 64, "backbutton", HAlignment.CENTER,VAlignment.BOTTOM);
		}
		
		Game.setOverlayState(0);
		Game.setOverlayAlpha(0f);
		
		panel.addControl(titlePanel);
		panel.addControl(settingsPanel);
		panel.addControl(backButton);
		// Must follow button creation because it sets their colours.
		updateSoundButtons();
		
		// Hides ads on this screen; the null check lets the screen run when no request handler is
		// set.
		if(Game.getRequestHandler()!=null) Game.getRequestHandler().showAds(false);
		super.create();
	}
	
	public void updateSoundButtons(){
		if(BuildACrossing.SETTING_SOUNDSENABLED){
			enableSoundsButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));
			disableSoundsButton.setColor(new Color(1f, 1f, 1f, 1f));
		}else{
			enableSoundsButton.setColor(new Color(1f, 1f, 1f, 1f));
			disableSoundsButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));
		}
	}
	
	@Override
	public void resize(int width,int height){
		// Stretches the background to the full window, without keeping its aspect ratio.
		backgroundSprite.setSize(width, height);
		super.resize(width, height);
	}
	
	@Override
    public void render(float delta){
		SpriteBatch batch = Game.getSpriteBatch();
		// The background is drawn first in its own batch pass, so anything drawn later in the
		// frame covers it.
		batch.begin();
		backgroundSprite.draw(batch);
		batch.end();
		
		// Requiring no overlays means a back press while a dialog or the offset overlay is open is
		// left to that overlay; ScreenSetBuildOffset closes itself on back.
		if((backButton.isReleased() || Game.getInput().isBackButtonPressed())&&overlayScreens.isEmpty()){
			Game.setScreen(new ScreenMainMenu());
		}
		
		// The else-if means On wins if both buttons report a release in the same frame.
		if(enableSoundsButton.isReleased()){
			BuildACrossing.SETTING_SOUNDSENABLED = true;
			updateSoundButtons();
		}else if(disableSoundsButton.isReleased()){
			BuildACrossing.SETTING_SOUNDSENABLED = false;
			updateSoundButtons();
		}
		
		if(setOffsetButton.isReleased()){
			this.setOverlayScreen(new ScreenSetBuildOffset());
		}
		
		if(resetChaptersButton.isReleased()){
			// The "chapter" tag passed here is the prefix of the "chapterdialogyes" event checked
			// below.
			this.setOverlayScreen(new ScreenDialog("Reset Chapter Data","Are you sure you want to reset all chpaters and start from the beginning?",ScreenDialog.DialogButtons.YESNO,"chapter"));
		}
		if(resetFreeBuildButton.isReleased()){
			this.setOverlayScreen(new ScreenDialog("Reset Free Build Data","Are you sure you want to reset all free-build levels?",ScreenDialog.DialogButtons.YESNO,"freebuild"));
		}
		
		// confirmations coming back from the reset dialogs
		for (GUIEvent event : GUI.Instance.getEvents()) {
			// String.matches compares against a regex, and since these names contain no regex
			// metacharacters, it acts as an exact match.
			if(event.eventType.matches("onReleased")){
				if(event.name.matches("freebuilddialogyes")){
					Game.resetFreeBuild();
				}else if(event.name.matches("chapterdialogyes")){
					Game.resetChapters();
				}
			}
		}
		
		// Runs after the input checks and after the background is drawn.
		super.render(delta);
    }
	
	@Override
    public void dispose(){
		super.dispose();
	}
	
}
