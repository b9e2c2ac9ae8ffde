/*
 * Runs the game with a settings file in the working directory. It checks that chapter data and
 * level bridges are then written under a local chapters folder rather than the save home. It also
 * checks that resetting a level from the in-game menu deletes its local bridge file.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenLevelSelect;

import org.junit.AfterClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** A settings.dat in the working directory keeps every save there. */
public class SaveLocalTest {
	static final File SETTINGS = new File("settings.dat"), CHAPTERS = new File("chapters");

	@AfterClass
	public static void removeLocalSaves() throws Exception {
		SETTINGS.delete();
		if (CHAPTERS.exists())
			Files.walk(CHAPTERS.toPath()).map(java.nio.file.Path::toFile).sorted((a, b) -> b.getPath().length() - a.getPath().length()).forEach(File::delete);
	}

	@Test
	public void localSavesAndResetDeletesTheLocalBridge() throws Exception {
		// The same eight bytes that the repair test expects in a rewritten settings file.
		Files.write(SETTINGS.toPath(), new byte[] {1, 2, 2, 1, 1, 0, 2, 0});
		start();
		assertTrue(BuildACrossing.SAVE_GAMEDATA_IN_LOCAL);
		assertTrue(new File(CHAPTERS, "chapter1/data.dat").exists());
		assertFalse(save("settings.dat").exists());

		editor("chapter1", 0, 1);
		build(280, 370, 430, 370);
		escape();
		assertTrue(waitScreen(ScreenLevelSelect.class));
		File bridge = new File(CHAPTERS, "chapter1/level1.dat");
		assertTrue(bridge.exists());

		openLevel(208, 120);
		assertEquals(1, parts());
		click(40, 440);
		frames(40);
		// The menu entry at 128,368 asks for a reset, and 296,340 confirms it.
		click(128, 368);
		click(296, 340);
		frames(4);
		assertEquals(0, parts());
		assertFalse(bridge.exists());
	}
}
