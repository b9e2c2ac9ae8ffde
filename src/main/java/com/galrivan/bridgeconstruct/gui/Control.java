/*
 * Abstract base for GUI widgets. It holds a position in unscaled units, pixel bounds produced
 * through GUI.getSize, an alignment, and a parent with a child list. Changes to position, size,
 * alignment or screen size only set a dirty flag, and the next render runs updateLayout, which
 * turns position and alignment into bounds relative to the parent or the screen. update tracks
 * whether the pointer is inside the control, and getX and getY add the parent's offset to give
 * screen coordinates; Button calls both super methods first.
 */
package com.galrivan.bridgeconstruct.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.Types;

import java.util.ArrayList;

public abstract class Control implements ControlInterface
{            
    /**
     * Scaled x, y, width and height; x and y are relative to the parent when there is one.
     */
    protected Rectangle        bounds    = new Rectangle();    
    
    /**
     * Raw offset in unscaled units, scaled and placed by the alignment in updateLayout.
     */
    public    Vector2          position  = new Vector2(0, 0);
    protected boolean          visible   = true;
    protected boolean          enabled   = true;
    protected boolean          down      = false;
    protected boolean          inside    = false;
    protected Sprite           sprite    = null;
    protected String           name      = "";
    private   Types.HAlignment halign    = Types.HAlignment.LEFT;
    private   Types.VAlignment valign    = Types.VAlignment.TOP;
    protected Control          parent    = null;
    protected ArrayList<Control> children= new ArrayList<Control>();
    
    /**
     * Free slot for caller data; nothing here reads it.
     */
    public    Object           Tag      = null;
    
    /**
     * Dirty flag set by Invalidate and cleared in render after layout.
     */
    private boolean invalidate = false;
       
    @Override
    public boolean update()
    {
        // Tests the hit box on a new touch or while already inside, so once the pointer leaves,
        // inside stays false until the next touch begins.
        if (Gdx.input.justTouched() || inside)
        {
            // Compares raw Gdx.input coordinates with the control's screen rectangle from getX and
            // getY.
            if (new Rectangle(getX(), getY(), getWidth(), getHeight()).contains(Gdx.input.getX(), Gdx.input.getY()))
            {
                inside = true;
            }
            else
            {
                inside = false;
            }
        }
        
        // Always false here; subclasses return their own result.
        return false;
    }

    @Override
    public void render(SpriteBatch batch)
    {
        // Layout waits for render, so several setters in one frame cost one updateLayout, and
        // bounds stay stale until the next render.
        if (invalidate)
        {
            this.updateLayout();
            
            invalidate = false;
        }
    }
    
    @Override
    public void resize(int width, int height)
    {        
        Invalidate();
    }
    
    public void setPos(int x, int y)
    {
        // An unchanged position skips invalidation.
        if (position.x != x || position.y != y)
        {
            position.set(x, y);                                                       
            
            Invalidate();
        }
    }
        
