package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.galrivan.bridgeconstruct.entities.PhysicsEntity;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Results build up over queries until clear(), so a reused instance must be cleared before each
 * query.
 */
public class WorldQueryCallback implements QueryCallback {
	public List<PhysicsEntity> FoundEntities = new Vector<PhysicsEntity>();
	/**
	 * Full report of anything found within region
	 */
	public boolean reportFixture(Fixture fixture) {
		if (fixture.getBody().getUserData() != null) {
			//store the found entity
			FoundEntities.add((PhysicsEntity)fixture.getBody().getUserData());
		}
		// Returning true keeps the query going, so every overlapping fixture is reported. A body
		// with several fixtures can be listed more than once.
		return true;
	}
	/**
	 * Get the last found entity
	 * @return
	 */
	public PhysicsEntity getLast() {
		if (FoundEntities.isEmpty()) return null;
		return FoundEntities.get(FoundEntities.size()-1 );
	}
	/**
	 * Get the first found entity
	 * @return
	 */
	public PhysicsEntity getFirst() {
		if (FoundEntities.isEmpty()) return null;
		return FoundEntities.get(0 );
	}
	/**
	 * get a body that may be at the specified world location
	 * @return
	 */
	public PhysicsEntity getBodyAt(float worldX, float worldY) {
		//for each found entity
		for (Iterator<PhysicsEntity> entities = FoundEntities.iterator(); entities.hasNext();) {
			// The region query only tests bounding boxes, so each fixture is tested exactly here.
			// The first match in found order wins.
			PhysicsEntity ent = entities.next();
			//for each fixture in the entity's body
			for (Iterator<Fixture> fixtures = ent.getBody().getFixtureList().iterator(); fixtures.hasNext();) {
				Fixture fixture = fixtures.next();
				if (fixture.testPoint(worldX, worldY)) {
					return ent;
				}
			}
		}
		return null;
	}
	/**
	 * get a body that may be at the specified world location and that starts with a string
	 * @return
	 */
	public PhysicsEntity getBodyAt(float worldX, float worldY, String type) {
		//for each found entity
		for (Iterator<PhysicsEntity> entities = FoundEntities.iterator(); entities.hasNext();) {
			PhysicsEntity ent = entities.next();
			// Prefix test: an empty type lets every entity through.
			if (!ent.getType().startsWith(type)) {
				continue;
			}
			//for each fixture in the entity's body
			for (Iterator<Fixture> fixtures = ent.getBody().getFixtureList().iterator(); fixtures.hasNext();) {
				Fixture fixture = fixtures.next();
				if (fixture.testPoint(worldX, worldY)) {
					return ent;
				}
			}
		}
		return null;
	}
	/**
	 * contains another entity that collides with this entity
	 * @param ent
	 * @return
	 */
	public boolean containsOtherThan(PhysicsEntity ent) {
		// Skips ent itself by identity. For another entity to count, each mask must accept the
		// other's category. For example, category 2 with mask 1 against category 1 with mask 2
		// counts.
		for (PhysicsEntity other :FoundEntities) {
			if (ent == other) {
				continue;
			}
			//make sure the found object and this object are set to collide with each other
			if ((ent.maskBits & other.categoryBits) != 0 && (ent.categoryBits & other.maskBits) != 0) {
				return true;
			}
		}
		return false;
	}
	public void clear() {
		FoundEntities.clear();
	}
}
