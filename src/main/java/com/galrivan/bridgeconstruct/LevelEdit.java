/*
 * Turns touch input into bridge building and removal each frame. Pressing on an anchor starts a
 * drag. While the drag is held, setAnchorEndPoint snaps the end to the grid, splits the span into
 * sections stored in points, and draws a preview. On release, update turns each valid section into
 * a bridge part, charges its cost and links or creates anchors. Tool ids 0 to 3 pick the part
 * type, and ids of 10 or more switch to removal. The fields anchor, points, validPlacement and
 * overAnchor carry the drag's state from frame to frame.
 */
package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.galrivan.bridgeconstruct.content.ContentManager;
import com.galrivan.bridgeconstruct.entities.AnchorEntity;
import com.galrivan.bridgeconstruct.entities.BridgeEntity;
import com.galrivan.bridgeconstruct.entities.DeckEntity;
import com.galrivan.bridgeconstruct.entities.PhysicsEntity;
import com.galrivan.bridgeconstruct.entities.RopeEntity;
import com.galrivan.bridgeconstruct.entities.SteelEntity;
import com.galrivan.bridgeconstruct.entities.WoodEntity;
import com.galrivan.bridgeconstruct.gui.GUI;

import java.util.ArrayList;

public class LevelEdit implements Disposable {

	private Vector2 startPoint = new Vector2(0, 0);
	private Vector2 endPoint = new Vector2(0, 0);
	private Vector2 lastEndPoint = new Vector2(0, 0); // Points are only recalculated when the end point changes
	private float gridSize = 30f;
	private AnchorEntity anchor = null;
	/**
	 * Indexed by the build-offset setting, scaled by its multiplier and the camera zoom, and added
	 * to the touch point before snapping; index 0 adds nothing.
	 */
	private int[][] buildOffsets = new int[][] {{0,0},{0, -30},{20, -20},{30,0},{20,20},{0,30},{-20,20},{-30,0},{-20,-20}};
	private Line line = new Line();
	private boolean validPlacement = false; // Determines whether the entity can be placed
	private boolean overAnchor = false; // Determines whether the current world position is over an anchor
	private int selectedTool = -1; // Which entity is currently selected
	/**
	 * Longest section in world units; the multi-section split never reaches farther than this from
	 * a section's start.
	 */
	private int maxLength = 160;
	private CustomOrthoCamera camera = null;
	private GameInput input = null;
	private HintManager hints = null;
	private GameWorld world = null;
	private Sprite outline, anchorSprite;
	
	public static Sound removeSound = null;
	public static Sound buildSound = null;
	public static Sound errorSound = null;
	/**
	 * Sections of the current drag, rebuilt only when the snapped end point moves, and cleared
	 * after a successful release.
	 */
	private ArrayList<AnchorData> points = new ArrayList<AnchorData>();
	
	public LevelEdit(CustomOrthoCamera camera, TextureAtlas atlas, GameInput input, GameWorld world, HintManager hints){
		this.camera = camera;
		this.input = input;
		this.hints = hints;
		this.world = world;
		
		// The sounds are static and reassigned by each new editor; every play call checks them for
		// null because dispose clears them.
		removeSound = ContentManager.getInstance().sounds.load("content/sounds/remove.ogg", false);
		buildSound = ContentManager.getInstance().sounds.load("content/sounds/build.ogg", false);
		errorSound = ContentManager.getInstance().sounds.load("content/sounds/invalid.ogg", false);
		
		outline = atlas.createSprite("outline");
		
		anchorSprite = new Sprite(ContentManager.getInstance().textures.load("content/entitymaterials/anchor.png", false));
		anchorSprite.setSize(20, 20);
		anchorSprite.setColor(1, 1, 0.3f, 1);
	}
	
	public void setMaxLength(int max){
		maxLength = max;
	}
	
