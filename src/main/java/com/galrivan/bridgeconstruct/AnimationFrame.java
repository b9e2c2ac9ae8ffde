/*
 * Holds one animation step: the tile to show and the delay before the next step, either fixed or
 * redrawn from a range each time Update runs.
 */
package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.math.MathUtils;

public class AnimationFrame 
{
    public int Interval = 0;
    public boolean Random = false; 
    public int RandomStart = 0;
    public int RandomEnd = 0;   
    public int TileIndex = 0;
    
    public AnimationFrame()
    {
        Interval = 100;
    }
    
    public AnimationFrame(int tileIndex, int interval)
    {
        Interval = interval;
        TileIndex = tileIndex;
    }
    
    public AnimationFrame(int tileIndex,int start,  int end)
    {           
        Random = true;
        RandomStart = start;
        RandomEnd = end;             
        TileIndex = tileIndex;
    }
        
    public void Update()
    {
        // MathUtils.random(int, int) includes both ends, so a 200-500 frame can get exactly 200 or
        // 500.
        Interval = MathUtils.random(RandomStart, RandomEnd);
    }
}
