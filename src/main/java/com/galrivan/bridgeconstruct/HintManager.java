/*
 * Shows short floating texts, each placed either in world coordinates through the camera or in
 * screen coordinates. render draws every hint, moves it along its direction while its lifetime
 * lasts, then lowers its alpha each frame and drops it from the list once it has faded, or at once
 * if it does not fade. The addHint overloads build on the first one, which sets the defaults.
 */
package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.content.ContentManager;

import java.util.Iterator;
import java.util.LinkedList;

public class HintManager 
{    
    /**
     * Refreshed from the camera on each render and used to scale how far world hints move.
     */
    static float zoom = 0.0f;
	private LinkedList<Hint> hints = new LinkedList<Hint>();
    private CustomOrthoCamera camera = null;
    
    public class Hint
    {
        public String text = "";
        public BitmapFont font = null;
        public Vector2 position = null;
        public Vector2 direction = null;
        public int lifetime = 0;  
        public boolean fadeOut = false;
        public boolean world = false;
        public boolean remove = false;
        public Color color = null;
        public float speed = 0.0f;
        public float fadeOutAmount = 0.0f;
    }
    
    public HintManager(CustomOrthoCamera camera)
    {
        this.camera = camera;
    }
    
    public Hint addHint(String text,Vector2 position, Vector2 direction, float speed, int lifetime, Color color)
    {
        Hint hint = new Hint();
        hint.text = text;
        // Position and colour are kept by reference, and render changes both, so callers should
        // pass objects no other code relies on.
        hint.position = position;
        hint.direction = direction;
        hint.speed = speed;
        hint.color = color;
        hint.lifetime = lifetime;
        hint.font = ContentManager.getInstance().fonts.load("content/fonts/tahoma23bs.fnt",false);
        // By default a hint fades by 0.1 alpha per frame, so one starting at full alpha goes in
        // about ten frames after its lifetime ends.
        hint.fadeOut = true;
        hint.world = true;
        hint.fadeOutAmount = 0.1f;
        hints.add(hint);
        return hint;
    }
    
    public Hint addHint(String text,Vector2 position, Vector2 direction, float speed, int lifetime, Color color, boolean isWorld, boolean center)
    {
        Hint hint = addHint(text, position, direction, speed, lifetime, color);
        hint.world = isWorld;
        // Centring moves the passed vector left by half the text width measured in the hint's
        // font.
        if (center) hint.position.x -= hint.font.getBounds(text).width / 2.0f;
        return hint;
    }
    
    public Hint addHint(String text,Vector2 position, Vector2 direction, float speed, int lifetime,Color color, float fadeOutAmount, boolean fadeOut, boolean inWorld, BitmapFont font, boolean center)
    {
        Hint hint = addHint(text, position, direction, speed, lifetime, color);
        hint.fadeOut = fadeOut;
        hint.world = inWorld;
        hint.font = font;
        hint.fadeOutAmount = fadeOutAmount;
        // Centring here measures with the passed font, which replaces the default one loaded by
        // the base overload.
        if (center) hint.position.x -= font.getBounds(text).width / 2.0f;
        return hint;
    }
    
   
	public void render(SpriteBatch batch)
	{
	    Iterator<Hint> it = hints.iterator();
	    zoom = camera.getZoom();
	    while(it.hasNext()){
	        Hint hint = it.next();
	        hint.font.setColor(hint.color);
	        // World hints go through getLocalX/Y to screen space; screen hints are drawn where
	        // they are.
	        if (hint.world)
	            hint.font.draw(batch,hint.text, camera.getLocalX(hint.position.x), camera.getLocalY(hint.position.y));
	        else
	            hint.font.draw(batch,hint.text,hint.position.x,hint.position.y);
	            
	        if (hint.lifetime > 0)
	        {
	            // The lifetime is in milliseconds: 2000 lasts about two
	            // seconds at any frame rate.
	            hint.lifetime -= Gdx.graphics.getDeltaTime() * 1000.0f;
	            // The world step is multiplied by zoom and getLocalX divides by it again, so on
	            // screen a world hint moves speed pixels per second at any zoom.
	            if (hint.world)
	                hint.position.add(hint.direction.x * hint.speed*Gdx.graphics.getDeltaTime() * zoom,hint.direction.y * hint.speed*Gdx.graphics.getDeltaTime()  * zoom);
	            else
	                hint.position.add(hint.direction.x * hint.speed*Gdx.graphics.getDeltaTime(),hint.direction.y * hint.speed*Gdx.graphics.getDeltaTime());
	        }
	        else
	        {
	            // Fading is per frame, not per second, and removal happens only when alpha drops
	            // below zero; a hint that ends at exactly 0 is removed on the next pass through
	            // the else branch.
	            if (hint.fadeOut && hint.color.a > 0)
	            {
	                hint.color.a -= hint.fadeOutAmount;
	                if (hint.color.a < 0)
	                {
		                hint.remove = true;
		                // Removing through the iterator lets the loop go on to the next hint.
		                it.remove();
	                }
	            }
	            else
	            {
	            	
	                it.remove();
	            }
	            
	        }
	    }
	}
	
	/**
	 * Each hint is marked removed with zero lifetime before the list is emptied, so a caller still
	 * holding a returned Hint can tell it is gone.
	 */
	public void clear()
	{
	    for (Hint hint : hints)
	    {
	        hint.remove = true;
	        hint.lifetime = 0;
	    }
	    hints.clear();
	}
	
	public void dispose()
	{
	    // Fonts come from ContentManager and are not released here.
	    hints.clear();
	}

}
