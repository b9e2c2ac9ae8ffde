/*
 * Checks that exiting from the main menu is refused during the first two seconds, and that a later
 * exit disposes the application after writing settings.dat.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenMainMenu;

import org.junit.Test;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class ExitTest {
	@Test
	public void exitAfterTwoSecondsEndsTheGameAndSavesSettings() throws Exception {
		start();
		assertTrue(BuildACrossing.TIMER < 2000);
		escape();
		// This exit tap comes while TIMER is below 2000, so the main menu stays and nothing is
		// disposed.
		click(400, 326);
		frames(10);
		assertEquals(1, disposed.getCount());
		assertTrue(game().getScreen() instanceof ScreenMainMenu);

		assertTrue(waitFor(300, () -> BuildACrossing.TIMER > 2000));
		BuildACrossing.SETTING_SHOWGRID = false;
		tap(400, 326);
		assertTrue(disposed.await(10, TimeUnit.SECONDS));
		byte[] settings = Files.readAllBytes(save("settings.dat").toPath());
		// settings.dat is 8 bytes, and byte 4 is 0 once the grid setting has been turned off.
		assertEquals(8, settings.length);
		assertEquals(0, settings[4]);
	}
}
