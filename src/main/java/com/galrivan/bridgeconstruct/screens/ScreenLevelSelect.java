/*
 * Shows a chapter's levels as pages of up to fifteen buttons in a five-by-three grid, and slides
 * the grid sideways between pages. The constructor picks the starting page, create builds the
 * controls, show fills that page and slides it in, and render drives each frame. The page buttons
 * start a slide out, and the end of a slide out calls showPage for the pending page and starts a
 * slide in from the other side. Picking an unlocked level loads its XML file, fades out, and opens
 * the level editor screen once the overlay reports state 3.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.Chapter;
import com.galrivan.bridgeconstruct.SoundPlayer;
import com.galrivan.bridgeconstruct.Timer;
import com.galrivan.bridgeconstruct.Types;
import com.galrivan.bridgeconstruct.gui.Button;
import com.galrivan.bridgeconstruct.gui.GUI;
import com.galrivan.bridgeconstruct.gui.Label;
import com.galrivan.bridgeconstruct.gui.Panel;

public class ScreenLevelSelect extends GameScreen
{
	private Sprite backgroundSprite = null;
	private String levelLockedTexture = null;
	private String levelUnlockedTexture = null;
	private String levelPassedTexture = null;
	private Panel levelPanel = null;
	private Panel titlePanel = null;
	private Button[] levelButtons = null;
	private Button prevButton = null;
	private Button nextButton = null;
	private int pageNumber = 0;
	private int pageCount = 0;
	private int levelCount = 0;
	
	private Chapter chapter = null;
	private Button backButton = null;
	
	// 0 idle, 1/2 sliding in from left/right, 3/4 sliding out to left/right
	private int slideState = 0;
	/**
	 * Page to show after the current slide out finishes, where -1 means none is pending. Until
	 * show runs, it holds the starting page.
	 */
	private int setPage = -1;
	
	private Sound swingSound = null;
	
	private boolean levelLoaded = false;
	
	private Timer timer = null;
	/**
	 * The button for this level is slot flashLevel % 15 on page flashLevel / 15.
	 */
	private int flashLevel = 0;
	private int flashCount = 0;
	
	public ScreenLevelSelect(Chapter chapter, int levelNumber)
	{
		super();
		this.chapter = chapter;
		// Integer division maps a one-based level number to a zero-based page of fifteen. For
		// example, level 16 gives 15 / 15 = 1 and level 15 gives 14 / 15 = 0.
		setPage = MathUtils.ceil((levelNumber-1) / 15);
	}
	
	public void create()
	{
		// With a null chapter, none of the controls below are built.
		if (chapter != null)
		{
			Game.fadeIn(0.1f);
			
			swingSound = Content.sounds.load("content/sounds/swing.ogg",  false);
			
			// The lite build keeps the back button left aligned with a 16-unit inset instead of
			// centred.
			if (BuildACrossing.LITEVERSION)
				backButton = new Button(16, 0, 192, 64, "backbutton", Types.HAlignment.LEFT, Types.VAlignment.BOTTOM);
			else
				backButton = new Button(0, 0, 192, 64, "backbutton", Types.HAlignment.CENTER, Types.VAlignment.BOTTOM);
			
			
			levelCount = chapter.levels.size();
			// pageCount holds the index of the last page, not the number of pages. For example, 30
			// levels give 29 / 15 = 1, so the pages are 0 and 1.
			pageCount = MathUtils.ceil((levelCount - 1) / 15);
			pageNumber = 0;
			
			backgroundSprite = Game.getAtlas().createSprite("mainmenu-bg");
			
			levelLockedTexture = "levellocked";
			levelUnlockedTexture = "levelunlocked";
			levelPassedTexture = "levelpassed";
			
			// The same fifteen buttons serve every page, and showPage relabels them.
			levelButtons = new Button[15];
			
			BitmapFont font36 = Content.fonts.load("content/fonts/tahoma36b.fnt", false);
			
			titlePanel = new Panel();
			titlePanel.setPos(0, -8);
			titlePanel.setSize(512, 64);
			titlePanel.setAlignment(Types.HAlignment.CENTER, Types.VAlignment.TOP);
			titlePanel.setSprite("titlebackground");
			titlePanel.addControl(new Label("SELECT A LEVEL", GUI.getFont(), 0, 8, 512, 56, Types.HAlignment.CENTER, Types.VAlignment.TOP));
			
			levelPanel = new Panel();
			levelPanel.setAlignment(Types.HAlignment.CENTER, Types.VAlignment.CENTER);
			// 448 x 336 fits the grid exactly: four 96-unit column steps plus a 64-wide button
			// make 448, and two 120-unit row steps plus a 96-tall button make 336.
			levelPanel.setSize(448, 336);
			
			for (int y=0; y < 3; y++)
				for (int x=0; x < 5; x++)
				{
					int index = (y*5)+x;
					
					// Buttons start hidden and locked, and showPage sets their visibility, text,
					// sprite and Tag for the page shown.
					Button button = new Button(Integer.toString(index+1), font36, x * 96, y * 120, 64, 96, levelLockedTexture, Types.HAlignment.LEFT, Types.VAlignment.TOP);
					button.setTextOffset(new Vector2(0,GUI.getSize(-16)));
					button.setName("level");
					button.setVisible(false);
					button.setColorText(true);
					
					levelButtons[index] = button;
					
					levelPanel.addControl(button);
				}
			
			prevButton = new Button(0, 0, 64, 0, "levelprev", Types.HAlignment.LEFT, Types.VAlignment.STRETCH);
			nextButton = new Button(0, 0, 64, 0, "levelnext", Types.HAlignment.RIGHT, Types.VAlignment.STRETCH);
						
			if (Game.getGameWorld().isNewLevelUnlocked())
			{
				flashLevel = Game.getGameWorld().getNewLevelUnlocked();
				
				// Flashing only starts when the unlocked level is on the page about to be shown.
				// For example, flashLevel 17 is on page 1 and flashes slot 2.
				if (Math.floor(flashLevel/ 15) == setPage)
				{
					flashCount = 0;
					timer = new Timer();
					timer.setInterval(200);
					timer.start();
				}
			}
			
			panel.addControl(titlePanel);
			panel.addControl(levelPanel);
			panel.addControl(prevButton);
			panel.addControl(nextButton);
			panel.addControl(backButton);
			
			SoundPlayer.PlaySound(swingSound, 1.2f);
			
			if (Game.getRequestHandler() != null)
				Game.getRequestHandler().showAds(true);
			
			super.create();
		}
	}
	
	public void resize(int width, int height)
	{
        backgroundSprite.setSize(width, height);

		super.resize(width, height);
	}
	
	public void render(float delta)
	{
		SpriteBatch batch = Game.getSpriteBatch();
		
		batch.begin();
		backgroundSprite.draw(batch);
		batch.end();
		
		// Page changes are only taken while no slide is running, so a click mid-slide is ignored.
		// Next slides the grid out to the left and queues the following page, which then enters
		// from the right.
		if (nextButton.isReleased() && slideState == 0)
		{
			slideOutToLeft();
			setPage = pageNumber+1;
			// Stopping the flash keeps it from recolouring a slot that now shows another page's
			// level.
			if (timer != null)
				timer.stop();
		}
		
		if (prevButton.isReleased() && slideState == 0)
		{
			slideOutToRight();
			setPage = pageNumber-1;
			if (timer != null)
				timer.stop();
		}
		
		if (timer != null && timer.tick())
		{
			// Odd ticks turn the button grey and even ticks turn it white. The flash stops once
			// flashCount passes 10, so the eleventh and last tick leaves the button white.
			boolean color = flashCount % 2 == 1;
			
			Button button = levelButtons[flashLevel % 15];
			
			if (color)
				button.setColor(new Color(0.5f,0.5f,0.5f,1));
			else
				button.setColor(new Color(1f,1f,1f,1));
			
			flashCount++;
			if (flashCount > 10)
				timer.stop();
		}
		
		// Leaving for chapter select is held back while any overlay screen is open.
		if ((Game.getInput().isBackButtonPressed() || backButton.isReleased()) && overlayScreens.isEmpty())
		{
			Game.setScreen(new ScreenChapterSelect());
		}
		
		// Each slide moves GUI.getSize(3000) units per second, scaled by delta, and snaps to its
		// target on overshoot before going idle.
		if (slideState == 1)
		{
			if (levelPanel.position.x <= 0)
			{
				levelPanel.setPos((int)(levelPanel.position.x + (GUI.getSize(3000) * delta)), 0);
				if (levelPanel.position.x >= 0)
				{
					levelPanel.setPos(0, 0);
					slideState = 0;
				}
			}
		}
		else
		if (slideState == 2)
		{
			if (levelPanel.position.x >= 0)
			{
				levelPanel.setPos((int)(levelPanel.position.x - (GUI.getSize(3000) * delta)), 0);
				if (levelPanel.position.x <= 0)
				{
					levelPanel.setPos(0, 0);
					slideState = 0;
				}
			}
		}
		else
		if (slideState == 3)
		{
			// This target puts the whole panel off screen to the left of its centred anchor.
			int target = -(levelPanel.getWidth() + (Gdx.graphics.getWidth() / 2));
			
			if (levelPanel.position.x >= target)
			{
				levelPanel.setPos((int)(levelPanel.position.x - (GUI.getSize(3000) * delta)), 0);
				if (levelPanel.position.x <= target)
				{
					levelPanel.setPos(target, 0);
					slideState = 0;
					
					// The end of a slide out is where a queued page is shown and the matching
					// slide in starts. Resetting setPage to -1 makes this happen only once.
					if (setPage >= 0)
					{
						showPage(setPage);
						slideInFromRight();
						setPage = -1;
					}
					
				}
			}
		}
		else
		if (slideState == 4)
		{
			int target = levelPanel.getWidth() + (Gdx.graphics.getWidth() / 2);
			
			if (levelPanel.position.x <= target)
			{
				levelPanel.setPos((int)(levelPanel.position.x + (GUI.getSize(3000) * delta)), 0);
				if (levelPanel.position.x >= target)
				{
					levelPanel.setPos(target, 0);
					slideState = 0;
					
					if (setPage >= 0)
					{
						showPage(setPage);
						slideInFromLeft();
						setPage = -1;
					}
				}
			}
		}
		
		for (GUI.GUIEvent event : GUI.Instance.getEvents())
		{
			if (event.isName("level") && event.isType("onReleased") && !levelLoaded)
			{
				// Tag holds the zero-based level index that showPage stored for this button.
				int index = ((Number)((Button)event.sender).Tag).intValue();
				
				Chapter.Level lvl = chapter.levels.get(index);
				// Only state 1 and 2 levels load, so locked state 0 levels ignore the click.
				// levelLoaded keeps a second release from loading again during the fade.
				if (lvl.state > 0)
				{
					// Level file names are one-based, so index 4 loads level5.xml from the
					// chapter's folder.
					levelLoaded = Game.loadWorld(Gdx.files.internal("content/levels/" + chapter.folderName + "/level" + (index+1) + ".xml"), chapter, index + 1);
					if (levelLoaded)
						Game.fadeOut(0.08f);
				}
			}
		}
		
		// Overlay state 3 is taken as the end of the fade out started above, so the screen only
		// switches after the fade.
		if (Game.getOverlayState() == 3 && levelLoaded)
		{
			Game.setScreen(new ScreenLevelEdit());
		}
		
		super.render(delta);
	}
	
	private void slideInFromLeft()
	{
		slideState = 1;
		// The panel starts half its width plus half a screen to the left, just out of view, and
		// slides right to 0.
		levelPanel.setPos(-((levelPanel.getWidth() / 2) + (Gdx.graphics.getWidth()/2)), 0);
	}
	
	private void slideInFromRight()
	{
		slideState = 2;
		levelPanel.setPos((levelPanel.getWidth() / 2) + (Gdx.graphics.getWidth()/2), 0);
	}
	
	private void slideOutToLeft()
	{
		slideState = 3;
		// Slide outs always start from the centre. The swing sound pitch depends on direction: 1.2
		// for left and 0.8 for right.
		levelPanel.setPos(0, 0);
		SoundPlayer.PlaySound(swingSound, 1.2f);
	}
	
	private void slideOutToRight()
	{
		slideState = 4;
		levelPanel.setPos(0, 0);
		SoundPlayer.PlaySound(swingSound, 0.8f);
	}
	
	private void showPage(int page)
	{
		// Pages outside 0..pageCount are ignored, which leaves the current page and its buttons
		// untouched.
		if (page <= pageCount && page >= 0)
		{
			if (page <= 0)
				prevButton.setVisible(false);
			else
				prevButton.setVisible(true);
				
			if (page >= pageCount)
				nextButton.setVisible(false);
			else
				nextButton.setVisible(true);
						
			pageNumber = page;
			
			for (int y=0; y < 3; y++)
				for (int x=0; x < 5; x++)
				{
					int i = (y*5)+x;
					
					// For example, page 1, slot 4 gives level number 20 and Tag 19.
					int levelNumber = (pageNumber*15)+i+1;
					Button button = levelButtons[i];
					
					button.Tag = levelNumber-1;
					
					// Slots past the last level on the final page are hidden.
					if (levelNumber > levelCount)
					{
						button.setVisible(false);
					}
					else
					{
						button.setVisible(true);
						button.setText(Integer.toString(levelNumber));
						
						Chapter.Level lvl = chapter.levels.get(levelNumber-1);
						
						// Colour is reset each time so that grey from a locked level or a flash
						// does not carry over to the next page.
						button.setColor(new Color(1f, 1f, 1f, 1));
						
						// Sprite and pressed tint follow the level state. State 0 is greyed with a
						// red press, and states 1 and 2 use their own sprites with a green press.
						switch (lvl.state)
						{
						case 0:
							button.setSprite(levelLockedTexture);
							button.setPressedColor(new Color(1f, 0.2f, 0.2f, 1f));
							button.setColor(new Color(0.8f, 0.8f, 0.8f, 1f));
							break;
						case 1:
							button.setSprite(levelUnlockedTexture);
							button.setPressedColor(new Color(0.4f, 1f, 0.4f, 1f));
							break;
						case 2:
							button.setSprite(levelPassedTexture);
							button.setPressedColor(new Color(0.4f, 1f, 0.4f, 1f));
							break;
						}
						
					}
					
				}
			
		}
	}
	
	public void show()
	{
		Game.setRenderWorld(false);
		Game.setDefaultBatchProjectionMatrix();
		
		// Displays the page chosen in the constructor and slides it in from the left.
		showPage(setPage);
		slideInFromLeft();
		
		super.show();
	}
	
	public void dispose()
	{
		super.dispose();
	}

}
