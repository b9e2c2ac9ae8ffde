package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.FloatBuffer;

/**
 * Draws one segment through the GL10 fixed-function pipeline, so it needs a GL10 context.
 */
public class Line {

	private float[] points = new float[4];
	private FloatBuffer buffer = BufferUtils.newFloatBuffer(4);
	private float lineWidth = 1;
	/**
	 * Only a is initialised to 1; r, g and b start at 0.
	 */
	public float r, g, b, a = 1.0f;
	
	public Line(){
		points[0] = 0;
		points[1] = 0;
		points[2] = 0;
		points[3] = 0;
		buffer.put(points);
		buffer.position(0);
	}
	
	public void setPosA(float x, float y){
		points[0] = x;
		points[1] = y;
		// put() advances the buffer position to 4. Rewinding is needed because glVertexPointer
		// reads from the current position.
		buffer.put(points);
		buffer.position(0);
	}
	
	public void setPosB(float x, float y){
		points[2] = x;
		points[3] = y;
		buffer.put(points);
		buffer.position(0);
	}
	
	public void setLineWidth(float width){
		lineWidth = width;
	}
	
	public void setColor(float r, float g, float b, float a){
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
	
	public void render(){
		// Texturing is off so the line uses a flat colour. It is always re-enabled afterwards,
		// whatever its previous state.
		Gdx.gl.glDisable(GL10.GL_TEXTURE_2D);
		Gdx.gl.glLineWidth(lineWidth);
		
		// Tell Open GL to start using this array
		Gdx.gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// Tells GL where to get the data from (two coordinates per vertex, offset 0)
		// Do not use as a immediate bind, if you edit the buffer then the line will update with it
		Gdx.gl10.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer);
		
		// Apply colour to a line
		Gdx.gl10.glColor4f(r, g, b, a);
		// Render the stuff to screen
		Gdx.gl10.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
		
		// Tell GL to stop bindings
		Gdx.gl10.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		
		Gdx.gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
