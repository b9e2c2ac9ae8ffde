package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.GameWorld;

import java.util.Vector;

public class AnchorEntity extends PhysicsEntity {

    // Local fields

    /**
     * A vector containing all of the connected bridge entities.
     */
    private Vector<BridgeEntity> connectedEntities;
    /**
     * The physics entity this anchor should be welded to, or null. Using the 
     * setWeldTo() method, the reference to the referenced object can be set, and the actual
     * weld joint can be established later in the init() method.
     */
    private PhysicsEntity weldTo;

    /**
     * Constructs an AnchorEntity instance using the given parameters.
     *
     * @param world Reference to the game world
     * @param isStatic True if the anchor should be static, false otherwise
     */
    public AnchorEntity(GameWorld world, boolean isStatic) {

        super(world);

        connectedEntities = new Vector<BridgeEntity>();
        weldTo = null;

        zindex = 15;

        type = "anchor";
        this.isStatic = isStatic;

        // Anchors are category 2 and ignore categories 2 and 4, so they collide neither with each
        // other nor with characters, which are category 4.
        categoryBits = 2;
        excludeObjects((short) 2);
        excludeObjects((short) 4);

        // Define fields...
        addProperty("Friction", "0", "Int32");
        addProperty("Mass", "3", "Int32");

        if (isStatic) {
            setTexture(BuildACrossing.Content.textures.load("content/entitymaterials/staticanchor.png", false));
        } else {
            setTexture(BuildACrossing.Content.textures.load("content/entitymaterials/anchor.png", false));
        }

        // A 20 by 20 quad. Each vertex has five floats: x, y, z, u, v.
        setSize(new Vector2(20, 20));

        // Calculate vertice and index data
        setVertices(
                new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, //bottom left
                    0.0f, 20.0f, 0.0f, 0.0f, 1.0f, //top left
                    20.0f, 20.0f, 0.0f, 1.0f, 1.0f, //top right
                    20.0f, 0.0f, 0.0f, 1.0f, 0.0f}); //bottom right

        setIndices(new short[]{0, 1, 2, 3});
    }

    /**
     * @return Reference to the connected bridge entities 
     */
    public Vector<BridgeEntity> getConnectedEntities() {
        return connectedEntities;
    }

    /**
     * Adds the given bridge entity to the internal list of entities 
     * connected to this anchor. Null references are ignored.
     *
     * @param entity Reference to the bridge entity to connect
     */
    public void connect(BridgeEntity entity) {

        // Adding the same entity twice stores it twice, so it counts twice in the density average
        // in init().
        if (entity != null) {
            connectedEntities.add(entity);
        }
    }

    /**
     * Removes the given bridge entity from the internal list of entities 
     * connected to this anchor. If the entity can not be found or reference to 
     * the entity is null, this method will have no effect.
     *
     * @param entity Reference to the bridge entity to disconnect
     */
    public void disconnect(BridgeEntity entity) {

        if (connectedEntities.contains(entity) && entity != null) {
            connectedEntities.remove(entity);
        }
    }

    /**
     * Returns true if this anchor can be removed safely from the game world.
     * NOTE: Static anchors can never be removed.
     * @return True if the anchor can be removed, false otherwise
     */
    public boolean canRemove() {

        // Everything must be disconnected, and the anchor can not be static.
        return connectedEntities.isEmpty() && !isStatic && weldTo == null;
    }

    /**
     * Sets the reference to some physics entity the anchor should be welded to when the 
     * level is initialized, and the game starts.
     * @param weldTo Reference to the physics object the anchor should be welded to
     */
    public void setWeldTo(PhysicsEntity weldTo) {

        this.weldTo = weldTo;
    }

    /**
     * Returns a reference to the physics object the anchor is welded to.
     * @return Reference to the physics object the anchor is welded to, or null
     */
    public Object getWeldTo() {
        return weldTo;
    }

    public void init() {
        // Weld / joint to another physics object
        if (weldTo != null) {
            // The weld is made only here, so setWeldTo() can be called before any body exists. The
            // joint is placed at this anchor's middle position.
            addWeldJoint(weldTo.getBody(), getMiddlePos());
        }

        // Set the densitity of the anchor (only if we are connected.)
        if (!connectedEntities.isEmpty()) {
            // Each connection adds the sum of its fixture densities, or 1 if it has no fixtures,
            // and the total is divided by the connection count. Beams with densities 2 and 4 give
            // 3.
            float mass = 0.0f;

            // Calculate the average density of the connections
            for (BridgeEntity ent : connectedEntities) {
                if (ent.getBody().getFixtureList().size == 0) {
                    mass += 1.0f;
                }

                for (Fixture fixture : ent.getBody().getFixtureList()) {
                    mass += fixture.getDensity();
                }
            }

            // Only reached with at least one connection, so the count is never zero.
            if (mass > 0) {
                mass /= connectedEntities.size();
            }

            setDensity(mass);
        }

        super.init();
    }
}