	public void update(CustomOrthoCamera camera){
		// All editing is paused while a GUI control holds input.
		if(!GUI.Instance.isActive()) {
			// Only tool 10 removes parts; other ids of 10 or more only scroll the camera when the
			// touch is dragged.
			if(selectedTool >= 10) {
				// Destroy tool
				if(Gdx.input.isTouched()){
					if(Gdx.input.justTouched()){
						if(selectedTool == 10){
							PhysicsEntity ent = world.getEntityAt(input.getWorldX(), input.getWorldY()).getBodyAt(input.getWorldX(), input.getWorldY(), "bridge");
							if(ent == null){
								return;
							} else if(ent.getType().startsWith("bridge")){
								// Removes whatever part getEntityForRemoval picks;
								// removeBridgePart ignores a null result.
								world.getLevel().removeBridgePart(((BridgeEntity)ent).getEntityForRemoval());
								if(removeSound != null) {
									SoundPlayer.PlaySound(removeSound, MathUtils.random(0.8f, 1.2f), 0.5f);
								}
							}
						}
					} else {
						camera.updateCameraScroll();
					}
				}
			} else {
				// Creation tool
				if(Gdx.input.isTouched()){
					if(Gdx.input.justTouched()){
						// On the first touch frame, the marker and line widths are divided by zoom
						// so they keep the same size on screen.
						anchorSprite.setSize(20f / camera.getZoom(), 20f / camera.getZoom());
						getAnchorPoint();
						line.setLineWidth(10f / camera.getZoom());
						input.resetDelta();
					}
					if(anchor != null){
						// The preview lines are drawn with raw GL10 calls in world coordinates, so
						// the camera matrices are applied first.
						camera.apply(Gdx.gl10);
						setAnchorEndPoint();
					} else {
						camera.updateCameraScroll();
					}
				} else {
					if(anchor != null && validPlacement){
						for (AnchorData point : points) {
							// For later sections, the start anchor is the one created at the end
							// of the previous section. If that section was skipped for funds or
							// overlap, no anchor is found and this section is skipped too.
							anchor = world.getLevel().getAnchorEntityAt((int)point.startPosition.x, (int)point.startPosition.y);
							if(anchor != null){
								Vector2 size = new Vector2(point.position.x - point.startPosition.x, point.position.y - point.startPosition.y);
								boolean flip = false;
								// A part pointing left is built flipped.
								if(size.x < 0){
									flip = true;
								}
								float length = point.startPosition.dst(point.position);
								// A zero-length section leaves update at once, so points and
								// anchor are not cleared this frame.
								if(size.x == 0 && size.y == 0){
									return;
								}
								// Vector2.angle gives degrees, converted here to radians; for
								// example (0, 30) gives 90° and then π/2.
								float angle = size.angle() * MathUtils.degRad;
								// Bridge entity
								BridgeEntity ent = null;
								switch(selectedTool){
									case 0:
										ent = new DeckEntity(world);
										break;
									case 1:
										ent = new SteelEntity(world);
										break;
									case 2:
										ent = new WoodEntity(world);
										break;
									case 3:
										ent = new RopeEntity(world);
										break;
								}
								ent.create(point.startPosition.x, point.startPosition.y, length, angle, flip);
								
								// In sandbox mode the funds check is skipped, but the cost is
								// still passed to addMoney below.
								if(!world.hasMoney(ent.getCost())){
									if(!world.isSandbox()){
										hints.addHint("Insufficient Funds", new Vector2(anchor.getMiddlePos().x, anchor.getMiddlePos().y - 24), new Vector2(MathUtils.random(-1f, 1f), MathUtils.random(-1f, 1f)), 130, 1000, new Color(1f, 0f, 0f, 1f));
										if(errorSound != null) {
											SoundPlayer.PlaySound(errorSound, 1, 0.8f);
										}
										ent.dispose();
										continue;
									}
								}
								
								AnchorEntity endAnchor = world.getLevel().getAnchorEntityAt((int)point.position.x, (int)point.position.y);
								// A part whose two anchors already share a part is rejected.
								if(PartOverlaps(anchor, endAnchor)){
									hints.addHint("Section Overlaps", new Vector2(anchor.getMiddlePos().x, anchor.getMiddlePos().y - 24), new Vector2(MathUtils.random(-1f, 1f), MathUtils.random(-1f, 1f)), 130, 1000, new Color(1f, 0f, 0f, 1f));
									if(errorSound != null) {
										SoundPlayer.PlaySound(errorSound, 1, 0.8f);
									}
									ent.dispose();
									continue;
								}
								
								// The charge is shown 24 units above the section's end.
								world.addMoney(-ent.getCost(), new Vector2(point.position).add(0, 24));
								
								ent.addAnchor(anchor);
								if(buildSound != null) {
									SoundPlayer.PlaySound(buildSound, MathUtils.random(0.8f, 1.2f), 0.5f);
								}
								if(endAnchor != null){
									ent.addAnchor(endAnchor);
								} else {
									AnchorEntity newAnchor = new AnchorEntity(world, false);
									// The new anchor is centred on the end point. It is added to
									// the level so that the next section's lookup and later drags
									// can find it.
									newAnchor.setPos(new Vector2((int)(point.position.x - newAnchor.size.x / 2), (int)(point.position.y - newAnchor.size.y / 2)));
									newAnchor.create();
									ent.addAnchor(newAnchor);
									world.getLevel().addEntity(newAnchor);
								}
								world.getLevel().addEntity(ent);
							}
						}
						points.clear();
						anchor = null;
					} else if(anchor != null && !validPlacement) {
						if(errorSound != null) {
							SoundPlayer.PlaySound(errorSound, 1, 0.8f);
						}
						anchor = null;
					}
				}
			}
		}
	}
	
