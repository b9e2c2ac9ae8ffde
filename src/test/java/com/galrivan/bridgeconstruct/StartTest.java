/*
 * Starts the game and checks the first save files written: an 8-byte settings file and one data
 * file per chapter. Each data file's level count matches the files in that chapter's content
 * folder. In the first chapter only the first level starts at 1, while every free-build level
 * does.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenMainMenu;

import org.junit.Test;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class StartTest {
	@Test
	public void startFadesInMainMenuAndWritesFirstSaves() throws Exception {
		start();
		// Overlay state 0 means the fade-in has ended.
		assertTrue(waitFor(120, () -> BuildACrossing.Game.getScreen() instanceof ScreenMainMenu
				&& BuildACrossing.Game.getOverlayState() == 0));
		assertEquals(8, save("settings.dat").length());

		int chapterLevels = new File("content/levels/chapter1").list().length;
		DataInputStream in = new DataInputStream(new FileInputStream(save("chapters/chapter1/data.dat")));
		assertEquals(2, in.readByte());
		// The second byte must equal the number of files in the chapter's content folder.
		assertEquals(chapterLevels, in.readByte());
		assertEquals(2, in.readByte());
		assertEquals(1, in.readByte());
		for (int i = 1; i < chapterLevels; i++)
			assertEquals(0, in.readByte());
		in.close();

		int freeLevels = new File("content/levels/freebuild").list().length;
		in = new DataInputStream(new FileInputStream(save("chapters/freebuild/data.dat")));
		in.skipBytes(1);
		assertEquals(freeLevels, in.readByte());
		assertEquals(3, in.readByte());
		for (int i = 0; i < freeLevels; i++)
			assertEquals(1, in.readByte());
		in.close();
	}
}
