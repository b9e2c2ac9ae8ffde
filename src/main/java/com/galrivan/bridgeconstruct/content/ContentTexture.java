package com.galrivan.bridgeconstruct.content;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

/**
 * ContentLoader for texture files. This class can load 
 * texture files both from the external and the internal storage.
 *
 */
public class ContentTexture extends ContentLoader<Texture> {

    /**
     * Constructs a ContentLoader for textures, using the  
     * given extensions and reference to the content manager.
     *
     * @param extensions A String array of extensions
     * @param content Reference to the content manager instance
     */
    public ContentTexture(String[] extensions, ContentManager content) {
        super(extensions, content);
        // This is a global libGDX switch. From now on every Texture must have power-of-two sizes,
        // not only those from this loader.
        Texture.setEnforcePotImages(true);
    }

    protected Texture loadContent(String filepath, boolean external) {
        FileHandle handle = getHandle(filepath, external);
        Texture tex = new Texture(handle);
        // Linear filtering for both shrinking and enlarging, so scaled textures are smoothed.
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return tex;
    }

    protected void disposeObjectResources(Texture resource) {
        resource.dispose();
    }
}
