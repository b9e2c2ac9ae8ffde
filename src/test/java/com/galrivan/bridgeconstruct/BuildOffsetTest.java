/*
 * Checks the build-offset overlay opened from settings. Picking a direction stores it in
 * SETTING_BUILDOFFSET and closes the overlay. Picking a distance stores SETTING_BUILDOFFSETMUL and
 * keeps the overlay open until Escape. Button states are checked as pixel colours.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenSetBuildOffset;
import com.galrivan.bridgeconstruct.screens.ScreenSettings;

import org.junit.Test;

public class BuildOffsetTest {
	/**
	 * Colours of a plain and a selected button, which shows compares within 3 per channel.
	 */
	static final int BUTTON = 0x28466e, HIGHLIGHTED = 0x10462c;

	@Test
	public void directionSetsAndClosesDistanceSetsAndStays() throws Exception {
		start();
		click(546, 216);
		assertTrue(waitScreen(ScreenSettings.class));
		click(392, 304);
		frames(4);
		assertTrue(shows(400, 192, HIGHLIGHTED));
		assertTrue(shows(480, 192, BUTTON));
		click(480, 192);
		frames(4);
		assertEquals(3, BuildACrossing.SETTING_BUILDOFFSET);
		assertNull(on(() -> overlay()));

		// Reopening shows the stored direction highlighted, the earlier one plain, and the default
		// distance highlighted.
		click(392, 304);
		frames(4);
		assertTrue(shows(480, 192, HIGHLIGHTED));
		assertTrue(shows(400, 192, BUTTON));
		assertTrue(shows(300, 440, HIGHLIGHTED));
		click(472, 416);
		frames(4);
		assertEquals(4, BuildACrossing.SETTING_BUILDOFFSETMUL);
		assertTrue(shows(444, 440, HIGHLIGHTED));
		assertTrue(shows(300, 440, BUTTON));
		assertTrue(on(() -> overlay()) instanceof ScreenSetBuildOffset);
		escape();
		assertNull(on(() -> overlay()));
		assertEquals(3, BuildACrossing.SETTING_BUILDOFFSET);
	}
}
