/*
 * Opens a free-build level and checks that its levels show as unlocked, that money counts spending
 * upward from 0, and that finishing it unlocks nothing new.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.gui.Panel;

import org.junit.Test;

public class SandboxTest {
	@Test
	public void freeBuildIsOpenCountsSpendingAndUnlocksNothing() throws Exception {
		start();
		levelSelect(228, 312);
		assertTrue(shows(180, 160, LevelSelectTest.UNLOCKED));
		assertTrue(shows(276, 160, LevelSelectTest.UNLOCKED));
		openLevel(304, 120);
		assertTrue(shows(310, 4, 0x3c1e3c));
		assertEquals(0, money());
		// x takes 280, 430 and 580, so three 150-wide decks at 2000 each give the 6000 below.
		for (int x = 280; x < 730; x += 150)
			build(x, 370, x + 150, 370);
		assertEquals(3, parts());
		assertEquals(6000, money());

		click(40, 440);
		frames(40);
		Panel info = (Panel) field(overlay(), "infoPanel");
		assertEquals("Free Build", field(info.getChildren().get(1), "text"));
		click(128, 424);
		assertTrue(waitFor(60, () -> overlay() == null));

		finishAll();
		assertFalse(on(() -> game().getGameWorld().isNewLevelUnlocked()));
		// The finished free-build level's state reads 2 while isNewLevelUnlocked stays false.
		assertEquals(2, game().getChapters().get(2).levels.get(1).state);
	}
}
