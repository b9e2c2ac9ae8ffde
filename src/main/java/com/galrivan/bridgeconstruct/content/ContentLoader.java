package com.galrivan.bridgeconstruct.content;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Generic class for loading external resources. This class uses the 
 * type of the loaded content as the generic parameter. Derived classes 
 * must implement the actual loading code.
 * 
 *
 * @param <T> Type of the resource to load
 */
public class ContentLoader<T> {

    /**
     * Cache keyed by the exact path string. The storage flag is not part of the key, so one path
     * has one entry whichever storage loaded it first.
     */
    private Map<String, T> loadedContent;
    private String[] extensionList;
    protected ContentManager content;

    /**
     * Constructs a ContentLoader instance using the given parameters.
     *
     * @param extensions The file extensions of resources the instance should load
     * @param manager Reference to the content manager instance
     */
    public ContentLoader(String[] extensions, ContentManager manager) {
        loadedContent = new HashMap<String, T>();
        extensionList = extensions;
        content = manager;
    }

    /**
     * Loads a resource using the given path and storage type.
     *
     * @param filepath The path to the resource
     * @param external Specifies whether the resource resides in the external  or internal storage
     * @return Reference to the loaded resource
     */
    public T load(String filepath, boolean external) {

        T object;

        // Repeated loads return the same cached instance. Nothing is counted, so disposing it
        // affects every holder.
        if (loadedContent.containsKey(filepath)) {
            object = loadedContent.get(filepath);
        } else if (validFile(filepath)) {
            object = loadContent(filepath, external);
            loadedContent.put(filepath, object);
        } else {
            // Paths whose extension is not listed give null and are not cached.
            object = null;
        }

        return object;
    }

    /**
     * Disposes the resource with the given filepath and removes it from the 
     * internal resource storage map. All references to the resource should 
     * be removed before calling this method.
     *
     * @param filepath The resource to remove
     */
    public void remove(String filepath) {

        if (loadedContent.containsKey(filepath)) {
            // The resource is disposed before its entry leaves the map.
            disposeObjectResources(loadedContent.get(filepath));
            loadedContent.remove(filepath);
        }
    }

    /**
     * Disposes a loaded resource, with the given filepath.
     *
     * @param filepath The resource to dispose
     * @return True if there was a loaded resource and it was disposed  
     *         successfully, false otherwise
     */
    public boolean dispose(String filepath) {

        boolean removed = false;
        T object;

        if (loadedContent.containsKey(filepath)) {
            object = loadedContent.get(filepath);
            disposeObjectResources(object);
            loadedContent.remove(filepath);
            removed = true;
        }

        return removed;
    }

    /**
     * Disposes all of the loaded resources and removes them  
     * from the internal storage map.
     */
    public void dispose() {

        Iterator<Map.Entry<String, T>> it = loadedContent.entrySet().iterator();
        T resource;

        while (it.hasNext()) {
            Map.Entry<String, T> entry = it.next();
            resource = entry.getValue();

            if (resource != null) {
                disposeObjectResources(resource);
                // Null entries are skipped and stay in the map. Removing through the iterator
                // avoids a ConcurrentModificationException.
                it.remove();
            }
        }
    }

    private boolean validFile(String filepath) {
        boolean valid = false;

        // If the extension list is empty, no file is valid
        if (extensionList.length != 0) {
            // The extension is the text after the last dot, lowercased; with no dot, the whole
            // path is used. For example, "a/B.PNG" gives "png", which String.matches then tests
            // against each entry as a full-string regular expression.
            String ext = filepath.substring(filepath.lastIndexOf('.') + 1).toLowerCase();

            for (int i = 0; i < extensionList.length; i++) {
                if (ext.matches(extensionList[i])) {
                    valid = true;
                    break;
                }
            }
        }

        return valid;
    }

    protected FileHandle getHandle(String filepath, boolean external) {

        return external ? Gdx.files.external(filepath) : Gdx.files.internal(filepath);
    }

    /**
     * Subclasses override this to build the resource. The base version returns null, which load()
     * would cache.
     */
    protected T loadContent(String filepath, boolean external) {

        return null;
    }

    /**
     * Called while the entry is still in the map. The base version does nothing.
     */
    protected void disposeObjectResources(T resource) {
    }
}
