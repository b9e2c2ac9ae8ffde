/*
 * Holds one playable level: a Box2D world with gravity (0, 300), a Level that owns the entities,
 * and the level's budget, high score, materials, help pages and arrival counts. loadWorld parses a
 * level XML file, clears the previous level, and builds background, water, terrain, anchor and
 * flag entities. It then welds anchors to dynamic bodies and adds a grid, restores any saved
 * bridge from a binary .dat file through loadLevelData, and returns to build mode with resetWorld.
 * prepareWorld starts the run and simulateWorld steps physics at a fixed timestep. render applies
 * queued additions and removals before level.update. When every character reaches the finish,
 * entityHitFinishArea records the result in the chapter and unlocks the next level, and
 * saveLevelData writes the byte layout that loadLevelData reads.
 */
package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.galrivan.bridgeconstruct.content.ContentManager;
import com.galrivan.bridgeconstruct.entities.AnchorEntity;
import com.galrivan.bridgeconstruct.entities.BridgeEntity;
import com.galrivan.bridgeconstruct.entities.CharacterEntity;
import com.galrivan.bridgeconstruct.entities.DeckEntity;
import com.galrivan.bridgeconstruct.entities.Entity;
import com.galrivan.bridgeconstruct.entities.PhysicsEntity;
import com.galrivan.bridgeconstruct.entities.RopeEntity;
import com.galrivan.bridgeconstruct.entities.SpawnerEntity;
import com.galrivan.bridgeconstruct.entities.SteelEntity;
import com.galrivan.bridgeconstruct.entities.WaterDeathEntity;
import com.galrivan.bridgeconstruct.entities.WaterEntity;
import com.galrivan.bridgeconstruct.entities.WoodEntity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

// This class contains all the information about the game world/level,
// such as Box2D physics world objects and entities.
// Provides methods for level loading and saving, resetting, etc.

public class GameWorld {

	/**
	 * Created in the constructor and set to null only by dispose, which is why clearWorld and
	 * dispose check it for null.
	 */
	private World world = null;
	/**
	 * Replaced with exactly 1/60 in the constructor.
	 */
	private float timestep = 0.0166f;
	private Level level = null;
	private boolean active = false;			// is the level (and simulation) currently active?
	private boolean finished = false;		// has the level been finished successfully?
	private Vector2 startPosition = new Vector2();	// initial start position for the characters

	private Chapter currentChapter = null;
	/**
	 * Levels are numbered from 1: entityHitFinishArea reads levels.get(levelNumber-1), and
	 * unlockNextLevel uses levelNumber itself as the index of the following level. The value -1
	 * means no level is loaded, and the save and load methods return early in that case.
	 */
	private int levelNumber = -1;
	private CustomOrthoCamera camera = null;				// reference to the game camera

	// Box2D collision callbacks
	private WorldContactListener contactListener = null;
	private WorldQueryCallback queryCallback = null;
	private WorldRayCastCallback raycastCallback = null;

	/**
	 * In a normal level this is the remaining budget read from the XML "money" attribute. In
	 * sandbox it starts at 0 and addMoney subtracts amounts, so negative spending amounts make it
	 * grow.
	 */
	private int money = 0;
	/**
	 * Best remaining budget at finish. It is persisted in the .dat file and reset to 0 only by
	 * clearWorld.
	 */
	private int highScore = 0;
	private boolean isSandbox = false;
	private boolean newHighScore = false;
	/**
	 * Index into currentChapter.levels of the level unlocked by the latest finish, or -1 if none;
	 * loadWorld clears it.
	 */
	private int newLevelUnlocked = -1;

	private ArrayList<HelpPage> helpPageList = new ArrayList<HelpPage>();	// list of help pages with info about the level
	private ArrayList<String> materials = new ArrayList<String>();	// names of build element materials that are available in this level (wooden beams, steel beams, etc.)
	/**
	 * Queued entities are applied at the start of render, before level.update, not at the moment
	 * they are queued.
	 */
	private ArrayList<Entity> removeList = new ArrayList<Entity>();	// entities that need to be removed
	private ArrayList<Entity> addList = new ArrayList<Entity>();	// entities that need to be added
	/**
	 * Zeroed by resetWorld on every retry. totalCharacterCount is only increased by
	 * addCharacterCount and is cleared only by clearWorld.
	 */
	private int characterCount = 0;			// number of characters that have reached the finish point
	private int totalCharacterCount = 0;	// number of characters in the level

	private Entity grid = null;

