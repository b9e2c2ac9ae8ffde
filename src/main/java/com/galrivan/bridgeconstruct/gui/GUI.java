/*
 * Keeps a list of top-level controls and walks each control tree to draw, update and invalidate
 * it, with static helpers that pick a scale factor, scale enum and font from the screen size. An
 * update pass clears the event queue, then updates children before their parent. Once a control's
 * update returns true it holds capture, and while it does only that control is updated, unless the
 * GUI is disabled. A dialog control, when set, limits child updates to that one top-level tree.
 * addEvent queues events and pollEvents drains them.
 */
package com.galrivan.bridgeconstruct.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galrivan.bridgeconstruct.BuildACrossing;

import java.util.LinkedList;
import java.util.Vector;

public class GUI {
	/**
	 * Only the first constructed GUI is stored here; later instances never replace it, and screens
	 * reach the GUI through this field.
	 */
	public static GUI Instance = null;
	public enum GUISCALE {TINY, SMALL, NORMAL};
	private Vector<Control> controls = new Vector<Control>();
	/**
	 * Control whose last update returned true; while non-null, only it is updated unless the GUI
	 * is disabled.
	 */
	private Control controlled = null;
	/**
	 * When non-null, only this top-level control has its children updated; other top-level
	 * controls still get their own update call.
	 */
	private Control dialogControl = null;
	private boolean enabled = true;
	/**
	 * Cleared at the start of each updateControls call, so queued events last only until the next
	 * update pass.
	 */
	private LinkedList<GUIEvent> events = new LinkedList<GUIEvent>();

	public class GUIEvent {
		public String name = "";
		public String eventType = "";
		public Object sender = null;
		
		public GUIEvent() {}
		
		public GUIEvent(String eventType, String name, Object sender) {
			this.eventType = eventType;
			this.name = name;
			this.sender = sender;
		}

		/**
		 * The stored type is the regular expression and the argument is the input, so the whole
		 * argument must match; a plain stored word matches only an equal argument.
		 */
		public boolean isType(String eventType) {
			return eventType.matches(this.eventType);
		}

		/**
		 * Same regex matching as isType, with the stored name as the pattern.
		 */
		public boolean isName(String name) {
			return name.matches(this.name);
		}
	}
	
	/**
	 * Both width and height must be under the limit, so a 700x500 screen keeps full size; the
	 * compound assignment truncates, e.g. 36 becomes 25 on a tiny screen and 30 on a small one.
	 */
	public static int getSize(int size) {
		if(Gdx.graphics.getWidth()<640 && Gdx.graphics.getHeight()<400) {
			size *= 0.7f;
		} else if(Gdx.graphics.getWidth()<800 && Gdx.graphics.getHeight()<480) {
			size *= 0.85f;
		}
		return size;
	}
	
	/**
	 * Same thresholds without truncation, e.g. 36 becomes 25.2 on a tiny screen.
	 */
	public static float getSize(float size) {
		if(Gdx.graphics.getWidth()<640 && Gdx.graphics.getHeight()<400) {
			size *= 0.7f;
		} else if(Gdx.graphics.getWidth()<800 && Gdx.graphics.getHeight()<480) {
			size *= 0.85f;
		}
		return size;
	}
	
	/**
	 * Uses the same thresholds as getSize, so the enum and the scale factor agree.
	 */
	public static GUISCALE getScale() {
		if(Gdx.graphics.getWidth()<640 && Gdx.graphics.getHeight()<400) {
			return GUISCALE.TINY;
		}
		if(Gdx.graphics.getWidth()<800 && Gdx.graphics.getHeight()<480) {
			return GUISCALE.SMALL;
		}
		return GUISCALE.NORMAL;
	}
	
	/**
	 * Requests the smallest font file for tiny screens, the middle one for small screens and the
	 * largest otherwise, all through the shared content manager.
	 */
	public static BitmapFont getFont() {
		if(Gdx.graphics.getWidth()<640 && Gdx.graphics.getHeight()<400) {
			return BuildACrossing.Content.fonts.load("content/fonts/tahoma18bs.fnt", false);
		}
		if(Gdx.graphics.getWidth()<800 && Gdx.graphics.getHeight()<480) {
			return BuildACrossing.Content.fonts.load("content/fonts/tahoma23bs.fnt", false);
		}
		return BuildACrossing.Content.fonts.load("content/fonts/tahoma36bs.fnt", false);
	}
	
