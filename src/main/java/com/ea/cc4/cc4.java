package com.ea.cc4;

import com.ea.ndkActivity.NdkActivity;

/**
 * Code placed before the super call runs before the native library is loaded.
 */
public class cc4 extends NdkActivity{

	
	@Override
	protected void onCreate() {
		//This is supposed to be a placeholder for other appllications to customize before initilizing NDK
		super.onCreate();
	}
}