    // positions the control inside its parent, or the screen if it has none
    protected void updateLayout()
    {                
        if (parent != null)
        {
            // With a parent, CENTER places the box around the parent's middle: parent width 400,
            // own width 100 and a scaled offset of 10 give bounds.x = 200 - 50 + 10 = 160.
            switch (this.halign)
            {
                case LEFT:
                    this.bounds.x = GUI.getSize(position.x);
                    break;
                case CENTER:
                    this.bounds.x = parent.getWidth() / 2 - this.bounds.width / 2 + GUI.getSize(position.x);
                    break;
                case RIGHT:
                    // RIGHT and BOTTOM measure the offset inward from the far edge.
                    this.bounds.x = parent.getWidth() - this.bounds.width - GUI.getSize(position.x);
                    break;
                case STRETCH:
                    // STRETCH ignores position and takes the full parent width, overwriting the
                    // width set by setSize.
                    this.bounds.x = 0;
                    this.bounds.width = parent.getWidth();
                    break;
            }                    
            
            switch (this.valign)
            {
                case TOP:
                    this.bounds.y = GUI.getSize(position.y);
                    break;
                case CENTER:
                    this.bounds.y = parent.getHeight() / 2 - this.bounds.height / 2 + GUI.getSize(position.y);
                    break;
                case BOTTOM:
                    this.bounds.y = parent.getHeight() - this.bounds.height - GUI.getSize(position.y);
                    break;
                case STRETCH:
                    this.bounds.y = 0;
                    this.bounds.height = parent.getHeight();
                    break;
            }   
        }
        else
        {
            // Without a parent, the screen size takes the place of the parent's size.
            switch (this.halign)
            {
                case LEFT:
                    this.bounds.x = GUI.getSize(position.x);
                    break;
                case CENTER:
                    this.bounds.x = Gdx.graphics.getWidth() / 2 - this.bounds.width / 2 + GUI.getSize(position.x);
                    break;
                case RIGHT:
                    this.bounds.x = Gdx.graphics.getWidth() - this.bounds.width - GUI.getSize(position.x);
                    break;
                case STRETCH:
                    this.bounds.x = 0;
                    this.bounds.width = Gdx.graphics.getWidth();
                    break;
            }       
            
            switch (this.valign)
            {
                case TOP:
                    this.bounds.y = GUI.getSize(position.y);
                    break;
                case CENTER:
                    this.bounds.y = Gdx.graphics.getHeight() / 2 - this.bounds.height / 2 + GUI.getSize(position.y);
                    break;
                case BOTTOM:
                    this.bounds.y = Gdx.graphics.getHeight() - this.bounds.height - GUI.getSize(position.y);
                    break;
                case STRETCH:
                    this.bounds.y = 0;
                    this.bounds.height = Gdx.graphics.getHeight();
                    break;
            }           
        }
    }
    
    public void Invalidate()
    {
        invalidate = true;
    }
        
    protected void sendEvent(String type)
    {        
        // Posts the event with this control's name, which is the empty string unless setName was
        // called.
        GUI.Instance.addEvent(type, name, this);
    }
    
    public void setSize(int width, int height)
    {
        // Compares values that are already scaled, so a call with the same logical size does
        // nothing.
        if (this.bounds.width != GUI.getSize(width) || this.bounds.height != GUI.getSize(height))
        {
            this.bounds.width = GUI.getSize(width);
            this.bounds.height = GUI.getSize(height);
            
            Invalidate();
        }
    }
    
    public void setSprite(String region)
    {               
        // libGDX's createSprite returns null for an unknown region name; Button's render skips a
        // null sprite.
        sprite = BuildACrossing.Game.getAtlas().createSprite(region);
    }   
    
    public void setSprite(Sprite sprite)
    {        
        this.sprite = sprite;
    }  
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getName()
    {
        return this.name;
    }
            
    public void setVisible(boolean value)
    {
        visible = value;
    }
    
    public void setEnabled(boolean value)
    {
        enabled = value;
    }
      
    public Rectangle getBounds()
    {         
        return bounds;
    }

    public int getX()
    {
        // Adds only the immediate parent's bounds.x, not parent.getX(), so only one level of
        // nesting is offset.
        return (int)(parent != null ? (parent.bounds.x + this.bounds.x) : this.bounds.x);
    }

    public int getY()
    {
        return (int)(parent != null ? (parent.bounds.y + this.bounds.y) : this.bounds.y);
    }
           
    public int getWidth()
    {
        return (int)bounds.width;
    }

    public int getHeight()
    {
        return (int)bounds.height;
    }
    
    public boolean isVisible()
    {     
        return visible;
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
        
    public boolean isDown()
    {
        return this.down;
    }
    
    public void setAlignment(Types.HAlignment halign, Types.VAlignment valign)
    {    
        this.halign = halign;
        this.valign = valign;
        
        // Always marks layout dirty, even when the alignment is unchanged.
        Invalidate();
    }
    
    public Types.VAlignment getVAlign()
    {
        return this.valign;
    }
    
    public Types.HAlignment getHAlign()
    {
        return this.halign;
    }        
    
    public void setParent(Control parent)
    {
        // Only sets the reference; layout is not invalidated here.
        this.parent = parent;
    }
    
    public void addControl(Control control)
    {
        if (control != null)
        {
            // Null is ignored, and the control is not removed from any previous parent's list.
            control.setParent(this);
            this.children.add(control);
        }
    }
    
    public ArrayList<Control> getChildren()
    {
        // Returns the live list, not a copy.
        return this.children;
    }
}
