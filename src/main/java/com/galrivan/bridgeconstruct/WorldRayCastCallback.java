package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.galrivan.bridgeconstruct.entities.PhysicsEntity;

import java.util.Vector;

public class WorldRayCastCallback implements RayCastCallback {
	//world entities found along a linecast
	public Vector<PhysicsEntity> FoundEntities = new Vector<PhysicsEntity>();
	@Override
	public float reportRayFixture(Fixture fixture, Vector2 point,
			Vector2 normal, float fraction) {
		// Bodies without an entity are skipped.
		if (fixture.getBody().getUserData() != null) {
			FoundEntities.add((PhysicsEntity)fixture.getBody().getUserData() );
		}
		// Returning 1 lets the ray run its full length, so every fixture along it is kept, not
		// only the nearest. Box2D reports them in no set order, so getFirst and getLast are not
		// the nearest and farthest.
		return 1;
	}

	/**
	 * True when anything was found since the last clear().
	 */
	public boolean hit() {
		return !FoundEntities.isEmpty();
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
	 * remove the found entities the WorldRayCastCallback will be reused
	 */
	public void clear() {
		FoundEntities.clear();
	}
}
