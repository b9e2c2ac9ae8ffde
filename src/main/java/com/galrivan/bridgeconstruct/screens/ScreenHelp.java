/*
 * Overlay that shows a queue of help pages one at a time. Each tap or back press advances to the
 * next page, and once the queue is empty the overlay removes itself from its parent.
 * showNextPage() takes the head page, creates it, replaces the panel's children with its panel and
 * disposes the page shown before. Ads are hidden in create() and shown again in dispose() when a
 * request handler exists.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.galrivan.bridgeconstruct.HelpPage;
import com.galrivan.bridgeconstruct.SoundPlayer;

import java.util.ArrayList;

public class ScreenHelp extends GameScreen {
	
	private ArrayList<HelpPage> pages = new ArrayList<HelpPage>();
	private Sound tapSound = null;
	private HelpPage oldPage = null;

	public ScreenHelp(HelpPage page)
	{
		pages.add(page);
	}
	
	public ScreenHelp(ArrayList<HelpPage> pages)
	{
		this.pages.clear();
		// The given list is kept rather than copied, so showNextPage() and dispose() empty the
		// caller's list.
		this.pages = pages;
	}
	
	@Override
	public void create() 
	{
		if (Game.getRequestHandler() != null)
			Game.getRequestHandler().showAds(false);
		
		tapSound = Content.sounds.load("content/sounds/tap.ogg", false);
		panel.setSprite("black50");
		
		showNextPage();
		
	}

	public void addPage(HelpPage page)
	{
		pages.add(page);
	}
	
	public boolean showNextPage()
	{
		boolean shown = false;
		
		if (pages.size() > 0)
		{
			if (oldPage != null)
				oldPage.dispose();
			
			// Pages are consumed, so each page is shown only once.
			HelpPage page = pages.remove(0);
			page.create();
			
			panel.getChildren().clear();
			panel.addControl(page.getPanel());
			
			oldPage = page;
			shown = true;
		}
		
		return shown;
	}
	
	@Override
	public void render(float delta) 
	{
		
		if (Gdx.input.justTouched() || Game.getInput().isBackButtonPressed())
		{
		
			// Returns false when no page is left, which closes the overlay. The tap sound plays in
			// both cases.
			if (!showNextPage())
				parentScreen.removeOverlayScreen(this);
			
			if (tapSound != null)
				SoundPlayer.PlaySound(tapSound);
		}
		
		super.render(delta);
	}
	
	
	@Override
	public void dispose() {
		
		if (Game.getRequestHandler() != null)
			Game.getRequestHandler().showAds(true);
		
		pages.clear();
		
		super.dispose();
	}

}
