/*
 * Declares the render, resize and boolean-returning update calls a GUI element exposes.
 */
package com.galrivan.bridgeconstruct.gui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface ControlInterface {
	public void render(SpriteBatch spriteBatch);
	public void resize(int width, int height);
	public boolean update();
}
