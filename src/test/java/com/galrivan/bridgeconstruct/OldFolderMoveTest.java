/*
 * Sets up the older BridgeConstructor/chapter1 folder in a fresh home and checks that the first
 * start moves its files into chapters/chapter1. It then checks that progress is read from the
 * moved data file and that settings.dat is written.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class OldFolderMoveTest {
	@Test
	public void firstStartMovesTheOldFolderIntoChapters() throws Exception {
		// A new home makes this the first start and leaves chapters absent.
		home = Files.createTempDirectory("bac-home").toFile();
		File old = new File(home, "BridgeConstructor/chapter1");
		old.mkdirs();
		// After the 3-byte header, level 1 has state 2 and the 4-byte score 99.
		Files.write(new File(old, "data.dat").toPath(), new byte[] {2, 1, 2, 2, 0, 0, 0, 99});
		Files.write(new File(old, "level1.dat").toPath(), new byte[] {7});
		start();

		assertFalse(old.exists());
		assertArrayEquals(new byte[] {7}, Files.readAllBytes(save("chapters/chapter1/level1.dat").toPath()));
		Chapter chapter = game().getChapters().get(0);
		assertEquals(2, chapter.levels.get(0).state);
		assertEquals(99, chapter.levels.get(0).score);
		assertEquals(16, chapter.levels.size());
		// The chapter still lists all 16 levels, and settings are written as 8 bytes.
		assertEquals(8, save("settings.dat").length());
	}
}
