/*
 * Plays sprite-sheet animations on an entity by changing which part of its vertex buffer is drawn.
 * generateCache cuts the entity's texture into a grid of tiles and rebuilds the vertex array with
 * one copy of the original vertices per tile, each copy with its own index array, so a frame only
 * has to name a tile index and a delay. The entity and its texture must be set before create(),
 * and frames must be added, directly or parsed from a string, before start(). After start, render
 * must run every frame: it compares BuildACrossing.TIMER with nextTime, advances frameIndex, and
 * wraps or stops at the end.
 */
package com.galrivan.bridgeconstruct;

import com.galrivan.bridgeconstruct.entities.Entity;

import java.util.Vector;

public class Animation 
{
    /**
     * One index array per sheet tile, filled row by row and left to right; tile k points at the
     * k-th copy of the vertices.
     */
    private Vector<short[]> tiles = new Vector<short[]>();
    private Vector<AnimationFrame> frames = new Vector<AnimationFrame>();   
    
    private int frameWidth = 0;
    private int frameHeight = 0;
    /**
     * Vertices in one copy of the entity's vertex data, at five floats each.
     */
    private int vertexCount = 0;
    private int tileCount = 0;
    
    private int frameIndex = 0; 
    /**
     * TIMER value that render must pass before it moves to the next frame.
     */
    private long nextTime = 0;
    
    private boolean animate = false;
    private Entity entity = null;
    
    /**
     * Rows and columns left at zero mean the grid is derived from the texture size in
     * generateCache.
     */
    private int sheetRows = 0;
    private int sheetCols = 0;
    private boolean playOnce = false;
    
    /**
     * Scales each delay in render, so 2 makes a frame last twice as long; start() uses the
     * unscaled interval.
     */
    private float speedMultiplier = 1.0f;
    
    public Animation(int frameWidth, int frameHeight )
    {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;           
    }
    
    public Animation(int frameWidth, int frameHeight, int columns, int rows )
    {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;      
        
        this.sheetRows = rows;
        this.sheetCols = columns;
    }
    
    public Animation(int frameWidth, int frameHeight, String frameData)
    {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;   
        parseAnimationData(frameData);
    }
    
    public void setSpeedMultiplier(float mult)
    {
    	// Zero or negative values are ignored and the previous multiplier stays.
    	if (mult <= 0) return;
    	speedMultiplier = mult;
    }
    
    public float getSpeedMultiplier() { return speedMultiplier;}
    
    public boolean isEnabled()
    {
        return animate;
    }
    
    /**
     * Frames are separated by single spaces, each either "interval,tile" or "min-max,tile" for a
     * random delay: "100,0 200-500,1" shows tile 0 for 100, then tile 1 for a delay redrawn
     * between 200 and 500. Tokens without exactly one comma, or ranges without two parts, are
     * skipped; non-numeric parts throw NumberFormatException.
     */
    private void parseAnimationData(String frameData)
    {       
        String[] frameList = frameData.split(" ");
        for (int i = 0; i < frameList.length; i++)
        {
            String[] data = frameList[i].split(",");           
            if (data.length == 2)
            {
                int tileIndex = Integer.parseInt(data[1]);
                if (data[0].contains("-"))
                {
                    String[] range = data[0].split("-");
                    if (range.length == 2)
                    {
                        int start = Integer.parseInt(range[0]);
                        int end = Integer.parseInt(range[1]);
                        addFrame(new AnimationFrame(tileIndex, start, end));
                    }
                }
                else
                {
                    int interval = Integer.parseInt(data[0]);
                    addFrame(new AnimationFrame(tileIndex, interval));
                }
            }
        }
        
    }
    
    /**
     * Stops and rewinds, but the tile cache and the entity's vertices stay, so new frames can
     * reuse the same tiles.
     */
    public void clearFrames()
    {
    	stop();
    	frameIndex = 0;
    	frames.clear();
    }
    
    public int getFrameIndex()
    {
        return frameIndex;
    }
    
    /**
     * True while the last frame is current; with no frames size minus one is -1, so it stays
     * false.
     */
    public boolean isAnimationCycleDone() 
    {
        return frameIndex == frames.size() - 1;
    }
    
    public void setEntity(Entity ent)
    {
        this.entity = ent;
    }
    
    public void create()
    {              
        generateCache();       
    }
    
    public void addFrame(AnimationFrame frame)
    {
        frames.add(frame);
    }
    
    /**
     * Needs an entity and a generateCache run that built tiles; with tiles empty, get throws.
     */
    public void setTile(int index)
    {
        entity.setMeshIndices(tiles.get(index));
    }
    
