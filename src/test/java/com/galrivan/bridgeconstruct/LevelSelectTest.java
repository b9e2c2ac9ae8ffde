/*
 * Checks level select colours for passed, unlocked and locked levels. A locked level cannot be
 * opened, and the page buttons move between pages. Escape returns to chapter select, and the first
 * button of the second page opens level 16.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenChapterSelect;
import com.galrivan.bridgeconstruct.screens.ScreenLevelEdit;
import com.galrivan.bridgeconstruct.screens.ScreenLevelSelect;

import org.junit.Test;

public class LevelSelectTest {
	/**
	 * Button colours by level state, and the background where a page has no button.
	 */
	static final int LOCKED = 0x383840, UNLOCKED = 0x286e46, PASSED = 0x96781e, BACKGROUND = 0x46648c;

	@Test
	public void pagesStatesLockedLevelsAndBack() throws Exception {
		start();
		on(() -> {
			Chapter c = game().getChapters().get(0);
			c.levels.get(0).state = 2;
			c.levels.get(1).state = 1;
			c.levels.get(15).state = 1;
			return null;
		});
		// Level 1 passed, level 2 unlocked and level 3 locked show in that order along the first
		// row.
		levelSelect(228, 152);
		assertTrue(shows(180, 160, PASSED));
		assertTrue(shows(276, 160, UNLOCKED));
		assertTrue(shows(372, 160, LOCKED));

		// A tap on a locked level leaves level select in place.
		click(400, 160);
		frames(60);
		assertTrue(game().getScreen() instanceof ScreenLevelSelect);

		// The second page holds only level 16, so its second slot shows the background.
		click(768, 240);
		frames(60);
		assertTrue(shows(180, 160, UNLOCKED));
		assertTrue(shows(276, 160, BACKGROUND));
		click(32, 240);
		frames(60);
		assertTrue(shows(180, 160, PASSED));

		escape();
		assertTrue(waitScreen(ScreenChapterSelect.class));
		click(228, 152);
		assertTrue(waitScreen(ScreenLevelSelect.class));
		frames(30);
		click(768, 240);
		frames(60);
		click(208, 120);
		assertTrue(waitScreen(ScreenLevelEdit.class));
		assertEquals(16, (int) on(() -> game().getGameWorld().getLevelNumber()));
	}
}
