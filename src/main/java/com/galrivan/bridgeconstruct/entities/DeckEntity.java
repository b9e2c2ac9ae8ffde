/*
 * Builds a dynamic bridge deck: a textured quad 20 units thick whose physics fixture comes from
 * the same vertices, set to pass through other category 0x0002 fixtures, with a cost that grows
 * with length.
 */
package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.GameWorld;

public class DeckEntity extends BridgeEntity {
	public DeckEntity(GameWorld game) {
		super(game);
		
		zindex = 10;
		type = "bridge_deck";
		breakingForce = 3.0f;
	}

	@Override
	public void create(float x, float y, float width, float rotation,
			boolean flip) {
		setPos(new Vector2(x, y));
		setSize(new Vector2(width, 20));
		setAngle(rotation);

		// These must be set before create() below, since the fixture filter is read from them when
		// the body is built; excluding 0x0002 leaves the mask at 0xFFFD.
		categoryBits = 0x0002;
		showForceAt = breakingForce / 2;
		excludeObjects((short) 0x0002);

		Texture deckTexture = BuildACrossing.Content.textures.load(
				"content/entitymaterials/deck.png", false);
		
		setTexture(deckTexture, Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
		
		this.flip = flip;
		isStatic = false;

		addProperty("Mass", "3", "Int32");
		
		// Five floats per vertex (x, y, z, u, v); the quad runs from the origin along x and is
		// centred on it in y. u = length / 32 repeats the texture every 32 units, and flip sets v
		// to -1 to mirror it.
		float vertices[] = new float[4 * 5];

		vertices[0] = 0;
		vertices[1] = -size.y / 2.0f;
		vertices[2] = 0.0f;
		vertices[3] = 0;
		vertices[4] = 0;

		vertices[5] = size.x;
		vertices[6] = -size.y / 2.0f;
		vertices[7] = 0.0f;
		vertices[8] = size.x / 32.0f;
		vertices[9] = 0;

		vertices[10] = size.x;
		vertices[11] = size.y / 2.0f;
		vertices[12] = 0.0f;
		vertices[13] = size.x / 32.0f;
		vertices[14] = flip ? -1 : 1;

		vertices[15] = 0;
		vertices[16] = size.y / 2.0f;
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

	@Override
	public int getCost() {
		// For example a 100-unit deck costs 500 + 10 × 100 = 1500.
		return 500 + (10 * MathUtils.round(size.x));
	}
}
