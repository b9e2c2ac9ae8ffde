/*
 * Writes stored settings and a chapter file with progress into a fresh save home. It checks that
 * the settings are read into BuildACrossing's fields and that the settings file is rewritten with
 * only its second byte changed from 1 to 2. It also checks that the chapter file is replaced by a
 * reset one and that the level's saved bridge is deleted.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class SaveVersionTest {
	@Test
	public void storedSettingsAreReadAndOldLevelVersionWipesProgressOnce() throws Exception {
		home = Files.createTempDirectory("bac-home").toFile();
		save("chapters/chapter1").mkdirs();
		Files.write(save("settings.dat").toPath(), new byte[] {0, 1, 2, 1, 0, 3, 4, 1});
		Files.write(save("chapters/chapter1/data.dat").toPath(), new byte[] {2, 2, 2, 2, 0, 0, 1, -12, 1});
		File bridge = save("chapters/chapter1/level1.dat");
		bridge.createNewFile();
		start();

		assertFalse(BuildACrossing.SETTING_SOUNDSENABLED);
		assertFalse(BuildACrossing.SETTING_SHOWGRID);
		assertEquals(3, BuildACrossing.SETTING_BUILDOFFSET);
		assertEquals(4, BuildACrossing.SETTING_BUILDOFFSETMUL);
		assertTrue(BuildACrossing.SETTING_BUILDMANYENABLED);

		assertArrayEquals(new byte[] {0, 2, 2, 1, 0, 3, 4, 1}, Files.readAllBytes(save("settings.dat").toPath()));
		assertFalse(bridge.exists());
		byte[] data = Files.readAllBytes(save("chapters/chapter1/data.dat").toPath());
		// Three header bytes plus one byte for each of the sixteen levels, with the first level
		// back at state 1.
		assertEquals(3 + 16, data.length);
		assertEquals(1, data[3]);
		assertEquals(1, game().getChapters().get(0).levels.get(0).state);
	}
}
