/*
 * Turns raw libGDX input into per-frame state for the game. Touches and drags on pointer 0 add up
 * a scroll delta, which CustomOrthoCamera reads and clears. updateButtons latches the back and
 * menu keys into one-shot presses, and getWorldX/Y map the pointer into world space through the
 * camera set with setCamera.
 */
package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

public class GameInput implements InputProcessor 
{

	private int startX = 0;
	private int startY = 0;
	private int deltaX = 0;
	private int deltaY = 0;
	private boolean backButtonDown = false;
	private boolean isBackButtonPressed = false;
	
	private boolean menuButtonDown = false;
	private boolean isMenuButtonPressed = false;
	
	private CustomOrthoCamera camera = null;
	
	public GameInput()
	{
		// Catching these keys sends them to the game instead of the platform's default handling.
		Gdx.input.setCatchBackKey(true);
		Gdx.input.setCatchMenuKey(true);
	}
	
	public void setCamera(CustomOrthoCamera camera){
		this.camera = camera;
	}
	
	@Override
	public boolean keyDown(int keycode) 
	{
		return false;
		
	}

	@Override
	public boolean keyUp(int keycode) 
	{
		return false;
		
	}

	@Override
	public boolean keyTyped(char character) 
	{
		return false;	
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) 
	{
		// A new pointer-0 touch sets the drag origin and discards any unread delta.
		if (pointer == 0){
			startX = x;
			startY = y;
			resetDelta();
		}
		return false;	
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) 
	{
		return false;	
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) 
	{
		if (pointer == 0){
			// Previous minus current, so dragging right gives a negative deltaX and the content
			// follows the finger. Only pointer 0 counts. Drags add up until resetDelta, and a new
			// touch starts from zero.
			deltaX += startX - x;
			deltaY += startY - y;
			startX = x;
			startY = y;
		}
		return false;	
	}

	@Override
	public boolean mouseMoved(int x, int y) 
	{
		// Unlike the other handlers, mouse moves are reported as handled.
		return true;	
	}

	@Override
	public boolean scrolled(int clicks) 
	{
		return false;	
	}
	
	// Reports true only once per press; stays false until the key is released.
	private boolean getBackButton()
	{
		boolean pressed = false;
		if (backButtonDown)
		{
			if (Gdx.input.isKeyPressed(Input.Keys.BACK) 
					|| Gdx.input.isKeyPressed(Input.Keys.ESCAPE))
			{
				
				
			}
			else
			{
				backButtonDown = false;
			}
		}
		else if (Gdx.input.isKeyPressed(Input.Keys.BACK) 
				|| Gdx.input.isKeyPressed(Input.Keys.ESCAPE))
		{
			Gdx.app.log("", "back");
			backButtonDown = true;
			pressed = true;
		}
		
		return pressed;
	}
	
	private boolean getMenuButton()
	{
		// Same one-shot latch as getBackButton, but for the menu key only.
		boolean pressed = false;
		if (menuButtonDown)
		{
			if (Gdx.input.isKeyPressed(Input.Keys.MENU) 
					)
			{
				
				
			}
			else
			{
				menuButtonDown = false;
			}
		}
		else if (Gdx.input.isKeyPressed(Input.Keys.MENU) )
		{
			menuButtonDown = true;
			pressed = true;
		}
		
		return pressed;
	}
	
	/**
	 * Must run once per frame before the is...Pressed getters, which keep the result until the
	 * next call; a second call in the same frame returns false while the key is held.
	 */
	public void updateButtons()
	{
		isBackButtonPressed = getBackButton();
		isMenuButtonPressed = getMenuButton();
	}
	
	public boolean isBackButtonPressed()
	{
		return isBackButtonPressed;
	}
	
	public boolean isMenuButtonPressed()
	{
		return isMenuButtonPressed;
	}
	
	public float getDeltaX()
	{
		return deltaX;
	}
	
	public float getDeltaY()
	{
		return deltaY;
	}
	
	public void resetDelta()
	{
		deltaX = 0;
		deltaY = 0;
	}

	public int getWorldX() {
		
		// Screen to world: screen x 400 at zoom 1.5 with position.x 100 gives 700; setCamera must
		// have been called first, or camera is null.
		return (int) (Gdx.input.getX() * camera.getZoom() + camera.position.x);
	}
	
	public int getWorldY() {
		
		return (int) (Gdx.input.getY() * camera.getZoom() + camera.position.y);
	}
}
