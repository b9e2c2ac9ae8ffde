/*
 * Builds a modal overlay with a title, wrapped body text and one, two or three buttons, and closes
 * itself when any of its buttons is released. create() dims the inherited panel, lays out a
 * centred dialog box, picks a body font by GUI scale, names each button as the event prefix plus
 * "dialog…" and plays a sound before calling super.create(). render() scans the GUI event list for
 * a released event whose name starts with the prefix plus "dialog" and asks the parent screen to
 * drop this overlay. dispose() takes the panel out of the GUI.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.galrivan.bridgeconstruct.SoundPlayer;
import com.galrivan.bridgeconstruct.Types;
import com.galrivan.bridgeconstruct.gui.Button;
import com.galrivan.bridgeconstruct.gui.GUI;
import com.galrivan.bridgeconstruct.gui.Label;
import com.galrivan.bridgeconstruct.gui.Panel;

import java.util.LinkedList;

public class ScreenDialog extends GameScreen {

	public static enum DialogButtons {
		OK,
		YESNO,
		YESNOCANCEL
	};
	
	
	private String title;
	private String content;
	private DialogButtons buttons;
	/**
	 * Put in front of every button name, and render matches on it. With an empty prefix, any event
	 * whose name starts with "dialog" closes this dialog, including events from another dialog's
	 * buttons.
	 */
	private String eventPrefix = "";
	
	/**
	 * buttons must not be null, because create() switches on it.
	 */
	public ScreenDialog(String title, String content, DialogButtons buttons, String eventPrefix)
	{
		this.title = title;
		this.content = content;
		this.buttons = buttons;
		this.eventPrefix = eventPrefix;
	}
	
	
	@Override
	public void create() {
	
		// The inherited panel gets the "black50" sprite as a backdrop behind the dialog box.
		panel.setSprite("black50");
		
		Panel dialogPanel = new Panel();
		dialogPanel.setSize(672,320);
		dialogPanel.setSprite("dialogbox");
		dialogPanel.setAlignment(Types.HAlignment.CENTER, Types.VAlignment.CENTER);
		
		BitmapFont boldfont = GUI.getFont();
		
		Label titleLabel = new Label(title,boldfont,0,0,0,48,Types.HAlignment.STRETCH, Types.VAlignment.TOP);
		dialogPanel.addControl(titleLabel);
		
		BitmapFont font = null;
		// Smaller GUI scales use smaller body fonts. The buttons further down always use the
		// 23-size font.
		if (GUI.getScale() == GUI.GUISCALE.TINY)
			font = Content.fonts.load("content/fonts/tahoma14bs.fnt", false);
		else if (GUI.getScale() == GUI.GUISCALE.SMALL)
			font = Content.fonts.load("content/fonts/tahoma18bs.fnt", false);
		else
			font = Content.fonts.load("content/fonts/tahoma23b.fnt", false);
			
		Label contentLabel = new Label(content,font,0,96,0,128,Types.HAlignment.STRETCH, Types.VAlignment.TOP);
		// Wraps the body at GUI.getSize(600), so the wrap width follows the GUI scale.
		contentLabel.setLineWidth(GUI.getSize(600));
		dialogPanel.addControl(contentLabel);
		
		font = Content.fonts.load("content/fonts/tahoma23b.fnt", false);
		switch(buttons)
		{
			case OK: {
				Button okButton = new Button("OK",font,0,28,196,64, "dialogbutton",Types.HAlignment.CENTER, Types.VAlignment.BOTTOM);
				okButton.setName(eventPrefix + "dialogok");
				dialogPanel.addControl(okButton);
			} break;
			case YESNO: {
				// Two 196-wide buttons at offsets -104 and 104 from the centre span -202..-6 and
				// 6..202, which leaves a 12-unit gap between them.
				Button yesButton = new Button("Yes",font,-104,28,196,64, "dialogbutton",Types.HAlignment.CENTER, Types.VAlignment.BOTTOM);
				yesButton.setName(eventPrefix + "dialogyes");
				dialogPanel.addControl(yesButton);
				
				Button noButton = new Button("No",font,104,28,196,64, "dialogbutton",Types.HAlignment.CENTER, Types.VAlignment.BOTTOM);
				noButton.setName(eventPrefix + "dialogno");
				dialogPanel.addControl(noButton);
			} break;
			case YESNOCANCEL: {
				// Three buttons at -200, 0 and 200 span -298..-102, -98..98 and 102..298. That is
				// 596 units inside the 672-wide box, with 4-unit gaps.
				Button yesButton = new Button("Yes",font,-200,28,196,64, "dialogbutton",Types.HAlignment.CENTER, Types.VAlignment.BOTTOM);
				yesButton.setName(eventPrefix + "dialogyes");
				dialogPanel.addControl(yesButton);
				
				Button noButton = new Button("No",font,0,28,196,64, "dialogbutton",Types.HAlignment.CENTER, Types.VAlignment.BOTTOM);
				noButton.setName(eventPrefix + "dialogno");
				dialogPanel.addControl(noButton);
				
				Button cancelButton = new Button("Cancel",font,200,28,196,64, "dialogbutton",Types.HAlignment.CENTER, Types.VAlignment.BOTTOM);
				cancelButton.setName(eventPrefix + "dialogcancel");
				dialogPanel.addControl(cancelButton);
			} break;
			default:
				break;
		}
		
		
		Sound dialogSound = Content.sounds.load("content/sounds/dialog.ogg", false);
		SoundPlayer.PlaySound(dialogSound, 1.3f, 1);
		
		panel.addControl(dialogPanel);
		
		super.create();
	}

	@Override
	public void render(float delta) {
		
		super.render(delta);
		
		
		LinkedList<GUI.GUIEvent> events = GUI.Instance.getEvents();
		
		// Any button of this dialog closes it
		for (GUI.GUIEvent event : events)
		{
			// Only onReleased counts, so pressing a button without releasing it leaves the dialog
			// open.
			if (event.name.startsWith(eventPrefix + "dialog") && event.isType("onReleased"))
			{
				parentScreen.removeOverlayScreen(this);
			}
		}
		
		
	}

	@Override
	public void dispose() {
		
		// Removing the panel from the GUI stops its buttons from producing further events.
		if (panel != null)
			GUI.Instance.removeControl(panel);
		
		super.dispose();
	}

}
