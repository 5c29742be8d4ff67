package com.ea.crossActivity;

import android.view.MotionEvent;

/**
 * A touch or trackball event as CrossGLSurfaceView hands it on: the action and the raw screen
 * position.
 */
public class CrossMotionEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;

	private int _action;
	private float _rawX, _rawY;

	public CrossMotionEvent(int action, float rawX, float rawY) {
		_action = action;
		_rawX = rawX;
		_rawY = rawY;
	}

	public int getAction() {
		return _action;
	}

	public float getRawX() {
		return _rawX;
	}

	public float getRawY() {
		return _rawY;
	}
}
