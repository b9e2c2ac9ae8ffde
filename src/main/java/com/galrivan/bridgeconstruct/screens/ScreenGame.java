/*
 * Runs the in-game HUD during a simulation. Stop, zoom-in and zoom-out buttons sit at the left,
 * and a "count/total" character counter at the top right pulses green whenever the count changes.
 * render() draws the counter, applies zoom and then checks for a finish. In test mode a finish
 * returns to the "gameleveledit" screen; otherwise a 1500 ms timer starts, and when it ticks,
 * world stepping stops and a ScreenScore overlay opens. show() resets per-run state, prepares the
 * world and moves the camera to the start. hide() stops stepping and resets the world.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.Timer;
import com.galrivan.bridgeconstruct.Types;
import com.galrivan.bridgeconstruct.gui.Button;

public class ScreenGame extends GameScreen {

	private Button stopButton = null;
	private Button zoomInButton = null;
	private Button zoomOutButton = null;
	private Timer timer = null;
	private BitmapFont font = null;
	/**
	 * Last character count seen. show() resets it to 0, so any change, including the first
	 * non-zero count, starts a pulse.
	 */
	private int lastCount = 0;
	private boolean animate = false;
	private int animationFrame = 0;
	/**
	 * BuildACrossing.TIMER value after which the next pulse step is due. Steps are 16 TIMER units
	 * apart.
	 */
	private long nextAnimFrame = 0;
	private float scale = 1;
	
	@Override
	public void create() {
		disposeOnHide = false;
		stopButton = new Button(8, 8, 64, 64, "stopbutton", Types.HAlignment.LEFT, Types.VAlignment.TOP);
		stopButton.setPressedColor(new Color(0.4f, 1f, 0.4f, 1f));
		zoomInButton = new Button(8, 8+88, 64, 64, "zoominbutton", Types.HAlignment.LEFT, Types.VAlignment.TOP);
		zoomOutButton = new Button(8, 8+160, 64, 64, "zoomoutbutton", Types.HAlignment.LEFT, Types.VAlignment.TOP);
		font = Content.fonts.load("content/fonts/tahoma36bs.fnt", false);
		// Linear filtering smooths the counter's glyphs when the pulse scales them up.
		font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		panel.addControl(stopButton);
		panel.addControl(zoomInButton);
		panel.addControl(zoomOutButton);
		
		
		super.create();
	}

	@Override
	public void render(float delta) {

		SpriteBatch batch = Game.getSpriteBatch();
		
		Game.setDefaultBatchProjectionMatrix();
		
		if (Game.getGameWorld().getCharacterCount() != lastCount)
		{
			lastCount = Game.getGameWorld().getCharacterCount();
			animate = true;
			animationFrame = 0;
		}
		
		if (zoomInButton.isReleased())
		{
			// Each release changes zoom by 0.2 and nothing here clamps it. For example, from 1.0,
			// two zoom-in releases give 0.6.
			Game.getCamera().setZoom(Game.getCamera().getZoom()-0.2f);
		}
		
		if (zoomOutButton.isReleased())
		{
			Game.getCamera().setZoom(Game.getCamera().getZoom()+0.2f);
		}
		
		// Pulse the counter: grow for 6 frames, then shrink back
		if (animate)
		{
			// Steps 0–5 give scales 1.00 to 1.25, and steps 6–11 give 1.25 back down to 1.00.
			// After step 11, animationFrame reaches 12 and the pulse ends.
			if (BuildACrossing.TIMER > nextAnimFrame)
			{
				if (animationFrame < 6)
				{
					scale = 1+animationFrame*0.05f;
				}
				else
				{
					scale = 1.25f - (animationFrame-6)*0.05f;
				}
				animationFrame++;
				nextAnimFrame = BuildACrossing.TIMER+16;
				
				if (animationFrame >= 12)
					animate = false;
			}
			// Colour and the current scale are applied on every frame of the pulse, not only on
			// frames where a step advances.
			font.setColor(0,1,0,1);
			font.setScale(scale);
		}
		else
		{
			font.setColor(1,1,1,1);
			font.setScale(1);
		}
		batch.begin();
		font.drawMultiLine(batch, lastCount+"/"+Game.getGameWorld().getTotalCharacterCount(), Gdx.graphics.getWidth()-126, 16,100,BitmapFont.HAlignment.RIGHT);	
		batch.end();
		
		// Restores the scale right after drawing so the pulsed size does not stay on the font
		// object.
		if (animate)
			font.setScale(1);
			
		super.render(delta);
		
		if (Game.getGameWorld().getFinished())
		{
			if (BuildACrossing.TestMode)
			{
				Game.setScreen(Game.getScreen("gameleveledit"));
				Game.getGameWorld().setFinished(false);
			}
			else if (timer == null)
			{
				timer = new Timer();
				timer.setInterval(1500);
				timer.start();
			}
		}
		else
		{
			// While an overlay is open, the camera does not scroll and stop or back is ignored.
			if (overlayScreens.isEmpty())
				Game.getCamera().updateCameraScroll();
			if ((stopButton.isReleased() || Game.getInput().isBackButtonPressed()) && overlayScreens.isEmpty())
			{
				Game.setScreen(Game.getScreen("gameleveledit"));
				Game.getGameWorld().setFinished(false);
			}
		}
		
		// The timer is left non-null after stopping, so the finished branch will not create
		// another one this run.
		if (timer != null && timer.tick())
		{
			Game.setStepWorld(false);
			setOverlayScreen(new ScreenScore());
			timer.stop();
		}
	}

	@Override
	public void show() {
		timer = null;
		lastCount = 0;
		Game.setRenderWorld(true);
		Game.getGameWorld().prepareWorld();
		Game.setStepWorld(true);
		Game.getCamera().setZoom(1.0f);
		// Moves the camera so its position becomes the start point minus half the screen size. For
		// example, with start (1000,500), an 800×480 screen and the camera at (400,240), it
		// translates by (200,20) to (600,260).
		Vector2 targetPosition = new Vector2(Game.getGameWorld().getStartPosition().x-Gdx.graphics.getWidth()/2-Game.getCamera().position.x,Game.getGameWorld().getStartPosition().y-Gdx.graphics.getHeight()/2-Game.getCamera().position.y);
		Game.getCamera().translate(targetPosition.x,targetPosition.y,0);
		Game.getGameWorld().hideGrid();
		super.show();
	}

	@Override
	public void hide() {
		// Stops stepping before the reset so the world is not advanced while it is being restored.
		Game.setStepWorld(false);
		Game.getGameWorld().resetWorld();
		super.hide();
	}

}
