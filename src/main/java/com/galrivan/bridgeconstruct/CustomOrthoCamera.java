/*
 * Orthographic camera with y pointing down, whose position is the top-left corner of the view.
 * Zoom scales the visible area, which is kept inside cameraBounds, and the position is clamped
 * after each move. updateCameraScroll takes the drag that GameInput has built up and turns it into
 * a move scaled by zoom, and getLocalX/Y map world points back to screen points.
 */
package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class CustomOrthoCamera extends OrthographicCamera
{
	private final Vector3 tmp = new Vector3();
	private float finalViewportWidth = 0.0f;
	private float finalViewportHeight = 0.0f;
	/**
	 * Default world area of 1040 by 600 that the view must stay inside until setCameraBounds
	 * changes it.
	 */
	private Rectangle cameraBounds = new Rectangle(0, 0, 1040, 600);
	private GameInput input = null;
	public CustomOrthoCamera(GameInput input, float viewportWidth, float viewportHeight)
	{
		this.input = input;
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		this.finalViewportWidth = viewportWidth;
		this.finalViewportHeight = viewportHeight;
		 near=0;
	    zoom = 1.f;
	}
	
	@Override
	public void update()
	{
		
		// Bottom is the zoomed height and top is 0, so y grows downward like touch coordinates,
		// and the visible size is the zoomed one, not the raw viewport.
		projection.setToOrtho(0, finalViewportWidth, finalViewportHeight, 0, Math.abs(near),
				Math.abs(far));
		
		view.setToLookAt(position, tmp.set(position).add(direction), up);
		combined.set(projection).mul(view);
		invProjectionView.set(combined);
		invProjectionView.inv();
		frustum.update(combined);
	}
	
	
	 public void setViewport(int width, int height) {
		 viewportWidth = width;
		 viewportHeight = height;
		 // Reapplying the current zoom recomputes the final size for the new viewport and
		 // re-clamps the position.
		 setZoom(getZoom());
	    }
	
	public void setZoom(float zoom)
	{
		// Zoom is first clamped to 0.4 to 1.8, then lowered in steps of 0.2 until the view fits:
		// an 800x480 viewport in 1040x600 bounds at 1.8 goes through 1.6 and 1.4 and stops at 1.2,
		// which gives 960x576.
		if (zoom < 0.4f)
		{
			if (this.zoom != 0.4f)
			{
				this.zoom =0.4f;
			}
		}
		else if (zoom > 1.8f)
		{
			if (this.zoom != 1.8f)
			{
				this.zoom =1.8f;
			}
		}
		else this.zoom = zoom;
			
		finalViewportWidth = viewportWidth * this.zoom;
		finalViewportHeight = viewportHeight * this.zoom;
		while (finalViewportWidth > cameraBounds.width || finalViewportHeight > cameraBounds.height)
		{
			this.zoom -= 0.2;
			finalViewportWidth = viewportWidth * this.zoom;
			finalViewportHeight = viewportHeight * this.zoom;
		}
		// A zero move re-clamps the position against the new visible size.
		translate(0, 0, 0);
	}
	
	 @Override
	    public void translate (float x, float y, float z) 
	 {
		 // Moves are scaled by zoom, so an n-pixel drag moves n*zoom world units and the content
		 // stays under the finger; the right and bottom clamps run before the left and top ones,
		 // so the top-left edge wins when the view is larger than the bounds.
		 position.add(zoom * x, zoom * y, zoom * z);
			if (position.x + finalViewportWidth > cameraBounds.x + cameraBounds.width)
				position.x = cameraBounds.x + cameraBounds.width - finalViewportWidth;

			if (position.y + finalViewportHeight > cameraBounds.y + cameraBounds.height)
				position.y = cameraBounds.y + cameraBounds.height - finalViewportHeight;
			
			if (position.x < cameraBounds.x)
				position.x= cameraBounds.x;
			
			if (position.y < cameraBounds.y)
				position.y= cameraBounds.y;
			
	        
	    }
	
	public void updateCameraScroll()
	{
		// The drag is reset after it is applied so the same movement is not applied again on the
		// next frame.
		if (input.getDeltaX() != 0 || input.getDeltaY() != 0)
		{
			translate(input.getDeltaX(), input.getDeltaY(), 0);    
			input.resetDelta();
			
		}
	}
	
	public float getZoom()
	{
		return zoom;
	}
	
	public float getFinalWidth()
	{
		return finalViewportWidth;	
	}
	
	public float getFinalHeight()
	{
		return finalViewportHeight;
	}
	
	public float getAspectRatio() {
        // Returns 0 when either dimension is 0 instead of dividing by zero.
        return (viewportWidth!= 0 && viewportHeight != 0) ? (viewportWidth / viewportHeight) : 0;
    }
	
	public void setCameraBounds(int x, int y, int width, int height)
	{
		cameraBounds.set(x, y, width,height );
	}
	
	public Rectangle getCameraBounds()
	{
		return cameraBounds;
	}
	
	public float getLocalX(float x)
	{
		// Inverse of GameInput.getWorldX: with position.x at 100 and zoom 2, world x 300 maps to
		// screen x 100.
		return (x - position.x) / getZoom();
	}
	
	public float getLocalY(float y)
	{
		return (y - position.y) / getZoom();
	}

}
