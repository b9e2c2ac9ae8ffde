/*
 * Container control, optionally stretched on both axes, that draws its sprite untinted across its
 * full size.
 */
package com.galrivan.bridgeconstruct.gui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galrivan.bridgeconstruct.Types;

public class Panel extends Control {
	public Panel() {
	}

	public Panel(boolean full) {
		if(full) setAlignment(Types.HAlignment.STRETCH,Types.VAlignment.STRETCH);
	}

	@Override
	public boolean update() {
		super.update();
		// Always reports false, so a panel never takes input capture itself.
		return false;
	}

	@Override
	public void render(SpriteBatch spriteBatch) {
		super.render(spriteBatch);
		if(sprite != null) {
			spriteBatch.setColor(1,1,1,1);
			spriteBatch.draw(sprite, getX(), getY(), getWidth(), getHeight());
		}
	}
}