	/**
	 * Clearing capture lets the new dialog's controls take input on the next update; passing null
	 * lifts the dialog restriction.
	 */
	public void setDialogControl(Control control) {
		dialogControl = control;
		controlled = null;
	}

	public GUI() {
		if(Instance == null) {
			Instance = this;
		}
	}
	
	/**
	 * Draws depth-first, parent before children, so children paint over their parent; an invisible
	 * control hides its whole subtree.
	 */
	public void renderControls(SpriteBatch spriteBatch) {
		for (int i = 0; i < controls.size(); i++) {
			Control control = controls.elementAt(i);
			if (!control.isVisible()) continue;
			control.render(spriteBatch);
			renderChildControls(control, spriteBatch);
		}
	}

	private void renderChildControls(Control parent, SpriteBatch spriteBatch) {
		for (int i = 0; i < parent.getChildren().size(); i++) {
			Control control = parent.getChildren().get(i);
			if (!control.isVisible()) continue;
			control.render(spriteBatch);
			renderChildControls(control, spriteBatch);
		}
	}
	
	public void updateControls() {
		if(!events.isEmpty()) {
			events.clear();
		}
		for(int i = 0; i < controls.size(); i++) {
			Control control = controls.elementAt(i);
			if(!control.isVisible()) continue;
			if(!control.isEnabled()) continue;
			// Children update before their parent, so an inner control can capture input first;
			// with a dialog open, only the dialog's subtree gets child updates.
			if(dialogControl == null || dialogControl == control) updateChildControls(control);
			// With the GUI disabled, every control is updated regardless of capture.
			if(controlled == null || controlled == control || !enabled) {
				if(control.update()) {
					controlled = control;
				} else {
					// Capture is released only when the capturing control itself returns false.
					if(control == controlled) {
						controlled = null;
					}
				}
			}
		}
	}

	/**
	 * Applies the same capture rules recursively in post-order; the dialog check was already made
	 * at the top level.
	 */
	private void updateChildControls(Control parent) {
		for(int i = 0; i < parent.getChildren().size(); i++) {
			Control control = parent.getChildren().get(i);
			if (!control.isVisible()) continue;
			if (!control.isEnabled()) continue;
			updateChildControls(control);
			if (controlled == null || controlled == control || !enabled) {
				if (control.update()) {
					controlled = control;
				} else {
					if (control == controlled) {
						controlled = null;
					}
				}
			}
		}
	}

	public void addEvent(String eventType, String name, Object sender) {
		events.add(new GUIEvent(eventType, name, sender));
	}
	
	public GUIEvent pollEvents() {
		// Removes from the tail, so events come out newest first; returns null when the queue is
		// empty.
		return events.size() == 0 ? null : events.removeLast();
	}

	public LinkedList<GUIEvent> getEvents() {
		// Returns the live list, so changes made by the caller affect the queue.
		return events;
	}
	
	/**
	 * Invalidates every control tree, children before parents; width and height are not used.
	 */
	public void resize(int width, int height) {
		for (int i = 0; i < controls.size(); i++) {
			Control control = controls.get(i);
			invalidateChildControls(control);
			control.Invalidate();
		}
	}
	
	public void invalidateChildControls(Control parent) {
		for (int i = 0; i < parent.getChildren().size(); i++) {
			Control control = parent.getChildren().get(i);
			invalidateChildControls(control);
			control.Invalidate();
		}
	}
	
	public void addControl(Control control) {
		if(control == null) return;
		controls.add(control);
	}

	public void removeControl(Control control) {
		if(dialogControl == control) {
			dialogControl = null;
		}
		if (controls.contains(control)) {
			controls.remove(control);
		}
	}

	/**
	 * Also resets capture and dialog, whereas dispose only empties the list.
	 */
	public void removeAllControls() {
		controls.clear();
		controlled = null;
		dialogControl = null;
	}
	
	public void dispose() {
		controls.clear();
	}

	public boolean isActive() {
		// True while some control holds capture.
		return controlled != null;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isDialogOpen() {
		return (dialogControl != null);
	}

	public Control getDialogControl() {
		return dialogControl;
	}
}
