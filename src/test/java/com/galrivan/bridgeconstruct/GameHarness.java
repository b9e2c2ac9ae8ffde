package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.utils.BufferUtils;
import com.galrivan.bridgeconstruct.entities.CharacterEntity;
import com.galrivan.bridgeconstruct.entities.Entity;
import com.galrivan.bridgeconstruct.screens.GameScreen;
import com.galrivan.bridgeconstruct.screens.ScreenChapterSelect;
import com.galrivan.bridgeconstruct.screens.ScreenLevelEdit;
import com.galrivan.bridgeconstruct.screens.ScreenLevelSelect;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts the game the way BuildACrossingDesktop does (one application per JVM), with user.home in a
 * temporary folder, and drives it through real X input with xdotool.
 */
public class GameHarness {
	public static File home;
	public static final CountDownLatch disposed = new CountDownLatch(1);
	private static String window;
	private static Thread gameThread;

	public static void start(String[] argv, IActivityRequestHandler handler, boolean lite) throws Exception {
		if (home == null)
			home = Files.createTempDirectory("bac-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Build A Crossing";
		config.width = 800;
		config.height = 480;
		config.forceExit = false;
		new LwjglApplication(new BuildACrossing(argv, handler, lite), config);
		Gdx.app.addLifecycleListener(new LifecycleListener() {
			public void pause() { }
			public void resume() { }
			public void dispose() { disposed.countDown(); }
		});
		for (int i = 0; i < 200 && (window = sh("xdotool", "search", "--name", "Build A Crossing|Loading level")).isEmpty(); i++)
			Thread.sleep(50);
		window = window.split("\n")[0];
		gameThread = on(() -> Thread.currentThread());
		sh("xdotool", "windowfocus", "--sync", window);
		frames(30);
	}

	public static void start() throws Exception {
		start(new String[0], BuildACrossingDesktop.class.newInstance(), false);
	}

	/** Runs on the game's thread at the start of the next frame (at once when already there) and returns the result. */
	public static <T> T on(Callable<T> call) throws Exception {
		if (Thread.currentThread() == gameThread)
			return call.call();
		FutureTask<T> task = new FutureTask<T>(call);
		Gdx.app.postRunnable(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	public static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++)
			on(() -> null);
	}

	public static void touch(int x, int y) throws Exception {
		sh("xdotool", "mousemove", "--window", window, "" + x, "" + y, "mousedown", "1");
		frames(4);
	}

	/** A touch that does not wait for frames, for a touch that ends the game. */
	public static void tap(int x, int y) throws Exception {
		sh("xdotool", "mousemove", "--window", window, "" + x, "" + y, "mousedown", "1", "sleep", "0.2", "mouseup", "1");
	}

	public static void release() throws Exception {
		sh("xdotool", "mouseup", "1");
		frames(4);
	}

	public static void click(int x, int y) throws Exception {
		touch(x, y);
		release();
	}

	/** Moves the mouse (a held touch drags) and lets two frames pass. */
	public static void move(int x, int y) throws Exception {
		sh("xdotool", "mousemove", "--window", window, "" + x, "" + y);
		frames(2);
	}

	public static void drag(int x1, int y1, int x2, int y2) throws Exception {
		touch(x1, y1);
		for (int i = 1; i <= 8; i++)
			move(x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
		release();
	}

	public static void resize(int width, int height) throws Exception {
		sh("xdotool", "windowsize", "--sync", window, "" + width, "" + height);
		frames(4);
	}

	public static void escape() throws Exception {
		sh("xdotool", "keydown", "--window", window, "Escape");
		frames(4);
		sh("xdotool", "keyup", "--window", window, "Escape");
		frames(4);
	}

	/** Waits up to the given number of frames for the condition, which is read on the game's thread. */
	public static boolean waitFor(int maxFrames, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < maxFrames; i++)
			if (on(condition))
				return true;
		return false;
	}

	/** The colour (0xRRGGBB) of the last frame drawn at a window point. */
	public static int pixel(int x, int y) throws Exception {
		return on(() -> {
			ByteBuffer b = BufferUtils.newByteBuffer(4);
			Gdx.gl.glReadPixels(x, Gdx.graphics.getHeight() - 1 - y, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, b);
			return ((b.get(0) & 0xff) << 16) | ((b.get(1) & 0xff) << 8) | (b.get(2) & 0xff);
		});
	}

	/** True when the colour at the point is within 3 of the expected one in each channel. */
	public static boolean shows(int x, int y, int rgb) throws Exception {
		int p = pixel(x, y);
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs((p >> shift & 0xff) - (rgb >> shift & 0xff)) > 3)
				return false;
		return true;
	}

