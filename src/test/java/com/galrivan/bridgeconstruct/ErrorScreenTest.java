/*
 * Sets an error screen directly and checks that it stops world rendering and that a tap ends the
 * application.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenError;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

public class ErrorScreenTest {
	@Test
	public void errorScreenShowsTitleAndMessageAndATouchExits() throws Exception {
		start();
		on(() -> { game().setScreen(new ScreenError("Out Of Memory", "The level could not be built.")); return null; });
		frames(10);
		assertTrue(game().getScreen() instanceof ScreenError);
		assertFalse(game().getRenderWorld());
		// The latch is still at 1, so the application has not been disposed before the tap.
		assertEquals(1, disposed.getCount());
		tap(400, 240);
		assertTrue(disposed.await(10, TimeUnit.SECONDS));
	}
}
