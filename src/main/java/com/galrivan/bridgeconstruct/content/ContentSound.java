package com.galrivan.bridgeconstruct.content;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

/**
 * ContentLoader for audio files. This class can load sounds both from the 
 * internal storage and the external storage.
 *
 */
public class ContentSound extends ContentLoader<Sound> {

    public ContentSound(String[] extensions, ContentManager content) {
        super(extensions, content);
    }

    protected Sound loadContent(String filepath, boolean external) {
        FileHandle handle = getHandle(filepath, external);
        // Gdx.audio.newSound keeps the whole decoded sound in memory, which suits short effects.
        return Gdx.audio.newSound(handle);
    }

    protected void disposeObjectResources(Sound resource) {

        // Frees the native audio data. Every holder of this cached Sound loses it.
        resource.dispose();
    }
}