	public static Object field(Object owner, String name) throws Exception {
		return declared(owner, name).get(owner);
	}

	public static void set(Object owner, String name, Object value) throws Exception {
		declared(owner, name).set(owner, value);
	}

	private static Field declared(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
		throw new NoSuchFieldException(name);
	}

	/** The entities of the current level whose type starts with the prefix. */
	@SuppressWarnings("unchecked")
	public static <T extends Entity> java.util.List<T> entities(String prefix) throws Exception {
		return on(() -> {
			java.util.List<T> list = new java.util.ArrayList<T>();
			Level level = game().getGameWorld().getLevel();
			for (int i = 0; i < level.getEntityCount(); i++)
				if (level.getEntity(i).getType().startsWith(prefix)) list.add((T) level.getEntity(i));
			return list;
		});
	}

	public static BuildACrossing game() {
		return BuildACrossing.Game;
	}

	public static GameScreen screen() {
		return (GameScreen) BuildACrossing.Game.getScreen();
	}

	/** The newest overlay of the current screen, or null. */
	public static GameScreen overlay() {
		java.util.ArrayList<GameScreen> list = screen().getOverlayScreens();
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	public static boolean waitScreen(Class<?> type) throws Exception {
		return waitFor(300, () -> type.isInstance(BuildACrossing.Game.getScreen()) && BuildACrossing.Game.getOverlayState() == 0);
	}

	/** Opens a level in the editor the way level select does, and taps its help pages away. */
	public static void editor(String folder, int chapter, int level) throws Exception {
		on(() -> game().loadWorld(Gdx.files.internal("content/levels/" + folder + "/level" + level + ".xml"),
				game().getChapters().get(chapter), level));
		on(() -> { game().setScreen(new ScreenLevelEdit()); return null; });
		frames(30);
		closeHelp();
	}

	/** From the main menu through chapter select to the level select of the chapter button at (x, y). */
	public static void levelSelect(int x, int y) throws Exception {
		click(254, 216);
		assertTrue(waitScreen(ScreenChapterSelect.class));
		click(x, y);
		assertTrue(waitScreen(ScreenLevelSelect.class));
		frames(30);
	}

	/** Taps a level button once level select has slid in, and waits for the editor with its help pages tapped away. */
	public static void openLevel(int x, int y) throws Exception {
		frames(30);
		click(x, y);
		assertTrue(waitScreen(ScreenLevelEdit.class));
		closeHelp();
	}

	/** Every character of the level reaches the finish. */
	public static void finishAll() throws Exception {
		on(() -> {
			GameWorld world = game().getGameWorld();
			for (int i = 0; i < world.getTotalCharacterCount(); i++)
				world.entityHitFinishArea(new CharacterEntity(world, 60, 292, 64, 64));
			return null;
		});
	}

	public static void closeHelp() throws Exception {
		while (on(() -> overlay() != null))
			click(400, 240);
	}

	/** Drags between two world points, seen through the current camera. */
	public static void build(float x1, float y1, float x2, float y2) throws Exception {
		CustomOrthoCamera c = game().getCamera();
		float z = c.getZoom();
		drag((int) ((x1 - c.position.x) / z), (int) ((y1 - c.position.y) / z), (int) ((x2 - c.position.x) / z), (int) ((y2 - c.position.y) / z));
	}

	public static int parts() throws Exception {
		return on(() -> game().getGameWorld().getLevel().getBridgeParts().size());
	}

	public static int money() throws Exception {
		return on(() -> game().getGameWorld().getMoney());
	}

	@SuppressWarnings("unchecked")
	public static boolean hint(String text) throws Exception {
		return on(() -> {
			for (HintManager.Hint h : (java.util.List<HintManager.Hint>) field(game().getHintManager(), "hints"))
				if (h.text.equals(text)) return true;
			return false;
		});
	}

	public static File save(String path) {
		return new File(home, "buildacrossing/" + path);
	}

	static String sh(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		byte[] out = new byte[4096];
		int n = p.getInputStream().read(out);
		p.waitFor();
		return n > 0 ? new String(out, 0, n).trim() : "";
	}
}
