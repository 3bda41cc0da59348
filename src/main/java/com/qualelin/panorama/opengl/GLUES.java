package com.qualelin.panorama.opengl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The GLU quadric calls that OpenGL ES lacks, enough to draw a textured sphere seen from inside.
 */
public class GLUES {

    public static SphereMesh createQuadric() {
        return new SphereMesh();
    }

    public static void setQuadricStyle(SphereMesh quadric, int drawStyle) {
        quadric.drawStyle = drawStyle;
    }

    public static void setQuadricTexture(SphereMesh quadric, boolean textured) {
        quadric.textured = textured;
    }

    public static void deleteQuadric(SphereMesh quadric) {
    }

    /**
     * Draws a sphere around the origin, pole on the z axis, one triangle strip per stack; u runs
     * with the slice angle and v from the top pole (0) to the bottom pole (1).
     */
    public static void drawSphere(GL10 gl, SphereMesh quadric, float radius, int slices, int stacks) {
        int vertexCount = (slices + 1) * 2;
        FloatBuffer vertices = ByteBuffer.allocateDirect(vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        FloatBuffer texCoords = ByteBuffer.allocateDirect(vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        if (quadric.textured) {
            gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
        for (int i = 0; i < stacks; i++) {
            vertices.clear();
            texCoords.clear();
            for (int j = 0; j <= slices; j++) {
                double theta = 2.0 * Math.PI * j / slices;
                for (int k = 0; k < 2; k++) {
                    double phi = Math.PI * (i + k) / stacks;
                    vertices.put((float) (radius * Math.sin(phi) * Math.cos(theta)));
                    vertices.put((float) (radius * Math.sin(phi) * Math.sin(theta)));
                    vertices.put((float) (radius * Math.cos(phi)));
                    texCoords.put((float) j / slices);
                    texCoords.put((float) (i + k) / stacks);
                }
            }
            vertices.position(0);
            texCoords.position(0);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
            if (quadric.textured) {
                gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
            }
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, vertexCount);
        }
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
