/*
 * Steel bridge beam: a dynamic body 12 high, placed from a start point, length and angle, and
 * drawn as a textured quad that repeats along its length. It has mass 2 and breaking force 3.5,
 * and its cost grows with the rounded length.
 */
package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.GameWorld;

public class SteelEntity extends BridgeEntity
{
    public SteelEntity(final GameWorld world)
    {
        super(world);

        this.zindex         = 5;
        this.type           = "bridge_steel";
        this.breakingForce  = 3.5f;
    }

    @Override
    public void create(final float x, final float y,
                       final float length, final float angle, final boolean flip)
    {
        setPos(new Vector2(x,y));

        setSize(new Vector2(length, 12));

        setAngle(angle);

        // The category value 2 is also the first value passed to excludeObjects below.
        categoryBits = 2;

        // Half the breaking force, so 1.75 for steel.
        showForceAt = breakingForce / 2.0f;

        excludeObjects((short) 2);
        excludeObjects((short) 4);

        Texture texture = BuildACrossing.Content.textures.load("content/entitymaterials/steelbeam.png", false);
        // Horizontal repeat works with the vertex u of length/32, so the texture tiles once per 32
        // units (length 96 gives three tiles); a flip sets v to -1 to mirror it vertically.
        texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

        setTexture(texture);

        this.flip = flip;

        isStatic = false;

        addProperty("Mass", "2", "Int32");

        // x, y, z, u, v per corner
        float[] vertices =
        {
            0f,          -8f,     0f,     0f,          0f,
            length,      -8f,     0f,     length/32f,  0f,
            length,      8f,      0f,     length/32f,  flip ? -1 : 1,
            0f,          8f,      0f,     0f,          flip ? -1 : 1
        };

        // Corners in the order bottom-left, bottom-right, top-right, top-left, matching the vertex
        // rows.
        short[] indices =
        {
            0, 1, 2, 3
        }; 

        setVertices(vertices);
        setIndices(indices);
        // Runs the no-argument create only after the vertex and index arrays are set, then the
        // superclass five-argument create last.
        create();           
        
        super.create(x,y,length,angle,flip);
    }

    @Override
    public int getCost()
    {        
        // A beam 100 long costs 100 * 5 + 250 = 750.
        return (MathUtils.round(this.size.x) * 5) + 250;
    }
}
