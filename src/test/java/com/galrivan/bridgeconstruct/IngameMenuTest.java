/*
 * Opens the in-game menu of the level editor and works through its buttons. Exit saves the build,
 * the toggles change the grid, sound and build-many settings, the offset picker closes with
 * Escape, and resume closes the menu. Reset and skip each need a confirm dialog.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.gui.Panel;
import com.galrivan.bridgeconstruct.screens.GameScreen;
import com.galrivan.bridgeconstruct.screens.ScreenDialog;
import com.galrivan.bridgeconstruct.screens.ScreenIngameSettings;
import com.galrivan.bridgeconstruct.screens.ScreenLevelSelect;
import com.galrivan.bridgeconstruct.screens.ScreenSetBuildOffset;

import org.junit.Test;

public class IngameMenuTest {
	/**
	 * The menu button opens the settings overlay; 40 frames let it finish sliding in.
	 */
	static void openMenu() throws Exception {
		click(40, 440);
		assertTrue(on(() -> overlay()) instanceof ScreenIngameSettings);
		frames(40);
	}

	/**
	 * The first overlay of the menu overlay, such as a confirm dialog or the offset picker, or
	 * null.
	 */
	static GameScreen menuOverlay() throws Exception {
		return on(() -> ((GameScreen) overlay()).getOverlayScreens().isEmpty() ? null : overlay().getOverlayScreens().get(0));
	}

	@Test
	public void menuTogglesResumeResetSkipAndExit() throws Exception {
		start();
		editor("chapter1", 0, 1);
		build(280, 370, 430, 370);
		openMenu();
		// Exit goes to level select and saves the one built section.
		click(128, 256);
		assertTrue(waitScreen(ScreenLevelSelect.class));
		assertTrue(save("chapters/chapter1/level1.dat").exists());

		openLevel(208, 120);
		assertEquals(1, parts());
		openMenu();
		Panel info = (Panel) field(overlay(), "infoPanel");
		assertEquals("Highscore", field(info.getChildren().get(0), "text"));
		// The grid toggle also makes the grid entity fully transparent.
		click(544, 440);
		assertFalse(BuildACrossing.SETTING_SHOWGRID);
		assertEquals(0, game().getGameWorld().getGridEntity().a, 0);
		click(616, 440);
		assertFalse(BuildACrossing.SETTING_SOUNDSENABLED);
		click(760, 440);
		assertTrue(BuildACrossing.SETTING_BUILDMANYENABLED);
		click(688, 440);
		assertTrue(menuOverlay() instanceof ScreenSetBuildOffset);
		escape();
		assertNull(menuOverlay());
		assertTrue(on(() -> overlay()) instanceof ScreenIngameSettings);
		// Resume closes the menu within 60 frames.
		click(128, 424);
		assertTrue(waitFor(60, () -> overlay() == null));

		openMenu();
		click(128, 368);
		assertTrue(menuOverlay() instanceof ScreenDialog);
		// Confirming reset removes every section, restores the 5000 starting money and deletes the
		// save.
		click(296, 340);
		frames(4);
		assertEquals(0, parts());
		assertEquals(5000, money());
		assertFalse(save("chapters/chapter1/level1.dat").exists());

		click(128, 312);
		assertTrue(menuOverlay() instanceof ScreenDialog);
		// Confirming skip goes to level select with level 2 unlocked.
		click(296, 340);
		assertTrue(waitScreen(ScreenLevelSelect.class));
		assertEquals(1, game().getChapters().get(0).levels.get(1).state);
	}
}
