/*
 * Loads level files through BuildACrossing.loadWorld over level select. Malformed files must end
 * in a Level Error dialog with a specific message, while every shipped level must load. It also
 * checks how vertex items are stored, which anchors get welded, material flags and sandbox money.
 * Small levels are built from one entity template written to temporary files.
 */
package com.galrivan.bridgeconstruct;

import static com.galrivan.bridgeconstruct.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.galrivan.bridgeconstruct.entities.AnchorEntity;
import com.galrivan.bridgeconstruct.entities.Entity;
import com.galrivan.bridgeconstruct.screens.ScreenDialog;
import com.galrivan.bridgeconstruct.screens.ScreenLevelSelect;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class LevelLoaderTest {
	/**
	 * One physics entity with four vertices; each vertex is x,y,u,v with commas, and vertices are
	 * separated by spaces.
	 */
	static final String ENTITY = "<entity type=\"entity\" physicsbody=\"1\" material=\"earth.png\"><points x=\"0\" y=\"360\" width=\"90\" height=\"90\" count=\"4\">%s</points></entity>";

	@BeforeClass
	public static void startGame() throws Exception {
		start();
		// Level select is shown first so that error dialogs overlay it and the test can check that
		// the screen stays.
		on(() -> { game().setScreen(new ScreenLevelSelect(game().getChapters().get(0), 1)); return null; });
	}

	/**
	 * Writes the XML to a temporary file and returns an absolute handle to it.
	 */
	static FileHandle level(String xml) throws Exception {
		File f = File.createTempFile("level", ".xml");
		Files.write(f.toPath(), xml.getBytes("UTF-8"));
		return Gdx.files.absolute(f.getPath());
	}

	static String levelWith(String vertices) {
		return "<level money=\"100\"><entities>" + String.format(ENTITY, vertices) + "</entities></level>";
	}

	/**
	 * loadWorld must return false, the newest overlay must be a Level Error dialog whose content
	 * ends with the message, and the screen must remain level select.
	 */
	static void assertLevelError(FileHandle file, String message) throws Exception {
		assertFalse(on(() -> game().loadWorld(file, game().getChapters().get(0), 1)));
		assertTrue(overlay() instanceof ScreenDialog);
		assertEquals("Level Error", field(overlay(), "title"));
		assertTrue((String) field(overlay(), "content"), ((String) field(overlay(), "content")).endsWith(message));
		assertTrue(game().getScreen() instanceof ScreenLevelSelect);
	}

	@Test
	public void everyLoaderErrorReachesTheLevelErrorDialog() throws Exception {
		assertLevelError(null, "No file has been provided.");
		assertLevelError(level("<level><entities>"), "Failed to parse the level file.");
		assertLevelError(Gdx.files.absolute("missing.xml"), "Failed to parse the level file.");
		assertLevelError(level("<level money=\"100\"/>"), "Level file has no entities.");
		// An empty value in the second vertex counts as missing.
		assertLevelError(level(levelWith("0,0,0,0 90,0,,0 90,90,1,1 0,90,0,1")), "Vertex position or UV coordinates are missing.");
		// A non-numeric value counts as wrong.
		assertLevelError(level(levelWith("0,0,0,0 90,x,1,0 90,90,1,1 0,90,0,1")), "Vertex position or UV coordinates are wrong.");
		// An unknown material file fails with the general read error.
		assertLevelError(level(levelWith("0,0,0,0 90,0,1,0 90,90,1,1 0,90,0,1").replace("earth.png", "none.png")),
				"Error occurred while reading the level file.");
	}

	@Test
	public void everyShippedLevelLoads() throws Exception {
		// The level number comes from the digits of the file name, for example 12 for level12.xml.
		for (int chapter : new int[] {0, 2})
			for (File file : new File("content/levels/" + game().getChapters().get(chapter).folderName).listFiles()) {
				int number = Integer.parseInt(file.getName().replaceAll("\\D", ""));
				assertTrue(file.getName(), on(() -> game().loadWorld(Gdx.files.internal(file.getPath()), game().getChapters().get(chapter), number)));
			}
		// A level with no chapter and number -1 must load too.
		assertTrue(on(() -> game().loadWorld(Gdx.files.internal("content/levels/test.xml"), null, -1)));
	}

	@Test
	public void vertexItemWithoutFourValuesIsSkipped() throws Exception {
		// The second vertex item has only three values.
		assertTrue(on(() -> game().loadWorld(level(levelWith("0,0,0,0 90,0,1 90,90,1,1 0,90,0,1")), null, -1)));
		float[] vertices = on(() -> {
			for (int i = 0; i < game().getGameWorld().getLevel().getEntityCount(); i++) {
				Entity e = game().getGameWorld().getLevel().getEntity(i);
				if (e.getType().equals("physics_entity")) return e.getVertices();
			}
			return null;
		});
		// Each vertex takes five floats; the skipped item leaves its slot at indices 5 to 9
		// zeroed, and the third vertex still starts at index 10 with x 90.
		assertArrayEquals(new float[] {0, 0, 0, 0, 0}, java.util.Arrays.copyOfRange(vertices, 5, 10), 0);
		assertEquals(90, vertices[10], 0);
	}

	@Test
	public void anchorOnDynamicEntityIsWeldedAndOthersStayStatic() throws Exception {
		// Level 11 has an anchor on a crate and one on level ground.
		assertTrue(on(() -> game().loadWorld(Gdx.files.internal("content/levels/chapter1/level11.xml"), game().getChapters().get(0), 11)));
		on(() -> {
			Level level = game().getGameWorld().getLevel();
			AnchorEntity crate = level.getAnchorEntityAt(1140, 300), edge = level.getAnchorEntityAt(270, 360);
			assertNotNull(crate.getWeldTo());
			assertFalse(crate.isStatic());
			assertNull(edge.getWeldTo());
			assertTrue(edge.isStatic());
			// Preparing the world gives the crate anchor exactly one joint; resetWorld undoes it
			// for later tests.
			game().getGameWorld().prepareWorld();
			assertEquals(1, crate.getBody().getJointList().size);
			game().getGameWorld().resetWorld();
			return null;
		});
	}

	@Test
	public void materialFlagsAndSandboxMoney() throws Exception {
		// The same GameWorld object is read after each load.
		GameWorld world = game().getGameWorld();
		on(() -> game().loadWorld(Gdx.files.internal("content/levels/chapter1/level16.xml"), game().getChapters().get(0), 16));
		assertTrue(world.hasMaterial("wood") && world.hasMaterial("steel") && !world.hasMaterial("rope"));
		assertEquals(15000, world.getMoney());
		on(() -> game().loadWorld(Gdx.files.internal("content/levels/chapter1/level9.xml"), game().getChapters().get(0), 9));
		assertTrue(!world.hasMaterial("wood") && !world.hasMaterial("steel") && world.hasMaterial("rope"));
		// Loading a level file as chapter index 2 makes the world a sandbox with no money.
		on(() -> game().loadWorld(Gdx.files.internal("content/levels/chapter1/level1.xml"), game().getChapters().get(2), 1));
		assertTrue(world.isSandbox());
		assertEquals(0, world.getMoney());
	}
}