	/**
	 * The contact listener is registered once here and survives level changes, because clearWorld
	 * destroys bodies and joints but keeps the World.
	 */
	public GameWorld()
	{
		contactListener = new WorldContactListener(this);
		queryCallback = new WorldQueryCallback();
		raycastCallback = new WorldRayCastCallback();
		// Positive y gravity pulls toward larger y. loadWorld places the water at the bottom of
		// the camera area, cameraY+cameraHeight-waterHeight, so y grows downward here. The second
		// argument lets idle bodies sleep.
		world = new World(new Vector2(0.0f,300f), true);
		// Forces applied before a step are cleared after it, so they must be reapplied every
		// frame.
		world.setAutoClearForces(true);
		world.setContactListener(contactListener);
		timestep = 1.0f / 60.0f;
		// The same Level object is reused for every loadWorld call. loadWorld adds entities to it
		// without a null check, so it must not run after dispose.
		level = new Level(this);
	}

	public Chapter getCurrentChapter() {
		return currentChapter;
	}

	public int getLevelNumber() {
		return levelNumber;
	}

	public void setCamera(CustomOrthoCamera camera) {
		this.camera = camera;
	}

	/**
	 * Call this after loadWorld or resetWorld to start a run. Entities are initialised before
	 * active becomes true, and render passes that flag to the level.
	 */
	public void prepareWorld() {
		level.initEntities();

		// Initial setup
		active = true;
		finished = false;
	}

	/**
	 * Returns to build mode: entities are reset, all joints are destroyed and the arrival count is
	 * cleared. Bodies stay in the world, and totalCharacterCount is not touched.
	 */
	public void resetWorld() {
		level.resetEntities();

		// Remove all Box2D joints
		Array<Joint> joints = new Array<Joint>(); world.getJoints(joints); Iterator<Joint> joint = joints.iterator();
		while (joint.hasNext()) {
			Joint j = joint.next();
			if (j != null) {
				world.destroyJoint(j);
			}
		}
		characterCount = 0;

		// Initial setup
		finished = false;
		active = false;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void simulateWorld() {
		// Eight velocity iterations and three position iterations per step, with the fixed 1/60 s
		// timestep.
		world.step(timestep, 8, 3);
	}

	/**
	 * Accumulates rather than assigns; only clearWorld resets the total.
	 */
	public void addCharacterCount(int count) {
		totalCharacterCount += count;
	}

	// Update total number of characters that have reached the finish area of the level,
	// and finish the level once all of the characters have reached it
	public void entityHitFinishArea(CharacterEntity entity)
	{
		entity.setFinished();
		characterCount++;
		// Uses >= so that, with a total of 3, the third arrival finishes the level. With a total
		// of 0, the first arrival finishes it.
		if (characterCount >= totalCharacterCount) {
			setFinished(true);
			// Play victory sound
			Sound victory = ContentManager.getInstance().sounds.load("content/sounds/victory.ogg", false);
			if (victory != null) SoundPlayer.PlaySound(victory);
			// In test mode, skip score calculation, etc.
			if (!BuildACrossing.TestMode) {
				newHighScore = false;
				// Example: a saved highScore of 200 and 250 money left at the finish give
				// newHighScore = true and highScore = 250. Finishing with 150 keeps 200.
				if (money > highScore) {
					newHighScore = true;
					highScore = money;
				}
				// Show level passed text
				BuildACrossing.Game.getHintManager().addHint("LEVEL PASSED",
						new Vector2(Gdx.graphics.getWidth()/2, -36), new Vector2(0.0f,1.0f),
						Gdx.graphics.getHeight()/2, 1000, new Color(1,1,1,1), 0.03f, true, false,
						ContentManager.getInstance().fonts.load("content/fonts/tahoma36bs.fnt",false), true);

				// Update chapter data and unlock the next level if necessary
				currentChapter.levels.get(levelNumber-1).state = 2;
				currentChapter.levels.get(levelNumber-1).score = highScore;
				// false keeps unlockNextLevel from saving, so the chapter is written only once, on
				// the next line.
				unlockNextLevel(false);
				BuildACrossing.Game.saveChapterData(currentChapter);
			}
		}
	}

	/**
	 * Example: levelNumber 3 in a five-level chapter checks levels.get(3), the fourth level. If
	 * its state is 0 it becomes 1 and newLevelUnlocked becomes 3. For the last level, levelNumber
	 * equals size() and nothing changes.
	 */
	public void unlockNextLevel(boolean save)
	{
		newLevelUnlocked = -1;
		// Only outside of sandbox mode and if there is a level after this one
		if (levelNumber < currentChapter.levels.size() && !isSandbox) {
			// If level after this one is locked, then unlock it
			if (currentChapter.levels.get(levelNumber).state == 0) {
				currentChapter.levels.get(levelNumber).state = 1;
				newLevelUnlocked = levelNumber;
			}
		}
		if (save) {
			BuildACrossing.Game.saveChapterData(currentChapter);
		}
	}

	/**
	 * Meaningful only after a finish or an unlockNextLevel call, since loadWorld resets it to -1.
	 */
	public boolean isNewLevelUnlocked() {
		return newLevelUnlocked != -1;
	}

	public int getNewLevelUnlocked() {
		return newLevelUnlocked;
	}

	public boolean isNewHighScore() {
		return newHighScore;
	}

	public boolean getActive() {
		return active;
	}

	public Vector2 getStartPosition() {
		return startPosition;
	}

	public boolean getFinished() {
		return finished;
	}

	public int getMoney() {
		return money;
	}

	public int getHighScore() {
		return highScore;
	}

	public ArrayList<HelpPage> getHelpPageList() {
		return helpPageList;
	}

	// Draw the level objects: entities, anchor points, etc.
	public void render(SpriteBatch batch, CustomOrthoCamera camera)
	{
		// Texturing and blending are enabled on every frame before anything is drawn.
		GL10 gl = Gdx.graphics.getGL10();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);

		// Additions are applied before removals, so an entity queued in both lists during one
		// frame is added and then removed.
		if (!addList.isEmpty()) {
			for(Entity ent : addList) {
				level.addEntity(ent);
			}
			addList.clear();
		}
		if (!removeList.isEmpty()) {
			for(Entity ent : removeList) {
				level.removeEntity(ent);
			}
			removeList.clear();
		}
		if (level != null) {
			// The active flag is passed so the level knows whether the run has started through
			// prepareWorld.
			level.update(batch, camera, this.active);
		}
	}

