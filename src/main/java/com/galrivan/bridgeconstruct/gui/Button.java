/*
 * Clickable GUI control that draws a sprite, optional text and a tint that changes while it is
 * held. update turns raw touch state into a one-frame pressed flag and a latched released flag,
 * posts onPressed and onReleased events through Control and can play a click sound. Callers poll
 * isPressed and isReleased. It relies on Control.update to refresh whether the pointer is inside
 * before reading it.
 */
package com.galrivan.bridgeconstruct.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.SoundPlayer;
import com.galrivan.bridgeconstruct.Types;

public class Button extends Control
{
    /**
     * Shared by all buttons; while it is null no click sound plays.
     */
    public static Sound ClickSound = null;
    
    private boolean     pressed   = false;
    /**
     * Latched when a touch ends inside the button, and cleared by isReleased, by setVisible(false)
     * or when the touch is outside.
     */
    private boolean     released  = false;
    private String      text      = "";
    /**
     * Own copy of the measured text size, created on the first setText call.
     */
    private BitmapFont.TextBounds  textBounds= null;
    private BitmapFont  font      = null;    
    private Vector2     textOffset= null;
    private boolean     colorText = false;
    private boolean     centerText= true;
    private boolean     playSound = true;
    
    /**
     * setPressedColor copies into pressedColor, while setColor keeps the given object itself, so
     * later changes to that Color show on the button.
     */
    private Color       pressedColor= new Color(0.4f,1f,0.4f, 1f),
                        color       = new Color(1f,1f,1f, 1f);
    
    public Button()
    {
    
    }
    
    public Button(int x, int y, int width, int height, String sprite)
    {
        this.setPos(x, y);
        this.setSize(width, height);
        this.setSprite(sprite);
    }         
    
    public Button(int x, int y, int width, int height, String sprite, Types.HAlignment halign, Types.VAlignment valign)
    {    
        this.setAlignment(halign, valign);
        this.setPos(x, y);
        this.setSize(width, height);
        this.setSprite(sprite);        
    }
    
    /**
     * setFont has to come before setText, because setText measures with the font and a null font
     * there throws.
     */
    public Button(String text, BitmapFont font, int x, int y, int width, int height, String sprite, Types.HAlignment halign, Types.VAlignment valign)
    {    
        this.setPos(x, y);
        this.setSize(width, height);
        this.setAlignment(halign, valign);
        this.setSprite(sprite);        
        this.setFont(font);
        this.setText(text);       
    }            
    
    public void setPlaySound(boolean value)
    {
        playSound = value;
    }
    
    @Override
    public boolean update()
    {
        boolean result = true;
        
        // Must run first, since it updates inside for this frame.
        super.update();

        // The only branch that returns true; pressed is true on the first touched frame and false
        // on the frames after it while held.
        if (inside && Gdx.input.isTouched())
        {                  
            if (!down)
            {
                sendEvent("onPressed");

                down = true;
                pressed = true;
            }
            else
            {
                pressed = false;
            }
        }
        else if (inside && !Gdx.input.isTouched() && down)
        {
            // A release counts only when the touch ends while still inside; dragging off the
            // button while held falls to the last branch and clears down with no event.
            sendEvent("onReleased");

            released = true;
            down = false;
            pressed = false;
            
            if (playSound && ClickSound != null)
            {
                SoundPlayer.PlaySound(ClickSound, 1f, 0.8f);
            }
            
            result = false;
        }
        else
        {            
            down     = false;
            pressed  = false;
            released = false;
            
            result = false;
        }
        
        return result;
    }
    
    public void setColorText(boolean value)
    {
        colorText = value;
    }
    
    public void setCenterText(boolean value)
    {
        centerText = value;
    }
    
    @Override
    public void setVisible(boolean value)
    {  
        if (!value)
        {
            released = false;
        }
        
        super.setVisible(value);
    }
    
    public void setFont(BitmapFont f)
    {
        font = f;
    }
    
    public void setText(String text)
    {     
        this.text = text;
        
        if (textBounds == null)
            textBounds = new BitmapFont.TextBounds();
        
        // Copies the bounds, because libGDX's getBounds reuses one shared object that later
        // measurements overwrite.
        textBounds.set(font.getBounds(text));
    }
    
    public void setPressedColor(Color color)
    {
        pressedColor.set(color);
    }                  
    
    public void setTextOffset(Vector2 o)
    {   
        if (o != null)
        {
            // Scales the caller's vector in place with GUI.getSize and then keeps a reference to
            // that same vector.
            o.x = GUI.getSize(o.x);            
            o.y = GUI.getSize(o.y);
        }

        this.textOffset = o;
    }
    
    public void setColor(Color value)
    {
        this.color = value;
    }

    @Override
    public void render(SpriteBatch batch)
    {
        super.render(batch);
        
        // While held the pressedColor tint is used, green by default.
        if (down) 
        {
            batch.setColor(pressedColor);
        }
        else                        
        {
            batch.setColor(this.color);
        }

        if (sprite != null)
            batch.draw(sprite, this.getX(), this.getY(), getWidth(), getHeight());
        
        if (textBounds != null && font != null)
        {      
            // With colorText the text takes the batch tint, otherwise it is plain white.
            if (colorText)
                font.setColor(batch.getColor());
            else
                font.setColor(Color.WHITE);
            
            if (centerText)
            {
                // Centering uses the button's bounds and the text size: width 200 and text 80 put
                // the text at getX() + 60 before textOffset is added.
                if (textOffset != null)
                    font.draw(batch, text, getX()+bounds.width/2-textBounds.width/2 + textOffset.x, getY()+bounds.height/2-textBounds.height/2 + textOffset.y);                                
                else
                    font.draw(batch, text, getX()+bounds.width/2-textBounds.width/2, getY()+bounds.height/2-textBounds.height/2);                                
            }
            else
            {
                if (textOffset != null)
                    font.draw(batch, text, getX() + textOffset.x, getY() + textOffset.y);
                else 
                    font.draw(batch, text, getX(), getY());
            }
        }
    }
    
    public boolean isPressed()
    {
        return this.pressed;
    }

    // returns true once per release, then clears the flag
    public boolean isReleased()
    {
        boolean result = false;
        
        if (released)
        {
            released = false;
            
            result = true;
        }
            
        return result;
    }

}
