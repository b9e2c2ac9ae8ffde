/*
 * Starts the lite version with a handler that counts market page requests. The buy button asks
 * once, and an unlocked level outside the lite set brings a dialog instead of the editor. After
 * the dialog is dismissed, level 1 still opens.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenDialog;
import com.galrivan.bridgeconstruct.screens.ScreenLevelSelect;

import org.junit.Test;

public class LiteTest {
	static int marketPages = 0;

	@Test
	public void buyOpensMarketPageAndUnavailableLevelIsRefused() throws Exception {
		start(new String[0], new IActivityRequestHandler() {
			public void showAds(boolean show) { }
			public void showFullVersionMarketPage() { marketPages++; }
		}, true);
		click(254, 326);
		assertEquals(1, marketPages);

		// Level 9 is unlocked, so only the lite check can refuse it.
		on(() -> game().getChapters().get(0).levels.get(8).state = 1);
		levelSelect(228, 152);
		click(496, 240);
		frames(10);
		assertTrue(on(() -> overlay()) instanceof ScreenDialog);
		assertEquals("This level is not available in this version. Buy the full game to play this level.", field(overlay(), "content"));
		assertTrue(game().getScreen() instanceof ScreenLevelSelect);

		// Dismisses the dialog before level 1 is opened.
		click(400, 340);
		frames(4);
		click(208, 120);
		assertTrue(waitFor(120, () -> game().getGameWorld().getLevelNumber() == 1));
	}
}
