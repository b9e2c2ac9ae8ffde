/*
 * Gives an entity a Box2D body: create() turns the x, y of each 5-float vertex into a polygon
 * fixture, takes density, friction, restitution, sensor and static mode from the property table,
 * then builds the mesh. While the entity is dynamic, render() copies the body's position and angle
 * into pos and angle before drawing, and reset() returns the body to the pose saved at create
 * time. categoryBits and maskBits feed the fixture filter when the body is built, and
 * excludeObjects() also updates fixtures that already exist. Joint helpers link this body to
 * another one in the same Box2D world.
 */
package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.galrivan.bridgeconstruct.CustomOrthoCamera;
import com.galrivan.bridgeconstruct.GameWorld;

public class PhysicsEntity extends Entity {
	protected Body body = null;
	protected boolean isStatic = true;
	public Vector2 originalPos = new Vector2();
	public float originalAngle = 0;
	public short categoryBits = 0x0001;
	/**
	 * -1 sets every bit, so by default this collides with all categories until excludeObjects
	 * clears some.
	 */
	public short maskBits = -1;

	public PhysicsEntity(GameWorld gw) {
		super(gw);

		type = "physics_entity";
	}

	public Body getBody() {
		return body;
	}

	@Override
	public void render(SpriteBatch batch, CustomOrthoCamera camera) {
		// For a non-static entity, create() must already have made the body.
		if (!isStatic) {
			pos.x = body.getPosition().x;
			pos.y = body.getPosition().y;
			angle = body.getAngle();
		}

		super.render(batch, camera);
	}

	@Override
	public PhysicsEntity getPhysics() {
		return this;
	}

	@Override
	public void create() {
		// A Type property replaces the type string set by the constructor.
		if (propertyExists("Type")) {
			type = getProperty("Type").getString();
		}

		// Needs at least 4 vertices; with fewer, neither a body nor a mesh is made, since
		// super.create() is only reached inside this branch.
		int count = vertices.length / 5;
		if (count >= 4) {
			Vector2[] physicVerts = new Vector2[count];
			int i = 0;

			for (i = 0; i < count; i++) {
				physicVerts[i] = new Vector2(vertices[i * 5],
						vertices[(i * 5) + 1]);
			}

			BodyDef bodyDef = new BodyDef();
			bodyDef.position.set(pos.x, pos.y);
			bodyDef.angle = angle;
			bodyDef.angularDamping = 0.3f;
			bodyDef.linearDamping = 0.2f;
			// A copy, so later moves of pos don't change the pose that reset() restores.
			originalPos = pos.cpy();
			originalAngle = angle;

			// Read before bodyDef.type is chosen, so a Static property overrides the default.
			if (propertyExists("Static")) {
				isStatic = getProperty("Static").getBool();
			}

			PolygonShape shape = new PolygonShape();
			shape.set(physicVerts);

			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.shape = shape;
			fixtureDef.restitution = 0;

			if (isStatic) {
				bodyDef.type = BodyType.StaticBody;
			} else {
				bodyDef.type = BodyType.DynamicBody;
			}

			if (propertyExists("Mass")) {
				// Mass is used as density, so the body's actual mass also scales with polygon
				// area.
				fixtureDef.density = getProperty("Mass").getInt();
			} else {
				fixtureDef.density = 10f;
			}

			if (propertyExists("Sensor")) {
				fixtureDef.isSensor = getProperty("Sensor").getBool();
			}

			fixtureDef.filter.categoryBits = categoryBits; // Category of this shape
			fixtureDef.filter.maskBits = maskBits; // Which objects can this shape collide with?

			// Friction and restitution are given as percentages, so 50 becomes 0.5; without them
			// friction is 0.5 and restitution stays 0.
			if (propertyExists("Friction")) {
				int frictionVal = getProperty("Friction").getInt();
				fixtureDef.friction = (frictionVal == 0 ? 0.0f : frictionVal / 100.0f);
			} else {
				fixtureDef.friction = 0.5f;
			}

			if (propertyExists("Restitution")) {
				int restitutionValue = getProperty("Restitution").getInt();
				fixtureDef.restitution = (restitutionValue == 0 ? 0.0f : restitutionValue / 100.0f);
			}

			body = world.getWorld().createBody(bodyDef);

			body.createFixture(fixtureDef);
			// Lets code that holds the Body find this entity again.
			body.setUserData(this);
			body.resetMassData();

			if (propertyExists("FixedRotation")) {
				body.setFixedRotation(getProperty("FixedRotation").getBool());
			}

			// The fixture keeps its own copy of the shape, so the shape can be freed here.
			shape.dispose();
			
			super.create();
		}
	}

