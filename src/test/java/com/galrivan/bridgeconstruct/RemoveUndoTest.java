/*
 * Checks refunds when parts are taken away with the tool at 688,440 and with the button at
 * 760,440. An anchor created by building disappears once no part uses it, while the level's own
 * anchor at 270,360 stays. Money is 3500 after two 2000 decks, so 7500 means nothing is built.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class RemoveUndoTest {
	@Test
	public void removeToolAndUndoRefundAndDropLonelyAnchors() throws Exception {
		start();
		editor("chapter1", 0, 9);
		build(280, 370, 430, 370);
		build(430, 370, 580, 370);
		assertEquals(3500, money());

		click(688, 440);
		click(505, 314);
		assertEquals(1, parts());
		assertEquals(5500, money());
		assertTrue(hint("$2000"));
		// The anchor survives because the remaining deck still uses it.
		assertNotNull(on(() -> game().getGameWorld().getLevel().getAnchorEntityAt(420, 360)));

		click(760, 440);
		assertEquals(0, parts());
		assertEquals(7500, money());
		assertNull(on(() -> game().getGameWorld().getLevel().getAnchorEntityAt(420, 360)));
		assertNotNull(on(() -> game().getGameWorld().getLevel().getAnchorEntityAt(270, 360)));

		click(760, 112);
		build(250, 220, 430, 370);
		assertEquals(1, parts());
		// A wooden beam costs 568 here, and removing it refunds the full amount.
		assertEquals(7500 - 568, money());
		click(688, 440);
		click(360, 258);
		assertEquals(0, parts());
		assertEquals(7500, money());
		assertNull(on(() -> game().getGameWorld().getLevel().getAnchorEntityAt(420, 360)));
	}
}
