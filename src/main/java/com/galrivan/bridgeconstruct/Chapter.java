/*
 * Holds a named chapter and its levels, each with a score and a state byte, in the order they were
 * added.
 */
package com.galrivan.bridgeconstruct;

import java.util.ArrayList;

public class Chapter 
{    
    public String name = "";
    public String folderName = "";
    public byte type = 0;
        
    public ArrayList<Level> levels = new ArrayList<Level>();
    
    public Chapter(String name, String folderName, int type)
    {
        this.name = name;
        this.folderName = folderName;
        // Values outside -128 to 127 wrap when cast to byte, as does state in Level.
        this.type = (byte)type;
    }
    
    public Level getLevel(int index)
    {
    	// Returns null only when there are no levels; an out-of-range index otherwise throws
    	// IndexOutOfBoundsException.
    	if (levels.size() == 0) return null;
        return levels.get(index);
    }
    
    public void addLevel(int score, int state)
    {
        levels.add(new Level(score, state));
    }
    
    public class Level
    {
        public byte state = 0;
        public int score = 0;
        
        public Level(int score, int state)
        {
            this.score = score;
            this.state = (byte) state;
        }
    }
}
