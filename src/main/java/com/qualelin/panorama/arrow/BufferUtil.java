package com.qualelin.panorama.arrow;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The cube the panorama is drawn on, seen from its centre: the camera looks along -z at yaw 0,
 * +x lies a quarter turn clockwise and +y is up. Every quad is four vertices in triangle-strip
 * order (top-left, bottom-left, top-right, bottom-right as seen from inside) with texture
 * coordinates (0,0), (0,1), (1,0), (1,1), so a bitmap shows upright.
 * <p>
 * Cube faces by TileMath face number: 0 left (-x), 1 front (-z), 2 right (+x), 3 back (+z),
 * 4 top (+y, front edge at the bottom of the image), 5 bottom (-y, front edge at the top).
 * face1..face6 hold the four quarter quads (part = 2 * row + col, row 0 upper, col 0 left) of the
 * faces CubeFaceRenderer.uploadFace stores there: face1 = 0, face2 = 3, face3 = 1, face4 = 2,
 * face5 = 4, face6 = 5. zero slot i holds the whole face CubeFaceRenderer's faceOrder[i] names.
 */
public class BufferUtil {
    /** Half the edge of the cube; it must stay beyond the farthest near plane times sqrt(3). */
    private static final float HALF = 1.0f;

    public static float scaleX = 1.9f;
    public static float scaleY = 1.89f;
    public static float scaleZ = 1.89f;
    public static float scaleW = 1.89f;

    /** Centre direction, image-right and image-up directions of each TileMath face. */
    private static final float[][][] FACE_AXES = {
            {{-1, 0, 0}, {0, 0, -1}, {0, 1, 0}},
            {{0, 0, -1}, {1, 0, 0}, {0, 1, 0}},
            {{1, 0, 0}, {0, 0, 1}, {0, 1, 0}},
            {{0, 0, 1}, {-1, 0, 0}, {0, 1, 0}},
            {{0, 1, 0}, {1, 0, 0}, {0, 0, 1}},
            {{0, -1, 0}, {1, 0, 0}, {0, 0, -1}},
    };
    private static final float[] QUAD_TEX = {0, 0, 0, 1, 1, 0, 1, 1};
    private static final int[] ZERO_FACES = {3, 1, 0, 2, 4, 5};

    public static float[] gridVertices = quad(1, 0, 1, 0, 1, HALF);
    public static float[] gridTexCoords = QUAD_TEX.clone();
    /** A small logo over the nadir, just above the bottom face. */
    public static float[] logoVertices = quad(5, 0.35f, 0.65f, 0.35f, 0.65f, HALF * 0.99f);
    public static float[] logoTexCoords = QUAD_TEX.clone();
    public static float[][] zeroVertices = new float[6][];
    public static float[][] zeroTexCoords = new float[6][];
    public static float[][] face1Vertices = parts(0);
    public static float[][] face2Vertices = parts(3);
    public static float[][] face3Vertices = parts(1);
    public static float[][] face4Vertices = parts(2);
    public static float[][] face5Vertices = parts(4);
    public static float[][] face6Vertices = parts(5);
    public static float[] face1TexCoords = QUAD_TEX.clone();
    public static float[] face2TexCoords = QUAD_TEX.clone();
    public static float[] face3TexCoords = QUAD_TEX.clone();
    public static float[] face4TexCoords = QUAD_TEX.clone();
    public static float[] face5TexCoords = QUAD_TEX.clone();
    public static float[] face6TexCoords = QUAD_TEX.clone();

    static {
        for (int i = 0; i < 6; i++) {
            zeroVertices[i] = quad(ZERO_FACES[i], 0, 1, 0, 1, HALF);
            zeroTexCoords[i] = QUAD_TEX.clone();
        }
    }

    public static FloatBuffer[] gridVertexBuffers = new FloatBuffer[1];
    public static FloatBuffer[] gridTexCoordBuffers = new FloatBuffer[1];
    public static FloatBuffer[] logoVertexBuffers = new FloatBuffer[1];
    public static FloatBuffer[] logoTexCoordBuffers = new FloatBuffer[1];
    public static FloatBuffer[] zeroVertexBuffers = new FloatBuffer[6];
    public static FloatBuffer[] zeroTexCoordBuffers = new FloatBuffer[6];
    public static FloatBuffer[] face1VertexBuffers = new FloatBuffer[4];
    public static FloatBuffer[] face2VertexBuffers = new FloatBuffer[4];
    public static FloatBuffer[] face3VertexBuffers = new FloatBuffer[4];
    public static FloatBuffer[] face4VertexBuffers = new FloatBuffer[4];
    public static FloatBuffer[] face5VertexBuffers = new FloatBuffer[4];
    public static FloatBuffer[] face6VertexBuffers = new FloatBuffer[4];
    public static FloatBuffer face1TexCoordBuffer;
    public static FloatBuffer face2TexCoordBuffer;
    public static FloatBuffer face3TexCoordBuffer;
    public static FloatBuffer face4TexCoordBuffer;
    public static FloatBuffer face5TexCoordBuffer;
    public static FloatBuffer face6TexCoordBuffer;

    /** A direct buffer in native order holding the values, positioned at 0. */
    public static FloatBuffer toFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    /** The four quarter quads of a face, indexed by part. */
    private static float[][] parts(int face) {
        float[][] quads = new float[4][];
        for (int part = 0; part < 4; part++) {
            float u0 = (part % 2) * 0.5f;
            float v0 = (part / 2) * 0.5f;
            quads[part] = quad(face, u0, u0 + 0.5f, v0, v0 + 0.5f, HALF);
        }
        return quads;
    }

    /**
     * The quad covering image columns u0..u1 and rows v0..v1 (0..1, top-left origin) of a face of
     * a cube with the given half edge.
     */
    private static float[] quad(int face, float u0, float u1, float v0, float v1, float half) {
        float[][] axes = FACE_AXES[face];
        float[] us = {u0, u0, u1, u1};
        float[] vs = {v0, v1, v0, v1};
        float[] vertices = new float[12];
        for (int i = 0; i < 4; i++) {
            float a = 2 * us[i] - 1;
            float b = 1 - 2 * vs[i];
            for (int k = 0; k < 3; k++) {
                vertices[i * 3 + k] = half * (axes[0][k] + a * axes[1][k] + b * axes[2][k]);
            }
        }
        return vertices;
    }
}
