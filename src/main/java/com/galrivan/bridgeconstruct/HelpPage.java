/*
 * Builds one help screen from text lines. Lines are collected with addContent or addContentItem,
 * and create() turns them into a centred 600 by 400 panel with a title label plus a label for each
 * "text x y width words..." line and an image panel for each "img x y width height file" line.
 * Fonts are chosen by GUI scale when the page is built. dispose releases the textures loaded for
 * images.
 */
package com.galrivan.bridgeconstruct;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.galrivan.bridgeconstruct.content.ContentManager;
import com.galrivan.bridgeconstruct.gui.GUI;
import com.galrivan.bridgeconstruct.gui.Label;
import com.galrivan.bridgeconstruct.gui.Panel;

import java.util.ArrayList;
import java.util.Vector;

public class HelpPage 
{    
	private String title = "";
	private Vector<String> content = new Vector<String>();
	private ArrayList<String> imageFiles = new ArrayList<String>();
	private BitmapFont titleFont = null;
	private BitmapFont contentFont = null;
	
	private Panel helpPanel = null;
	
	public HelpPage()
	{
		title = "No Title";
		// TINY and SMALL GUI scales get the 14 and 23 fonts; other scales get 18 and 36.
		if (GUI.getScale() == GUI.GUISCALE.TINY || GUI.getScale() == GUI.GUISCALE.SMALL) {
			contentFont = ContentManager.getInstance().fonts.load("content/fonts/tahoma14bs.fnt",false);
			titleFont = ContentManager.getInstance().fonts.load("content/fonts/tahoma23bs.fnt",false);
		} else {
			contentFont = ContentManager.getInstance().fonts.load("content/fonts/tahoma18bs.fnt",false);
			titleFont = ContentManager.getInstance().fonts.load("content/fonts/tahoma36bs.fnt",false);
		}
		
		
	}
	
	public Panel getPanel()
	{
		return helpPanel;
	}
	
	public void setTitle(String t){
		title = t;
	}
	
	public void addContentItem(String cont){
		content.add(cont);
	}
	
	public void addContent(String cont){
		// Each line is trimmed; a blank line becomes an empty item, whose first token matches
		// neither type and is skipped in create().
		String[] lines =  cont.split("\n");
		for (String item: lines)
			addContentItem(item.trim());
	}
	
	public void create(){
		helpPanel = new Panel();
		helpPanel.setSize(600, 400);
		helpPanel.setSprite("helppanel");
		helpPanel.setAlignment(Types.HAlignment.CENTER, Types.VAlignment.CENTER);
		
		Label titleLabel = new Label(title, titleFont, 0, 10, 600, 32, Types.HAlignment.CENTER, Types.VAlignment.TOP);
		helpPanel.addControl(titleLabel);
		for (String item: content){
			String[] args = item.split(" ");
			
			if (args.length == 0) continue;
			
			String type = args[0].toLowerCase();
			// matches with a plain word pattern needs the whole token to equal it, after
			// lowercasing.
			if (type.matches("text")){
				if (args.length >= 5) 
				{
					int x = Integer.parseInt(args[1]);
					int y = Integer.parseInt(args[2]);
					int width = Integer.parseInt(args[3]);
					// Skips the four leading tokens and their four separators: "text 10 20 300
					// Hello world" cuts at 4+2+2+3+4 = 15 and keeps "Hello world"; this needs
					// single spaces, since split(" ") turns each extra space into an empty token.
					String text = item.substring(args[0].length() + args[1].length() + args[2].length() + args[3].length() + 4);
					Label label = new Label(text, contentFont, x, y, width, 1, Types.HAlignment.LEFT,Types.VAlignment.TOP); 
					label.setLineWidth(GUI.getSize(width));
					helpPanel.addControl(label);
				}
			} else if (type.matches("img") && args.length == 6) {
					int x = Integer.parseInt(args[1]);
					int y = Integer.parseInt(args[2]);
					int width = Integer.parseInt(args[3]);
					int height = Integer.parseInt(args[4]);
					String url = args[5];
					// The path is recorded so dispose can release the texture loaded on the next
					// line.
					imageFiles.add("content/images/" + url);
					
					Sprite sprite = new Sprite(ContentManager.getInstance().textures.load("content/images/" + url,false));
					sprite.flip(false, true);
					Panel panel = new Panel();
					panel.setPos(x, y);
					panel.setSize(width, height);
					panel.setSprite(sprite);
					helpPanel.addControl(panel);
					
			}
		}
		// The content is used up, so a second create() builds only the title unless new content is
		// added.
		content.clear();
	}
	
	public void dispose()
	{
		// Only image textures are released; the fonts loaded in the constructor are not released
		// here.
		for (String url: imageFiles)
			ContentManager.getInstance().textures.dispose(url);
		imageFiles.clear();
	}
	
}
