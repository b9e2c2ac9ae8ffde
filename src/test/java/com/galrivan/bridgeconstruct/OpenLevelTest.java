/*
 * Drives the game from the level select into the editor twice and checks what each opened level
 * provides: starting money, the number of panel children, and a help overlay. On the first level
 * one click turns the help page and a second click closes it. The second level is unlocked here by
 * setting its state, needs one click to clear its help and adds a ninth child.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.gui.Control;
import com.galrivan.bridgeconstruct.screens.ScreenHelp;
import com.galrivan.bridgeconstruct.screens.ScreenLevelEdit;
import com.galrivan.bridgeconstruct.screens.ScreenLevelSelect;

import org.junit.Test;

public class OpenLevelTest {
	@Test
	public void unlockedLevelOpensEditorWithHelpMoneyAndItsTools() throws Exception {
		start();
		// State 1 makes the fourth level of the first chapter openable, so the later click at
		// 496,120 can reach it.
		on(() -> game().getChapters().get(0).levels.get(3).state = 1);
		levelSelect(228, 152);
		click(208, 120);
		assertTrue(waitScreen(ScreenLevelEdit.class));
		frames(10);
		assertEquals(5000, (int) on(() -> game().getGameWorld().getMoney()));
		assertEquals(8, (int) on(() -> screen().getPanel().getChildren().size()));
		assertTrue(on(() -> overlay()) instanceof ScreenHelp);
		Object firstPage = on(() -> field(overlay(), "oldPage"));
		click(400, 240);
		assertTrue(on(() -> overlay()) instanceof ScreenHelp);
		assertNotSame(firstPage, on(() -> field(overlay(), "oldPage")));
		click(400, 240);
		frames(4);
		assertNull(on(() -> overlay()));

		escape();
		assertTrue(waitScreen(ScreenLevelSelect.class));
		frames(30);
		click(496, 120);
		assertTrue(waitScreen(ScreenLevelEdit.class));
		click(400, 240);
		frames(10);
		assertEquals(8000, (int) on(() -> game().getGameWorld().getMoney()));
		assertEquals(9, (int) on(() -> screen().getPanel().getChildren().size()));
		assertTrue(shows(760, 112, 0xaa783c));

		resize(1000, 480);
		// 928 for a 1000-wide window: the button's x follows the new width and stays 8 + 64 from
		// the right edge.
		assertEquals(1000 - 8 - 64, (int) on(() -> ((Control) field(screen(), "deckButton")).getX()));
	}
}
