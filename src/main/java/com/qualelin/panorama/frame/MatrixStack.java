/*
 * Keeps a stack of up to 32 4x4 float matrices in one flat array, with top as the float offset of
 * the current matrix. Every transform, load and multiply changes that current matrix in place. The
 * fixed variants convert their int arguments with fixedToFloat and call the float versions. push
 * copies the current matrix one slot up, so pop can restore it.
 */
package com.qualelin.panorama.frame;

import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * 矩阵计算
 */
public class MatrixStack {

	public MatrixStack() {
		depth = 0;
		allocate(32);
	}

	private void allocate(int i) {
		// Slot n holds floats n*16 through n*16+15. tempMatrix holds two scratch matrices, at
		// offsets 0 and 16.
		stack = new float[i * 16];
		tempMatrix = new float[32];
		loadIdentity();
	}

	private float fixedToFloat(int i) {
		// Multiplies by 1/65536, reading the int as 16.16 fixed point: 65536 gives 1.0 and 98304
		// gives 1.5.
		return (float) i * 1.5258789e-05F;
	}

	private void checkBounds(int i) {
		// j is the float offset after moving i slots. With 32 slots the last valid offset is 496,
		// so a push from 496 tests 512 + 16 > 512 and throws overflow.
		int j = top + i * 16;
		if (j < 0)
			throw new IllegalArgumentException("stack underflow");
		if (j + 16 > stack.length)
			throw new IllegalArgumentException("stack overflow");
		else
			return;
	}

	private void advance(int i) {
		top = top + i * 16;
	}

	public void loadIdentity() {
		Matrix.setIdentityM(stack, top);
	}

	public void scale(float f, float f1, float f2) {
		Matrix.scaleM(stack, top, f, f1, f2);
	}

	public void rotate(float f, float f1, float f2, float f3) {
		Matrix.setRotateM(tempMatrix, 0, f, f1, f2, f3);
		System.arraycopy(stack, top, tempMatrix, 16, 16);
		// The slot becomes current times rotation, so the rotation applies to coordinates before
		// the existing transform. Both operands sit in tempMatrix, apart from the result array.
		Matrix.multiplyMM(stack, top, tempMatrix, 16, tempMatrix, 0);
	}

	public void frustum(float f, float f1, float f2, float f3, float f4,
			float f5) {
		Matrix.frustumM(stack, top, f, f1, f2, f3, f4, f5);
	}

	public void scaleFixed(int i, int j, int k) {
		scale(fixedToFloat(i), fixedToFloat(j), fixedToFloat(k));
	}

	public void rotateFixed(int i, int j, int k, int l) {
		// Only the axis goes through fixedToFloat; the angle i is passed to rotate unconverted.
		rotate(i, fixedToFloat(j), fixedToFloat(k), fixedToFloat(l));
	}

	public void frustumFixed(int i, int j, int k, int l, int i1, int j1) {
		frustum(fixedToFloat(i), fixedToFloat(j), fixedToFloat(k),
				fixedToFloat(l), fixedToFloat(i1), fixedToFloat(j1));
	}

	public void loadFromBuffer(FloatBuffer floatbuffer) {
		floatbuffer.get(stack, top, 16);
	}

	public void loadFixedBuffer(IntBuffer intbuffer) {
		for (int i = 0; i < 16; i++) {
			stack[top + i] = fixedToFloat(intbuffer.get());
		}
	}

	public void loadFromArray(float af[], int i) {
		System.arraycopy(af, i, stack, top, 16);
	}

	public void loadFixedArray(int ai[], int i) {
		for (int j = 0; j < 16; j++) {
			stack[top + j] = fixedToFloat(ai[i + j]);
		}
	}

	public void pop() {
		depth -= 1;
		// depth counts pushes minus pops, and top moves back only while depth stays at zero or
		// above.
		if (depth >= 0) {
			checkBounds(-1);
			advance(-1);
		}
	}

	public void multiplyFromBuffer(FloatBuffer floatbuffer) {
		// Fills the upper scratch slot because multiplyBy overwrites the lower one with the
		// current matrix. The buffer position advances by 16.
		floatbuffer.get(tempMatrix, 16, 16);
		multiplyBy(tempMatrix, 16);
	}

	public void multiplyFixedBuffer(IntBuffer intbuffer) {
		for (int i = 0; i < 16; i++) {
			tempMatrix[i + 16] = fixedToFloat(intbuffer.get());
		}
		multiplyBy(tempMatrix, 16);
	}

	public void translate(float f, float f1, float f2) {
		Matrix.translateM(stack, top, f, f1, f2);
	}

	public void ortho(float f, float f1, float f2, float f3, float f4,
			float f5) {
		Matrix.orthoM(stack, top, f, f1, f2, f3, f4, f5);
	}

	public void translateFixed(int i, int j, int k) {
		translate(fixedToFloat(i), fixedToFloat(j), fixedToFloat(k));
	}

	public void orthoFixed(int i, int j, int k, int l, int i1, int j1) {
		ortho(fixedToFloat(i), fixedToFloat(j), fixedToFloat(k),
				fixedToFloat(l), fixedToFloat(i1), fixedToFloat(j1));
	}

	public void multiplyBy(float af[], int i) {
		// The current matrix is copied out first so that multiplyMM reads from tempMatrix while it
		// writes into stack.
		System.arraycopy(stack, top, tempMatrix, 0, 16);
		Matrix.multiplyMM(stack, top, tempMatrix, 0, af, i);
	}

	public void multiplyFixedArray(int ai[], int i) {
		for (int j = 0; j < 16; j++) {
			tempMatrix[j + 16] = fixedToFloat(ai[i + j]);
		}
		multiplyBy(tempMatrix, 16);
	}

	public void push() {
		depth += 1;
		if (depth >= 1) {
			checkBounds(1);
			System.arraycopy(stack, top, stack, top + 16, 16);
			advance(1);
		}
	}

	public void copyTo(float af[], int i) {
		System.arraycopy(stack, top, af, i, 16);
	}

	private int top;
	private float stack[];
	private float tempMatrix[];
	int depth;
}
