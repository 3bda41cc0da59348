package com.qualelin.panorama.opengl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps GL texture ids by name; capacity is the expected number of textures. Before a GL handle is set (no surface yet) uploads make no GL call and
 * store a positive stand-in id, so callers that unbox the id keep working.
 */
public class TextureManager {
    private final HashMap<TextureKey, Integer> ids;
    private GL10 gl;
    private int nextId = 1;

    public TextureManager(int capacity) {
        this.ids = new HashMap<TextureKey, Integer>(capacity);
    }

    public synchronized void setGl(GL10 gl) {
        this.gl = gl;
    }

    /** The texture id stored under the key, or null. */
    public synchronized Integer getTextureId(TextureKey key) {
        return this.ids.get(key);
    }

    /**
     * Uploads the bitmap as a 2D texture (linear filtering, edge clamping) and stores its id under
     * the key, replacing any texture already there.
     */
    public synchronized void loadTexture(TextureKey key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        deleteTexture(key);
        int id;
        if (this.gl != null) {
            int[] textureIds = new int[1];
            this.gl.glGenTextures(1, textureIds, 0);
            this.gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            this.gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            id = textureIds[0];
        } else {
            id = this.nextId++;
        }
        this.ids.put(key, id);
    }

    /** Deletes the texture stored under the key, if any. */
    public synchronized void deleteTexture(TextureKey key) {
        Integer id = this.ids.remove(key);
        if (id != null && this.gl != null) {
            this.gl.glDeleteTextures(1, new int[] {id}, 0);
        }
    }

    /** Deletes every texture. */
    public synchronized void release() {
        List<TextureKey> keys = new ArrayList<TextureKey>(this.ids.keySet());
        for (TextureKey key : keys) {
            deleteTexture(key);
        }
    }
}
