/*
 * Map entity that spawns a set number of characters at its position, one per interval, and draws
 * the number still to come above its flag. create reads the optional Count, Interval and Direction
 * properties and reports the count to the world. init and reset refill the remaining count, and
 * update spends it one character at a time. The counter text and its centering offset are shared
 * between update and render, so the offset is recomputed whenever the text changes.
 */
package com.galrivan.bridgeconstruct.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.CustomOrthoCamera;
import com.galrivan.bridgeconstruct.GameWorld;

public class SpawnerEntity extends Entity 
{   
    /**
     * left starts at count's default of 1 and is refilled from count in init and reset, because
     * create can change count after this initializer has run.
     */
    private int          count   = 1,
                         left    = count,
                         interval= 1000;
    /**
     * Time of the next allowed spawn in BuildACrossing.TIMER units; at 0 the first spawn comes on
     * the first active update with TIMER above zero.
     */
    private long         nextTime= 0;
    private float        offset  = 0f;
    private int          direction = 1;
    private BitmapFont   font    = null;    
    
    public SpawnerEntity(final GameWorld world)
    {        
        super(world);
        
        zindex = 24;
         
        font = BuildACrossing.Content.fonts.load("content/fonts/tahoma23bs.fnt", false);
    }
    
    @Override
    public void create()
    {  
        Texture texture = BuildACrossing.Content.textures.load("content/entitymaterials/startflag.png", false);
        texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);                
        setTexture(texture);
        
        if (propertyExists("Count"))
            count = getProperty("Count").getInt();
        
        if (propertyExists("Interval"))
            interval = getProperty("Interval").getInt();
        
        if (propertyExists("Direction"))
            direction = getProperty("Direction").getInt();
        
        // Passes the configured count, not left, so the world gets the full number even before
        // init runs.
        world.addCharacterCount(count);
        
        super.create();
    }
    

    public String getSpawnsLeft()
    {
        // Shows "-0-" rather than "0" once nothing is left, and also for any negative value.
        return (left > 0) ? ""+left : "-0-";
    }

    @Override
    public void init()
    {        
        left = count;
        
        calculateOffset();        
        
        super.init();
    }
    
    @Override
    public void reset()
    {
        left = count;
        
        calculateOffset();
        
        super.reset();
    }
  
    // half the width of the counter text, used to center it over the flag
    private void calculateOffset()
    {
        offset = font.getBounds(getSpawnsLeft()).width / 2;
    }

    @Override
    public void update(boolean active)
    { 
        // All three conditions must hold: with interval 1000 and a spawn at TIMER 5000, the next
        // spawn waits until TIMER passes 6000.
        if (active && left > 0 && BuildACrossing.TIMER > nextTime)
        {
            // The character starts 4 units below the flag's position at 64 by 64, and is queued
            // through addToAddList rather than added directly.
            CharacterEntity character = new CharacterEntity(world, (int)pos.x, (int)pos.y - 4, 64, 64);
            
            character.setDirection(direction);
            world.addToAddList(character);

            left--;
            
            // The text width changes as the count drops, e.g. from "10" to "9", so the centering
            // offset has to follow.
            calculateOffset();
            
            nextTime = BuildACrossing.TIMER + interval;                
        }

        super.update(active);
    }

    @Override
    public void render(SpriteBatch batch, CustomOrthoCamera camera) 
    {
        super.render(batch, camera);
        
        batch.setProjectionMatrix(camera.combined);
        font.setColor(1f, 1f, 1f, 1f);        
        batch.begin();                    
        // Centers the count over the flag: with size.x 32 and text 20 wide, offset is 10 and the
        // text starts at pos.x + 6.
        font.draw(batch, getSpawnsLeft(), this.pos.x + this.size.x/2 - offset, this.pos.y + 5);
        batch.end();
        
        // Leaves GL10 blending and 2D texturing enabled once the font batch has ended.
        Gdx.gl10.glEnable(GL10.GL_BLEND);        
        Gdx.gl10.glEnable(GL10.GL_TEXTURE_2D);
    }
    
}