	public void addToAddList(Entity ent) {
		addList.add(ent);
	}

	public void addToRemoveList(Entity ent) {
		removeList.add(ent);
	}

	public float getTimestep() {
		return timestep;
	}

	public World getWorld() {
		return world;
	}

	public Level getLevel() {
		return level;
	}

	public boolean hasLevel() {
		return level != null;
	}

	public boolean isSandbox() {
		return isSandbox;
	}

	// Remove everything related to the level from the world,
	// reset all variables to default values, clear all lists, etc.
	public void clearWorld()
	{
		// Money, levelNumber, currentChapter, characterCount and newLevelUnlocked are left alone;
		// loadWorld sets them itself after calling this.
		materials.clear();
		helpPageList.clear();
		highScore = 0;
		isSandbox = false;
		totalCharacterCount = 0;
		startPosition.set(0, 0);
		grid = null;
		// The Level is disposed but kept, and loadWorld fills it again.
		if (level != null) level.dispose();
		if (world != null) {
			// Remove all Box2D joints
			Array<Joint> joints = new Array<Joint>(); world.getJoints(joints); Iterator<Joint> joint = joints.iterator();
			while (joint.hasNext()) {
				world.destroyJoint(joint.next());
			}
			// Remove all Box2D bodies
			Array<Body> bodies = new Array<Body>(); world.getBodies(bodies); Iterator<Body> body = bodies.iterator();
			while (body.hasNext()) {
				world.destroyBody(body.next());
			}
		}
	}

	/**
	 * After this call world and level are null, and this GameWorld cannot load another level.
	 */
	public void dispose()
	{
		clearWorld();
		if (world != null) world.dispose();
		world = null;
		level = null;

	}

	public Entity getGridEntity() {
		return grid;
	}

	/**
	 * Hiding only sets alpha to 0, so the grid entity stays in the level and showGrid can restore
	 * it.
	 */
	public void hideGrid() {
		if (grid != null) {
			grid.setAlpha(0.0f);
		}
	}
	
	public void showGrid() {
		if (grid != null) {
			grid.setAlpha(0.2f);
		}
	}

	// Show floating hint text with the added/spent amount of money
	public void addMoney(int money, Vector2 position)
	{
		if (position != null) {
			if (money < 0)
				BuildACrossing.Game.getHintManager().addHint("-$"+Math.abs(money), position,
						new Vector2(MathUtils.random(-1.0f, 1.0f),MathUtils.random(-1.0f, 1.0f)),
						100, 600, new Color(1,0,0,1), true, true);
			else
				BuildACrossing.Game.getHintManager().addHint("$"+money, position, 
						new Vector2(MathUtils.random(-1.0f, 1.0f),MathUtils.random(-1.0f, 1.0f)),
						100, 600, new Color(0,1,0,1), true, true);
		}

		// In sandbox mode the counter tracks the total amount spent instead of the remaining budget
		if (isSandbox()) {
			this.money -= money;
		}
		else this.money += money;
	}

	/**
	 * Example: with money 100, a cost of 100 returns true and a cost of 101 returns false.
	 */
	public boolean hasMoney(int cost)
	{
		return (money - cost >= 0);
	}

	/**
	 * Only "wood", "steel" and "rope" are ever added, by loadWorld.
	 */
	public boolean hasMaterial(String material)
	{
		return materials.contains(material);
	}

