/*
 * Chapter selection menu that builds a title bar, a back button and four chapter buttons in a 2x2
 * grid, one for each of the first four chapters, on the screen's root panel. Chapters of type 2
 * show their completed-level count and total score; other types show a status label and changed
 * colours. Each frame it draws the background and goes back to the main menu on back when no
 * overlay is open. It then drains GUI events and opens level selection for a released chapter of
 * type 2 or higher.
 */
package com.galrivan.bridgeconstruct.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.galrivan.bridgeconstruct.BuildACrossing;
import com.galrivan.bridgeconstruct.Chapter;
import com.galrivan.bridgeconstruct.Types;
import com.galrivan.bridgeconstruct.gui.Button;
import com.galrivan.bridgeconstruct.gui.GUI;
import com.galrivan.bridgeconstruct.gui.Label;
import com.galrivan.bridgeconstruct.gui.Panel;

public class ScreenChapterSelect extends GameScreen {
    private Sprite backgroundSprite = null;
    private Button[] chapterButtons = null;
    private Panel titlePanel = null;
    private Button backButton = null;

    @Override
    public void create()
    {
        // The background is sized in resize, not here.
        backgroundSprite = Game.getAtlas().createSprite("mainmenu-bg");

        // Fixed at four entries; the loop below reads chapters 0 to 3.
        chapterButtons = new Button[4];
        // The lite build puts the back button at the bottom left, 16 px in; otherwise it is
        // centred at the bottom.
        if(BuildACrossing.LITEVERSION) {
            backButton = new Button(16, 0, 192, 64, "backbutton", Types.HAlignment.LEFT, Types.VAlignment.BOTTOM);
        } else {
            backButton = new Button(0, 0, 192, 64, "backbutton", Types.HAlignment.CENTER, Types.VAlignment.BOTTOM);
        }
        BitmapFont font = Content.fonts.load("content/fonts/tahoma36bs.fnt", false);
        BitmapFont smallerFont = Content.fonts.load("content/fonts/tahoma23b.fnt", false);

        titlePanel = new Panel();
        titlePanel.setPos(0,-8);
        titlePanel.setSize(512, 64);
        titlePanel.setAlignment(Types.HAlignment.CENTER,Types.VAlignment.TOP);
        titlePanel.setSprite("titlebackground");
        // The title font follows screen size through GUI.getFont, unlike the two fixed fonts
        // above.
        titlePanel.addControl(new Label("SELECT A CHAPTER", GUI.getFont(), 0, 8, 512, 56, Types.HAlignment.CENTER, Types.VAlignment.TOP));

        // A button's x is x*352-172, giving -172 and 180, and its y is y*160-88, giving -88 and
        // 72.
        int gap = 172;
        int gapy = 88;
        int farX = 352;
        int farY = 160;

        for(int y=0;y<2;y++) {
            for(int x=0;x<2;x++){
                // Row-major index: (x,y) of (0,0)->0, (1,0)->1, (0,1)->2, (1,1)->3.
                int i = (y*2)+x;
                Chapter chapter = Game.getChapters().get(i);

                //Chapter (locked)
                String texture = "chapter";
                if(chapter.type==2) {
                    texture = "chapterunlocked";
                }

                //Chapter Button
                Button btn = new Button(chapter.name, font, (x*farX)-gap, (y * farY) - gapy, 320, 128, texture, Types.HAlignment.CENTER, Types.VAlignment.CENTER);
                btn.setName("chapter");
                // The offset scales with screen size: -36 normally, -30 on small screens and -25
                // on tiny ones.
                btn.setTextOffset(new Vector2(0, GUI.getSize(-36)));
                btn.setColorText(true);
                // Holds the chapter index, read back from the event sender in render.
                btn.Tag = i;

                if (chapter.type == 2) {
                    //played, score
                    int level = 0;
                    int score = 0;
                    for (int j = 0; j < chapter.levels.size(); j++) {
                        // A level counts as played when its state exceeds 1, while every level's
                        // score is added regardless of state.
                        if(chapter.getLevel(j).state > 1) level++;
                        score += chapter.getLevel(j).score;
                    }
                    Label l = new Label(level + "/" + chapter.levels.size(), smallerFont, 6, 92, 108, 32, Types.HAlignment.LEFT, Types.VAlignment.TOP);
                    btn.addControl(l);

                    l = new Label("" + score, smallerFont, 105, 92, 216, 32, Types.HAlignment.LEFT, Types.VAlignment.TOP);
                    btn.addControl(l);
                } else {
                    //Display state
                    String text = "Locked";

                    // Default look for locked chapters; types 0 and 3 adjust it below.
                    btn.setPressedColor(new Color(1f,0.2f,0.2f,1f));
                    btn.setColor(new Color(.8f, .8f, .8f, 1));
                    if(chapter.type == 0) {
                        text = "Coming Soon";
                        btn.setColor(new Color(.8f, .8f, .8f, 1));
                    }
                    if(chapter.type==3) {
                        text = "Free Build";
                        btn.setPressedColor(new Color(0.4f,1f,0.4f,1f));
                        btn.setColor(new Color(1f, 1f, 1f, 1));
                    }

                    Label l = new Label(text, smallerFont, 0, 82, 0, 32, Types.HAlignment.STRETCH, Types.VAlignment.TOP);
                    // Regex alternation gives grey text for Locked or Coming Soon and white for
                    // Free Build.
                    l.setTextColor(text.matches("Locked|Coming Soon") ?new Color(.8f, .8f, .8f, 1):new Color(1f, 1f, 1f, 1));
                    btn.addControl(l);
                }

                chapterButtons[i] = btn;
            }
        }

        panel.addControl(titlePanel);
        panel.addControl(backButton);

        for(int i=0;i<chapterButtons.length;i++) {
            panel.addControl(chapterButtons[i]);
        }

        // Ads are shown only when a request handler exists.
        if(Game.getRequestHandler()!= null) Game.getRequestHandler().showAds(true);

        // Marks the screen created only after every control is in place.
        super.create();
    }

    @Override
    public void resize(int width, int height) {
        // Stretches the background to the full new size on every resize.
        backgroundSprite.setSize(width, height);
        super.resize(width,height);
    }

    @Override
    public void render(float delta)
    {
        SpriteBatch batcher = Game.getSpriteBatch();
        batcher.begin();
            backgroundSprite.draw(batcher);
        batcher.end();

        // Back leaves only when no overlay is open, so an open overlay blocks the return to the
        // main menu.
        if(Game.getInput().isBackButtonPressed() || backButton.isReleased()) {
            if(overlayScreens.isEmpty()) Game.setScreen(new ScreenMainMenu());
        }

        GUI.GUIEvent event;
        // Drains every queued event this frame; pollEvents returns null once the queue is empty.
        while((event = GUI.Instance.pollEvents()) != null) {
            if(event.isName("chapter") && event.isType("onReleased")) {
                // The tag is read as a Number, matching the index stored in create.
                int tag = ((Number)((Button)event.sender).Tag).intValue();
                Chapter chapter = Game.getChapters().get(tag);
                // Types 2 and higher open level selection, so Free Build chapters (type 3) do too,
                // while lower types do nothing.
                if(chapter.type>=2) {
                    Game.setScreen(new ScreenLevelSelect(Game.getChapters().get(tag), 1));
                }
            }
        }
    }
}
