/*
 * Starts the game on a save home holding a five-byte settings file, a chapter data file that lists
 * three levels, and a directory where the free-build data file belongs. It then checks each
 * repair: settings are rewritten at full length, the level list grows to sixteen entries with the
 * stored ones kept, and a warning dialog is shown.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenDialog;

import org.junit.Test;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;

public class SaveRepairTest {
	@Test
	public void wrongSizeSettingsNewLevelsAppendedAndUnreadableDataWarns() throws Exception {
		home = Files.createTempDirectory("bac-home").toFile();
		save("chapters/chapter1").mkdirs();
		// A directory at this path cannot be read or written as a file, and that is what raises
		// the warning checked below.
		save("chapters/freebuild/data.dat").mkdirs();
		Files.write(save("settings.dat").toPath(), new byte[] {0, 2, 2, 1, 0});
		Files.write(save("chapters/chapter1/data.dat").toPath(), new byte[] {2, 3, 2, 2, 0, 0, 1, -112, 1, 0});
		start();

		assertArrayEquals(new byte[] {1, 2, 2, 1, 1, 0, 2, 0}, Files.readAllBytes(save("settings.dat").toPath()));
		assertTrue(BuildACrossing.SETTING_SOUNDSENABLED);

		DataInputStream in = new DataInputStream(new FileInputStream(save("chapters/chapter1/data.dat")));
		in.skipBytes(1);
		// The count becomes 16. The first entry keeps its state 2 and its int, the second keeps 1,
		// and every entry after that is zero up to the end of the file.
		assertEquals(16, in.readByte());
		in.skipBytes(1);
		assertEquals(2, in.readByte());
		assertEquals(400, in.readInt());
		assertEquals(1, in.readByte());
		for (int i = 2; i < 16; i++)
			assertEquals(0, in.readByte());
		assertEquals(-1, in.read());
		in.close();

		assertTrue(on(() -> overlay()) instanceof ScreenDialog);
		assertEquals("WARNING", field(overlay(), "title"));
		assertEquals("Unable to load/save gamedata.", field(overlay(), "content"));
		// 400,340 dismisses the dialog.
		click(400, 340);
		frames(4);
		assertNull(on(() -> overlay()));
	}
}
