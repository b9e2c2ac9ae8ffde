/*
 * Horizontal and vertical alignment choices; each enum includes STRETCH.
 */
package com.galrivan.bridgeconstruct;

public class Types {
	//horizontal
	public static enum HAlignment {
		LEFT, CENTER, RIGHT, STRETCH
	}
	//vertical
	public static enum VAlignment {
		TOP, CENTER, BOTTOM, STRETCH
	}
}
