/*
 * Base screen that owns a root panel in the shared GUI and a stack of overlay screens, forwarding
 * render, show, hide, resize, pause, resume and dispose to each overlay. Adding an overlay makes
 * its panel the GUI dialog, copies the game and content references into it, then creates and shows
 * it. Removal is deferred: removeOverlayScreen only queues the screen. The next render hides,
 * disposes and drops it, then hands the dialog back to the top remaining overlay or to this
 * screen's own panel.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.Screen;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.content.ContentManager;
import com.galrivan.bridgeconstruct.gui.GUI;
import com.galrivan.bridgeconstruct.gui.Panel;

import java.util.ArrayList;

public class GameScreen implements Screen {
	public BuildACrossing Game = null;
	public ContentManager Content = null;
	public boolean disposeOnHide = true;
	private boolean isScreenCreated = false;
	/**
	 * The last entry is on top and receives the dialog after removals.
	 */
	protected ArrayList<GameScreen> overlayScreens = new ArrayList<GameScreen>();
	/**
	 * Deferring removal keeps overlayScreens unchanged while render iterates over it.
	 */
	protected ArrayList<GameScreen> removeList = new ArrayList<GameScreen>();
	protected GameScreen parentScreen = null;
	protected Panel panel = new Panel(true);
	
	public void create() {
		isScreenCreated = true;
	}
	
	@Override
	public void render(float delta) {
		if(!removeList.isEmpty()) {
			for(GameScreen screen : removeList) {
				if(overlayScreens.contains(screen)) {
					// The dialog is cleared before the overlay hides, then reassigned below once
					// all removals are done.
					GUI.Instance.setDialogControl(null);
					screen.hide();
					screen.dispose();
					overlayScreens.remove(screen);
				}
			}
			if(!overlayScreens.isEmpty()) {
				GUI.Instance.setDialogControl(overlayScreens.get(overlayScreens.size()-1).getPanel());
			} else {
				GUI.Instance.setDialogControl(panel);				
			}
			removeList.clear();
		}
		for(GameScreen screen : overlayScreens) {
			screen.render(delta);
		}
	}

	@Override
	public void show() {
		GUI.Instance.addControl(panel);
		GUI.Instance.setDialogControl(panel);
		for(GameScreen screen : overlayScreens) {
			screen.show();
		}
	}
	
	@Override
	public void hide() {
		GUI.Instance.removeControl(panel);
		for(GameScreen screen : overlayScreens) {
			screen.hide();
		}
	}
	
	@Override
	public void resize(int width, int height) {
		for(GameScreen screen : overlayScreens) {
			screen.resize(width, height);
		}
	}
	
	public ArrayList<GameScreen> getOverlayScreens() { return overlayScreens; }
	/**
	 * Game and Content are copied before create, since subclass create methods read them; the
	 * parent link is only set after show.
	 */
	public void setOverlayScreen(GameScreen screen) {
		if(screen != null) {
			GUI.Instance.setDialogControl(screen.getPanel());
			overlayScreens.add(screen);
			screen.Game = Game;
			screen.Content = Content;
			screen.create();
			screen.show();
			screen.setParentScreen(this);
		}
	}
	
	public void setParentScreen(GameScreen screen) {
		parentScreen = screen;
	}
	
	/**
	 * Takes effect on the next render; a queued screen that is not in the overlay list is skipped
	 * then.
	 */
	public void removeOverlayScreen(GameScreen screen) {
		removeList.add(screen);
	}
	
	@Override
	public void dispose() {
		GUI.Instance.removeControl(panel);
		for(GameScreen screen : overlayScreens) {
			screen.dispose();
		}
	}

	@Override
	public void pause() {
		for(GameScreen screen : overlayScreens) {
			screen.pause();
		}
	}
	
	@Override
	public void resume() {
		for(GameScreen screen : overlayScreens) {
			screen.resume();
		}
	}
	
	public Panel getPanel() {
		return panel;
	}

	public boolean isScreenCreated() {
		return isScreenCreated;
	}
}
