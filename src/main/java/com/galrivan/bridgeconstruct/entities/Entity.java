/*
 * Base for drawable world objects: it holds position, size, angle, colour, a texture, an optional
 * animation and a string-keyed property table, and draws itself as a GL10 triangle-fan mesh.
 * Callers fill vertices and indices, directly or through setAsBox, then call create() to upload
 * them into a Mesh. render() then places that mesh using the camera, pos and angle. Entities sort
 * by zindex through compareTo, and dispose() frees the mesh and empties the property table.
 */
package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.Animation;
import com.galrivan.bridgeconstruct.CustomOrthoCamera;
import com.galrivan.bridgeconstruct.GameWorld;
import com.galrivan.bridgeconstruct.PropertyValue;

import java.util.HashMap;
import java.util.Map;

public class Entity implements Comparable<Entity> {
	/**
	 * Keyed by name, so adding a name again replaces its value; subclasses read keys such as Mass
	 * and Static here when they build physics.
	 */
	protected Map<String, PropertyValue> properties = new HashMap<String, PropertyValue>();

	protected Texture texture = null;

	protected Mesh mesh = null;

	protected String type = "entity";
	public Vector2 pos = new Vector2();
	public Vector2 size = new Vector2();
	public Vector2 tile = new Vector2();
	public float angle = 0.0f;
	public float a = 0.0f, r, g, b;
	public int zindex = 0;

	protected float[] vertices = null;
	protected short[] indices = null;

	private Animation animation = null;

	protected GameWorld world;

	public Entity(GameWorld game) {
		world = game;
		setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * world stays null with this constructor.
	 */
	public Entity(String type) {
		this.type = type;
		setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}

	/**
	 * Restarts the animation from its beginning, whereas reset() only rewinds it without starting
	 * it.
	 */
	public void init() {
		if (isAnimated()) {
			animation.reset();
			animation.start();
		}
	}

	public void reset() {
		if (isAnimated()) {
			animation.reset();
		}
	}

	/**
	 * Repeats on both axes, so texture coordinates above 1 tile the image; the other setters clamp
	 * or take explicit modes.
	 */
	public void setTexture(Texture texture) {
		this.texture = texture;
		if (this.texture != null) {
			this.texture
					.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
		}
	}
	
	public void setTextureNoRepeat(Texture texture) {
		this.texture = texture;
		if (this.texture != null) {
			this.texture
					.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);
		}
	}

	/**
	 * Links the animation back to this entity; passing null removes it, and init, reset, create
	 * and render then skip animation.
	 */
	public void setAnimation(Animation anim) {
		animation = anim;
		if (animation != null) {
			animation.setEntity(this);
		}
	}

	public Animation getAnimation() {
		return animation;
	}

	public boolean isAnimated() {
		if (animation != null) {
			return true;
		}

		return false;
	}

	public void setTexture(Texture texture, TextureWrap u, TextureWrap v) {
		this.texture = texture;
		if (this.texture != null) {
			this.texture.setWrap(u, v);
		}
	}

	public void update(boolean active) {
	}

	/**
	 * Draws nothing until create() has built the mesh; the animation, if any, gets its render call
	 * after the mesh is bound and before it is drawn.
	 */
	public void render(SpriteBatch batch, CustomOrthoCamera camera) {
		if (mesh != null) {
			camera.apply(Gdx.graphics.getGL10());
			// Translate first, then rotate, so the mesh turns about pos (its local origin), not
			// its centre.
			Gdx.gl10.glTranslatef(pos.x, pos.y, 0);
			Gdx.gl10.glRotatef(MathUtils.radDeg * angle, 0, 0, 1);

			Gdx.gl10.glColor4f(r, g, b, a);

			if (texture != null) {
				texture.bind();
			}

			mesh.bind();
			if (animation != null) {
				animation.render();
			}
			// Four vertices drawn as a triangle fan give the two triangles of a quad.
			mesh.render(GL10.GL_TRIANGLE_FAN);
			mesh.unbind();
		}
	}

	public PhysicsEntity getPhysics() {
		return null;
	}

	/**
	 * Keeps the caller's vector itself, so later changes to it move this entity; the float
	 * overload writes into the current vector instead.
	 */
	public void setPos(Vector2 pos) {
		this.pos = pos;
	}

