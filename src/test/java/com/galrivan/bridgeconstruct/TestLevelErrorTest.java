/*
 * Starts the desktop game on a truncated level file passed with -testlevel. It checks that the
 * parse failure is reported in a dialog over an empty screen and does not end the game.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenDialog;
import com.galrivan.bridgeconstruct.screens.ScreenNull;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class TestLevelErrorTest {
	@Test
	public void malformedTestLevelShowsLevelErrorAndTheGameKeepsRunning() throws Exception {
		File file = File.createTempFile("broken", ".xml");
		Files.write(file.toPath(), "<level><entities>".getBytes("UTF-8"));
		start(new String[] {"-testlevel", file.getPath()}, new BuildACrossingDesktop(), false);
		assertTrue(waitFor(60, () -> overlay() instanceof ScreenDialog));
		assertEquals("Level Error", field(overlay(), "title"));
		assertTrue(((String) field(overlay(), "content")).endsWith("Failed to parse the level file."));
		assertTrue(game().getScreen() instanceof ScreenNull);
		frames(30);
		// The disposed count still reads 1 after 30 more frames, which the test takes to mean the
		// game has not been disposed.
		assertEquals(1, disposed.getCount());
	}
}
