/*
 * Drives the settings screen: toggling sound, resetting each chapter's progress through a confirm
 * dialog, opening the build-offset overlay and returning to the main menu. Progress on the first
 * level of chapters 0 and 2 is first marked and saved, so each reset shows whether it touched only
 * its own chapter.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenDialog;
import com.galrivan.bridgeconstruct.screens.ScreenMainMenu;
import com.galrivan.bridgeconstruct.screens.ScreenSetBuildOffset;
import com.galrivan.bridgeconstruct.screens.ScreenSettings;

import org.junit.Test;

import java.io.File;

public class SettingsTest {
	/**
	 * Reads a level's state on the game thread.
	 */
	static int state(int chapter, int level) throws Exception {
		return on(() -> (int) game().getChapters().get(chapter).levels.get(level).state);
	}

	@Test
	public void soundsResetsAndOffsetEachWork() throws Exception {
		start();
		// An empty bridge file for chapter1 level1, which the first reset must delete.
		File bridge = save("chapters/chapter1/level1.dat");
		bridge.createNewFile();
		on(() -> {
			game().getChapters().get(0).levels.get(0).state = 2;
			game().getChapters().get(2).levels.get(0).state = 2;
			game().saveChapterData(game().getChapters().get(0));
			game().saveChapterData(game().getChapters().get(2));
			return null;
		});
		click(546, 216);
		assertTrue(waitScreen(ScreenSettings.class));
		click(596, 144);
		assertFalse(BuildACrossing.SETTING_SOUNDSENABLED);
		click(392, 144);
		assertTrue(BuildACrossing.SETTING_SOUNDSENABLED);

		click(392, 224);
		assertTrue(on(() -> overlay()) instanceof ScreenDialog);
		click(296, 340);
		frames(4);
		// Confirming the first reset puts chapter 0's first level back to 1 with 16 levels and
		// leaves chapter 2 at 2.
		assertEquals(1, state(0, 0));
		assertEquals(16, (int) on(() -> game().getChapters().get(0).levels.size()));
		assertFalse(bridge.exists());
		assertEquals(2, state(2, 0));

		click(596, 224);
		// 504,340 cancels, so chapter 2 keeps its state; 296,340 then confirms the second attempt.
		click(504, 340);
		frames(4);
		assertEquals(2, state(2, 0));
		click(596, 224);
		click(296, 340);
		frames(4);
		assertEquals(1, state(2, 0));
		assertEquals(2, (int) on(() -> game().getChapters().get(2).levels.size()));

		click(392, 304);
		assertTrue(on(() -> overlay()) instanceof ScreenSetBuildOffset);
		// Escape closes only the overlay, and the settings screen stays.
		escape();
		assertNull(on(() -> overlay()));
		assertTrue(game().getScreen() instanceof ScreenSettings);
		click(400, 448);
		assertTrue(waitScreen(ScreenMainMenu.class));
	}
}
