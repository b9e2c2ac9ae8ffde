/*
 * Starts the game on a test level and checks the test mode rules. The level opens straight in the
 * editor. A run returns to the editor without finishing or showing a result. Escape and the
 * in-game menu entries leave the editor in place.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenGame;
import com.galrivan.bridgeconstruct.screens.ScreenIngameSettings;
import com.galrivan.bridgeconstruct.screens.ScreenLevelEdit;

import org.junit.Test;

public class TestModeTest {
	@Test
	public void testLevelOpensInEditorFinishesWithoutScoreAndMenuExitsDoNothing() throws Exception {
		start(new String[] {"-testlevel", "content/levels/test.xml"}, new BuildACrossingDesktop(), false);
		assertTrue(waitScreen(ScreenLevelEdit.class));
		assertTrue(BuildACrossing.TestMode);
		assertEquals(5000, money());
		build(280, 370, 430, 370);
		build(430, 370, 580, 370);
		click(40, 40);
		assertTrue(waitScreen(ScreenGame.class));
		// Within 1200 frames play ends by itself and the editor is back, with no overlay and the
		// world not finished.
		assertTrue(waitFor(1200, () -> game().getScreen() instanceof ScreenLevelEdit));
		assertNull(on(() -> overlay()));
		assertFalse(on(() -> game().getGameWorld().getFinished()));

		escape();
		frames(30);
		assertTrue(game().getScreen() instanceof ScreenLevelEdit);
		click(40, 440);
		frames(40);
		click(128, 368);
		// Clicks each of the three menu entries; none leaves the editor or opens a further
		// overlay, and the two built parts remain.
		click(128, 312);
		click(128, 256);
		frames(40);
		assertTrue(game().getScreen() instanceof ScreenLevelEdit);
		assertTrue(on(() -> overlay() instanceof ScreenIngameSettings && overlay().getOverlayScreens().isEmpty()));
		assertEquals(2, parts());
	}
}
