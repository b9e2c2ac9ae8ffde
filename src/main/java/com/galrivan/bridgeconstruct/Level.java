/*
 * Keeps a level's entities in one list that is re-sorted after every add, plus two side lists:
 * anchors for hit tests, and bridge parts in the order they were added, for undo. Adding and
 * removing through addEntity and removeEntity keeps the three lists in step. Removing a bridge
 * part also detaches it from its anchors, drops any anchors that can then be removed, and refunds
 * its cost through the world.
 */
package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.entities.AnchorEntity;
import com.galrivan.bridgeconstruct.entities.BridgeEntity;
import com.galrivan.bridgeconstruct.entities.Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Level {
	
	private GameWorld world = null;
	/**
	 * Sorted with the entities' own compareTo, so update draws entities in that order.
	 */
	private ArrayList<Entity> entities = new ArrayList<Entity>();
	private ArrayList<AnchorEntity> anchorPoints = new ArrayList<AnchorEntity>();
	private ArrayList<Entity> undoList = new ArrayList<Entity>();
	
	public Level(GameWorld world) {
		this.world = world;
	}
	
	public void addEntity(Entity ent){
		// matches requires the whole type to be "anchor", but bridge parts are found by prefix.
		if(ent.getType().matches("anchor")){
			anchorPoints.add((AnchorEntity)ent);
		}
		if(ent.getType().startsWith("bridge")){
			undoList.add(ent);
		}
		entities.add(ent);
		Collections.sort(entities);
	}
	
	public void removeEntity(Entity ent){
		// Only an entity still in entities is disposed, so a second call does nothing more.
		if(undoList.contains(ent)){
			undoList.remove(ent);
		}
		if(entities.contains(ent)){
			ent.dispose();
			entities.remove(ent);
		}
		if(anchorPoints.contains(ent)){
			anchorPoints.remove(ent);
		}
	}
	
	public void removeLastBridgePart(){
		if(!undoList.isEmpty()){
			// This is the newest bridge part still in the level, because removed parts also leave
			// undoList.
			Entity ent = undoList.get(undoList.size() - 1);
			removeBridgePart((BridgeEntity) ent);
		}
	}
	
	public void removeBridgePart(BridgeEntity ent){
		if(ent == null){
			return;
		}
		// Each anchor first drops this part, then goes too if it can be removed; the refund comes
		// after.
		for(AnchorEntity anchor : ent.getAnchors()){
			anchor.disconnect(ent);
			if(anchor.canRemove()){
				removeEntity(anchor);
			}
		}
		world.addMoney(ent.getCost(), new Vector2(ent.pos).add(0, 24));
		removeEntity(ent);
	}
	
	public void initEntities(){
		for(int i = 0; i < entities.size(); i++){
			entities.get(i).init();
		}
	}
	
	public void resetEntities(){
		Entity ent;
		Iterator<Entity> i = entities.iterator();
		while(i.hasNext()){
			ent = i.next();
			// Character entities are disposed and dropped rather than reset; the iterator's remove
			// allows deleting during the loop.
			if(ent.getType().startsWith("character")){
				ent.dispose();
				i.remove();
				continue;
			}
			ent.reset();
		}
	}
	
	public void update(SpriteBatch batch, CustomOrthoCamera camera, boolean isSimulating){
		for (Entity ent : entities) {
			ent.update(isSimulating);
			ent.render(batch, camera);
		}
	}
	
	public void dispose(){
		for (Entity ent : entities) {
			if(ent != null) ent.dispose();
		}
		undoList.clear();
		entities.clear();
		anchorPoints.clear();
	}
	
	public int getEntityCount(){
		return entities.size();
	}
	
	public Entity getEntity(int index){
		return entities.get(index);
	}
	
	public AnchorEntity getAnchorEntityAt(int x, int y){
		AnchorEntity ent;
		for(int i = 0; i < anchorPoints.size(); i++){
			ent = anchorPoints.get(i);
			// The first anchor in list order whose box holds the point, or whose position equals
			// it, wins.
			if((new Rectangle(ent.pos.x, ent.pos.y, ent.size.x, ent.size.y).contains(x, y))
					 || (ent.pos.x == x && ent.pos.y == y)){
				return ent;
			}
		}
		return null;
	}
	
	public List<AnchorEntity> getAnchorPoints(){
		// This is the live list, not a copy.
		return anchorPoints;
	}
	
	public int getAnchorCount(){
		return anchorPoints.size();
	}
	
	public int getDynamicAnchorCount(){
		int count = 0;
		AnchorEntity ent;
		for(int i = 0; i < anchorPoints.size(); i++){
			ent = anchorPoints.get(i);
			if(!ent.isStatic() && ent.getWeldTo() == null){
				count++;
			}
		}
		return count;
	}
	
	public ArrayList<BridgeEntity> getBridgeParts(){
		// A new list is built on each call, in sorted entity order.
		ArrayList<BridgeEntity> parts = new ArrayList<BridgeEntity>();
		Entity ent;
		for(int i = 0; i < entities.size(); i++){
			ent = entities.get(i);
			if(ent.getType().startsWith("bridge")){
				parts.add((BridgeEntity)ent);
			}
		}
		return parts;
	}

}
