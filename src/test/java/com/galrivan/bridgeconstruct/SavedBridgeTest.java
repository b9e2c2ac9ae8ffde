/*
 * Checks that a bridge built in the editor is written to the level's save file when the editor is
 * left and restored when the level is opened again. The first test reads the file field by field;
 * the second round-trips one part of each type. Both tests share one game, and name order runs
 * leavingSaves... first, before the second test moves the game into the free-build editor.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.entities.BridgeEntity;
import com.galrivan.bridgeconstruct.screens.ScreenLevelSelect;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SavedBridgeTest {
	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	@Test
	public void leavingSavesTheBridgeAndOpeningRestoresIt() throws Exception {
		levelSelect(228, 152);
		openLevel(208, 120);
		build(280, 370, 430, 370);
		escape();
		assertTrue(waitScreen(ScreenLevelSelect.class));

		DataInputStream in = new DataInputStream(new FileInputStream(save("chapters/chapter1/level1.dat")));
		assertEquals(2, in.readByte());
		assertEquals(1, in.readShort());
		assertEquals(1, in.readShort());
		assertEquals(1, in.readShort());
		// 3000 is the money left after one deck, as money() confirms below.
		assertEquals(3000, in.readInt());
		assertEquals(0, in.readInt());
		// The deck's new anchor at 420,360, followed by the part's record: its start point, the
		// 150 by 0 span it was built across, and then its two anchor positions.
		assertArrayEquals(new float[] {420, 360}, new float[] {in.readFloat(), in.readFloat()}, 0);
		assertEquals(0, in.readByte());
		assertArrayEquals(new float[] {280, 370, 150, 0}, new float[] {in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()}, 0.01f);
		assertFalse(in.readBoolean());
		assertEquals(2, in.readByte());
		assertArrayEquals(new float[] {270, 360, 420, 360}, new float[] {in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()}, 0);
		// The file must end right after the part, so any extra field fails here.
		assertEquals(-1, in.read());
		in.close();

		openLevel(208, 120);
		assertEquals(1, parts());
		assertEquals(3000, money());
		// The restored anchor is not static.
		assertFalse(on(() -> game().getGameWorld().getLevel().getAnchorEntityAt(420, 360).isStatic()));
	}

	static List<String> partTypes() throws Exception {
		// Builds one "type anchorCount" string per bridge part in entity order, so the comparison
		// also checks that the order survives.
		List<String> types = new ArrayList<String>();
		for (Object part : entities("bridge"))
			types.add(((BridgeEntity) part).getType() + " " + ((BridgeEntity) part).getAnchors().size());
		return types;
	}

	@Test
	public void savedFileRoundTripsEveryPartType() throws Exception {
		editor("freebuild", 2, 1);
		build(280, 370, 430, 370);
		click(760, 112);
		build(430, 370, 580, 460);
		click(760, 184);
		build(610, 460, 730, 370);
		click(760, 256);
		build(280, 370, 430, 280);
		List<String> built = partTypes();
		int spent = money();
		assertEquals(4, built.size());
		// Saves directly on the game thread. The block returns null because on takes a
		// value-returning lambda.
		on(() -> { game().getGameWorld().saveLevelData(); return null; });
		// Reopening the same level reloads it from the file just written.
		editor("freebuild", 2, 1);
		assertEquals(built, partTypes());
		assertEquals(spent, money());
	}
}