	/**
	 * Returns true when the two anchors share any connected part. If either anchor is null, as
	 * with a brand-new end anchor, the result is false.
	 */
	public boolean PartOverlaps(AnchorEntity anchorA, AnchorEntity anchorB) {
		if(anchorA == null || anchorB == null) return false;
		for(BridgeEntity entityA : anchorA.getConnectedEntities()) {
			for(BridgeEntity entityB : anchorB.getConnectedEntities()) {
				if(entityA.equals(entityB)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void setSelectedTool(int id){
		selectedTool = id;
	}
	
	private int getPos(float val){
		// Floors to the grid line below, such as 45 to 30 and -5 to -30.
		return (int)(MathUtils.floor(val / gridSize ) * gridSize);
	}
	
	private float distance(){
		return startPoint.dst(endPoint);
	}
	
	private void getAnchorPoint(){
		// Looks up the anchor at the grid line below the touch, with no +10 offset. The drag state
		// is reset only when an anchor is found.
		anchor = world.getLevel().getAnchorEntityAt(getPos(input.getWorldX()), getPos(input.getWorldY()));
		if(anchor != null){
			startPoint.set(anchor.getMiddlePos());
			line.setPosA(startPoint.x, startPoint.y);
			validPlacement = false; // Default invalid position
			overAnchor = false;
		}
	}
	
	private void setAnchorEndPoint(){
		line.setColor(1, 0, 0, 1);
		// With offset {0,-30}, a multiplier of 1 and zoom 1, a touch at (50, 100) gives
		// getPos(50)+10 = 40 and getPos(70)+10 = 70.
		endPoint.set(getPos(input.getWorldX() + buildOffsets[BuildACrossing.SETTING_BUILDOFFSET][0] * BuildACrossing.SETTING_BUILDOFFSETMUL * camera.getZoom()) + 10,
				getPos(input.getWorldY() + buildOffsets[BuildACrossing.SETTING_BUILDOFFSET][1] * BuildACrossing.SETTING_BUILDOFFSETMUL * camera.getZoom()) + 10);
		
		int edgeWidth = Gdx.graphics.getWidth() / 10;
		int edgeHeight = Gdx.graphics.getHeight() / 10;
		// While the pointer is in the outer tenth of the screen, the camera pans 3 units per frame
		// toward that edge.
		if(Gdx.input.getX() < edgeWidth){
			camera.translate(-3, 0, 0);
		} else if(Gdx.input.getX() > Gdx.graphics.getWidth() - edgeWidth){
			camera.translate(3, 0, 0);
		}
		
		if(Gdx.input.getY() < edgeHeight){
			camera.translate(0, -3, 0);
		} else if(Gdx.input.getY() > Gdx.graphics.getHeight() - edgeHeight){
			camera.translate(0, 3, 0);
		}
		
		if(lastEndPoint.x != endPoint.x || lastEndPoint.y != endPoint.y){ // Value changed!
			lastEndPoint.set(endPoint);
			// A short drag returns before drawing, so no preview is drawn that frame.
			if(distance() < 10){
				// Too Short!
				validPlacement = false;
				return;
			} else {
				// Recalculate available points
				validPlacement = true;
				overAnchor = false;
				if(!BuildACrossing.SETTING_BUILDMANYENABLED) {
					points.clear();
					AnchorData point = new AnchorData();
					// These alias the startPoint and endPoint fields, so the section follows later
					// in-place changes to them.
					point.startPosition = startPoint;
					point.position = endPoint;
					if(distance() > maxLength) {
						point.canPlace = false;
						validPlacement = false;
					}
					points.add(point);
				} else if(distance() > 10) {
					// Split the line into sections no longer than maxLength
					points.clear();
					
					// Unit direction from start to end
					Vector2 direction = endPoint.cpy().sub(startPoint).nor();
					Vector2 prevPoint = startPoint;
					
					AnchorData point;
					
					// Add full-length sections until the end point is within reach
					while(prevPoint.dst(endPoint) > maxLength) {
						point = new AnchorData();
						point.startPosition = prevPoint;
						// Find valid End Point
						prevPoint = findClosestPoint(prevPoint.cpy().add(direction.cpy().mul(maxLength)), prevPoint);
						point.position = prevPoint;
						
						// Can it place
						if(!canPlaceAt((int)prevPoint.x, (int)prevPoint.y)) {
							point.canPlace = false;
						}
						
						// Is there an anchor
						if(world.getLevel().getAnchorEntityAt((int)prevPoint.x, (int)prevPoint.y) != null) {
							point.overAnchor = true;
						} else if(!point.canPlace) {
							validPlacement = false;
						}
						
						points.add(point);
					}
					
					// Find the last section, ending at the end point
					point = new AnchorData();
					point.startPosition = prevPoint;
					point.position = endPoint;
					
					// Only an anchor at the final end turns the preview green.
					if(world.getLevel().getAnchorEntityAt((int)endPoint.x, (int)endPoint.y) != null) {
						point.overAnchor = true;
						overAnchor = true;
					} else if(!canPlaceAt((int)endPoint.x, (int)endPoint.y)) {
						point.canPlace = false;
						validPlacement = false;
					}
					
					points.add(point);
				} else {
					points.clear();
				}
			}
		}
		
		// Each section is drawn from the previous section's end, starting at the drag start.
		AnchorData prevPoint = new AnchorData(startPoint);
		for (AnchorData point : points) {
			// Green means valid and ending on an anchor, yellow means valid, and red means the
			// drag or this section is invalid.
			if(point.canPlace && validPlacement) {
				if(overAnchor) {
					line.setColor(0, 1, 0, 1);
				} else {
					line.setColor(1, 1, 0.3f, 1);
				}
			} else {
				line.setColor(1, 0, 0, 1);
			}
			
			line.setPosA(prevPoint.position.x, prevPoint.position.y);
			line.setPosB(point.position.x, point.position.y);
			line.render();
			
			prevPoint = point;
		}
		
		// The outline and markers are drawn in screen space, with getLocalX and getLocalY mapping
		// world points to the screen.
		BuildACrossing.Game.setDefaultBatchProjectionMatrix();
		SpriteBatch batch = BuildACrossing.Game.getSpriteBatch();
		batch.begin();
		// The outline takes the colour of the last drawn section.
		batch.setColor(line.r, line.g, line.b, line.a);
		batch.draw(outline, camera.getLocalX(endPoint.x) - 64, camera.getLocalY(endPoint.y) - 64);
		batch.setColor(1, 1, 1, 1);
		
		if(!points.isEmpty()) {
			for (AnchorData point : points) {
				// Draw
				if(point.overAnchor) {
					anchorSprite.setColor(0, 1, 0, 1);
				} else if(!point.canPlace) {
					anchorSprite.setColor(1, 0, 0, 1);
				} else {
					anchorSprite.setColor(1, 1, 0.3f, 1);
				}
				
				anchorSprite.setPosition(camera.getLocalX(point.position.x) - anchorSprite.getWidth() / 2, camera.getLocalY(point.position.y) - anchorSprite.getHeight() / 2);
				
				anchorSprite.draw(batch);
			}
		}
		batch.end();
	}
	
	private boolean canPlaceAt(int x, int y) {
		PhysicsEntity ent = world.getEntityAt(x, y).getBodyAt(x, y);
		// A point is blocked only when the body there has a type starting with "physics".
		if(ent == null || !ent.getType().startsWith("physics")){
			return true;
		}
		return false;
	}
	
	public Vector2 findClosestPoint(Vector2 pos, Vector2 origin) {
		// Nine grid-snapped candidates around pos, offset by half a grid cell in each direction.
		Vector2[] candidates = {snapToGrid(pos.x - 15, pos.y - 15), 	snapToGrid(pos.x, pos.y - 15), 			snapToGrid(pos.x + 15, pos.y - 15),
						  snapToGrid(pos.x - 15, pos.y), 		snapToGrid(pos.x, pos.y),				snapToGrid(pos.x + 15, pos.y),
						  snapToGrid(pos.x - 15, pos.y + 15), 	snapToGrid(pos.x, pos.y + 15),			snapToGrid(pos.x + 15, pos.y + 15)};
		float maxDistance = maxLength;
		Vector2 result = candidates[4];
		
		float dist, pointDist;
		for (Vector2 point : candidates) {
			dist = point.dst(origin);
			pointDist = pos.dst(point);
			
			// A candidate is kept only if it is no farther than maxLength from origin. Among
			// those, the one nearest pos wins, and a later candidate wins a tie. If none
			// qualifies, the centre candidate is used.
			if(pointDist <= maxDistance && dist <= maxLength) {
				maxDistance = pointDist;
				result = point;
			}
		}
		return new Vector2(result);
	}
	
	public Vector2 snapToGrid(float x, float y) {
		return snapToGrid(new Vector2(x, y));
	}
	
	public Vector2 snapToGrid(Vector2 pos) {
		// For example, (45, −5) → (40, −20).
		return new Vector2(MathUtils.floor(pos.x / gridSize) * gridSize + 10, MathUtils.floor(pos.y / gridSize) * gridSize + 10);
	}
	
	public int getSelectedTool() {
		return selectedTool;
	}
	
	@Override
	public void dispose(){
		// Only the static references are cleared; the play calls skip null sounds.
		buildSound = null;
		errorSound = null;
		removeSound = null;
	}
	
	/**
	 * One section of a drag. The one-argument form copies position into its own vector, while
	 * update assigns shared vectors directly.
	 */
	public class AnchorData {
		public boolean canPlace = true;
		public boolean overAnchor = false;
		public Vector2 startPosition = new Vector2();
		public Vector2 position = new Vector2();
		
		public AnchorData() { }
		
		public AnchorData(Vector2 position) {
			this.position.set(position);
		}
	}
}