	public void resetLevel() {
		// The saved .dat is deleted before the reload so loadLevelData finds no saved bridge and the
		// level starts from its XML file alone.
		FileHandle handle = BuildACrossing.SAVE_GAMEDATA_IN_LOCAL ? Gdx.files.local("chapters/"+currentChapter.folderName+"/level"+levelNumber+".dat") : Gdx.files.external(BuildACrossing.GameName+"/chapters/"+currentChapter.folderName+"/level"+levelNumber+".dat");
		if (handle.exists()) handle.delete();
		loadWorld(Gdx.files.internal("content/levels/"+currentChapter.folderName+"/level"+levelNumber+".xml"), currentChapter, levelNumber);
	}

	// Parses the XML level file and extracts all available objects (terrain, bridge elements), and adds them to the level
	public String loadWorld(FileHandle file, Chapter chapter, int levelNumber)
	{
		newLevelUnlocked = -1;

		// Error check #1: File was NULL.
		if (file == null) {
			Gdx.app.log("ERROR","File handle is null");
			return "Error occurred while reading the level file!\nNo file has been provided.";
		}
		int cameraX = 0, cameraY = 0, cameraWidth = 0, cameraHeight = 0, waterHeight = 0, notAvailable = 0;
		float x = 0.0f, y = 0.0f, width = 0, height = 0;
		String type = "", material = "";
		int physicsBody = 0, angle = 0, tileWidth = 0;
		XmlReader reader = new XmlReader();
		XmlReader.Element root = null;
		
		try {
			// The catch on the next line covers both exceptions that parse declares or throws for
			// bad XML.
			root = reader.parse(file);
		} catch (IOException | SerializationException e) {
			// Error check #2: XML parser failed to read the file.
			Gdx.app.log("ERROR","Failed to parse/load a level (xml) file");
			return "Error occurred while reading the level file!\nFailed to parse the level file.";
		}

		// Remove the previous level and its data and other related objects from the current world
		if (level != null) {
			clearWorld();
		}

		currentChapter = chapter;
		this.levelNumber = levelNumber;
		// Chapter type 3 is treated as sandbox; a null chapter is never sandbox.
		if (chapter != null) isSandbox = (chapter.type == 3); else isSandbox = false;
		
		// Read camera settings
		cameraX = root.getInt("camerax", 0);
		cameraY = root.getInt("cameray", 0);
		// Defaults used when attributes are absent: a 600 by 600 camera area and a water height of
		// 120.
		cameraWidth = root.getInt("camerawidth", 600);
		cameraHeight = root.getInt("cameraheight", 600);
		waterHeight = root.getInt("waterlevel", 120);
		
		// Error check #3: Level not available in Lite Version
		notAvailable = root.getInt("notavailable", 0);
		// Checked after the old level has already been cleared.
		if (notAvailable > 0 && BuildACrossing.LITEVERSION) {
			return "This level is not available in this version. Buy the full game to play this level.";
		}

		// Read money
		if (!isSandbox()) money = root.getInt("money", 0); else money = 0;

		// Find out which materials are available in the current level
		if (root.get("woodenbeams", "").length() > 0) {
			materials.add("wood");
		}
		if (root.get("steelbeams", "").length() > 0) {
			materials.add("steel");
		}
		if (root.get("ropes","").length() > 0) {
			materials.add("rope");
		}
		
		// Static, so it affects every WaterEntity. Example: a waterlevel of 120 gives a waveHeight
		// of 8.
		WaterEntity.waveHeight = waterHeight / 15.0f;

		// Skipped if setCamera was never called.
		if (camera != null) camera.setCameraBounds(cameraX, cameraY, cameraWidth, cameraHeight);
		
		// Create background
		Entity background = new Entity(this);
		background.setPos(cameraX, cameraY);
		background.setTexture(ContentManager.getInstance().textures.load("content/entitymaterials/clouds.png",false), TextureWrap.Repeat, TextureWrap.ClampToEdge);
		// Both operands are ints, so the horizontal repeat count is truncated. Example: a width of
		// 1200 and a random 500 give 2. The box covers only the area above the water.
		background.setAsBox(cameraWidth, cameraHeight-waterHeight, cameraWidth / MathUtils.random(256,800), 1.0f);
		background.create();
		level.addEntity(background);

		if (waterHeight > 0) {
			// Create water background
			Entity waterbackground = new Entity(this);
			waterbackground.setTexture(ContentManager.getInstance().textures.load("content/entitymaterials/waterbackground.png",false), TextureWrap.Repeat, TextureWrap.ClampToEdge);
			// The water strip runs from the waterline down to the bottom of the camera area.
			waterbackground.setPos(cameraX, cameraY+cameraHeight-waterHeight);
			waterbackground.setAsBox(cameraWidth, waterHeight, cameraWidth / 8.0f, 1.0f);
			waterbackground.create();
			level.addEntity(waterbackground);
			
			// Create water top layer
			level.addEntity(new WaterEntity(this, cameraX, (int) (cameraY+cameraHeight-waterHeight*0.88), cameraWidth, waterHeight, 64, 32, 0.25f));
			// Create water layers
			level.addEntity(new WaterEntity(this, cameraX, (int) (cameraY+cameraHeight-waterHeight*0.66), cameraWidth, waterHeight, 64, 48, 0.35f));
			level.addEntity(new WaterEntity(this, cameraX, (int) (cameraY+cameraHeight-waterHeight*0.54), cameraWidth, waterHeight, 64, 64, 0.45f));
			level.addEntity(new WaterEntity(this, cameraX, (int) (cameraY+cameraHeight-waterHeight*0.42), cameraWidth, waterHeight, 64, 64, 0.65f));
		}
		
		XmlReader.Element helpPages = root.getChildByName("helppages");
		helpPageList.clear();
		if (helpPages != null) {
			for (int i = 0; i < helpPages.getChildCount(); i++)
			{
				HelpPage page = new HelpPage();
				XmlReader.Element pageElement = helpPages.getChild(i);
				page.setTitle(pageElement.get("title", ""));
				// A '|' in the help text becomes a line break.
				page.addContent(pageElement.getText().replace('|', '\n'));
				helpPageList.add(page);
			}
		}

		XmlReader.Element shapes = root.getChildByName("entities");
		
		// Error check #4: Level file does not have entities.
		if (shapes == null) {
			return "Error occurred while reading the level file!\nLevel file has no entities.";
		}
		
		// Create all entities
		for (int i = 0; i < shapes.getChildCount(); i++)
		{
			XmlReader.Element shape = shapes.getChild(i);
			// The type is lower-cased, and the matches calls below use plain words as patterns, so
			// they act as exact comparisons.
			type = shape.get("type","").toLowerCase();
			physicsBody = shape.getInt("physicsbody",0);
			angle = shape.getInt("angle",0);
			material = shape.get("material","");
			tileWidth = shape.getInt("tilewidth",0);
			int tileHeight = shape.getInt("tileheight",0);

			// Read vertex data for the entity
			XmlReader.Element points = shape.getChildByName("points");
			
			// Shapes without a points child are skipped entirely, including anchors and flags.
			if (points != null) {
				x = points.getFloat("x", 0.0f);
				y = points.getFloat("y", 0.0f);
				width = points.getFloat("width", 0.0f);
				height = points.getFloat("height", 0.0f);
				int count = points.getInt("count",0);
				// Read x,y coordinates of each vertex
				String[] verts = points.getText().split(" ");
				// Check that the number of vertices matches the declared count
				if (verts.length == count) {
					// Each vertex takes five floats, x, y, z, u and v, with z always 0. Example:
					// count 4 gives 20 floats and indices 0 to 3.
					float[] vertices = new float[count * 5];
					short[] indices = new short[count];
					String[] values;
					float vx, vy, u, v;
					// Read vertex coordinates and UV's from the string and save to arrays
					for (int j = 0; j < count; j++) {
						values = verts[j].split(",");
						// A token with other than four parts leaves its five floats and its index
						// at 0.
						if (values.length == 4)
						{
							vx = 0.0f; vy = 0.0f; u = 0.0f; v = 0.0f;
							boolean error = false;
							// Error check #5: Missing vertex x,y position or u,v coordinates
							if (values[0].length() == 0 || values[1].length() == 0 || values[2].length() == 0 || values[3].length() == 0) {
								return "Error occurred while reading the level file!\nVertex position or UV coordinates are missing.";
							}
							try {
								vx = Float.valueOf(values[0]);
								vy = Float.valueOf(values[1]);
								u = Float.valueOf(values[2]);
								v = Float.valueOf(values[3]);
							} catch (NumberFormatException e) {
								error = true;
							}
							// Error check #6: Invalid vertex x,y position or u,v coordinates
							if (error) {
								return "Error occurred while reading the level file!\nVertex position or UV coordinates are wrong.";
							}
							vertices[j*5] = vx;
							vertices[j*5+1] = vy;
							vertices[j*5+2] = 0.0f;
							vertices[j*5+3] = u;
							vertices[j*5+4] = v;
							indices[j] = (short)j;
						}			
					}

					if (type.matches("entity")) {

						Entity ent = null;
						if (physicsBody > 0) {
							ent = new PhysicsEntity(this);	// Create PhysicsEntity if physics body is specified (box2d body)
						} 
						else ent = new Entity(this);
						ent.setPos(new Vector2(x, y));
						ent.setSize(new Vector2(width,height));
						// Angles are stored in degrees in the XML.
						ent.setAngle(angle * MathUtils.degRad);
						ent.setTile(new Vector2(tileWidth, tileHeight));
						ent.setVertices(vertices);
						ent.setIndices(indices);
						// The material attribute is a file name under content/materials.
						Texture texture = ContentManager.getInstance().textures.load("content/materials/"+material, false);
						texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
						ent.setTexture(texture);
						// This runs after setTexture because readAnimation re-applies
						// ent.getTexture() with new wrap modes. Both readers run before create.
						readAnimation(shape, ent);
						readProperties(shape, ent);
						ent.create();
						level.addEntity(ent);
					}
					else if (type.matches("anchor")) {
						// Create anchor point entity
						AnchorEntity ent = new AnchorEntity(this, true);
						ent.setPos(new Vector2(x, y));
						ent.create();
						level.addEntity(ent);
					}
					else if (type.matches("startobject")) {
						SpawnerEntity ent = new SpawnerEntity(this);
						ent.setPos(new Vector2(x,y));
						ent.setSize(new Vector2(width,height));
						ent.setTile(new Vector2(tileWidth, tileHeight));
						ent.setVertices(vertices);
						ent.setIndices(indices);
						readProperties(shape, ent);
						ent.create();
						level.addEntity(ent);
						// If several startobject shapes exist, the last one sets the start
						// position.
						startPosition.set(x, y);
					}
					else if (type.matches("endobject")) {
						// Finish flag
						PhysicsEntity ent = new PhysicsEntity(this);
						// The type string and the Sensor property distinguish the flag sensors;
						// all three use z-index 23 and Nearest filtering, unlike terrain.
						ent.setType("finish");
						ent.addProperty("Sensor","True","Boolean");
						ent.setPos(new Vector2(x,y));
						ent.setSize(new Vector2(width,height));
						ent.setTile(new Vector2(tileWidth, tileHeight));
						ent.setVertices(vertices);
						ent.setIndices(indices);
						ent.setZindex(23);
						Texture texture = ContentManager.getInstance().textures.load("content/entitymaterials/finishflag.png", false);
						texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
						ent.setTexture(texture);
						ent.create();
						level.addEntity(ent);
					}
					else if (type.matches("rightflag")) {
						// Right flag
						PhysicsEntity ent = new PhysicsEntity(this);
						ent.setType("right");
						ent.addProperty("Sensor","True","Boolean");
						ent.setPos(new Vector2(x,y));
						ent.setSize(new Vector2(width,height));
						ent.setTile(new Vector2(tileWidth, tileHeight));
						ent.setVertices(vertices);
						ent.setIndices(indices);
						ent.setZindex(23);
						Texture texture = ContentManager.getInstance().textures.load("content/entitymaterials/rightflag.png", false);
						texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
						ent.setTexture(texture);
						ent.create();
						level.addEntity(ent);
					}
					else if (type.matches("leftflag")) {
						// Left flag
						PhysicsEntity ent = new PhysicsEntity(this);
						ent.setType("left");
						ent.addProperty("Sensor","True","Boolean");
						ent.setPos(new Vector2(x,y));
						ent.setSize(new Vector2(width,height));
						ent.setTile(new Vector2(tileWidth, tileHeight));
						ent.setVertices(vertices);
						ent.setIndices(indices);
						ent.setZindex(23);
						Texture texture = ContentManager.getInstance().textures.load("content/entitymaterials/leftflag.png", false);
						texture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
						ent.setTexture(texture);
						ent.create();
						level.addEntity(ent);
					}
				}
			}
		}

		if (waterHeight > 0) {
			// Create the water death trigger entity
			level.addEntity(new WaterDeathEntity(this, cameraX, (int) (cameraY+cameraHeight-waterHeight*0.30), cameraWidth, 100, 64, 64, 0.80f));
		}
		
		// Weld anchor points that lie on a dynamic entity to that entity
		Iterator<AnchorEntity> ait = level.getAnchorPoints().iterator();
		while (ait.hasNext()) {
			AnchorEntity anchor = ait.next();
			// getEntityAt returns the shared callback and clears it on every call, so
			// FoundEntities is valid only until the next query.
			WorldQueryCallback callback = getEntityAt(anchor.pos.x, anchor.pos.y);
			Iterator<PhysicsEntity> it = callback.FoundEntities.iterator();
			PhysicsEntity ent;
			while(it.hasNext()) {
				ent = it.next();
				if (!ent.isStatic() && ent != anchor) {
					Gdx.app.log("","weld to");
					anchor.setWeldTo(ent);
					anchor.setStatic(false);
					break;
				}
			}
		}
		
		grid = new Entity(this);
		grid.setPos(cameraX, cameraY);
		grid.setTexture(ContentManager.getInstance().textures.load("content/entitymaterials/grid.png",false), TextureWrap.Repeat, TextureWrap.Repeat);
		// The texture repeats once every 30 units. Example: a 600 by 600 area gives 20 by 20
		// tiles. The grid starts fully transparent at z-index 14.
		grid.setAsBox(cameraWidth, cameraHeight, cameraWidth / 30.0f, cameraHeight / 30.0f);
		grid.setColor(1,1,1,0);
		grid.setZindex(14);
		grid.create();
		level.addEntity(grid);
		if (BuildACrossing.SETTING_SHOWGRID) {
			showGrid();
		}

		// This runs last because saved parts find their anchors by position among the existing
		// ones, and saved money and highScore overwrite the XML budget. resetWorld then leaves the
		// level inactive.
		loadLevelData();
		resetWorld();

		// Successfully loaded the level file!!!
		return "";
	}

