/*
 * Callback through which NativeMethods asks the hosting activity to exit.
 */
package com.ea.ndkActivity;

public interface NdkActivityInterface {
	void Exit();
	
}
