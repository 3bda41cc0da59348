package com.qualelin.panorama.frame;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Passes every call to the wrapped GL and keeps its own copy of the modelview and projection
 * matrices, which GL ES cannot be asked for; loadMatrix copies the current one out for picking.
 */
class GlContext implements GL10 {
    private final GL10 gl;
    private final MatrixStack modelView = new MatrixStack();
    private final MatrixStack projection = new MatrixStack();
    private MatrixStack current = this.modelView;

    GlContext(GL gl) {
        this.gl = (GL10) gl;
    }

    /** Copies the current matrix of the current matrix mode into m at offset. */
    void loadMatrix(float[] m, int offset) {
        if (this.current != null) {
            this.current.copyTo(m, offset);
        }
    }

    @Override
    public void glActiveTexture(int a0) {
        this.gl.glActiveTexture(a0);
    }

    @Override
    public void glAlphaFunc(int a0, float a1) {
        this.gl.glAlphaFunc(a0, a1);
    }

    @Override
    public void glAlphaFuncx(int a0, int a1) {
        this.gl.glAlphaFuncx(a0, a1);
    }

    @Override
    public void glBindTexture(int a0, int a1) {
        this.gl.glBindTexture(a0, a1);
    }

    @Override
    public void glBlendFunc(int a0, int a1) {
        this.gl.glBlendFunc(a0, a1);
    }

    @Override
    public void glClear(int a0) {
        this.gl.glClear(a0);
    }

    @Override
    public void glClearColor(float a0, float a1, float a2, float a3) {
        this.gl.glClearColor(a0, a1, a2, a3);
    }

    @Override
    public void glClearColorx(int a0, int a1, int a2, int a3) {
        this.gl.glClearColorx(a0, a1, a2, a3);
    }

    @Override
    public void glClearDepthf(float a0) {
        this.gl.glClearDepthf(a0);
    }

    @Override
    public void glClearDepthx(int a0) {
        this.gl.glClearDepthx(a0);
    }

    @Override
    public void glClearStencil(int a0) {
        this.gl.glClearStencil(a0);
    }

    @Override
    public void glClientActiveTexture(int a0) {
        this.gl.glClientActiveTexture(a0);
    }

    @Override
    public void glColor4f(float a0, float a1, float a2, float a3) {
        this.gl.glColor4f(a0, a1, a2, a3);
    }

    @Override
    public void glColor4x(int a0, int a1, int a2, int a3) {
        this.gl.glColor4x(a0, a1, a2, a3);
    }

    @Override
    public void glColorMask(boolean a0, boolean a1, boolean a2, boolean a3) {
        this.gl.glColorMask(a0, a1, a2, a3);
    }

    @Override
    public void glColorPointer(int a0, int a1, int a2, Buffer a3) {
        this.gl.glColorPointer(a0, a1, a2, a3);
    }

