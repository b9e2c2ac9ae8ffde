/*
 * Exercises play started from the editor: characters spawning, walking, dying and being cleared;
 * parts breaking under load; and anchor density. One game is started for the whole class. Each
 * test opens its own level with editor(...), and click(40,40) switches between editing and play in
 * both directions.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.galrivan.bridgeconstruct.entities.AnchorEntity;
import com.galrivan.bridgeconstruct.entities.BridgeEntity;
import com.galrivan.bridgeconstruct.entities.CharacterEntity;
import com.galrivan.bridgeconstruct.screens.ScreenGame;
import com.galrivan.bridgeconstruct.screens.ScreenLevelEdit;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;
import java.util.Vector;

public class PlayTest {
	@BeforeClass
	public static void startGame() throws Exception {
		start();
	}

	/**
	 * Returns the first character entity, or null while none has spawned, so waitFor conditions
	 * can poll it.
	 */
	static CharacterEntity first() throws Exception {
		List<CharacterEntity> list = entities("character");
		return list.isEmpty() ? null : list.get(0);
	}

	@Test
	public void spawnsWalkFallSplashAndStopResets() throws Exception {
		editor("chapter1", 0, 6);
		click(40, 40);
		assertTrue(waitScreen(ScreenGame.class));
		assertEquals(3, (int) on(() -> game().getGameWorld().getTotalCharacterCount()));
		assertTrue(waitFor(30, () -> first() != null));
		// A freshly spawned character walks with direction -1.
		assertEquals(-1, field(first(), "direction"));
		// Density 15 times the 48 by 64 outline less its two 12 by 8 corner triangles.
		assertEquals(15 * (48 * 64 - 12 * 8), on(() -> first().getBody().getMass()), 1);
		// After 30 frames only the first of the level's three characters exists; the second
		// follows within 120 more frames.
		frames(30);
		assertEquals(1, entities("character").size());
		assertTrue(waitFor(120, () -> entities("character").size() == 2));
		CharacterEntity c = first();
		// Allows up to 900 frames for the first character to die and for its a to fall below 1,
		// then up to 120 for it to leave the entity list.
		assertTrue(waitFor(900, () -> !(Boolean) field(c, "alive") && c.a < 1));
		assertTrue(waitFor(120, () -> !entities("character").contains(c)));

		click(40, 40);
		assertTrue(waitScreen(ScreenLevelEdit.class));
		// Going back to the editor removes every character and leaves the world inactive.
		assertTrue(entities("character").isEmpty());
		assertFalse(on(() -> game().getGameWorld().getActive()));
	}

	@Test
	public void spikesKillAndFlagTurns() throws Exception {
		editor("chapter1", 0, 5);
		click(40, 40);
		// On level 5 the first character ends with flyUp set and alive cleared.
		assertTrue(waitFor(900, () -> first() != null && (Boolean) field(first(), "flyUp") && !(Boolean) field(first(), "alive")));
		escape();
		assertTrue(waitScreen(ScreenLevelEdit.class));

		editor("chapter1", 0, 7);
		click(40, 40);
		assertTrue(waitFor(60, () -> first() != null && (Integer) field(first(), "direction") == -1));
		// On level 7 the direction starts at -1 and turns to 1 within 600 frames.
		assertTrue(waitFor(600, () -> (Integer) field(first(), "direction") == 1));
		escape();
		assertTrue(waitScreen(ScreenLevelEdit.class));
	}

	@Test
	public void partBreaksPastItsBreakingForceAndTintsUnderStress() throws Exception {
		editor("chapter1", 0, 1);
		build(280, 370, 430, 370);
		build(430, 370, 580, 370);
		List<BridgeEntity> decks = entities("bridge");
		BridgeEntity weak = decks.get(1), strong = decks.get(0);
		set(weak, "breakingForce", 0.0002f);
		set(strong, "showForceAt", 0.0001f);
		// Both values are set before play starts. A breaking force of 0.0002 is below any real
		// load, so the weak deck must lose a joint, while showForceAt 0.0001 is also passed at
		// once on the strong deck.
		click(40, 40);
		assertTrue(waitFor(120, () -> ((Vector<?>) field(weak, "joints")).size() < 2));
		// The strong deck keeps both joints while its g drops below 1.
		assertTrue(waitFor(30, () -> strong.g < 1));
		assertEquals(2, ((Vector<?>) field(strong, "joints")).size());
		escape();
		assertTrue(waitScreen(ScreenLevelEdit.class));
		// After leaving play the broken deck holds no joints at all.
		assertEquals(0, ((Vector<?>) field(weak, "joints")).size());
	}

	@Test
	public void anchorTakesTheAverageDensityOfItsParts() throws Exception {
		editor("chapter1", 0, 4);
		build(280, 370, 430, 370);
		// The tool at 760,112 builds a wooden beam whose end meets the deck's anchor at 420,360.
		click(760, 112);
		build(280, 460, 430, 370);
		assertEquals(2, parts());
		// A deck (density 3) and a wooden beam (density 1) share the new anchor.
		AnchorEntity anchor = on(() -> game().getGameWorld().getLevel().getAnchorEntityAt(420, 360));
		// The anchor is fetched in the editor, but its body density is read only after the switch
		// to ScreenGame.
		click(40, 40);
		assertTrue(waitScreen(ScreenGame.class));
		assertEquals((3 + 1) / 2f, on(() -> anchor.getBody().getFixtureList().get(0).getDensity()), 0.001f);
		escape();
		assertTrue(waitScreen(ScreenLevelEdit.class));
	}
}
