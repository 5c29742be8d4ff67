package com.ea.crossActivity;

import android.view.KeyEvent;

/**
 * A key event as CrossGLSurfaceView hands it on; the key code travels beside it.
 */
public class CrossKeyEvent {
	public CrossKeyEvent(KeyEvent event) {
	}
}
