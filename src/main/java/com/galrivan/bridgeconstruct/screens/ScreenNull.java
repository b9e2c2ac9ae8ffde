/*
 * A screen with no content of its own, whose create only calls GameScreen's.
 */
package com.galrivan.bridgeconstruct.screens;

public class ScreenNull extends GameScreen
{
	
	public void create()
	{
		super.create();
	}
	
}
