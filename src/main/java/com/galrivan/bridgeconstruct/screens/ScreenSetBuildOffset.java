/*
 * Shows an overlay where the player picks a build offset direction and a distance multiplier,
 * stored in BuildACrossing.SETTING_BUILDOFFSET and SETTING_BUILDOFFSETMUL. create lays out a 3x3
 * grid of direction buttons and a row of five numbered distance buttons, and marks the current
 * choices in green. render polls the buttons every frame. Choosing a direction saves it and
 * removes this overlay from its parent screen, while choosing a distance saves it and
 * re-highlights the row but keeps the overlay open.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.Types.HAlignment;
import com.galrivan.bridgeconstruct.Types.VAlignment;
import com.galrivan.bridgeconstruct.gui.Button;
import com.galrivan.bridgeconstruct.gui.GUI;
import com.galrivan.bridgeconstruct.gui.Label;
import com.galrivan.bridgeconstruct.gui.Panel;

public class ScreenSetBuildOffset extends GameScreen{

	/**
	 * Holds the direction grid; 224 fits three 64px buttons with two 16px gaps (3*64 + 2*16 =
	 * 224).
	 */
	private Panel buttonPanel = null;
	
	private Button topButton = null;
	private Button toprightButton = null;
	private Button rightButton = null;
	private Button bottomRightButton = null;
	private Button bottomButton = null;
	private Button bottomLeftButton = null;
	private Button leftButton = null;
	private Button topLeftButton = null;
	private Button middleButton = null;
	
	/**
	 * Index i stands for distance multiplier i+1.
	 */
	private Button[] mulButtons = null;
	
	@Override
	public void create(){
		panel.setSprite("black90");
		
		buttonPanel = new Panel();
		buttonPanel.setPos(0, -48);
		buttonPanel.setSize(224, 224);
		buttonPanel.setAlignment(HAlignment.CENTER, VAlignment.CENTER);
		
		Label label = new Label("Select Offset Direction", GUI.getFont(), 0, 32, 400, 0, HAlignment.CENTER, VAlignment.TOP);
		panel.addControl(label);
		
		// Every direction button sits at 0,0 and is placed only by its alignment inside the 224px
		// panel, so the nine alignment pairs form the 3x3 grid without explicit coordinates.
		middleButton = new Button(0,0,64,64, "offsetmiddle", HAlignment.CENTER,VAlignment.CENTER);
		
		topButton = new Button(0,0,64,64, "offsettop", HAlignment.CENTER,VAlignment.TOP);
		toprightButton = new Button(0,0,64,64, "offsettopright", HAlignment.RIGHT,VAlignment.TOP);
		rightButton = new Button(0,0,64,64, "offsetright", HAlignment.RIGHT,VAlignment.CENTER);
		bottomRightButton = new Button(0,0,64,64, "offsetbottomright", HAlignment.RIGHT,VAlignment.BOTTOM);
		bottomButton = new Button(0,0,64,64, "offsetbottom", HAlignment.CENTER,VAlignment.BOTTOM);
		bottomLeftButton = new Button(0,0,64,64, "offsetbottomleft", HAlignment.LEFT,VAlignment.BOTTOM);
		leftButton = new Button(0,0,64,64, "offsetleft", HAlignment.LEFT,VAlignment.CENTER);
		topLeftButton = new Button(0,0,64,64, "offsettopleft", HAlignment.LEFT,VAlignment.TOP);
		
		// highlight the current offset direction; unknown values fall back to the middle
		switch(BuildACrossing.SETTING_BUILDOFFSET){
		case 0:middleButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));break;
		case 1:topButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));break;
		case 2:toprightButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));break;
		case 3:rightButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));break;
		case 4:bottomRightButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));break;
		case 5:bottomButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));break;
		case 6:bottomLeftButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));break;
		case 7:leftButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));break;
		case 8:topLeftButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));break;
		// Also writes 0 back to the setting, so the stored value agrees with the highlighted
		// button.
		default: BuildACrossing.SETTING_BUILDOFFSET=0;middleButton.setColor(new Color(0.4f, 1f, 0.4f, 1f));break;
		}
		
		buttonPanel.addControl(topButton);
		buttonPanel.addControl(toprightButton);
		buttonPanel.addControl(rightButton);
		buttonPanel.addControl(bottomRightButton);
		buttonPanel.addControl(bottomButton);
		buttonPanel.addControl(bottomLeftButton);
		buttonPanel.addControl(leftButton);
		buttonPanel.addControl(topLeftButton);
		buttonPanel.addControl(middleButton);
		
		// The panel width 352 equals the span of the buttons: they start at x = i*72 and are 64
		// wide, leaving 8px gaps, and the last one ends at 4*72 + 64 = 352.
		mulButtons = new Button[5];
		Panel mulPanel = new Panel();
		mulPanel.setPos(0, 32);
		mulPanel.setSize(352, 96);
		mulPanel.setAlignment(HAlignment.CENTER, VAlignment.BOTTOM);
		for(int i=0;i<5;i++){
			mulButtons[i] = new Button(""+(i+1),GUI.getFont(), i*72,0, 64, 64, "uibutton", HAlignment.LEFT, VAlignment.BOTTOM);
			mulButtons[i].setTextOffset(new Vector2(0, -4));
			mulButtons[i].setColorText(true);
			mulPanel.addControl(mulButtons[i]);
		}
		// Must run after the loop has filled all five slots, because it colours each of them.
		updateMultiplierButtons();
		Label distanceLabel = new Label("Select Distance", GUI.getFont(), 0, 0, 352, 0, HAlignment.CENTER, VAlignment.TOP);
		mulPanel.addControl(distanceLabel);
		
		panel.addControl(buttonPanel);
		panel.addControl(mulPanel);
		
		super.create();
	}
	
	/**
	 * Greens the button whose index equals SETTING_BUILDOFFSETMUL-1 and resets the rest to white;
	 * for example, a multiplier of 3 greens mulButtons[2]. A stored value outside 1–5 leaves all
	 * five white.
	 */
	public void updateMultiplierButtons(){
		for(int i=0;i<5;i++){
			if(i==BuildACrossing.SETTING_BUILDOFFSETMUL-1){
				mulButtons[i].setColor(new Color(0.4f, 1f, 0.4f, 1f));
			}else{
				mulButtons[i].setColor(new Color(1f, 1f, 1f, 1f));
			}
		}
	}
	
	@Override
    public void render(float delta){
		// Direction codes run clockwise from 1 at the top to 8 at the top-left, with 0 for the
		// middle, matching the switch in create.
		if(topButton.isReleased()) pressed(1);
		if(toprightButton.isReleased()) pressed(2);
		if(rightButton.isReleased()) pressed(3);
		if(bottomRightButton.isReleased()) pressed(4);
		if(bottomButton.isReleased()) pressed(5);
		if(bottomLeftButton.isReleased()) pressed(6);
		if(leftButton.isReleased()) pressed(7);
		if(topLeftButton.isReleased()) pressed(8);
		if(middleButton.isReleased()) pressed(0);
		for(int i=0;i<5;i++){
			if(mulButtons[i].isReleased()){
				// The overlay stays open here, so a distance and a direction can both be set in
				// one visit.
				BuildACrossing.SETTING_BUILDOFFSETMUL = (byte)(i+1);
				updateMultiplierButtons();
			}
		}
		// Closing with back leaves the direction setting unchanged.
		if(Game.getInput().isBackButtonPressed()) parentScreen.removeOverlayScreen(this);
		super.render(delta);
    }
	
	/**
	 * Stores the direction code and closes the overlay in the same step.
	 */
	private void pressed(int index){
		BuildACrossing.SETTING_BUILDOFFSET = (byte)index;
		parentScreen.removeOverlayScreen(this);
	}
	
}
