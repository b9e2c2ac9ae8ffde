/*
 * Builds bridge sections by dragging between world points and checks part counts, money and hint
 * texts. It covers refusals (overlap, too short, too long, no funds), splitting a long drag when
 * build-many is on, the end-point offset, and camera scrolling by a drag that builds nothing.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.entities.AnchorEntity;

import org.junit.BeforeClass;
import org.junit.Test;

public class BuildTest {
	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	/**
	 * Reads the anchor on the game thread; null when no anchor lies at the point.
	 */
	static AnchorEntity anchorAt(int x, int y) throws Exception {
		return on(() -> game().getGameWorld().getLevel().getAnchorEntityAt(x, y));
	}

	@Test
	public void deckFromAnchorCostsAndRefusals() throws Exception {
		editor("chapter1", 0, 1);
		// A 150-unit deck from the level anchor costs 2000 of the starting 5000 and leaves a
		// movable anchor at its end.
		build(280, 370, 430, 370);
		assertEquals(1, parts());
		assertEquals(3000, money());
		assertTrue(hint("-$2000"));
		assertFalse(anchorAt(420, 360).isStatic());

		build(280, 370, 430, 370);
		assertEquals(1, parts());
		assertTrue(hint("Section Overlaps"));
		// A drag of a few units and one of 210 units are both refused, and no money is spent.
		build(430, 370, 436, 372);
		build(430, 370, 640, 370);
		assertEquals(1, parts());
		assertEquals(3000, money());

		// The next 150-unit section takes the money down to 1000, so a third one is refused for
		// lack of funds.
		build(430, 370, 580, 370);
		assertEquals(1000, money());
		build(580, 370, 730, 370);
		assertEquals(2, parts());
		assertEquals(1000, money());
		assertTrue(hint("Insufficient Funds"));
	}

	@Test
	public void buildManySplitsLongDragAndOffsetShiftsEndPoint() throws Exception {
		editor("freebuild", 2, 1);
		BuildACrossing.SETTING_BUILDMANYENABLED = true;
		// A 300-unit drag is split into two sections, each leaving an anchor at its end.
		build(280, 370, 580, 370);
		BuildACrossing.SETTING_BUILDMANYENABLED = false;
		assertEquals(2, parts());
		assertNotNull(anchorAt(420, 360));
		assertNotNull(anchorAt(570, 360));
		assertEquals(4000, money());

		BuildACrossing.SETTING_BUILDOFFSET = 3;
		// With offset 3, the end of the drag lands at (510, 390) rather than (460, 400).
		build(430, 370, 460, 400);
		BuildACrossing.SETTING_BUILDOFFSET = 0;
		assertNotNull(anchorAt(510, 390));

		// A drag that starts away from any anchor scrolls the camera instead of building.
		touch(280, 314);
		move(795, 314);
		frames(18);
		release();
		assertTrue(on(() -> game().getCamera().position.x) > 30);

		// A drag over the pillar whose middle section ends inside it is refused whole.
		click(40, 200);
		BuildACrossing.SETTING_BUILDMANYENABLED = true;
		build(280, 370, 730, 520);
		BuildACrossing.SETTING_BUILDMANYENABLED = false;
		assertEquals(3, parts());
	}
}
