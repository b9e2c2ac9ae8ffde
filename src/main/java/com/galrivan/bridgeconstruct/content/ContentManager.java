/*
 * Creates one texture, font and sound loader, each with the file extensions it accepts, and shares
 * a lazily created instance through getInstance; dispose frees the cached resources of all three
 * loaders.
 */
package com.galrivan.bridgeconstruct.content;

public class ContentManager {

    public ContentTexture textures;
    public ContentFont fonts;
    public ContentSound sounds;
    private static ContentManager content = null;

    public ContentManager() {

        // Extensions are matched against the lowercased text after a path's last dot, so
        // "Tile.PNG" loads as a texture.
        String[] extArray = new String[]{"png", "bmp", "gif", "tga", "jpg"};
        textures = new ContentTexture(extArray, this);

        extArray = new String[]{"fnt"};
        fonts = new ContentFont(extArray, this);

        extArray = new String[]{"mp3", "wav", "ogg"};
        sounds = new ContentSound(extArray, this);

    }

    public void dispose() {
        sounds.dispose();
        textures.dispose();
        fonts.dispose();
    }

    public static ContentManager getInstance() {
        if (content == null) {
            content = new ContentManager();
        }

        return content;
    }
}
