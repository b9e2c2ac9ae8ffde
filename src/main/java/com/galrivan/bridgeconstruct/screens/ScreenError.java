/*
 * Shows a full-screen error by drawing text directly with the shared sprite batch, not with GUI
 * controls. The title is centred near the top, the description is wrapped to 75% of the screen
 * width and centred vertically, and a hint sits near the bottom. Any touch or back press exits the
 * application. create() loads the fonts and measures the text, and setDescription() measures again
 * only once fonts exist. show() turns off world rendering.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ScreenError extends GameScreen {
	
	private BitmapFont bigFont = null;
	private BitmapFont font = null;
	private SpriteBatch batch = null;
	private BitmapFont.TextBounds descBounds = new BitmapFont.TextBounds();
	private BitmapFont.TextBounds titleBounds = new BitmapFont.TextBounds();
	private String title = "Error";
	private String description = "No Description";
	
	public ScreenError(String title, String msg)
	{
		this.title = title;
		description = msg;
	}
	
	@Override
	public void create() 
	{
		batch = Game.getSpriteBatch();
		
		bigFont = Content.fonts.load("content/fonts/tahoma36b.fnt", false);
		font = Content.fonts.load("content/fonts/tahoma23b.fnt", false);
		bigFont.setColor(1,1,1,1);
		font.setColor(1,1,1,1);
		// set() copies the result because getBounds reuses its returned object on later calls.
		titleBounds.set(bigFont.getBounds(title));
		// Wraps the text to 75% of the screen width. setDescription measures a later description
		// again.
		descBounds.set(font.getWrappedBounds(description, Gdx.graphics.getWidth()*0.75f));
		
		super.create();
	}
	
	public void setDescription(String desc)
	{
		description = desc;
		// Before create() there is no font, and create() measures whatever description is set by
		// then.
		if (font != null)
			descBounds.set(font.getWrappedBounds(description, Gdx.graphics.getWidth()*0.75f));
	}

	@Override
	public void render(float delta) {

		
		batch.begin();
		bigFont.draw(batch,title, Gdx.graphics.getWidth()/2-titleBounds.width/2,48);
		// Left edge is (w − 0.75w)/2. On an 800-wide screen that gives x = 100 and a wrap width of
		// 600. Half the wrapped height is subtracted to centre the block vertically.
		font.drawWrapped(batch,description, (Gdx.graphics.getWidth()-Gdx.graphics.getWidth()*0.75f)/2,Gdx.graphics.getHeight()/2-descBounds.height/2,(float) (Gdx.graphics.getWidth()*0.75),BitmapFont.HAlignment.CENTER);
		
		font.draw(batch, "Touch anywhere to close the game.", 16, Gdx.graphics.getHeight()-48);
		
		batch.end();
		
		if (Gdx.input.isTouched() || Game.getInput().isBackButtonPressed())
		{
			Gdx.app.exit();
		}
		
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		
		// Turns world rendering off so only the error text is drawn.
		Game.setRenderWorld(false);
	}

	@Override
	public void hide() {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}

}
