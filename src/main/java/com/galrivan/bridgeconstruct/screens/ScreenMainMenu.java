/*
 * Main menu screen: create builds Play, Settings and Exit buttons, plus a Buy button in the lite
 * build. render draws the background, a colour-cycling title and a footer line, then reacts to
 * released buttons. Play goes to chapter select and Settings to the settings screen. Buy asks the
 * request handler for the full version page, and Exit or the back key quits the app.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.ColorUtils;
import com.galrivan.bridgeconstruct.Types;
import com.galrivan.bridgeconstruct.gui.Button;
import com.galrivan.bridgeconstruct.gui.GUI;

public class ScreenMainMenu extends GameScreen
{
	
	private Sprite backgroundSprite = null;
	private Sprite titleSprite = null;
	
	private BitmapFont font = null;
	private float footerWidth = 0;
	
	private Button btnPlayGame = null;
	private Button btnSettings = null;
	private Button btnBuy = null;
	private Button btnExit = null;
	
	public void create()
	{
		final int buttonWidth = 268;
		final int buttonHeight = 92;
		
		font = Content.fonts.load("content/fonts/tahoma36b.fnt", false);
		
		// The buttons sit 146 units either side of centre, and without Buy, Exit is centred alone
		// on its row.
		btnPlayGame = new Button("Play", font, -146, -24, buttonWidth, buttonHeight, "menubutton", Types.HAlignment.CENTER, Types.VAlignment.CENTER);
		btnSettings = new Button("Settings", font, 146, -24, buttonWidth, buttonHeight, "menubutton", Types.HAlignment.CENTER, Types.VAlignment.CENTER);
		
		if (BuildACrossing.LITEVERSION)
		{
			btnBuy = new Button("Buy", font, -146, 86, buttonWidth, buttonHeight, "menubutton", Types.HAlignment.CENTER, Types.VAlignment.CENTER);
			btnExit = new Button("Exit", font, 146, 86, buttonWidth, buttonHeight, "menubutton", Types.HAlignment.CENTER, Types.VAlignment.CENTER);
			panel.addControl(btnBuy);
		}
		else
			btnExit = new Button("Exit", font, 0, 86, buttonWidth, buttonHeight, "menubutton", Types.HAlignment.CENTER, Types.VAlignment.CENTER);
		
		panel.addControl(btnPlayGame);
		panel.addControl(btnSettings);
		panel.addControl(btnExit);
		
		backgroundSprite = Game.getAtlas().createSprite("mainmenu-bg");
		
		if (BuildACrossing.LITEVERSION)
			titleSprite = Game.getAtlas().createSprite("titlelite");
		else
			titleSprite = Game.getAtlas().createSprite("title");
		
		// Overlay state and alpha are reset to 0 whenever the menu is created.
		Game.setOverlayState(0);
		Game.setOverlayAlpha(0.0f);
		
		// font is replaced by the smaller font, which render uses for the footer. Half of the
		// footer's width is measured once here to centre it.
		font = Content.fonts.load("content/fonts/tahoma23bs.fnt", false);
		footerWidth = font.getBounds("gamestudio.example").width * 0.5f;
		
		if (Game.getRequestHandler() != null)
			Game.getRequestHandler().showAds(false);
		
		super.create();
	}
	
	public void render(float delta)
	{
		SpriteBatch batch = Game.getSpriteBatch();
		
		int titleWidth = GUI.getSize(616);
		int titleHeight = GUI.getSize(88);
		
		// The hue advances one degree every 60 ms of wall clock time and wraps at 360, so a full
		// cycle takes 21.6 seconds.
		titleSprite.setColor(ColorUtils.fromHSV(((System.currentTimeMillis() / 60) % 360), 1, 1));
		
		titleSprite.setPosition((Gdx.graphics.getWidth() / 2)-(titleWidth / 2), (Gdx.graphics.getHeight() * 0.28f)-titleHeight);
		titleSprite.setSize(titleWidth, titleHeight);
		
		batch.begin();
		backgroundSprite.draw(batch);
		titleSprite.draw(batch);
		font.setColor(1, 1, 1, 1);
		font.draw(batch, "gamestudio.example", Gdx.graphics.getWidth() / 2 - footerWidth, Gdx.graphics.getHeight() - 48);
		batch.end();
				
		// Exit and back are ignored until BuildACrossing.TIMER exceeds 2000.
		if ((btnExit.isReleased() || Game.getInput().isBackButtonPressed()) && BuildACrossing.TIMER > 2000)
		{
			Gdx.app.exit();
		}
		
		if (btnPlayGame.isReleased())
		{
			Game.setScreen(new ScreenChapterSelect());
		}
		
		if (btnSettings.isReleased())
		{
			Game.setScreen(new ScreenSettings());
		}
		
		// btnBuy is only created in the lite build, hence the null check.
		if (btnBuy != null && btnBuy.isReleased())
		{
			if (Game.getRequestHandler() != null)
				Game.getRequestHandler().showFullVersionMarketPage();
		}
		
		super.render(delta);
	}
	
	public void resize(int width, int height)
	{
        backgroundSprite.setSize(width, height);

		super.resize(width, height);
	}
	
}