	/**
	 * Sets the density of every fixture, then resetMassData recomputes mass, which Box2D doesn't
	 * do by itself after setDensity.
	 */
	public void setDensity(float mass) {
		if (body != null) {
			for (int i = 0; i < body.getFixtureList().size; i++) {
				body.getFixtureList().get(i).setDensity(mass);
			}

			body.resetMassData();
		}
	}

	public Vector2 getOriginalPos() {
		return originalPos;
	}

	public float getOriginalAngle() {
		return originalAngle;
	}

	/**
	 * initialize treats both points as world coordinates and sets the rest length to the distance
	 * between them.
	 */
	public Joint addDistanceJoint(Body oBody, Vector2 localA, Vector2 localB) {
		DistanceJointDef jointDef = new DistanceJointDef();
		jointDef.initialize(body, oBody, localA, localB);
		return world.getWorld().createJoint(jointDef);
	}

	/**
	 * anchor is a world point that initialize converts into each body's local frame.
	 */
	public Joint addRevoluteJoint(Body oBody, Vector2 anchor) {
		RevoluteJointDef jointDef = new RevoluteJointDef();
		jointDef.initialize(body, oBody, anchor);
		return world.getWorld().createJoint(jointDef);
	}
	
	/**
	 * Anchors are local to each body, and the two joined bodies don't collide with each other.
	 */
	public Joint addRevoluteJointLocal(Body oBody, Vector2 anchorA, Vector2 anchorB) {
		RevoluteJointDef revDef = new RevoluteJointDef();
		revDef.collideConnected = false;
		revDef.bodyA = this.body;
		revDef.bodyB = oBody;
		revDef.localAnchorA.set(anchorA);
		revDef.localAnchorB.set(anchorB);
		return world.getWorld().createJoint(revDef);
	}

	public Joint addWeldJoint(Body oBody, Vector2 anchor) {
		WeldJointDef jointDef = new WeldJointDef();
		jointDef.initialize(body, oBody, anchor);
		return world.getWorld().createJoint(jointDef);
	}

	public void setStatic(boolean enable) {
		isStatic = enable;

		if (body != null) {
			if (enable) {
				body.setType(BodyType.StaticBody);
			} else {
				body.setType(BodyType.DynamicBody);
			}
		}
	}

	public boolean isStatic() {
		return isStatic;
	}

	/**
	 * Clears bits cumulatively: starting from -1, excluding 0x0002 leaves 0xFFFD. Before the body
	 * exists, only the field changes.
	 */
	public void excludeObjects(short exclude) {
		maskBits = (short) (maskBits & (~exclude));

		if (body != null) {
			if (body.getFixtureList() != null) {
				for (Fixture f : body.getFixtureList()) {
					Filter filter = f.getFilterData();
					filter.maskBits = maskBits;
					f.setFilterData(filter);
				}
			}
		}
	}

	/**
	 * Only dynamic bodies are stopped and moved back; static entities are left as they are.
	 */
	@Override
	public void reset() {
		if (!isStatic) {
			body.setLinearVelocity(0, 0);
			body.setAngularVelocity(0);
			body.setTransform(originalPos, originalAngle);
			body.setAwake(true);
		}
	}

	/**
	 * The body is destroyed before the mesh is released.
	 */
	@Override
	public void dispose() {
		if (body != null) {
			world.getWorld().destroyBody(body);
		}

		super.dispose();
	}
}
