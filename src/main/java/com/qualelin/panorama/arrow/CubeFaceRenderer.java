package com.qualelin.panorama.arrow;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;

import com.qualelin.panorama.opengl.TextureKey;
import com.qualelin.panorama.opengl.TextureManager;

/**
 * Draws six low-detail zero faces as a base, then up to four detail parts per face on top, then an
 * optional logo overlay.
 */
public class CubeFaceRenderer extends TextureStore {
    private Bitmap logoBitmap;
    private TextureManager textureManager;
    private int[][] gridIds = new int[1][1];
    private int[][] logoIds = new int[1][1];
    int[] zeroIds = new int[6];
    /**
     * Indexed by part 0–3; face1Ids holds uploadFace face 0 under the name streetview_1_, and so
     * on following the mapping in uploadFace.
     */
    int[] face1Ids = new int[4];
    int[] face2Ids = new int[4];
    int[] face3Ids = new int[4];
    int[] face4Ids = new int[4];
    int[] face5Ids = new int[4];
    int[] face6Ids = new int[4];
    int[] spareIds = new int[4];
    /**
     * These stay null until initList runs; drawFaces unboxes them, so initList must come first.
     */
    Boolean[] face1Ready = new Boolean[4];
    Boolean[] face2Ready = new Boolean[4];
    Boolean[] face3Ready = new Boolean[4];
    Boolean[] face4Ready = new Boolean[4];
    Boolean[] face5Ready = new Boolean[4];
    Boolean[] face6Ready = new Boolean[4];
    private boolean logoHidden = false;
    /**
     * A permutation of 0–5: draw slot i shows bitmaps[faceOrder[i]], so slot 0 draws bitmaps[3].
     */
    private int[] faceOrder = {3, 1, 0, 2, 4, 5};

    /**
     * Because faceOrder is a permutation of 0–5, deleting names 0–5 covers every name
     * uploadZeroFaces creates. Nothing happens without a GL context.
     */
    public void releaseZeroFaces() {
        if (this.gl != null) {
            for (int i = 0; i < 6; i++) {
                String name = "streetview_zero_" + i;
                TextureKey key = new TextureKey(name);
                this.textureManager.deleteTexture(key);
                this.zeroIds[i] = 0;
            }
        }
    }

    public void setLogoBitmap(Bitmap bitmap) {
        this.logoBitmap = bitmap;
    }

    /**
     * Face numbers map to names and arrays out of order: 0→1, 1→3, 2→4, 3→2, 4→5, 5→6. A texture
     * already under the name is kept and the new bitmap is not uploaded. The bitmap is always
     * recycled, even when skipped, so callers must not use it afterwards.
     */
    public void uploadFace(Bitmap bitmap, int face, int part) {
        if (face >= 0 && face <= 5 && part >= 0 && part <= 4) {
            if (face == 0) {
                String name = "streetview_1_" + part;
                TextureKey key = new TextureKey(name);
                if (this.textureManager.getTextureId(key) == null) {
                    this.textureManager.loadTexture(key, bitmap);
                }
                this.face1Ids[part] = this.textureManager.getTextureId(key);
                this.face1Ready[part] = true;
            } else if (face == 1) {
                String name = "streetview_3_" + part;
                TextureKey key = new TextureKey(name);
                if (this.textureManager.getTextureId(key) == null) {
                    this.textureManager.loadTexture(key, bitmap);
                }
                this.face3Ids[part] = this.textureManager.getTextureId(key);
                this.face3Ready[part] = true;
            } else if (face == 2) {
                String name = "streetview_4_" + part;
                TextureKey key = new TextureKey(name);
                if (this.textureManager.getTextureId(key) == null) {
                    this.textureManager.loadTexture(key, bitmap);
                }
                this.face4Ids[part] = this.textureManager.getTextureId(key);
                this.face4Ready[part] = true;
            } else if (face == 3) {
                String name = "streetview_2_" + part;
                TextureKey key = new TextureKey(name);
                if (this.textureManager.getTextureId(key) == null) {
                    this.textureManager.loadTexture(key, bitmap);
                }
                this.face2Ids[part] = this.textureManager.getTextureId(key);
                this.face2Ready[part] = true;
            } else if (face == 4) {
                String name = "streetview_5_" + part;
                TextureKey key = new TextureKey(name);
                if (this.textureManager.getTextureId(key) == null) {
                    this.textureManager.loadTexture(key, bitmap);
                }
                this.face5Ids[part] = this.textureManager.getTextureId(key);
                this.face5Ready[part] = true;
            } else if (face == 5) {
                String name = "streetview_6_" + part;
                TextureKey key = new TextureKey(name);
                if (this.textureManager.getTextureId(key) == null) {
                    this.textureManager.loadTexture(key, bitmap);
                }
                this.face6Ids[part] = this.textureManager.getTextureId(key);
                this.face6Ready[part] = true;
            }
        }
        bitmap.recycle();
    }

