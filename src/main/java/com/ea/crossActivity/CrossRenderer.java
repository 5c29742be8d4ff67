package com.ea.crossActivity;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hides the GL arguments: the GL thread's callbacks go to the overloads without arguments, which
 * subclasses override.
 */
public class CrossRenderer implements GLSurfaceView.Renderer {
	public void onSurfaceCreated() {
	}

	public void onSurfaceChanged() {
	}

	public void onDrawFrame() {
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		onSurfaceCreated();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		onSurfaceChanged();
	}

	public void onDrawFrame(GL10 gl) {
		onDrawFrame();
	}
}