    public void generateCache()
    {
        if (entity != null && entity.getTexture() != null
                && frameWidth != 0 && frameHeight != 0)
        {
            int texWidth;
            int texHeight;
            texWidth = entity.getTexture().getWidth();
            texHeight = entity.getTexture().getHeight();  
            
            int rows;
            int cols;
            
            // With an explicit grid the texture must be at least cols*frameWidth by
            // rows*frameHeight; any texture beyond that is not used.
            if ( sheetRows != 0 && sheetCols != 0)
            {
                if (texWidth < sheetCols * frameWidth || texHeight < sheetRows * frameHeight)
                    return;
                rows = sheetRows;
                cols = sheetCols;
            }
            else 
            {
                // A derived grid needs exact division: a 256x128 texture with 64x64 frames gives 4
                // columns and 2 rows, while a width of 100 gives 1.5 columns and nothing is built.
                float colsCheck = (float) texWidth / frameWidth;
                float rowsCheck = (float) texHeight / frameHeight;
                
                if (colsCheck % 1 != 0 || rowsCheck % 1 != 0)
                    return;
                
                rows = (int) rowsCheck;
                cols = (int)colsCheck;
            }
                   
            int index = 0;           
                   
            tileCount = cols * rows;      
            // Five floats per vertex: the first three are copied unchanged and floats 3 and 4 are
            // treated as u and v.
            vertexCount = entity.getVertices().length / 5;
            
            float[] verticesCopy = entity.getVertices().clone();
            float[] vertices = new float[verticesCopy.length * tileCount];
            float tileU, tileV, u, v;
                    
            for (int r = 0; r < rows; r++)
            {
                for (int c = 0; c < cols; c++)
                {    
                    // For a 256x128 sheet with 64x64 frames, the tile at row 1, column 2 gets
                    // tileU 0.5 and tileV 0.5, so a vertex with u 1 and v 1 maps to 0.75 and 1.0.
                    tileU = (float) (frameWidth * c) / texWidth ;
                    tileV = (float) (frameHeight * r ) / texHeight;
                
                    short[] indices = new short[vertexCount];
                    for (int i = 0; i < vertexCount; i++ )
                    {            
                    
                        u = tileU + ((float) frameWidth) / texWidth * entity.getVertices()[i * 5 + 3];
                        v = tileV + ((float) frameHeight) / texHeight * entity.getVertices()[i * 5 + 4];
                    
                        vertices[verticesCopy.length * index + i * 5] = verticesCopy[i * 5];
                        vertices[verticesCopy.length * index + i * 5 + 1] = verticesCopy[i * 5 + 1];
                        vertices[verticesCopy.length * index + i * 5 + 2] = verticesCopy[i * 5 + 2];
                        vertices[verticesCopy.length * index + i * 5 + 3] = u;
                        vertices[verticesCopy.length * index + i * 5 + 4] = v;
                        
                        // Points at vertex i in copy number index; vertexCount times tileCount
                        // must stay within short range for this cast.
                        indices[i] = (short) ( vertexCount * index + i );
                    }
                    tiles.add(indices);
                    index++;                    
                }            
            }
                   
            // The entity now holds every copy; the index array passed to setTile chooses which
            // copy is drawn.
            entity.setVertices(vertices);                 
        }  
    }
    
    public void reset()
    {
    	frameIndex = 0;
    }
    
    /**
     * With no frames the animation stays disabled; otherwise the current frame is shown at once, a
     * random frame is redrawn first, and the next change is scheduled after its unscaled interval.
     */
    public void start()
    {
        if (frames.size() == 0)
        {
            animate = false;
            return;
        }       
        
    
        animate = true; 
        
        // An index left past the end, for example after clearFrames and fewer new frames, wraps to
        // 0.
        if (frameIndex >= frames.size())
        	frameIndex = 0;
        AnimationFrame frame = frames.get(frameIndex);
        if (frame.Random)
            frame.Update();
        setTile(frame.TileIndex);
        nextTime = BuildACrossing.TIMER + frame.Interval;       
    }
    
    /**
     * startFrame must not be negative, and interval replaces the first frame's delay.
     */
    public void start(int startFrame, int interval)
    {
        frameIndex = startFrame;
        start();
        nextTime = BuildACrossing.TIMER + interval;
    }
    
    public void setPlayOnce(boolean value)
    {
        playOnce = value;
    }
    
    public void stop()
    {
        animate = false;
    }
    
    public void render()
    {
        if(animate)
        {
            
            // Once TIMER passes nextTime, the current frame's tile is set, a random frame redraws
            // its delay, and the index advances; the new delay is that frame's interval times
            // speedMultiplier.
            AnimationFrame frame = frames.get(frameIndex); 
            
            if (BuildACrossing.TIMER > nextTime){
                setTile(frame.TileIndex);
                if (frame.Random)
                    frame.Update();
                frameIndex++;
                if (frameIndex >= frames.size())
                {
                    frameIndex = 0;
                    // With playOnce the index is left at 0 and the animation stops after the last
                    // frame.
                    if (playOnce)
                        stop();
                }
                
                nextTime = BuildACrossing.TIMER + (long)(frame.Interval * speedMultiplier);
            }
        }
    }

	public void nextFrame() {
		// A zero deadline makes the next render advance as soon as TIMER is positive.
		nextTime = 0;
		
	}      
}