	public void saveLevelData()
	{
		// Nothing is written until a level has been loaded with a chapter.
		if (levelNumber == -1 || currentChapter == null) return;
		FileHandle handle;
		if (BuildACrossing.SAVE_GAMEDATA_IN_LOCAL) {
			handle = Gdx.files.local("chapters/"+currentChapter.folderName+"/level"+levelNumber+".dat");
		} else {
			handle = Gdx.files.external(BuildACrossing.GameName+"/chapters/"+currentChapter.folderName+"/level"+levelNumber+".dat");
		}
		DataOutputStream out = null;
		ArrayList<BridgeEntity> bridgeParts = level.getBridgeParts(); 
		try {
			out = new DataOutputStream(handle.write(false));

			// First write file format version
			out.writeByte(BuildACrossing.SETTING_LEVELVERSION);
			// This count must equal the number of anchors the loop below writes, those that are
			// non-static and not welded, because the loader reads exactly this many coordinate
			// pairs.
			out.writeShort(level.getDynamicAnchorCount());
			out.writeShort(bridgeParts.size());
			out.writeShort(levelNumber);
			out.writeInt(money);
			out.writeInt(highScore);

			for (int i = 0; i < level.getAnchorCount(); i++) {
				AnchorEntity ent = level.getAnchorPoints().get(i);
				if (!ent.isStatic() && ent.getWeldTo() == null) {
					out.writeFloat(ent.getOriginalPos().x);
					out.writeFloat(ent.getOriginalPos().y);
				}
			}

			for (int i = 0; i < bridgeParts.size(); i++) {
				BridgeEntity ent = bridgeParts.get(i);
				// Types other than the four known ones are written as 127; the loader builds no
				// entity for them.
				byte itemtype = 127;
				if (ent.getType().matches("bridge_deck")) {
					itemtype = 0;
				} else if (ent.getType().matches("bridge_steel")) {
					itemtype = 1;
				} else if (ent.getType().matches("bridge_wood")) {
					itemtype = 2;
				} else if (ent.getType().matches("bridge_rope")) {
					itemtype = 3;
				}
				
				out.writeByte(itemtype);		// bridge material
				out.writeFloat(ent.getOriginalPos().x);		// position x
				out.writeFloat(ent.getOriginalPos().y);		// position y
				out.writeFloat(ent.size.x);					// width
				out.writeFloat(ent.getOriginalAngle());		// angle
				out.writeBoolean(ent.flip);					// flip?
				// The count is followed by one x,y float pair per anchor, which the loader uses to
				// reconnect the part.
				out.writeByte(ent.getAnchors().size());		// # of anchors
				for(AnchorEntity anchor : ent.getAnchors()) {
					out.writeFloat(anchor.getOriginalPos().x);	// anchor position x
					out.writeFloat(anchor.getOriginalPos().y);	// anchor position y
				}
			}

		} catch (IOException e) {
			// Writing the file failed
			BuildACrossing.canSaveExternalData = false;
		} catch (GdxRuntimeException e) {
			// Opening file in external storage failed
			BuildACrossing.canSaveExternalData = false;
		}
		finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

	public void loadLevelData()
	{
		// Same guard and path rule as saveLevelData.
		if (levelNumber == -1 || currentChapter == null) return;
		FileHandle handle;
		if (BuildACrossing.SAVE_GAMEDATA_IN_LOCAL) {
			handle = Gdx.files.local("chapters/"+currentChapter.folderName+"/level"+levelNumber+".dat");
		} else {
			handle = Gdx.files.external(BuildACrossing.GameName+"/chapters/"+currentChapter.folderName+"/level"+levelNumber+".dat");
		}
		DataInputStream in = null;

		if (handle.exists()) {
			try {
				in = new DataInputStream(handle.read());
				int anchorCount = 0, partCount = 0, testLevelNumber = 0;
				byte itemtype;
				byte version = in.readByte();
				anchorCount = in.readShort();
				partCount = in.readShort();
				testLevelNumber = in.readShort();
				version = BuildACrossing.SETTING_LEVELVERSION;
				// Money and highScore are applied before the level-number check, so they are taken
				// even from a file whose level number does not match.
				money = in.readInt();
				highScore = in.readInt();

				// level number matches
				if (testLevelNumber == levelNumber) {

					// create anchor entities
					for (int i = 0; i < anchorCount; i++) {
						float x = in.readFloat();
						float y = in.readFloat();
						// Restored anchors are built with false and are not welded.
						AnchorEntity anchor = new AnchorEntity(this, false);
						anchor.setPos(x, y);
						anchor.create();
						level.addEntity(anchor);
					}

					// create bridge parts and connect them to anchors
					for (int i = 0; i < partCount; i++) {
						itemtype = in.readByte();
						float x = in.readFloat();
						float y = in.readFloat();
						float len = in.readFloat();
						float ang = in.readFloat();
						boolean flip = in.readBoolean();
						byte anchorcount = in.readByte();
						BridgeEntity entity = null;

						switch(itemtype) {
						case 0:
							entity = new DeckEntity(this);
							break;
						case 1:
							entity = new SteelEntity(this);
							break;
						case 2:
							entity = new WoodEntity(this);
							break;
						case 3:
							entity = new RopeEntity(this);
							break;
						}
						if (entity != null) {
							// The part is created from its saved position, length, angle and flip
							// before its anchors are attached.
							entity.create(x, y, len, ang, flip);
							for (int j = 0; j < anchorcount; j++) {
								// Coordinates are truncated to ints for the lookup. Example: 120.7
								// becomes 120. Anchors not found are silently skipped.
								int ax = (int)in.readFloat();
								int ay = (int)in.readFloat();
								AnchorEntity anchor = level.getAnchorEntityAt(ax,ay);
								if (anchor != null) {
									entity.addAnchor(anchor);
								}
							}
							level.addEntity(entity);
						} else {
							in.readFloat();
							in.readFloat();
							in.readFloat();
							in.readFloat();
							in.readFloat();
							in.readFloat();
						}
					}

				}

			} catch (IOException e) {
				// Reading the file failed
				BuildACrossing.canLoadExternalData = false;
			} catch (GdxRuntimeException e) {
				// Opening file in external storage failed
				BuildACrossing.canLoadExternalData = false;				
			}
			finally {
				try {
					if (in != null) in.close();
				} catch (IOException e) {
				}
			}			
		}
	}

	/**
	 * Each child's name attribute, text and type attribute go to addProperty in the order name,
	 * data, type. Missing attributes become empty strings.
	 */
	public void readProperties(XmlReader.Element element, Entity ent)
	{
		XmlReader.Element propertiesList = element.getChildByName("properties");

		if (propertiesList != null) {
			XmlReader.Element property;
			String propertyName;
			String propertyType;
			String propertyData;
			for (int j = 0; j < propertiesList.getChildCount(); j++)
			{
				property = propertiesList.getChild(j);
				propertyName = property.get("name", "");
				propertyType = property.get("type", "");
				propertyData = property.getText();
				ent.addProperty(propertyName, propertyData, propertyType);
			}
		}
	}

	/**
	 * An animation is attached only when both frame sizes are nonzero and the element has text.
	 * The entity's current texture is re-applied with clamped wrapping.
	 */
	public void readAnimation(XmlReader.Element element, Entity ent)
	{
		XmlReader.Element animation = element.getChildByName("animation");

		if (animation != null) {
			int width = animation.getInt("framewidth", 0);
			int height = animation.getInt("frameheight", 0);
			if (width != 0 && height != 0) {
				String text = animation.getText();
				if (text != null) {
					Animation anim = new Animation(width, height, text);
					ent.setTexture(ent.getTexture(),TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
					ent.setAnimation(anim);
				}
			}
		}
	}

	// Get the list of Box2D Fixtures at some coordinate in world space
	public WorldQueryCallback getEntityAt(float x, float y) 
	{
		// The callback is one shared instance. Clearing it here discards results from any earlier
		// query, so callers must finish with one result before querying again.
		queryCallback.clear();
		// A zero-size box selects only fixtures whose bounding boxes contain the point.
		world.QueryAABB(queryCallback, x, y, x, y);
		return queryCallback;
	}

	public WorldQueryCallback getEntityAt(float worldX, float worldY, float width, float height)
	{
		queryCallback.clear();
		// The y bounds are given as worldY+height and then worldY.
		world.QueryAABB(queryCallback, worldX, worldY + height, worldX + width, worldY);
		return queryCallback;
	}

	public WorldRayCastCallback castRay(Vector2 posA, Vector2 posB)
	{
		// Like the query callback, this is shared and cleared on each call.
		raycastCallback.clear();
		world.rayCast(raycastCallback, posA, posB);
		return raycastCallback;
	}

	public int getTotalCharacterCount() {
		return totalCharacterCount;
	}

	public int getCharacterCount() {
		return characterCount;
	}
}
