package com.galrivan.bridgeconstruct.content;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * ContentLoader for bitmap fonts. This class loads bitmap font files both from
 * the internal storage or from the external storage.
 *
 */
public class ContentFont extends ContentLoader<BitmapFont> {

    /**
     * Constructs a ContentLoader for bitmap fonts.
     *
     * @param extensions A String array of extensions
     * @param content Reference to the content manager instance
     */
    public ContentFont(String[] extensions, ContentManager content) {
        // The extension list is used as regular expressions that must match the whole lowercased
        // extension. A list of {"fnt"} accepts "a.FNT" but not "a.fnt2".
        super(extensions, content);
    }

    protected BitmapFont loadContent(String filepath, boolean external) {
        FileHandle fontFile = getHandle(filepath, external);
        // The page image must sit next to the .fnt file with the same base name and in the same
        // storage. For example, "fonts/a.fnt" reads "fonts/a.png".
        FileHandle imageFile = getHandle(
                replaceExtension(fontFile.path(), ".png"), external);

        // The third argument is the BitmapFont flip flag, so glyphs are loaded flipped vertically.
        return new BitmapFont(fontFile, imageFile, true);
    }

    protected void disposeObjectResources(BitmapFont resource) {

        resource.dispose();
    }

    /**
     * Replaces everything from the last dot onward. A path with no dot gives an empty string.
     */
    private String replaceExtension(String path, String newExtension) {
        String result;
        if (path == "") {
            result = "";
        } else {
            int dotPosition = path.lastIndexOf(".");
            if (dotPosition == -1) {
                result = "";
            } else {
                String prefix = path.substring(0, dotPosition);
                result = prefix + newExtension;
            }
        }

        return result;
    }
}
