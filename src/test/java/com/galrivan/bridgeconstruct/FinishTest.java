/*
 * Plays levels of the first chapter to the finish and checks the score overlay, hints, saved
 * progress and the screens that follow. chapterData reads the saved chapter file so each level's
 * stored state and score can be checked.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.screens.ScreenLevelEdit;
import com.galrivan.bridgeconstruct.screens.ScreenLevelSelect;
import com.galrivan.bridgeconstruct.screens.ScreenScore;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.DataInputStream;
import java.io.FileInputStream;

public class FinishTest {
	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	/**
	 * Reads a state byte per level after a 3-byte header, plus a 4-byte score when the state is
	 * above 1. It returns the state and score of the level at index.
	 */
	static int[] chapterData(int index) throws Exception {
		DataInputStream in = new DataInputStream(new FileInputStream(save("chapters/chapter1/data.dat")));
		in.skipBytes(3);
		int[] stateScore = null;
		for (int i = 0; i <= index; i++) {
			byte state = in.readByte();
			stateScore = new int[] {state, state > 1 ? in.readInt() : 0};
		}
		in.close();
		return stateScore;
	}

	@Test
	public void passedLevelScoresUnlocksAndContinues() throws Exception {
		editor("chapter1", 0, 1);
		build(280, 370, 430, 370);
		build(430, 370, 580, 370);
		click(40, 40);
		// Two 150-unit sections span level 1; the button at (40, 40) starts the simulation.
		assertTrue(waitFor(1200, () -> game().getGameWorld().getFinished()));
		assertTrue(hint("LEVEL PASSED"));
		assertTrue(waitFor(200, () -> overlay() instanceof ScreenScore));
		assertTrue(waitFor(300, () -> hint("New High Score!")));
		assertTrue(waitFor(300, () -> hint("New level has been unlocked!")));
		assertEquals(1000, field(overlay(), "score"));
		// Level 1 is stored as passed with 1000 points, and level 2 as unlocked with no score.
		assertArrayEquals(new int[] {2, 1000}, chapterData(0));
		assertArrayEquals(new int[] {1, 0}, chapterData(1));

		// Continue leads to level select, which flashes level 2 and has saved the built bridge.
		click(504, 332);
		assertTrue(waitScreen(ScreenLevelSelect.class));
		assertEquals(1, field(screen(), "flashLevel"));
		assertTrue(waitFor(60, () -> (Integer) field(screen(), "flashCount") > 2));
		assertTrue(save("chapters/chapter1/level1.dat").exists());

		// Reopening level 1 restores both saved sections.
		openLevel(208, 120);
		assertEquals(2, parts());
		click(40, 40);
		// Either a short or a long wait for the score overlay is accepted.
		assertTrue(waitFor(200, () -> overlay() instanceof ScreenScore) || waitFor(1200, () -> overlay() instanceof ScreenScore));
		frames(60);
		// Equal score on a replay is not a new high score.
		assertFalse(hint("New High Score!"));
		click(296, 332);
		assertTrue(waitScreen(ScreenLevelEdit.class));
		assertFalse(on(() -> game().getGameWorld().getFinished()));
	}

	@Test
	public void lastLevelOfChapterUnlocksNothing() throws Exception {
		// Finishing the sixteenth and last level stores 15000 and unlocks no further level.
		editor("chapter1", 0, 16);
		finishAll();
		assertFalse(on(() -> game().getGameWorld().isNewLevelUnlocked()));
		assertArrayEquals(new int[] {2, 15000}, chapterData(15));
		assertEquals(16, (int) on(() -> game().getChapters().get(0).levels.size()));
	}
}