    public void setTextures(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    public void setLogoHidden(boolean hidden) {
        this.logoHidden = hidden;
    }

    /**
     * This needs a GL context and at least six bitmaps; without a context nothing is uploaded. The
     * logo is uploaded here too, so setLogoBitmap must be called first.
     */
    public void uploadZeroFaces(Bitmap[] bitmaps) {
        if (this.gl != null && bitmaps != null) {
            for (int i = 0; i < 6; i++) {
                String name = "streetview_zero_" + this.faceOrder[i];
                Bitmap bitmap = bitmaps[this.faceOrder[i]];
                TextureKey key = new TextureKey(name);
                if (this.textureManager.getTextureId(key) == null) {
                    this.textureManager.loadTexture(key, bitmap);
                }
                this.zeroIds[i] = this.textureManager.getTextureId(key);
            }
            Bitmap logo = this.logoBitmap;
            TextureKey logoKey = new TextureKey("streetview_truemap_logo");
            if (this.textureManager.getTextureId(logoKey) == null) {
                this.textureManager.loadTexture(logoKey, logo);
            }
            this.logoIds[0][0] = this.textureManager.getTextureId(logoKey);
        }
    }

    /**
     * Clears every ready flag so drawFaces stops drawing detail parts, and drops the logo id.
     */
    public void releaseAllFaces() {
        // The lock is held while textures are deleted and flags cleared.
        synchronized (this.lock) {
            if (this.gl != null) {
                for (int i = 0; i < 4; i++) {
                    for (int face = 0; face < 6; face++) {
                        String name = "streetview_" + (face + 1) + "_" + i;
                        TextureKey key = new TextureKey(name);
                        this.textureManager.deleteTexture(key);
                    }
                    this.face1Ready[i] = false;
                    this.face2Ready[i] = false;
                    this.face3Ready[i] = false;
                    this.face4Ready[i] = false;
                    this.face5Ready[i] = false;
                    this.face6Ready[i] = false;
                }
                TextureKey logoKey = new TextureKey("streetview_truemap_logo");
                this.textureManager.deleteTexture(logoKey);
                this.logoIds[0][0] = 0;
            }
        }
    }

    /**
     * Builds GL buffers from the BufferUtil arrays and marks every detail part not ready until
     * uploadFace fills it.
     */
    @Override
    public void initList() {
        super.initList();
        BufferUtil.gridVertexBuffers[0] = BufferUtil.toFloatBuffer(BufferUtil.gridVertices);
        BufferUtil.gridTexCoordBuffers[0] = BufferUtil.toFloatBuffer(BufferUtil.gridTexCoords);
        BufferUtil.logoVertexBuffers[0] = BufferUtil.toFloatBuffer(BufferUtil.logoVertices);
        BufferUtil.logoTexCoordBuffers[0] = BufferUtil.toFloatBuffer(BufferUtil.logoTexCoords);
        for (int i = 0; i < BufferUtil.zeroVertices.length; i++) {
            BufferUtil.zeroVertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.zeroVertices[i]);
            BufferUtil.zeroTexCoordBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.zeroTexCoords[i]);
        }
        for (int i = 0; i < BufferUtil.face1Vertices.length; i++) {
            BufferUtil.face1VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face1Vertices[i]);
        }
        for (int i = 0; i < BufferUtil.face2Vertices.length; i++) {
            BufferUtil.face2VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face2Vertices[i]);
        }
        for (int i = 0; i < BufferUtil.face3Vertices.length; i++) {
            BufferUtil.face3VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face3Vertices[i]);
        }
        for (int i = 0; i < BufferUtil.face4Vertices.length; i++) {
            BufferUtil.face4VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face4Vertices[i]);
        }
        for (int i = 0; i < BufferUtil.face5Vertices.length; i++) {
            BufferUtil.face5VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face5Vertices[i]);
        }
        for (int i = 0; i < BufferUtil.face6Vertices.length; i++) {
            BufferUtil.face6VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face6Vertices[i]);
        }
        BufferUtil.face1TexCoordBuffer = BufferUtil.toFloatBuffer(BufferUtil.face1TexCoords);
        BufferUtil.face2TexCoordBuffer = BufferUtil.toFloatBuffer(BufferUtil.face2TexCoords);
        BufferUtil.face3TexCoordBuffer = BufferUtil.toFloatBuffer(BufferUtil.face3TexCoords);
        BufferUtil.face4TexCoordBuffer = BufferUtil.toFloatBuffer(BufferUtil.face4TexCoords);
        BufferUtil.face5TexCoordBuffer = BufferUtil.toFloatBuffer(BufferUtil.face5TexCoords);
        BufferUtil.face6TexCoordBuffer = BufferUtil.toFloatBuffer(BufferUtil.face6TexCoords);
        for (int i = 0; i < 4; i++) {
            this.face1Ready[i] = false;
            this.face2Ready[i] = false;
            this.face3Ready[i] = false;
            this.face4Ready[i] = false;
            this.face5Ready[i] = false;
            this.face6Ready[i] = false;
        }
    }

    public void drawFaces() {
        GL10 gl_ = this.gl;
        // Vertex buffers are rebuilt every frame, so edits to the BufferUtil vertex arrays show on
        // the next frame; texture-coordinate buffers are built only in initList.
        for (int i = 0; i < BufferUtil.zeroVertices.length; i++) {
            BufferUtil.zeroVertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.zeroVertices[i]);
        }
        for (int i = 0; i < BufferUtil.face1Vertices.length; i++) {
            BufferUtil.face1VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face1Vertices[i]);
        }
        for (int i = 0; i < BufferUtil.face2Vertices.length; i++) {
            BufferUtil.face2VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face2Vertices[i]);
        }
        for (int i = 0; i < BufferUtil.face3Vertices.length; i++) {
            BufferUtil.face3VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face3Vertices[i]);
        }
        for (int i = 0; i < BufferUtil.face4Vertices.length; i++) {
            BufferUtil.face4VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face4Vertices[i]);
        }
        for (int i = 0; i < BufferUtil.face5Vertices.length; i++) {
            BufferUtil.face5VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face5Vertices[i]);
        }
        for (int i = 0; i < BufferUtil.face6Vertices.length; i++) {
            BufferUtil.face6VertexBuffers[i] = BufferUtil.toFloatBuffer(BufferUtil.face6Vertices[i]);
        }
        // The push and pop keep this draw from changing the caller's matrix.
        gl_.glPushMatrix();
        gl_.glShadeModel(7425);
        gl_.glEnable(3553);
        gl_.glEnableClientState(32884);
        gl_.glEnableClientState(32888);
        // Zero faces are always drawn as the base layer; each glDrawArrays(5, 0, 4) draws one quad
        // as a four-vertex triangle strip.
        for (int i = 0; i < 6; i++) {
            gl_.glBindTexture(3553, this.zeroIds[i]);
            gl_.glVertexPointer(3, 5126, 0, BufferUtil.zeroVertexBuffers[i]);
            gl_.glTexCoordPointer(2, 5126, 0, BufferUtil.zeroTexCoordBuffers[i]);
            gl_.glDrawArrays(5, 0, 4);
        }
        // Only parts uploaded since the last initList or releaseAllFaces are drawn, and all four
        // parts of a face share one texture-coordinate buffer.
        for (int i = 0; i < 4; i++) {
            if (this.face1Ready[i]) {
                gl_.glBindTexture(3553, this.face1Ids[i]);
                gl_.glVertexPointer(3, 5126, 0, BufferUtil.face1VertexBuffers[i]);
                gl_.glTexCoordPointer(2, 5126, 0, BufferUtil.face1TexCoordBuffer);
                gl_.glDrawArrays(5, 0, 4);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (this.face2Ready[i]) {
                gl_.glBindTexture(3553, this.face2Ids[i]);
                gl_.glVertexPointer(3, 5126, 0, BufferUtil.face2VertexBuffers[i]);
                gl_.glTexCoordPointer(2, 5126, 0, BufferUtil.face2TexCoordBuffer);
                gl_.glDrawArrays(5, 0, 4);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (this.face3Ready[i]) {
                gl_.glBindTexture(3553, this.face3Ids[i]);
                gl_.glVertexPointer(3, 5126, 0, BufferUtil.face3VertexBuffers[i]);
                gl_.glTexCoordPointer(2, 5126, 0, BufferUtil.face3TexCoordBuffer);
                gl_.glDrawArrays(5, 0, 4);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (this.face4Ready[i]) {
                gl_.glBindTexture(3553, this.face4Ids[i]);
                gl_.glVertexPointer(3, 5126, 0, BufferUtil.face4VertexBuffers[i]);
                gl_.glTexCoordPointer(2, 5126, 0, BufferUtil.face4TexCoordBuffer);
                gl_.glDrawArrays(5, 0, 4);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (this.face5Ready[i]) {
                gl_.glBindTexture(3553, this.face5Ids[i]);
                gl_.glVertexPointer(3, 5126, 0, BufferUtil.face5VertexBuffers[i]);
                gl_.glTexCoordPointer(2, 5126, 0, BufferUtil.face5TexCoordBuffer);
                gl_.glDrawArrays(5, 0, 4);
            }
        }
        for (int i = 0; i < 4; i++) {
            if (this.face6Ready[i]) {
                gl_.glBindTexture(3553, this.face6Ids[i]);
                gl_.glVertexPointer(3, 5126, 0, BufferUtil.face6VertexBuffers[i]);
                gl_.glTexCoordPointer(2, 5126, 0, BufferUtil.face6TexCoordBuffer);
                gl_.glDrawArrays(5, 0, 4);
            }
        }
        gl_.glDisableClientState(32888);
        gl_.glDisableClientState(32884);
        gl_.glDisableClientState(32885);
        gl_.glDisable(3553);
        gl_.glPopMatrix();
        // The logo is drawn with alpha blending and depth testing off so it stays on top; depth
        // testing is turned back on afterwards.
        if (!this.logoHidden) {
            gl_.glPushMatrix();
            gl_.glShadeModel(7425);
            gl_.glEnable(3553);
            gl_.glEnable(3042);
            gl_.glBlendFunc(770, 771);
            gl_.glDisable(2929);
            gl_.glEnableClientState(32884);
            gl_.glEnableClientState(32888);
            gl_.glBindTexture(3553, this.logoIds[0][0]);
            gl_.glVertexPointer(3, 5126, 0, BufferUtil.logoVertexBuffers[0]);
            gl_.glTexCoordPointer(2, 5126, 0, BufferUtil.logoTexCoordBuffers[0]);
            gl_.glDrawArrays(5, 0, 4);
            gl_.glDisableClientState(32888);
            gl_.glDisableClientState(32884);
            gl_.glDisableClientState(32885);
            gl_.glDisable(3553);
            gl_.glDisable(3042);
            gl_.glEnable(2929);
            gl_.glPopMatrix();
        }
    }
}
