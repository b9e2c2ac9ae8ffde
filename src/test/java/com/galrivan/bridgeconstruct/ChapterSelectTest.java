/*
 * Opens chapter select from the main menu and reads its button labels by reflection. The first
 * chapter shows levels passed out of 16 and the summed score. Coming Soon buttons do nothing. The
 * back button and Escape both return to the main menu.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.gui.Button;
import com.galrivan.bridgeconstruct.screens.ScreenChapterSelect;
import com.galrivan.bridgeconstruct.screens.ScreenMainMenu;

import org.junit.Test;

public class ChapterSelectTest {
	/**
	 * Reads the text field of one child of a chapter button through the screen's chapterButtons
	 * array.
	 */
	static String label(int chapter, int child) throws Exception {
		Button[] buttons = (Button[]) field(screen(), "chapterButtons");
		return (String) field(buttons[chapter].getChildren().get(child), "text");
	}

	@Test
	public void fourChaptersWithProgressComingSoonDoesNothingAndBack() throws Exception {
		start();
		// Two passed levels scoring 700 and 300 should make the first chapter show 2/16 and 1000.
		on(() -> {
			Chapter c = game().getChapters().get(0);
			c.levels.get(0).state = 2;
			c.levels.get(0).score = 700;
			c.levels.get(1).state = 2;
			c.levels.get(1).score = 300;
			return null;
		});
		click(254, 216);
		assertTrue(waitScreen(ScreenChapterSelect.class));
		assertEquals("2/16", label(0, 0));
		assertEquals("1000", label(0, 1));
		assertEquals("Coming Soon", label(1, 0));
		assertEquals("Free Build", label(2, 0));
		assertEquals("Coming Soon", label(3, 0));

		// Taps on both Coming Soon buttons must leave chapter select in place after 30 frames.
		click(580, 152);
		click(580, 312);
		frames(30);
		assertTrue(game().getScreen() instanceof ScreenChapterSelect);
		click(400, 448);
		assertTrue(waitScreen(ScreenMainMenu.class));
		click(254, 216);
		assertTrue(waitScreen(ScreenChapterSelect.class));
		escape();
		assertTrue(waitScreen(ScreenMainMenu.class));
	}
}
