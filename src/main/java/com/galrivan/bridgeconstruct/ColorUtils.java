/*
 * Converts an HSV colour to an opaque libGDX Color: the hue picks one of six 60-degree sectors,
 * and the fraction within that sector blends the channels.
 */
package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.graphics.Color;

public class ColorUtils {
	/**
	 * Hue in degrees (0 to 360), saturation and value from 0 to 1. The result is opaque.
	 */
	public static Color fromHSV(float hue, float saturation, float value) {
		// Wraps any hue, negative ones included, into 0 to 360 before scaling to sectors; for
		// example -30 becomes 330, so h is 5.5 and sector 5 applies.
		float h = ((hue % 360) + 360) % 360 / 60f;
		int sector = (int) h % 6;
		float f = h - (int) h;
		float p = value * (1 - saturation);
		float q = value * (1 - saturation * f);
		float t = value * (1 - saturation * (1 - f));
		switch (sector) {
		case 0: return new Color(value, t, p, 1);
		case 1: return new Color(q, value, p, 1);
		case 2: return new Color(p, value, t, 1);
		case 3: return new Color(p, q, value, 1);
		case 4: return new Color(t, p, value, 1);
		default: return new Color(value, p, q, 1);
		}
	}
}
