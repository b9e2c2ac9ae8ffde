package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.galrivan.bridgeconstruct.entities.CharacterEntity;
import com.galrivan.bridgeconstruct.entities.PhysicsEntity;

public class WorldContactListener implements ContactListener {
	/**
	 * Only needed to report a character reaching the finish.
	 */
	protected GameWorld gameWorld = null;
	/**
	 * this listens for collisions between bodys and triggers events
	 * @param world
	 */
	public WorldContactListener(GameWorld world) {
		gameWorld = world;
	}

	@Override
	public void beginContact(Contact contact) {
		//if either of the bodys user data are null then don't even try to do the rest
		if (contact.getFixtureA().getBody().getUserData() == null ||
				contact.getFixtureB().getBody().getUserData() == null) {
			return;
		}
		//retrieve the entities related to those bodies
		PhysicsEntity a = (PhysicsEntity)contact.getFixtureA().getBody().getUserData();
		PhysicsEntity b = (PhysicsEntity)contact.getFixtureB().getBody().getUserData();
		// Box2D gives the fixtures in either order, so the pair is tried both ways. When a is a
		// character, b is never tried, so only a reacts in a contact between two characters.
		if (!checkCharacterEntity(a,b)) {
			checkCharacterEntity(b,a);
		}
		
	}

	/**
	 * Every reaction happens only when touching starts; nothing reacts when a contact ends or
	 * persists.
	 */
	@Override
	public void endContact(Contact contact) {

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}
	/**
	 * did character collide with something, like the death area
	 * @param a
	 * @param b
	 * @return
	 */
	public boolean checkCharacterEntity(PhysicsEntity a, PhysicsEntity b) {
		// matches() needs the whole type to equal the name exactly. Any character contact returns
		// true, even one with an unlisted type, which stops the reverse check.
		if (a.getType().matches("character")) {
			CharacterEntity character = (CharacterEntity)a;
			//hit the finish area
			if (b.getType().matches("finish")) {
				gameWorld.entityHitFinishArea(character);
			}
			//hit a death area
			else if (b.getType().matches("deatharea")) {
				character.kill();
			}
			//hit the water area
			else if (b.getType().matches("waterarea")) {
				character.splash();
			}
			//hit a direction inverter on the left side
			else if (b.getType().matches("left")) {
				// Inverters set the direction to -1 for left and 1 for right.
				character.setDirection(-1);
			}
			//hit a direction inverter on the right side
			else if (b.getType().matches("right")) {
				character.setDirection(1);
			}
			return true;
		}
		return false;
	}

}
