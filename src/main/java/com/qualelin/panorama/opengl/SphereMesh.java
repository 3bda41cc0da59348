package com.qualelin.panorama.opengl;

/**
 * Quadric state for GLUES.drawSphere: the draw style and whether texture coordinates are made.
 */
public class SphereMesh {
    int drawStyle;
    boolean textured;
}
