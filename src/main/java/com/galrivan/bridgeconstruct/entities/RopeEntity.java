/*
 * Builds a rope from jointed segment bodies. The rope's own body is a sensor laid along its
 * length, and create() spawns RopeSegments pieces along the same line. init() joins consecutive
 * pieces with revolute joints and pins each anchor to its nearest piece. Update, reset and dispose
 * are passed on to the pieces, and only the pieces are drawn.
 */
package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Joint;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.CustomOrthoCamera;
import com.galrivan.bridgeconstruct.GameWorld;

public class RopeEntity extends BridgeEntity {
	/**
	 * ropeParts is sized from this in the constructor, and every loop reads it again, so it must
	 * not change while ropes exist.
	 */
	public static int RopeSegments = 5;

	private RopeSegmentEntity[] ropeParts = null;

	public RopeEntity(GameWorld game) {
		super(game);

		zindex = 5;
		type = "bridge_rope";

		ropeParts = new RopeSegmentEntity[RopeSegments];
	}

	@Override
	public void create(float x, float y, float width, float rotation,
			boolean flip) {
		Texture ropeTexture = BuildACrossing.Content.textures.load(
				"content/entitymaterials/rope.png", false);
		
		ropeTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

		setPos(x, y);
		setSize(width, 8);
		setAngle(rotation);
		setTexture(ropeTexture);
		this.angle = rotation;
		this.flip = flip;
		isStatic = false;

		// As a sensor, the rope's own body reports contacts but pushes against nothing.
		addProperty("Sensor", "True", "Boolean");
		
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
		
		// rotation is in radians and Vector2.rotate takes degrees, hence radDeg. Each piece is 4
		// units longer than the step, so neighbours overlap: width 100 gives a step of 20 and
		// pieces 24 long starting at x, x+20 and so on up to x+80.
		float segmentSize = width / RopeSegments;
		Vector2 ropePos = new Vector2(x, y);
		Vector2 dir = new Vector2(1, 0);
		dir.rotate(MathUtils.radDeg * rotation);
		
		for (int i = 0; i < RopeSegments; i++) {
			RopeSegmentEntity ent = new RopeSegmentEntity(world);
			ent.setTexture(ropeTexture);
			ent.setParent(this);
			ent.create(ropePos.x, ropePos.y, 4f + segmentSize, rotation, flip);
			ropeParts[i] = ent;
			// cpy keeps dir a unit vector; only the copy is scaled.
			ropePos.add(dir.cpy().mul(segmentSize));
		}
	}
	
	@Override
	public void update(boolean active) {
		for (int i = 0; i < RopeSegments; i++) {
			ropeParts[i].update(active);
		}

		super.update(active);
	}

	@Override
	public void render(SpriteBatch batch, CustomOrthoCamera camera) {
		for (int i = 0; i < RopeSegments; i++) {
			ropeParts[i].render(batch, camera);
		}
	}
	
	@Override
	public void init() {
		RopeSegmentEntity lastEntity = null;
		RopeSegmentEntity targetEntity;
		float maxDistance;
		
		// Each joint sits at the later piece's start point and is recorded on the earlier piece.
		for (int i = 0; i < RopeSegments; i++) {
			RopeSegmentEntity ent = ropeParts[i];
			if (lastEntity != null) {
				Joint j = lastEntity.addRevoluteJoint(ent.getBody(), ent.pos);
				lastEntity.addJoint(j);
			}
			ent.init();
			lastEntity = ent;
		}
		
		for (AnchorEntity anchor : anchors) {
			targetEntity = null;
			// Pieces are compared by their start point; <= lets a later piece win a tie, and an
			// anchor farther than 99999 from every piece gets no joint.
			maxDistance = 99999;
			
			for (int i = 0; i < RopeSegments; i++) {
				RopeSegmentEntity ent = ropeParts[i];
				if (ent.pos.dst(anchor.getMiddlePos()) <= maxDistance) {
					targetEntity = ent;
					maxDistance = ent.pos.dst(anchor.getMiddlePos());
				}
			}
			if (targetEntity != null) {
				targetEntity.addRevoluteJoint(anchor.getBody(), anchor.getMiddlePos());
			}
		}
	}
	
	@Override
	public void reset() {
		for (int i = 0; i < RopeSegments; i++) {
			ropeParts[i].reset();
		}
		
		super.reset();
	}

	@Override
	public int getCost() {
		// For example a 100-unit rope costs 100 + 2 × 100 = 300.
		return 100 + (2 * MathUtils.round(size.x));
	}
	
	@Override
	public void dispose() {
		// Each piece's dispose destroys its own body.
		for (int i=0; i < RopeSegments; i++) {
			ropeParts[i].dispose();
		}
		
		ropeParts = null;
		
		super.dispose();
	}
}
