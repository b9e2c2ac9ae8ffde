/*
 * Overlay screen shown over a passed level. A score panel slides in from the left over a
 * half-black backdrop, counts the displayed score up to the world's money, and shows one hint at a
 * time for a new high score and then a newly unlocked level. Continue or Play Again starts a fade
 * out and slides the panel off to the right. Once the overlay reaches state 3, Play Again returns
 * to the stored level edit screen and drops this overlay. Continue instead saves level data, opens
 * level select for the next level and removes both game screens.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.HintManager;
import com.galrivan.bridgeconstruct.SoundPlayer;
import com.galrivan.bridgeconstruct.Types;
import com.galrivan.bridgeconstruct.gui.Button;
import com.galrivan.bridgeconstruct.gui.GUI;
import com.galrivan.bridgeconstruct.gui.Label;
import com.galrivan.bridgeconstruct.gui.Panel;

public class ScreenScore extends GameScreen
{
	
	private Panel scorePanel = null;
	
	/**
	 * This is true while the panel slides in. The hint and score logic waits until both it and
	 * moveOutOffScreen are false.
	 */
	private boolean moveToMiddle = true;
	private boolean moveOutOffScreen = false;
	private boolean playAgain = false;
	private Button continueButton = null;
	private Button playagainButton = null;
	
	private Label scoreLabel = null;
	private int score = 0;
	
	private boolean newHighScore = false;
	private boolean newLevelUnlocked = false;
	
	private HintManager.Hint activeHint = null;
	
	private Sound swingSound = null;
	
	public void create()
	{
		swingSound = Content.sounds.load("content/sounds/swing.ogg", false);
		
		panel.setSprite("black50");
		
		scorePanel = new Panel();
		// 336 is half of the 672 panel width, so the panel starts just off the left edge.
		scorePanel.setPos(-(336 + (Gdx.graphics.getWidth()/2)), 0);
		scorePanel.setSize(672, 320);
		scorePanel.setSprite("scorepanel");
		scorePanel.setAlignment(Types.HAlignment.CENTER, Types.VAlignment.CENTER);
		
		BitmapFont font = null;
		// A scaled GUI uses the 23-point font for the panel labels instead of the 36-point one.
		if (GUI.getScale() != GUI.GUISCALE.NORMAL)
			font = Content.fonts.load("content/fonts/tahoma23b.fnt", false);
		else
			font = Content.fonts.load("content/fonts/tahoma36b.fnt", false);
		
		Label titleLabel = new Label("Level Passed", font, 0, 8, 672, 36, Types.HAlignment.CENTER, Types.VAlignment.TOP);
		scorePanel.addControl(titleLabel);
		
		Label levelLabel = new Label("Level " + Game.getGameWorld().getLevelNumber(), font, 256, 79, 384, 48, Types.HAlignment.LEFT, Types.VAlignment.TOP);
		scorePanel.addControl(levelLabel);
		
		scoreLabel = new Label("0", font, 256, 134, 384, 48, Types.HAlignment.LEFT, Types.VAlignment.TOP);
		scorePanel.addControl(scoreLabel);
		
		BitmapFont font23 = Content.fonts.load("content/fonts/tahoma23b.fnt", false);
		
		playagainButton = new Button("Play Again",font23, -104, 28, 196, 80, "dialogbutton", Types.HAlignment.CENTER, Types.VAlignment.BOTTOM);
		playagainButton.setPressedColor(new Color(0.4f, 1f, 0.4f, 1f));
		scorePanel.addControl(playagainButton);
		
		continueButton = new Button("Continue",font23, 104, 28, 196, 80, "dialogbutton", Types.HAlignment.CENTER, Types.VAlignment.BOTTOM);
		continueButton.setPressedColor(new Color(0.4f, 1f, 0.4f, 1f));
		scorePanel.addControl(continueButton);
		
		panel.addControl(scorePanel);
		
		Game.setOverlayAlpha(0.0f);
		Game.setOverlayState(0);
		
		SoundPlayer.PlaySound(swingSound, 1.2f);
		
		super.create();
	}
	
	public void render(float delta)
	{
		if (moveToMiddle)
		{
			float x = scorePanel.position.x + (GUI.getSize(3000) * delta);
			// On overshoot the panel snaps to centre, and the world's high score and unlock flags
			// are read once.
			if (x > 0)
			{
				x = 0;
				moveToMiddle = false;
				
				newHighScore = Game.getGameWorld().isNewHighScore();
				newLevelUnlocked = Game.getGameWorld().isNewLevelUnlocked();
			}
			
			scorePanel.setPos((int)(x), 0);
		}
		
		if (continueButton.isReleased())
		{
			moveOutOffScreen = true;
			Game.fadeOut(0.08f);
			SoundPlayer.PlaySound(swingSound, 0.8f);
		}
		
		if (playagainButton.isReleased())
		{
			playAgain = true;
			moveOutOffScreen = true;
			Game.fadeOut(0.08f);
			SoundPlayer.PlaySound(swingSound, 0.8f);
		}
		
		// State 3 is taken as the end of the fade out started by either button, and hints are
		// cleared in both branches.
		if (Game.getOverlayState() == 3)
		{
			if (playAgain)
			{
				Game.getGameWorld().setFinished(false);
				
				Game.setScreen(Game.getScreen("gameleveledit"));
				parentScreen.removeOverlayScreen(this);
			}
			else
			{
				Game.setRenderWorld(false);
				Game.getGameWorld().saveLevelData();
				// Passing the next level number opens level select on that level's page. For
				// example, finishing level 15 passes 16, which is page 1.
				Game.setScreen(new ScreenLevelSelect(Game.getGameWorld().getCurrentChapter(), Game.getGameWorld().getLevelNumber()+1));
				
				Game.removeScreen("game");
				Game.removeScreen("gameleveledit");
			}
			
			Game.getHintManager().clear();
		}
		
		if (moveOutOffScreen)
		{
			float x = scorePanel.position.x + (GUI.getSize(3000) * delta);
			
			if (x > ((Gdx.graphics.getWidth()/2))+(scorePanel.getWidth()/2))
			{
				moveOutOffScreen = false;
			}
			
			scorePanel.setPos((int)(x), 0);
		}
		
		if (!moveOutOffScreen && !moveToMiddle)
		{
			// Hints are shown one at a time, with high score first. A new hint is only added after
			// the previous hint's remove flag clears activeHint.
			if (activeHint == null)
			{
				if (newHighScore)
				{
					activeHint = Game.getHintManager().addHint("New High Score!", new Vector2(Gdx.graphics.getWidth()/2, -16), new Vector2(0,1.0f), (int)(Gdx.graphics.getHeight() * 0.1), 1000, new Color(1, 1, 1, 1), 0.01f, true, false, Content.fonts.load("content/fonts/tahoma23bs.fnt", false), true);
					SoundPlayer.PlaySound(Content.sounds.load("content/sounds/achievement.ogg", false));
					newHighScore = false;
				}
				else if (newLevelUnlocked)
				{
					activeHint = Game.getHintManager().addHint("New level has been unlocked!", new Vector2(Gdx.graphics.getWidth()/2, -16), new Vector2(0,1.0f), (int)(Gdx.graphics.getHeight() * 0.1), 1000, new Color(1, 1, 1, 1), 0.01f, true, false, Content.fonts.load("content/fonts/tahoma23bs.fnt", false), true);
					SoundPlayer.PlaySound(Content.sounds.load("content/sounds/achievement.ogg", false));
					newLevelUnlocked = false;
				}
			}
			else
			{
				if (activeHint.remove)
					activeHint = null;
			}
			
			// count the displayed score up towards the earned money
			if (score < Game.getGameWorld().getMoney())
			{
				// Each frame adds a 120th of the money, so the count takes about 120 frames, and
				// money below 120 gives an increment of 0 and jumps straight there. For example,
				// 1000 gives steps of 8 and reaches 1000 after 125 frames.
				int increment = Game.getGameWorld().getMoney() / 120;
				
				if (increment == 0)
					score = Game.getGameWorld().getMoney();
				else
					score += increment;
				
				// The clamp keeps a step from overshooting when the money is not a multiple of the
				// increment.
				if (score > Game.getGameWorld().getMoney())
					score = Game.getGameWorld().getMoney();
				
				scoreLabel.setText("" + score);
				
			}			
		}
			
		super.render(delta);
	}
	
}
