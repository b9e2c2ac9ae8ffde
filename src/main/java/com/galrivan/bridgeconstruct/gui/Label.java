/*
 * Text control that measures its text once per setText and draws it at its position, centred in
 * its bounds, or wrapped within a fixed line width. setFont must run before setText, because
 * setText measures with the current font.
 */
package com.galrivan.bridgeconstruct.gui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.Types;

public class Label extends Control {
	private String text = "";
	/**
	 * Reused across setText calls; while it is null, render draws nothing.
	 */
	private BitmapFont.TextBounds textBounds = null;
	private BitmapFont font = null;
	private Vector2 textOffset = null;
	private Color textColor = new Color(1f,1f,1f,1f);
	/**
	 * Zero means single-line drawing; any other value wraps the text to this width.
	 */
	private int lineWidth = 0;

	public Label() {}
	
	public Label(String text, BitmapFont font, int x, int y, int w, int h, Types.HAlignment hAlign, Types.VAlignment vAlign) {
		setAlignment(hAlign, vAlign);
		setSize(w, h);
		setFont(font);
		setText(text);
		// The y is shifted by x-height minus text height minus ascent, which needs the bounds
		// measured just above; that is why setFont and setText run first.
		setPos(x, (int)(y + (font.getXHeight() - textBounds.height - font.getAscent())));
	}
	
	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}
	
	public void setFont(BitmapFont bitmapFont) {
		font = bitmapFont;
	}

	public void setText(String text) {
		this.text = text;
		if(textBounds == null) textBounds = new BitmapFont.TextBounds();
		textBounds.set(font.getBounds(text));
	}

	public void setTextOffset(Vector2 offset) {
		this.textOffset = offset;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	@Override
	public void render(SpriteBatch spriteBatch) {
		super.render(spriteBatch);
		if(textBounds != null && font != null) {
			font.setColor(textColor);
			if(lineWidth == 0) {
				// With zero width the text starts at the control's position; otherwise it is
				// centred, e.g. a 512-wide box and 300-wide text start 106 px right of getX().
				if (bounds.width == 0) {
					font.draw(spriteBatch, text, getX(), getY());
				} else {
					if (textOffset != null) {
						font.draw(spriteBatch, 
								text,
								getX() + (bounds.width - textBounds.width) / 2 + textOffset.x,
								getY() + (bounds.height - textBounds.height) / 2 + textOffset.y);
					} else {
						font.draw(spriteBatch, 
								text,
								getX() + (bounds.width - textBounds.width) / 2,
								getY() + (bounds.height - textBounds.height) / 2);
					}
				}
			} else {
				// Wrapped text is centred by the line width rather than the text width, then
				// left-aligned within that line.
				if(textOffset != null) {
					font.drawWrapped(spriteBatch, 
							text,
							getX() + textOffset.x + (bounds.width - lineWidth) / 2,
							getY() + textOffset.y,
							lineWidth, BitmapFont.HAlignment.LEFT);
				} else {
					font.drawWrapped(spriteBatch, 
							text,
							getX() + (bounds.width - lineWidth) / 2,
							getY(),
							lineWidth, BitmapFont.HAlignment.LEFT);
				}
			}
		}
	}
}
