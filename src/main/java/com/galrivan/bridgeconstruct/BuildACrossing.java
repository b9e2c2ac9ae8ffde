/*
 * Runs the libGDX lifecycle for a bridge-building game. create sets up the shared statics (Game,
 * Content, GUI.Instance), the camera, input, world, hints, sounds and texture atlas. It then
 * either opens a level named on the command line in the editor, or loads settings and chapter
 * progress and shows the main menu. render draws each frame in a fixed order: input, optional
 * simulation, world, active screen, GUI and hints, a fading black overlay, then the millisecond
 * TIMER. Settings and chapter progress are small binary files, stored locally or externally under
 * GameName as chosen in create, and screens live in a keyed map switched through setScreen.
 */
package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.galrivan.bridgeconstruct.content.ContentManager;
import com.galrivan.bridgeconstruct.entities.BridgeEntity;
import com.galrivan.bridgeconstruct.entities.CharacterEntity;
import com.galrivan.bridgeconstruct.gui.Button;
import com.galrivan.bridgeconstruct.gui.GUI;
import com.galrivan.bridgeconstruct.screens.GameScreen;
import com.galrivan.bridgeconstruct.screens.ScreenDialog;
import com.galrivan.bridgeconstruct.screens.ScreenLevelEdit;
import com.galrivan.bridgeconstruct.screens.ScreenMainMenu;
import com.galrivan.bridgeconstruct.screens.ScreenNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BuildACrossing extends Game {

	/**
	 * Static handle to the running instance, set in create and restored by resume if it has been
	 * cleared.
	 */
	public static BuildACrossing Game = null;
	public static ContentManager Content = null;
	/**
	 * Set to true by create whenever a level file is opened directly; if already true with no
	 * -testlevel argument, a bundled test level is used.
	 */
	public static boolean TestMode = false;
	public static boolean LITEVERSION = false;
	public static long TIMER = 0;
	private static float timerFraction = 0;
	
	public static boolean SETTING_SHOWGRID = true;
	public static boolean SETTING_SOUNDSENABLED = true;
	/**
	 * Version bytes written to settings.dat and chapter files; on load only the stored level
	 * version is compared, and the chapter and folder bytes are skipped.
	 */
	public static byte SETTING_LEVELVERSION = 2;
	public static byte SETTING_CHAPTERVERSION = 2;
	public static byte SETTING_FOLDERSVERSION = 1;
	/**
	 * Build offset values with no meaning shown here; they are only persisted to settings.dat and
	 * read back.
	 */
	public static byte SETTING_BUILDOFFSET = 0;
	public static byte SETTING_BUILDOFFSETMUL = 2;
	public static boolean SETTING_BUILDMANYENABLED = false; 
	
	/**
	 * Chooses local paths ("settings.dat", "chapters/...") over external ones under GameName for
	 * every save, load and reset below.
	 */
	public static boolean SAVE_GAMEDATA_IN_LOCAL  = false;
	/**
	 * Both flags are cleared by any IO or libGDX failure while writing or reading game data;
	 * create shows a warning dialog after loading if either is false.
	 */
	public static boolean canSaveExternalData = true;
	public static boolean canLoadExternalData = true;
	/**
	 * Cleared if moving chapter files out of the BridgeConstructor folder throws.
	 */
	public static boolean filesMovedFromOldDirectory = true;
	public static String GameName = "buildacrossing";
	
	private SpriteBatch batch = null;
	private CustomOrthoCamera camera = null;
	private GameWorld world = null;
	private GameInput input = null;
	private HintManager hintManager = null;
	private Rectangle viewport = null;
	private Matrix4 batchProjection = null;
	private TextureAtlas atlas = null;
	private boolean stepWorld = false;
	/**
	 * renderWorld and stepWorld gate world drawing and simulation in render; render stays false
	 * until the first frame has set up blending.
	 */
	private boolean renderWorld = false;
	private boolean render = false;
	/**
	 * False between pause and resume, so no frame is drawn and TIMER does not advance while
	 * paused.
	 */
	private boolean canRender = true;
	private String[] arguments = null;
	private String levelFilename = "";
	private Mesh overlayMesh = null;
	/**
	 * 0 = overlay hidden, 1 = fading to black, 2 = fading from black, 3 = fully black and held;
	 * see render for the transitions.
	 */
	private byte overlayState = 0;
	private float overlayAlpha = 0;
	private float overlaySpeed = 0;
	private Map<String, GameScreen> screenList;
	private ArrayList<Chapter> chapters;
	private IActivityRequestHandler requestHandler;

	/**
	 * Only stores the arguments; all setup happens in create, which libGDX calls after the
	 * application starts.
	 */
	public BuildACrossing(String[] argv, IActivityRequestHandler iarh, boolean LITE) {
		requestHandler = iarh;
		arguments = argv;
		LITEVERSION = LITE;
	}

	public IActivityRequestHandler getRequestHandler() {
		return requestHandler;
	}

	@Override
	public void create() {

		screenList = new HashMap<String, GameScreen>();
		chapters = new ArrayList<Chapter>();

		Game = this;
		Content = ContentManager.getInstance();
		viewport = new Rectangle();
		batchProjection = new Matrix4();
		// Chapters with an empty folder name have no bundled level folder, so the level scans in
		// loadAllChapterData skip them.
		chapters.add(new Chapter("Chapter  I", "chapter1",
				2));
		chapters.add(new Chapter("Chapter  II", "",
				0));
		chapters.add(new Chapter("Sandbox  I", "freebuild",
				3));
		chapters.add(new Chapter("Sandbox  II", "",
				0));

		// GUI.Instance must exist before the first setScreen, which clears its controls.
		GUI.Instance = new GUI();
		batch = new SpriteBatch();
		input = new GameInput();
		camera = new CustomOrthoCamera(input, Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight());
		world = new GameWorld();
		hintManager = new HintManager(camera);

		Gdx.input.setInputProcessor(input);
		// One camera is shared by input, world and hint manager, so moving it moves all three
		// views.
		input.setCamera(camera);
		world.setCamera(camera);

		// Keeps the Android back key from closing the app so the input processor receives it.
		Gdx.input.setCatchBackKey(true);

		// A quad drawn as a triangle fan; it is a unit square until resize rescales its vertices
		// to the window size in pixels.
		overlayMesh = new Mesh(true, 4, 4, new VertexAttribute(Usage.Position,
				3, "a_position"));
		overlayMesh.setVertices(new float[] { 0, 0, 0, 1, 0, 0, 1, 1, 0, 0, 1,
				0 });
		overlayMesh.setIndices(new short[] { 0, 1, 2, 3 });

		// After "-testlevel", every later argument overwrites levelFilename, so the last one wins:
		// {"-testlevel","a.xml","b.xml"} loads "b.xml". Arguments before the flag are ignored.
		if (arguments != null) {
			int state = 0;

			for (int i = 0; i < arguments.length; i++) {

				if (arguments[i].matches("-testlevel")) {
					state = 1;
				} else {
					if (state == 1) {
						levelFilename = arguments[i];
					}
				}
			}
			arguments = null;
		}
		
		// No external storage: use local if available. Both present: use local only if a local
		// settings.dat already exists. External only: ensure the GameName folder exists. Neither
		// present: the flag stays false.
		if (!Gdx.files.isExternalStorageAvailable()) {
			if (Gdx.files.isLocalStorageAvailable()) {
				SAVE_GAMEDATA_IN_LOCAL = true;
			}
		} else {
			if (Gdx.files.isLocalStorageAvailable()) {
				if (Gdx.files.local("settings.dat").exists()) {
					SAVE_GAMEDATA_IN_LOCAL = true;
				}
			} else {
				FileHandle file = Gdx.files.external(GameName);
	
				if (!file.isDirectory() || !file.exists()) {
					file.mkdirs();
				}
			}
		}

		PreloadContent.Load();
		// Sounds are stored in static fields shared by all entities and are cleared again in
		// dispose.
		Button.ClickSound = Content.sounds.load("content/sounds/click.ogg",
				false);
		BridgeEntity.PopSound = Content.sounds.load("content/sounds/pop.ogg",
				false);
		BridgeEntity.CreakSound = Content.sounds.load("content/sounds/creak.ogg",
				false);
		CharacterEntity.SplashSound = Content.sounds.load(
				"content/sounds/splash.ogg", false);
		CharacterEntity.StepSound = Content.sounds.load("content/sounds/step.ogg",
				false);
		CharacterEntity.FinishSound = Content.sounds.load(
				"content/sounds/finish.ogg", false);
		CharacterEntity.SpawnSound = Content.sounds.load(
				"content/sounds/spawn.ogg", false);
		CharacterEntity.Hurt1Sound = Content.sounds.load(
				"content/sounds/hurt1.ogg", false);
		CharacterEntity.Hurt2Sound = Content.sounds.load(
				"content/sounds/hurt2.ogg", false);
		// The true argument flips the atlas textures vertically, matching the y-down batch
		// projection set in resize.
		atlas = new TextureAtlas(Gdx.files.internal("content/atlas/pack"), true);

		if (TestMode && levelFilename.length() == 0) {
			levelFilename = "content/levels/test.xml";
		}
		
		if (levelFilename != "") {
			Gdx.graphics.setTitle("Loading level: " + levelFilename);
			TestMode = true;
			// A ScreenNull is made current first so loadWorld has a screen to attach its error
			// dialog to; on failure the game stays on that empty screen with the dialog. This path
			// loads no settings or chapter data.
			setScreen(new ScreenNull());
			if (loadWorld(Gdx.files.absolute(levelFilename), null, -1)) {
				setScreen(new ScreenLevelEdit());
			}
		} else {
			// Settings must load before chapter data: a level version change clears the chapter
			// lists here, and loadAllChapterData then rebuilds them.
			loadGameSettings();
			loadAllChapterData();
			ScreenMainMenu screen = new ScreenMainMenu();
			setScreen(screen);
			if(!canSaveExternalData || !canLoadExternalData) {
				// Builds "load", "save" or "load/save" depending on which of the two flags is
				// false.
				String typestr = "";
				if(!canLoadExternalData) typestr = "load";
				if(!canSaveExternalData) {
					if(!canLoadExternalData) typestr += "/save";
					else typestr += "save";
				}
				screen.setOverlayScreen(new ScreenDialog("WARNING", "Unable to "+typestr+" gamedata.", ScreenDialog.DialogButtons.OK, ""));
			}
		}

		if (LITEVERSION) {
			Gdx.app.log("", "LITE VERSION!!!");
		}
	}

	public TextureAtlas getAtlas() {
		return atlas;
	}

	public HintManager getHintManager() {
		return hintManager;
	}

	/**
	 * Restores the pixel projection from resize (origin top-left), whatever projection the world
	 * or screen left on the shared batch.
	 */
	public void setDefaultBatchProjectionMatrix() {
		batch.setProjectionMatrix(batchProjection);
	}

	/**
	 * Writes exactly 8 bytes in the order loadGameSettings reads them back; write(false)
	 * overwrites the file. A failure only clears canSaveExternalData.
	 */
	public void saveGameSettings() {
		DataOutputStream output = null;
		FileHandle file;

		try {
			if(SAVE_GAMEDATA_IN_LOCAL) {
				file = Gdx.files.local("settings.dat");
			} else {
				file = Gdx.files.external(GameName+"/settings.dat");
			}
			
			output = new DataOutputStream(file.write(false));
			output.writeBoolean(SETTING_SOUNDSENABLED);
			output.writeByte(SETTING_LEVELVERSION);
			output.writeByte(SETTING_CHAPTERVERSION);
			output.writeByte(SETTING_FOLDERSVERSION);
			output.writeBoolean(SETTING_SHOWGRID);
			output.writeByte(SETTING_BUILDOFFSET);
			output.writeByte(SETTING_BUILDOFFSETMUL);
			output.writeBoolean(SETTING_BUILDMANYENABLED);
		} catch (IOException e) {
			Gdx.app.log("", e.getMessage());
			canSaveExternalData = false;
		} catch (GdxRuntimeException e) {
			Gdx.app.log("", e.getStackTrace().toString());
			canSaveExternalData = false;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * A missing file gets the current defaults written, with external storage first moving old
	 * chapter files. A file whose size is not 8 is rewritten from the current values instead of
	 * being read. Call before loadAllChapterData.
	 */
	public void loadGameSettings() {
		DataInputStream input = null;
		FileHandle file;

		if(SAVE_GAMEDATA_IN_LOCAL) {
			file = Gdx.files.local("settings.dat");
			if(!file.exists()) {
				saveGameSettings();
				return;
			}
		} else {
			file = Gdx.files.external(GameName+"/settings.dat");
			if(!file.exists()) {
				
				// move chapter data from the old folder
				if(SETTING_FOLDERSVERSION == 1) {
					try {
						FileHandle oldF = Gdx.files.external("BridgeConstructor/"), newF = Gdx.files.external(GameName+"/chapters");

						if(oldF.isDirectory() && oldF.exists()) {
							if (!newF.isDirectory() || !newF.exists()) {
								newF.mkdirs();
							}
							
							// Each entry keeps its name under GameName/chapters; the first failure
							// aborts the remaining moves.
							for(FileHandle f : oldF.list()) {
								f.moveTo(newF.child(f.name()));
							}
						}
					} catch (GdxRuntimeException e) {
						filesMovedFromOldDirectory = false;
					}
				}
				saveGameSettings();
				return;
			}
		}
		
		try {
			// the settings file has a fixed size of 8 bytes
			if (file.length() != 8) {
				saveGameSettings();
				return;
			}
			
			input = new DataInputStream(file.read());
			SETTING_SOUNDSENABLED = input.readBoolean();
			byte savedLevelVersion = input.readByte();
			// Chapter and folder version bytes are read only to keep the stream position.
			input.readByte();
			input.readByte();
			SETTING_SHOWGRID = input.readBoolean();
			SETTING_BUILDOFFSET = input.readByte();
			SETTING_BUILDOFFSETMUL = input.readByte();
			SETTING_BUILDMANYENABLED = input.readBoolean();
			
			boolean saveData = false;
			// Example: a stored level version of 1 with the current 2 wipes all chapter data, and
			// the settings are resaved with 2 so the wipe happens only once.
			if (savedLevelVersion != SETTING_LEVELVERSION
					&& SETTING_LEVELVERSION == 2) {
				resetAllChapterData();
				saveData = true;
			}

			if (saveData) {
				saveGameSettings();
			}

		} catch (IOException e) {
			canLoadExternalData = false;
		} catch (GdxRuntimeException e) {
			canLoadExternalData = false;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * For each chapter, either tops up saved progress with newly bundled levels or builds a fresh
	 * list from the bundled files, then saves it. Levels are found by probing
	 * content/levels/<folder>/levelN.xml from N upward until the first missing number, so a gap
	 * ends the list.
	 */
	public void loadAllChapterData() {

		for (int i = 0; i < chapters.size(); i++) {
			Chapter chapter = chapters.get(i);

			if (loadChapterData(chapter)) {

				if (chapter.folderName.length() > 0) {

					FileHandle folder = Gdx.files.internal("content/levels/"
							+ chapter.folderName);

					if (folder.isDirectory()) {

						// First level number not covered by saved data. Example: five saved levels
						// with level6.xml and level7.xml bundled gives count 6, the loop stops at
						// x 8, two levels are added, and since 8 > 6 the data is saved.
						int count = chapter.levels.size() + 1;
						int x = count;

						while (Gdx.files.internal("content/levels/"
								+ chapter.folderName + "/level" + x + ".xml")
								.exists()) {
							// Type 3 chapters add new levels with state 1 and others with state 0;
							// judging by the type 2 case below, a state of 1 appears to mark a
							// playable level.
							if (chapter.type == 3) {
								chapter.addLevel(0, 1);
							} else {
								chapter.addLevel(0, 0);
							}
							x++;
						}

						if (x > count) {
							saveChapterData(chapter);
						}
					}
				}

			} else {

				// preload chapter data
				if (chapter.folderName.length() > 0) {

					FileHandle folder = Gdx.files.internal("content/levels/"
							+ chapter.folderName);

					if (!folder.isDirectory()) {
						continue;
					}

					int x = 1;

					while (Gdx.files.internal("content/levels/"
							+ chapter.folderName + "/level" + x + ".xml")
							.exists()) {

						if (chapter.type == 3) {
							chapter.addLevel(0, 1);
						} else {
							chapter.addLevel(0, 0);
						}
						x++;
					}
				}

				// In a fresh type 2 chapter only the first level starts at state 1.
				if (chapter.levels.size() > 0
						&& chapter.type == 2) {
					chapter.getLevel(0).state = 1;
				}

				saveChapterData(chapter);
			}
		}
	}

	/**
	 * Clears and deletes saved data for type 1 chapters and for type 2 chapters with a folder,
	 * leaving type 3 progress intact, then rebuilds from the bundled files.
	 */
	public void resetChapters() {
		for (Chapter c : chapters) {
			if (c.type == 1
					|| (c.type == 2 && c.folderName
							.length() > 0)) {
				c.levels.clear();
				
				FileHandle file;
				if(SAVE_GAMEDATA_IN_LOCAL) {
					file = Gdx.files.local("chapters/" + c.folderName);
				} else {
					file = Gdx.files.external(GameName+"/chapters/"
							+ c.folderName);
				}
				
				if (file.isDirectory()) {
					file.deleteDirectory();
				}
			}
		}

		loadAllChapterData();
	}

	/**
	 * Unlike the other reset methods, this does not reload the chapter data. Callers must call
	 * loadAllChapterData afterwards.
	 */
	public void resetAllChapterData() {

		for (Chapter c : chapters) {
			if (c.folderName.length() > 0) {
				c.levels.clear();
				
				FileHandle file;
				if(SAVE_GAMEDATA_IN_LOCAL) {
					file = Gdx.files.local("chapters/" + c.folderName);
				} else {
					file = Gdx.files.external(GameName+"/chapters/"
							+ c.folderName);
				}
				
				if (file.isDirectory()) {
					file.deleteDirectory();
				}
			}
		}
	}

	/**
	 * Same as resetChapters but only for type 3 chapters with a folder.
	 */
	public void resetFreeBuild() {
		for (Chapter c : chapters) {
			if (c.type == 3
					&& c.folderName.length() > 0) {
				c.levels.clear();
				
				FileHandle file;
				if(SAVE_GAMEDATA_IN_LOCAL) {
					file = Gdx.files.local("chapters/" + c.folderName);
				} else {
					file = Gdx.files.external(GameName+"/chapters/"
							+ c.folderName);
				}
				
				if (file.isDirectory()) {
					file.deleteDirectory();
				}
			}
		}

		loadAllChapterData();
	}

	/**
	 * File layout: version byte, level count byte, type byte, then a state byte per level plus an
	 * int score when state is above 1. Example: states 1 and 2 with score 300 give 3 + 1 + 1 + 4 =
	 * 9 bytes. Type 0 chapters are never saved.
	 */
	public void saveChapterData(Chapter chapter) {
		DataOutputStream output = null;
		FileHandle file;
		
		if (chapter.type != 0) {
			try {
				if(SAVE_GAMEDATA_IN_LOCAL) {
					FileHandle folder = Gdx.files.local("chapters/" + chapter.folderName);
					
					if (!folder.isDirectory() || !folder.exists()) {
						folder.mkdirs();
					}
					file = Gdx.files.local("chapters/" + chapter.folderName + "/data.dat");
				} else {
					FileHandle folder = Gdx.files.external(GameName+"/chapters/" + chapter.folderName);
	
					if (!folder.isDirectory() || !folder.exists()) {
						folder.mkdirs();
					}
					file = Gdx.files.external(GameName+"/chapters/" + chapter.folderName + "/data.dat");
				}
					
					
				output = new DataOutputStream(file.write(false));
				output.writeByte(SETTING_CHAPTERVERSION);
				output.writeByte(chapter.levels.size());
				output.writeByte(chapter.type);

				for (int i = 0; i < chapter.levels.size(); i++) {
					Chapter.Level level = chapter.getLevel(i);

					output.writeByte(level.state);

					if (level.state > 1) {
						output.writeInt(level.score);
					}
				}
				
			} catch (IOException e) {
				canSaveExternalData = false;
			} catch (GdxRuntimeException e) {
				canSaveExternalData = false;
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
					}
				}
			}

		}
	}

	/**
	 * Returns true whenever the data file exists, even if reading it then fails. On success it
	 * replaces the chapter's type and level list with the file contents; type 0 always returns
	 * false.
	 */
	public boolean loadChapterData(Chapter chapter) {
		DataInputStream input = null;
		boolean result = false;
		
		if (chapter.type != 0) {
			boolean fileexists = false;
			
			if(SAVE_GAMEDATA_IN_LOCAL) {
				fileexists = Gdx.files.local("chapters/" + chapter.folderName + "/data.dat").exists();
			} else {
				fileexists = Gdx.files.external(GameName+"/chapters/" + chapter.folderName + "/data.dat").exists();
			}
			
			if (fileexists) {
				result = true;
				FileHandle file;
				
				try {
					if(SAVE_GAMEDATA_IN_LOCAL) {
						file = Gdx.files.local("chapters/" + chapter.folderName + "/data.dat");
					} else {
						file = Gdx.files.external(GameName+"/chapters/" + chapter.folderName + "/data.dat");
					}
					input = new DataInputStream(file.read());

					// The stored chapter version is read and ignored.
					input.readByte();
					int levelCount = input.readByte();
					chapter.type = input.readByte();
					
					chapter.levels.clear();
					
					for (int i = 0; i < levelCount; ++i) {
						byte state = input.readByte();
						int score = 0;
						
						if (state > 1) {
							score = input.readInt();
						}
						
						chapter.addLevel(score, state);
					}
					
				} catch (IOException e) {
					canLoadExternalData = false;
				} catch (GdxRuntimeException e) {
					canLoadExternalData = false;
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}

		return result;
	}

	@Override
	public void resume() {
		if (Game == null) {
			Game = this;
		}
		canRender = true;
		super.resume();
	}

	@Override
	public void render() {

		if (canRender) {
			
			// The first frame draws nothing: it sets alpha blending and starts the overlay fully
			// black, then fades it out at 0.05 per frame, clearing it in 20 frames.
			if (!render) {
				Gdx.gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				render = true;
				overlayAlpha = 1;
				overlayState = 3;
				fadeIn(0.05f);
			} else {
				input.updateButtons();

				if (stepWorld) {
					world.simulateWorld();
				}

				Gdx.gl.glClearColor(0, 0, 0, 0.5f);
				Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				Gdx.gl.glViewport((int) viewport.x, (int) viewport.y,
						(int) viewport.width, (int) viewport.height);

				camera.update();
				camera.apply(Gdx.gl10);

				if (renderWorld) {
					world.render(batch, camera);
				}

				if (GUI.Instance != null) {
					GUI.Instance.updateControls();
				}

				// The active screen draws after the world and before the GUI and hints, so GUI
				// controls are always on top of it.
				super.render();

				if (batch != null) {
					setDefaultBatchProjectionMatrix();
					batch.begin();
					batch.enableBlending();
	
					if (GUI.Instance != null) {
						GUI.Instance.renderControls(batch);
					}
	
					if (hintManager != null) {
						hintManager.render(batch);
					}
					
					batch.end();
				}

				// Example for state 1 with fadeOut(0.1) from alpha 0: ten frames raise alpha to 1,
				// then state 3 holds it. State 3 keeps drawing the black quad without changing
				// alpha until fadeIn is called.
				if (overlayState > 0) {
					if (overlayState == 1) {
						if (overlayAlpha <= 1) {
							overlayAlpha += overlaySpeed;

							if (overlayAlpha >= 1) {
								overlayAlpha = 1;
								overlayState = 3;
							}
						}
					} else if (overlayState == 2) {
						if (overlayAlpha >= 0) {
							overlayAlpha -= overlaySpeed;

							if (overlayAlpha <= 0) {
								overlayAlpha = 0;
								overlayState = 0;
							}
						}
					}

					Gdx.gl10.glEnable(GL10.GL_BLEND);
					Gdx.gl10.glLoadIdentity();
					Gdx.gl10.glColor4f(0, 0, 0, overlayAlpha);
					overlayMesh.render(GL10.GL_TRIANGLE_FAN);
					Gdx.gl10.glDisable(GL10.GL_BLEND);
				}
	
				// TIMER accumulates elapsed milliseconds; the part of a millisecond left over carries
				// to the next frame.
				timerFraction += Gdx.graphics.getDeltaTime() * 1000;
				TIMER += (long) timerFraction;
				timerFraction -= (long) timerFraction;
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		if (width == 0 || height == 0) {
			return;
		}
		viewport.set(0, 0, width, height);
		// Ortho with bottom = height and top = 0 puts the origin at the top-left with y growing
		// downward.
		batchProjection.setToOrtho(0, width, height, 0, 0, 100);
		camera.setViewport(width, height);

		overlayMesh.setVertices(new float[] { 0, 0, 0, width, 0, 0, width,
				height, 0, 0, height, 0 });

		if (GUI.Instance != null) {
			GUI.Instance.resize(width, height);
		}

		super.resize(width, height);
	}

	@Override
	public void pause() {
		canRender = false;
		super.pause();
	}

	/**
	 * Saves settings before teardown, then switches to ScreenNull so the current screen is hidden
	 * before every stored screen is disposed.
	 */
	@Override
	public void dispose() {

		render = false;
		Button.ClickSound = null;
		BridgeEntity.PopSound = null;
		BridgeEntity.CreakSound = null;
		CharacterEntity.SplashSound = null;
		CharacterEntity.StepSound = null;
		CharacterEntity.FinishSound = null;
		CharacterEntity.SpawnSound = null;
		CharacterEntity.Hurt1Sound = null;
		CharacterEntity.Hurt2Sound = null;
		CharacterEntity.font = null;

		if (atlas != null) {
			atlas.dispose();
		}

		saveGameSettings();

		setRenderWorld(false);
		setStepWorld(false);

		setScreen(new ScreenNull());

		for (String key : screenList.keySet()) {
			GameScreen s = screenList.get(key);
			s.dispose();
		}

		if (hintManager != null) {
			hintManager.dispose();
		}

		if (world != null) {
			world.dispose();
		}

		if (GUI.Instance != null) {
			GUI.Instance.dispose();
		}

		if (Content != null) {
			Content.dispose();
		}

		screenList.clear();
		super.dispose();
	}

	/**
	 * A screen already stored under the same key is replaced without being disposed.
	 */
	public void addScreen(String key, GameScreen screen) {
		screenList.put(key, screen);
	}

	/**
	 * If the removed screen is current, the base class setScreen(null) detaches it without
	 * clearing GUI controls or creating anything.
	 */
	public void removeScreen(String key) {
		if (screenList.containsKey(key)) {
			GameScreen s = screenList.get(key);

			if (s == getScreen()) {
				super.setScreen(null);
			}

			s.dispose();
			screenList.remove(key);
		}
	}

	public GameScreen getScreen(String key) {
		return screenList.containsKey(key) ? screenList.get(key) : null;
	}

	/**
	 * world.loadWorld returns error text, empty on success. A caught exception turns the text into
	 * a single space, and any one-character text is replaced by a generic message. Needs a current
	 * GameScreen to show the error dialog.
	 */
	public boolean loadWorld(FileHandle file, Chapter chapter, int level) {

		boolean result = true;
		String text = "";

		try {
			text = world.loadWorld(file, chapter, level);
		} catch (NullPointerException e) {
			text += " ";
		} catch (GdxRuntimeException e) {
			text += " ";
		}

		if (text.length() > 0) {
			if (text.length() == 1) {
				text = "Error occurred while reading the level file.";
			}
			GameScreen s = (GameScreen) getScreen();
			s.setOverlayScreen(new ScreenDialog("Level Error", text,
					ScreenDialog.DialogButtons.OK, ""));
			result = false;
		}
		return result;
	}

	/**
	 * Clears all GUI controls, creates a screen once with Game and Content set, and makes it
	 * current. The previous screen is then disposed and removed from screenList if it is flagged
	 * disposeOnHide.
	 */
	public void setScreen(GameScreen screen) {
		GameScreen previousScreen = (GameScreen) getScreen();

		if (screen != null) {

			GUI.Instance.removeAllControls();

			if (!screen.isScreenCreated()) {
				screen.Game = this;
				screen.Content = ContentManager.getInstance();
				screen.create();
			}
			super.setScreen(screen);
		}

		if (previousScreen != null && previousScreen.disposeOnHide) {
			previousScreen.dispose();
			// Removes the map entry whose value is this screen, whatever its key.
			screenList.values().remove(previousScreen);
			previousScreen = null;
		}
	}

	/**
	 * Starts a fade to black from any state and current alpha.
	 */
	public void fadeOut(float speed) {
		overlaySpeed = speed;
		overlayState = 1;
	}

	public void fadeIn(float speed) {
		// Acts only when fully black (state 3), so a fade-in request during a fade-out is ignored.
		if (overlayState == 3) {
			overlaySpeed = speed;
			overlayState = 2;
		}
	}

	public void setOverlayAlpha(float a) {
		overlayAlpha = a;
	}

	public void setOverlayState(int state) {
		// Values outside 0 to 3 match no branch in render, but any positive value still draws the
		// overlay.
		overlayState = (byte) state;
	}

	public int getOverlayState() {
		return overlayState;
	}

	public ArrayList<Chapter> getChapters() {
		return chapters;
	}

	public void setRenderWorld(boolean state) {
		renderWorld = state;
	}

	public boolean getRenderWorld() {
		return renderWorld;
	}

	public void setStepWorld(boolean state) {
		stepWorld = state;
	}

	public boolean getStepWorld() {
		return stepWorld;
	}

	public GameWorld getGameWorld() {
		return world;
	}

	public GameInput getInput() {
		return input;
	}

	public CustomOrthoCamera getCamera() {
		return camera;
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}
}
