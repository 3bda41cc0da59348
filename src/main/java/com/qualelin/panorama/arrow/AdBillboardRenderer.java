package com.qualelin.panorama.arrow;

import com.qualelin.entity.PanoramaMarker;
import com.qualelin.panorama.opengl.TextureManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps the picture markers given through StreetView.addPanoramaMarker. They are not drawn in
 * the panorama: their views are laid over it by StreetView.
 */
public class AdBillboardRenderer {
    private final List<PanoramaMarker> markers = new ArrayList<PanoramaMarker>();
    private GL10 gl;
    private TextureManager textureManager;

    public synchronized void setMarkers(List<PanoramaMarker> markers) {
        this.markers.clear();
        if (markers != null) {
            this.markers.addAll(markers);
        }
    }

    public void setGl(GL10 gl) {
        this.gl = gl;
    }

    public void setTextureManager(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    public void draw(GL10 gl) {
    }

    public synchronized void releaseTextures() {
        this.markers.clear();
    }
}
