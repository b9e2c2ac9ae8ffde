/*
 * One piece of a rope: an 8-unit-thick dynamic quad of mass 1 that keeps a link to its rope and
 * records the joints made to it.
 */
package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Joint;
import com.galrivan.bridgeconstruct.GameWorld;

public class RopeSegmentEntity extends BridgeEntity {

	private BridgeEntity parent = null;

	public RopeSegmentEntity(GameWorld game) {
		super(game);

		type = "bridge_ropesegment";
		breakingForce = 1.2f;
	}

	@Override
	public void create(float x, float y, float width, float rotation, boolean flip) {
		categoryBits = 0x0002;
		isStatic = false;
		this.flip = flip;

		setPos(x, y);
		setAngle(rotation);
		setSize(new Vector2(width, 8));
		showForceAt = breakingForce / 2;

		// Clears categories 1, 2 and 4, leaving a mask of 0xFFF8, so pieces pass through
		// default-category bodies, decks, other pieces and category 4.
		excludeObjects((short) 0x0001);
		excludeObjects((short) 0x0002);
		excludeObjects((short) 0x0004);

		addProperty("Mass", "1", "Int32");
		
		float vertices[] = new float[4 * 5];

		vertices[0] = 0;
		vertices[1] = -4f;
		vertices[2] = 0.0f;
		vertices[3] = 0;
		vertices[4] = 0;

		vertices[5] = width;
		vertices[6] = -4f;
		vertices[7] = 0.0f;
		vertices[8] = width / 16.0f;
		vertices[9] = 0;

		vertices[10] = width;
		vertices[11] = 4f;
		vertices[12] = 0.0f;
		vertices[13] = width / 16.0f;
		vertices[14] = flip ? -1 : 1;

		vertices[15] = 0;
		vertices[16] = 4f;
		vertices[17] = 0.0f;
		vertices[18] = 0;
		vertices[19] = flip ? -1 : 1;

		short[] indices = new short[4];
		indices[0] = 0;
		indices[1] = 1;
		indices[2] = 2;
		indices[3] = 3;

		setVertices(vertices);
		setIndices(indices);
		create();
		
		super.create(x, y, width, rotation, flip);
	}

	/**
	 * RopeEntity.init stores each joint between pieces here, on the earlier piece.
	 */
	public void addJoint(Joint j) {
		joints.add(j);
	}

	/**
	 * Returns the owning rope rather than this piece, so removal acts on the whole rope; it is
	 * null until setParent is called.
	 */
	@Override
	public BridgeEntity getEntityForRemoval() {
		return parent;
	}

	public void setParent(BridgeEntity parentEntity) {
		parent = parentEntity;
	}

	public BridgeEntity getParent() {
		return parent;
	}
}
