/*
 * Decorative water strip that bobs around its placed height on a sine wave each update, with a
 * random phase and speed per instance. It is set up like the water death area but with no sensor
 * property, and update touches no physics body.
 */
package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.GameWorld;

public class WaterEntity extends Entity
{
    /**
     * Shared by all instances; the swing reaches this many units above and below the start
     * position.
     */
    public static float waveHeight = 8;
    
    private Vector2 startPos     = null;
    private float   randomOffset = 0;
    private double  speed        = 0;
   
    public WaterEntity(final GameWorld world, final int x, final int y, final int width, final int height, final int tx, final int ty, final float alpha)
    {
        super(world);
        type = "water";                
        
        Texture texture = BuildACrossing.Content.textures.load("content/entitymaterials/water.png", false);
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        setPos(x,y);
        
        setSize(width,height);                       
        
        setAlpha(alpha);
        
        setTexture(texture, Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
        
        // The last two arguments are width / tx and height / ty, computed in float so the fraction
        // is kept.
        setAsBox(width, height, (float)width / tx, (float)height / ty);

        create();
        
        // A whole number from 0 to 50, used as a phase shift in radians.
        randomOffset = MathUtils.random(50);
        
        // Between 800 and 1200; at 1000 one wave takes about 6.3 seconds of clock time.
        speed        = MathUtils.random(-200, 200) + 1000;
    }
    
    @Override
    public void setPos(Vector2 pos)
    {
        super.setPos(pos); 
        // Remembers the placed point, which update uses as the centre of the wave.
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
        // Recomputes y from the clock every update, replacing any other change to it.
        pos.y = (float)(startPos.y + Math.sin( (System.currentTimeMillis()/speed) + randomOffset ) * waveHeight);
                        
        super.update(active);
    }
}
