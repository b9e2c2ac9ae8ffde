/*
 * Bobbing sensor body for a water area. It is built as a textured box with gravity turned off,
 * remembers where it was placed and, on every update, moves its body up and down around that point
 * on a sine wave. Each instance draws its own phase and speed, so neighbouring areas do not move
 * in step.
 */
package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.GameWorld;

public class WaterDeathEntity extends PhysicsEntity
{
    /**
     * Shared by all instances; the swing reaches this many units above and below the start
     * position.
     */
    public static float waveHeight = 8;
    
    private Vector2 startPos     = null;
    private float   randomOffset = 0;
    private double  speed        = 0;
   
    public WaterDeathEntity(final GameWorld world, final int x, final int y, final int width, final int height, final int tx, final int ty, final float alpha)
    {
        super(world);
        type = "waterarea";        
        
        // Marked as a sensor through its properties before create builds the body.
        this.addProperty("Sensor", "True", "Boolean");
        
        Texture texture = BuildACrossing.Content.textures.load("content/entitymaterials/water.png", false);
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        setPos(x,y);
        
        setSize(width,height);                       
        
        setAlpha(alpha);
        
        setTexture(texture, Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
        
        // The last two arguments are width / tx and height / ty, e.g. 256 / 4 = 64.0; with the
        // float cast, a tx of 0 gives infinity rather than an exception.
        setAsBox(width, height, (float)width / tx, (float)height / ty);

        create();
        // The body exists only after create, so gravity is switched off afterwards.
        body.setGravityScale(0);
        
        // MathUtils.random(50) gives a whole number from 0 to 50, used as a phase shift in
        // radians.
        randomOffset = MathUtils.random(50);
        
        // Speed lands between 800 and 1200; it divides milliseconds, so at 1000 one full wave
        // takes about 6.3 seconds.
        speed        = MathUtils.random(-200, 200) + 1000;
    }
    
    @Override
    public void setPos(Vector2 pos)
    {
        super.setPos(pos); 
        // Keeps a copy so the wave always swings around the placed point instead of drifting.
        startPos = pos.cpy();
    }
    
    @Override
    public void setPos(float x, float y)
    {
        super.setPos(x,y); 
        startPos = pos.cpy();
    }
    
    
    @Override
    public void update(boolean active)
    {                
        // Overwrites pos.y each update from the clock, so any other change to y is lost.
        pos.y = (float)(startPos.y + Math.sin( (System.currentTimeMillis()/speed) + randomOffset ) * waveHeight);
                        
        // Moves the physics body to the new position with angle 0.
        body.setTransform(pos, 0);  
        
        super.update(active);
    }
}
