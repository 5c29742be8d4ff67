/*
 * Provides a GL surface that keeps focus and the screen on. It turns Android touch, key and
 * trackball callbacks into calls to overloads that take CrossMotionEvent or CrossKeyEvent, and
 * subclasses override those overloads. The overloads here do nothing and return false.
 */
package com.ea.crossActivity;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class CrossGLSurfaceView extends GLSurfaceView {
	public CrossGLSurfaceView(Context context) {
		super(context);
    	requestFocus();
    	setFocusableInTouchMode(true);
    	setKeepScreenOn(true);
	}
	public boolean onTouchEvent(CrossMotionEvent e){
		return false;
	};
	
	public boolean onKeyDown(int keyCode, CrossKeyEvent event){
		return false;
	};
	
	public boolean onKeyUp(int keyCode, CrossKeyEvent event){
		return false;
	};
	
	public boolean onTrackballEvent(CrossMotionEvent e){
        return false;
    }
	
	//----------hide the android function and expose out own.---------
		@Override
		public boolean onTouchEvent(MotionEvent e){
			// Only the action and raw screen coordinates are kept, and the touch is always
			// reported as consumed, whatever the overload returns.
			CrossMotionEvent crossMEvent =new CrossMotionEvent(e.getAction(),e.getRawX(),e.getRawY());
			onTouchEvent(crossMEvent);
			return true;
		}
		
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The key result comes from the overload, so a subclass that returns false lets
			// Android handle the key.
			if (keyCode == KeyEvent.KEYCODE_ENVELOPE) return true; // the envelope key is swallowed
			return onKeyDown(keyCode, new CrossKeyEvent(event));
		}
		
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event){
			if (keyCode == KeyEvent.KEYCODE_ENVELOPE) return true; // the envelope key is swallowed
			return onKeyUp(keyCode, new CrossKeyEvent(event));
		};
		@Override
		public boolean onTrackballEvent(MotionEvent e){
			CrossMotionEvent crossMEvent =new CrossMotionEvent(e.getAction(),e.getRawX(),e.getRawY());
			onTrackballEvent(crossMEvent);
	        return false;
	    }
		
		public void setRenderer(CrossRenderer r) {
			super.setRenderer(r);
		}
}
