/*
 * Drives the zoom buttons and drags and checks that zoom and camera position stay inside their
 * limits. Zoom changes in steps of 0.2 between 0.4 and 1.2, and scrolling is clamped between 0 and
 * the right edge of the 1040-wide level.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

public class CameraTest {
	@Test
	public void zoomStaysWithinLimitsAndScrollWithinLevel() throws Exception {
		start();
		editor("chapter1", 0, 1);
		// From zoom 1.0, three of five zoom-in taps reach the 0.4 floor; from there four of six
		// zoom-out taps reach 1.2.
		for (int i = 0; i < 5; i++)
			click(40, 128);
		assertEquals(0.4f, on(() -> game().getCamera().getZoom()), 0.001f);
		for (int i = 0; i < 6; i++)
			click(40, 200);
		assertEquals(1.2f, on(() -> game().getCamera().getZoom()), 0.01f);
		assertTrue(on(() -> game().getCamera().getFinalWidth()) <= 1040);

		click(40, 128);
		click(40, 128);
		drag(700, 100, 100, 100);
		drag(700, 100, 100, 100);
		// Two long drags pin the camera at the right limit, 1040 less 640.
		assertEquals(1040 - 640, on(() -> game().getCamera().position.x), 0.5f);
		drag(200, 100, 700, 300);
		assertEquals(0, on(() -> game().getCamera().position.x), 0.5f);
		assertEquals(0, on(() -> game().getCamera().position.y), 0.5f);

		// Two drag events that arrive within one frame both scroll.
		touch(600, 100);
		// Both drags are sent inside one posted task, so they land in the same frame.
		on(() -> {
			Gdx.input.getInputProcessor().touchDragged(590, 100, 0);
			return Gdx.input.getInputProcessor().touchDragged(580, 100, 0);
		});
		frames(2);
		release();
		// Two zoom-in taps from 1.2 leave zoom 0.8, so 20 screen pixels scroll 16 world units.
		assertEquals(0.8f * 20, on(() -> game().getCamera().position.x), 0.5f);
	}
}