    @Override
    public void glCompressedTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, Buffer a7) {
        this.gl.glCompressedTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
    }

    @Override
    public void glCompressedTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
        this.gl.glCompressedTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }

    @Override
    public void glCopyTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
        this.gl.glCopyTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
    }

    @Override
    public void glCopyTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
        this.gl.glCopyTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7);
    }

    @Override
    public void glCullFace(int a0) {
        this.gl.glCullFace(a0);
    }

    @Override
    public void glDeleteTextures(int a0, int[] a1, int a2) {
        this.gl.glDeleteTextures(a0, a1, a2);
    }

    @Override
    public void glDeleteTextures(int a0, IntBuffer a1) {
        this.gl.glDeleteTextures(a0, a1);
    }

    @Override
    public void glDepthFunc(int a0) {
        this.gl.glDepthFunc(a0);
    }

    @Override
    public void glDepthMask(boolean a0) {
        this.gl.glDepthMask(a0);
    }

    @Override
    public void glDepthRangef(float a0, float a1) {
        this.gl.glDepthRangef(a0, a1);
    }

    @Override
    public void glDepthRangex(int a0, int a1) {
        this.gl.glDepthRangex(a0, a1);
    }

    @Override
    public void glDisable(int a0) {
        this.gl.glDisable(a0);
    }

    @Override
    public void glDisableClientState(int a0) {
        this.gl.glDisableClientState(a0);
    }

    @Override
    public void glDrawArrays(int a0, int a1, int a2) {
        this.gl.glDrawArrays(a0, a1, a2);
    }

    @Override
    public void glDrawElements(int a0, int a1, int a2, Buffer a3) {
        this.gl.glDrawElements(a0, a1, a2, a3);
    }

    @Override
    public void glEnable(int a0) {
        this.gl.glEnable(a0);
    }

    @Override
    public void glEnableClientState(int a0) {
        this.gl.glEnableClientState(a0);
    }

    @Override
    public void glFinish() {
        this.gl.glFinish();
    }

    @Override
    public void glFlush() {
        this.gl.glFlush();
    }

    @Override
    public void glFogf(int a0, float a1) {
        this.gl.glFogf(a0, a1);
    }

    @Override
    public void glFogfv(int a0, float[] a1, int a2) {
        this.gl.glFogfv(a0, a1, a2);
    }

    @Override
    public void glFogfv(int a0, FloatBuffer a1) {
        this.gl.glFogfv(a0, a1);
    }

    @Override
    public void glFogx(int a0, int a1) {
        this.gl.glFogx(a0, a1);
    }

    @Override
    public void glFogxv(int a0, int[] a1, int a2) {
        this.gl.glFogxv(a0, a1, a2);
    }

    @Override
    public void glFogxv(int a0, IntBuffer a1) {
        this.gl.glFogxv(a0, a1);
    }

    @Override
    public void glFrontFace(int a0) {
        this.gl.glFrontFace(a0);
    }

    @Override
    public void glFrustumf(float a0, float a1, float a2, float a3, float a4, float a5) {
        this.gl.glFrustumf(a0, a1, a2, a3, a4, a5);
        if (this.current != null) {
            this.current.frustum(a0, a1, a2, a3, a4, a5);
        }
    }

    @Override
    public void glFrustumx(int a0, int a1, int a2, int a3, int a4, int a5) {
        this.gl.glFrustumx(a0, a1, a2, a3, a4, a5);
        if (this.current != null) {
            this.current.frustumFixed(a0, a1, a2, a3, a4, a5);
        }
    }

    @Override
    public void glGenTextures(int a0, int[] a1, int a2) {
        this.gl.glGenTextures(a0, a1, a2);
    }

    @Override
    public void glGenTextures(int a0, IntBuffer a1) {
        this.gl.glGenTextures(a0, a1);
    }

    @Override
    public int glGetError() {
        return this.gl.glGetError();
    }

    @Override
    public void glGetIntegerv(int a0, int[] a1, int a2) {
        this.gl.glGetIntegerv(a0, a1, a2);
    }

    @Override
    public void glGetIntegerv(int a0, IntBuffer a1) {
        this.gl.glGetIntegerv(a0, a1);
    }

    @Override
    public String glGetString(int a0) {
        return this.gl.glGetString(a0);
    }

    @Override
    public void glHint(int a0, int a1) {
        this.gl.glHint(a0, a1);
    }

    @Override
    public void glLightModelf(int a0, float a1) {
        this.gl.glLightModelf(a0, a1);
    }

    @Override
    public void glLightModelfv(int a0, float[] a1, int a2) {
        this.gl.glLightModelfv(a0, a1, a2);
    }

    @Override
    public void glLightModelfv(int a0, FloatBuffer a1) {
        this.gl.glLightModelfv(a0, a1);
    }

    @Override
    public void glLightModelx(int a0, int a1) {
        this.gl.glLightModelx(a0, a1);
    }

    @Override
    public void glLightModelxv(int a0, int[] a1, int a2) {
        this.gl.glLightModelxv(a0, a1, a2);
    }

    @Override
    public void glLightModelxv(int a0, IntBuffer a1) {
        this.gl.glLightModelxv(a0, a1);
    }

    @Override
    public void glLightf(int a0, int a1, float a2) {
        this.gl.glLightf(a0, a1, a2);
    }

    @Override
    public void glLightfv(int a0, int a1, float[] a2, int a3) {
        this.gl.glLightfv(a0, a1, a2, a3);
    }

    @Override
    public void glLightfv(int a0, int a1, FloatBuffer a2) {
        this.gl.glLightfv(a0, a1, a2);
    }

    @Override
    public void glLightx(int a0, int a1, int a2) {
        this.gl.glLightx(a0, a1, a2);
    }

    @Override
    public void glLightxv(int a0, int a1, int[] a2, int a3) {
        this.gl.glLightxv(a0, a1, a2, a3);
    }

    @Override
    public void glLightxv(int a0, int a1, IntBuffer a2) {
        this.gl.glLightxv(a0, a1, a2);
    }

    @Override
    public void glLineWidth(float a0) {
        this.gl.glLineWidth(a0);
    }

    @Override
    public void glLineWidthx(int a0) {
        this.gl.glLineWidthx(a0);
    }

    @Override
    public void glLoadIdentity() {
        this.gl.glLoadIdentity();
        if (this.current != null) {
            this.current.loadIdentity();
        }
    }

    @Override
    public void glLoadMatrixf(float[] a0, int a1) {
        this.gl.glLoadMatrixf(a0, a1);
        if (this.current != null) {
            this.current.loadFromArray(a0, a1);
        }
    }

    @Override
    public void glLoadMatrixf(FloatBuffer a0) {
        this.gl.glLoadMatrixf(a0);
        if (this.current != null) {
            this.current.loadFromBuffer(a0);
        }
    }

    @Override
    public void glLoadMatrixx(int[] a0, int a1) {
        this.gl.glLoadMatrixx(a0, a1);
        if (this.current != null) {
            this.current.loadFixedArray(a0, a1);
        }
    }

    @Override
    public void glLoadMatrixx(IntBuffer a0) {
        this.gl.glLoadMatrixx(a0);
        if (this.current != null) {
            this.current.loadFixedBuffer(a0);
        }
    }

    @Override
    public void glLogicOp(int a0) {
        this.gl.glLogicOp(a0);
    }

    @Override
    public void glMaterialf(int a0, int a1, float a2) {
        this.gl.glMaterialf(a0, a1, a2);
    }

    @Override
    public void glMaterialfv(int a0, int a1, float[] a2, int a3) {
        this.gl.glMaterialfv(a0, a1, a2, a3);
    }

    @Override
    public void glMaterialfv(int a0, int a1, FloatBuffer a2) {
        this.gl.glMaterialfv(a0, a1, a2);
    }

    @Override
    public void glMaterialx(int a0, int a1, int a2) {
        this.gl.glMaterialx(a0, a1, a2);
    }

    @Override
    public void glMaterialxv(int a0, int a1, int[] a2, int a3) {
        this.gl.glMaterialxv(a0, a1, a2, a3);
    }

    @Override
    public void glMaterialxv(int a0, int a1, IntBuffer a2) {
        this.gl.glMaterialxv(a0, a1, a2);
    }

    @Override
    public void glMatrixMode(int mode) {
        this.gl.glMatrixMode(mode);
        this.current = (mode == GL10.GL_PROJECTION) ? this.projection : (mode == GL10.GL_MODELVIEW ? this.modelView : null);
    }

    @Override
    public void glMultMatrixf(float[] a0, int a1) {
        this.gl.glMultMatrixf(a0, a1);
        if (this.current != null) {
            this.current.multiplyBy(a0, a1);
        }
    }

    @Override
    public void glMultMatrixf(FloatBuffer a0) {
        this.gl.glMultMatrixf(a0);
        if (this.current != null) {
            this.current.multiplyFromBuffer(a0);
        }
    }

    @Override
    public void glMultMatrixx(int[] a0, int a1) {
        this.gl.glMultMatrixx(a0, a1);
        if (this.current != null) {
            this.current.multiplyFixedArray(a0, a1);
        }
    }

    @Override
    public void glMultMatrixx(IntBuffer a0) {
        this.gl.glMultMatrixx(a0);
        if (this.current != null) {
            this.current.multiplyFixedBuffer(a0);
        }
    }

    @Override
    public void glMultiTexCoord4f(int a0, float a1, float a2, float a3, float a4) {
        this.gl.glMultiTexCoord4f(a0, a1, a2, a3, a4);
    }

    @Override
    public void glMultiTexCoord4x(int a0, int a1, int a2, int a3, int a4) {
        this.gl.glMultiTexCoord4x(a0, a1, a2, a3, a4);
    }

    @Override
    public void glNormal3f(float a0, float a1, float a2) {
        this.gl.glNormal3f(a0, a1, a2);
    }

    @Override
    public void glNormal3x(int a0, int a1, int a2) {
        this.gl.glNormal3x(a0, a1, a2);
    }

    @Override
    public void glNormalPointer(int a0, int a1, Buffer a2) {
        this.gl.glNormalPointer(a0, a1, a2);
    }

    @Override
    public void glOrthof(float a0, float a1, float a2, float a3, float a4, float a5) {
        this.gl.glOrthof(a0, a1, a2, a3, a4, a5);
        if (this.current != null) {
            this.current.ortho(a0, a1, a2, a3, a4, a5);
        }
    }

    @Override
    public void glOrthox(int a0, int a1, int a2, int a3, int a4, int a5) {
        this.gl.glOrthox(a0, a1, a2, a3, a4, a5);
        if (this.current != null) {
            this.current.orthoFixed(a0, a1, a2, a3, a4, a5);
        }
    }

    @Override
    public void glPixelStorei(int a0, int a1) {
        this.gl.glPixelStorei(a0, a1);
    }

    @Override
    public void glPointSize(float a0) {
        this.gl.glPointSize(a0);
    }

    @Override
    public void glPointSizex(int a0) {
        this.gl.glPointSizex(a0);
    }

    @Override
    public void glPolygonOffset(float a0, float a1) {
        this.gl.glPolygonOffset(a0, a1);
    }

    @Override
    public void glPolygonOffsetx(int a0, int a1) {
        this.gl.glPolygonOffsetx(a0, a1);
    }

    @Override
    public void glPopMatrix() {
        this.gl.glPopMatrix();
        if (this.current != null) {
            this.current.pop();
        }
    }

    @Override
    public void glPushMatrix() {
        this.gl.glPushMatrix();
        if (this.current != null) {
            this.current.push();
        }
    }

    @Override
    public void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, Buffer a6) {
        this.gl.glReadPixels(a0, a1, a2, a3, a4, a5, a6);
    }

    @Override
    public void glRotatef(float a0, float a1, float a2, float a3) {
        this.gl.glRotatef(a0, a1, a2, a3);
        if (this.current != null) {
            this.current.rotate(a0, a1, a2, a3);
        }
    }

    @Override
    public void glRotatex(int a0, int a1, int a2, int a3) {
        this.gl.glRotatex(a0, a1, a2, a3);
        if (this.current != null) {
            this.current.rotateFixed(a0, a1, a2, a3);
        }
    }

    @Override
    public void glSampleCoverage(float a0, boolean a1) {
        this.gl.glSampleCoverage(a0, a1);
    }

    @Override
    public void glSampleCoveragex(int a0, boolean a1) {
        this.gl.glSampleCoveragex(a0, a1);
    }

    @Override
    public void glScalef(float a0, float a1, float a2) {
        this.gl.glScalef(a0, a1, a2);
        if (this.current != null) {
            this.current.scale(a0, a1, a2);
        }
    }

    @Override
    public void glScalex(int a0, int a1, int a2) {
        this.gl.glScalex(a0, a1, a2);
        if (this.current != null) {
            this.current.scaleFixed(a0, a1, a2);
        }
    }

    @Override
    public void glScissor(int a0, int a1, int a2, int a3) {
        this.gl.glScissor(a0, a1, a2, a3);
    }

    @Override
    public void glShadeModel(int a0) {
        this.gl.glShadeModel(a0);
    }

    @Override
    public void glStencilFunc(int a0, int a1, int a2) {
        this.gl.glStencilFunc(a0, a1, a2);
    }

    @Override
    public void glStencilMask(int a0) {
        this.gl.glStencilMask(a0);
    }

    @Override
    public void glStencilOp(int a0, int a1, int a2) {
        this.gl.glStencilOp(a0, a1, a2);
    }

    @Override
    public void glTexCoordPointer(int a0, int a1, int a2, Buffer a3) {
        this.gl.glTexCoordPointer(a0, a1, a2, a3);
    }

    @Override
    public void glTexEnvf(int a0, int a1, float a2) {
        this.gl.glTexEnvf(a0, a1, a2);
    }

    @Override
    public void glTexEnvfv(int a0, int a1, float[] a2, int a3) {
        this.gl.glTexEnvfv(a0, a1, a2, a3);
    }

    @Override
    public void glTexEnvfv(int a0, int a1, FloatBuffer a2) {
        this.gl.glTexEnvfv(a0, a1, a2);
    }

    @Override
    public void glTexEnvx(int a0, int a1, int a2) {
        this.gl.glTexEnvx(a0, a1, a2);
    }

    @Override
    public void glTexEnvxv(int a0, int a1, int[] a2, int a3) {
        this.gl.glTexEnvxv(a0, a1, a2, a3);
    }

    @Override
    public void glTexEnvxv(int a0, int a1, IntBuffer a2) {
        this.gl.glTexEnvxv(a0, a1, a2);
    }

    @Override
    public void glTexImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
        this.gl.glTexImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }

    @Override
    public void glTexParameterf(int a0, int a1, float a2) {
        this.gl.glTexParameterf(a0, a1, a2);
    }

    @Override
    public void glTexParameterx(int a0, int a1, int a2) {
        this.gl.glTexParameterx(a0, a1, a2);
    }

    @Override
    public void glTexSubImage2D(int a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, Buffer a8) {
        this.gl.glTexSubImage2D(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }

    @Override
    public void glTranslatef(float a0, float a1, float a2) {
        this.gl.glTranslatef(a0, a1, a2);
        if (this.current != null) {
            this.current.translate(a0, a1, a2);
        }
    }

    @Override
    public void glTranslatex(int a0, int a1, int a2) {
        this.gl.glTranslatex(a0, a1, a2);
        if (this.current != null) {
            this.current.translateFixed(a0, a1, a2);
        }
    }

    @Override
    public void glVertexPointer(int a0, int a1, int a2, Buffer a3) {
        this.gl.glVertexPointer(a0, a1, a2, a3);
    }

    @Override
    public void glViewport(int a0, int a1, int a2, int a3) {
        this.gl.glViewport(a0, a1, a2, a3);
    }
}