	public void setPos(float x, float y) {
		pos.x = x;
		pos.y = y;
	}

	public void setSize(Vector2 size) {
		this.size = size;
	}

	public void setSize(float width, float height) {
		size.x = width;
		size.y = height;
	}

	public void setTile(Vector2 tile) {
		this.tile = tile;
	}

	public void setVertices(float[] vertices) {
		this.vertices = vertices;
	}

	public void setIndices(short[] indices) {
		this.indices = indices;
	}

	public void setMeshIndices(short[] indices) {
		mesh.setIndices(indices);
	}

	/**
	 * Does nothing unless both vertices and indices are set; the 3 position plus 2 texture floats
	 * declared here must match the 5-float stride that setAsBox and the subclasses write.
	 */
	public void create() {
		if (vertices != null && indices != null) {
			if (animation != null) {
				animation.create();
			}

			mesh = new Mesh(true, vertices.length, indices.length,
					new VertexAttribute(Usage.Position, 3, "a_position"),
					new VertexAttribute(Usage.TextureCoordinates, 2,
							"a_texCoord"));

			mesh.setVertices(vertices);
			mesh.setIndices(indices);
		}
	}

	/**
	 * Builds a quad with one corner at the local origin; tilex and tiley are texture repeat
	 * counts, so 3 and 1 tile the texture three times across. Only the arrays are set, so create()
	 * must follow.
	 */
	public void setAsBox(float width, float height, float tilex, float tiley) {
		setSize(new Vector2(width, height));

		float vertices[] = new float[4 * 5];

		vertices[0] = 0;
		vertices[1] = 0;
		vertices[2] = 0.0f;
		vertices[3] = 0;
		vertices[4] = 0;

		vertices[5] = width;
		vertices[6] = 0;
		vertices[7] = 0.0f;
		vertices[8] = tilex;
		vertices[9] = 0;

		vertices[10] = width;
		vertices[11] = height;
		vertices[12] = 0.0f;
		vertices[13] = tilex;
		vertices[14] = tiley;

		vertices[15] = 0;
		vertices[16] = height;
		vertices[17] = 0.0f;
		vertices[18] = 0;
		vertices[19] = tiley;

		short[] indices = new short[4];
		indices[0] = 0;
		indices[1] = 1;
		indices[2] = 2;
		indices[3] = 3;

		setVertices(vertices);
		setIndices(indices);
	}

	public void setColor(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public void setAlpha(float a) {
		this.a = a;
	}

	public void setAngle(float newangle) {
		angle = newangle;
	}

	public void addProperty(String name, String value, String valueType) {
		properties.put(name, new PropertyValue(value, valueType));
	}

	public void removeProperty(String name) {
		if (propertyExists(name)) {
			properties.remove(name);
		}
	}

	public boolean propertyExists(String name) {
		if (properties.containsKey(name)) {
			return true;
		}

		return false;
	}

	public PropertyValue getProperty(String name) {
		if (propertyExists(name)) {
			return properties.get(name);
		}

		return null;
	}

	public void setType(String newType) {
		type = newType;
	}

	public String getType() {
		return type;
	}

	/**
	 * Adds half the size to pos and ignores angle: pos (10, 20) with size (40, 10) gives (30, 25).
	 */
	public Vector2 getMiddlePos() {
		return new Vector2(pos.x + (size.x * 0.5f), pos.y
				+ (size.y * 0.5f));
	}

	/**
	 * The mesh is disposed only when it has vertices and a vertex buffer; clearing the arrays
	 * makes create() do nothing until new ones are set.
	 */
	public void dispose() {
		properties.clear();

		if (mesh != null) {
			if (mesh.getNumVertices() > 0) {
				if (mesh.getVerticesBuffer() != null) {
					mesh.dispose();
				}
			}
		}

		vertices = null;
		indices = null;
	}

	public Texture getTexture() {
		return texture;
	}

	public float[] getVertices() {
		return vertices;
	}

	public short[] getIndices() {
		return indices;
	}

	public void setZindex(int z) {
		zindex = z;
	}

	/**
	 * Lower zindex sorts first; equal values compare as 0.
	 */
	public int compareTo(Entity o) {
		return (zindex < o.zindex ? -1 : (zindex > o.zindex ? 1 : 0));
	}
}
