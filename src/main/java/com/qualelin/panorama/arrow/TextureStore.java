/*
 * Base for classes that keep TextureHolder objects in one list guarded by lock and upload bitmaps
 * as GL textures. The list is null until initList runs, so initList must come before any other
 * method, and subclass overrides call super first. ready tracks whether the list holds anything:
 * addTexture and clearTextures recompute it, and uploadTexture also clears it on a GL error.
 */
package com.qualelin.panorama.arrow;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public abstract class TextureStore {
    protected List<TextureHolder> textures;
    public GL10 gl;
    protected byte[] lock = new byte[0];
    public boolean ready = false;

    public void addTexture(TextureHolder holder) {
        synchronized(this.lock) {
            if (holder != null) {
                this.textures.add(holder);
                this.updateReadyState();
            }

        }
    }

    public void setGL(GL10 gl) {
        this.gl = gl;
    }

    /**
     * Generates one texture id and binds it so the parameter calls apply to it, then uploads the
     * bitmap as level 0 through GLUtils. Without a GL context nothing is generated and the
     * returned array holds 0. A GL error only sets ready to false; the id is still returned.
     */
    protected int[] uploadTexture(GL10 gl, Bitmap bitmap) {
        int[] textureIds = new int[1];
        BitmapHolder holder = BitmapHolder.wrap(bitmap);
        int width = holder.getWidth();
        int height = holder.getHeight();
        boolean notPowerOfTwo = !AngleUtils.isPowerOfTwo(width);
        if (!AngleUtils.isPowerOfTwo(height)) {
            notPowerOfTwo = true;
        }

        if (notPowerOfTwo) {
            ;
        }

        Bitmap source = holder.peekBitmap();
        if (gl != null) {
            gl.glGenTextures(1, textureIds, 0);
            gl.glBindTexture(3553, textureIds[0]);
            gl.glTexEnvf(8960, 8704, 8448.0F);
            gl.glTexParameterf(3553, 10241, 9729.0F);
            gl.glTexParameterf(3553, 10240, 9729.0F);
            gl.glTexParameterf(3553, 10242, 33071.0F);
            gl.glTexParameterf(3553, 10243, 33071.0F);
            GLUtils.texImage2D(3553, 0, source, 0);
            if (gl.glGetError() != 0) {
                this.ready = false;
            }
        }

        return textureIds;
    }

    protected void initList() {
        this.textures = new ArrayList<>();
    }

    /**
     * Returns the list itself, so the lock covers only reading the field, not the caller's later
     * use.
     */
    public List<TextureHolder> getTextures() {
        synchronized(this.lock) {
            return this.textures;
        }
    }

    /**
     * Without gl (no surface yet) only the list is emptied.
     */
    public void clearTextures() {
        synchronized(this.lock) {
            for(int position = 0; this.gl != null && position < this.textures.size(); ++position) {
                this.gl.glDeleteTextures(1, this.textures.get(position).textureIds, 0);
            }

            // removeAll with the list itself empties it, and updateReadyState then sets ready to
            // false.
            this.textures.removeAll(this.textures);
            this.updateReadyState();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (this.textures != null) {
            this.textures.clear();
            this.textures = null;
        }

        super.finalize();
    }

    protected void updateReadyState() {
        this.ready = !this.textures.isEmpty();
    }
}
