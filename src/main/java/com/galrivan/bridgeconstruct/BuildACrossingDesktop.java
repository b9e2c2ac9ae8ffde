/*
 * Desktop launcher: it creates a single request handler whose ad and market-page requests do
 * nothing, and opens an 800 by 480 LWJGL window that runs the game with the launch arguments.
 */
package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;

public class BuildACrossingDesktop implements IActivityRequestHandler
{
	private static BuildACrossingDesktop application = null;
	
	public static void main(String[] argv) {
		
			if (application == null)  
				application = new BuildACrossingDesktop();		
		new LwjglApplication(new BuildACrossing(argv, application, false), "Build A Crossing", 800, 480, false);
	}

	@Override
	public void showAds(boolean show) { }

	@Override
	public void showFullVersionMarketPage() { }
}
