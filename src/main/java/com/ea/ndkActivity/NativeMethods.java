package com.ea.ndkActivity;

/**
 * Static bridge to the native library; the native methods need LoadLibrary to have run first.
 */
public class NativeMethods {
	 static NdkActivityInterface _ndkActivityInteface;
	 static int scrWidth;
	 static int scrHeight;
	 static float _scaling;
	 static void LoadLibrary(String libName)
	{
		System.loadLibrary(libName);
	}
	public static void SetNdkActivityInterface(NdkActivityInterface ndkActivityInterface) {
		_ndkActivityInteface = ndkActivityInterface;
	}
	/**
	 * NdkActivity passes height as w and width as h, and the getters swap them back.
	 */
	public static void SetResolution(int w, int h, float scaling){
		scrWidth = w;
		scrHeight = h;
		_scaling = scaling;
	}
	/**
	 * Example: a 480x800 screen with scaling 2 stores scrWidth 800 and scrHeight 480, so the width
	 * is 240 and the height is 400.
	 */
	static int  GetScreenWidth(){
		return Math.round(scrHeight / _scaling); // interchange them, because we lie
	}
	static int  GetScreenHeight(){
		return Math.round(scrWidth / _scaling); // interchange them, because we lie
	}
	static float  GetScaling(){
		return _scaling;
	}
	/**
	 * _ndkActivityInteface must be set before this call. Always returns 0.
	 */
	static int Exit() {
		_ndkActivityInteface.Exit();
		return 0;
	}
	
	/**
	 * Initialize the native (c/C++) code.
	 * @param apkFilePath
	 * @param dataFolderName
	 * @param versionName
	 */
	public static native void Init(String apkFilePath, String dataFolderName, String versionName);
	
	/**
	 * Forward an event to the native (c/C++) code
	 * @param event
	 * @param key
	 * @param param
	 */
	public static native boolean OnEvent(short event,char key,int param);
	
	/**
	 * Render a frame
	 * @param time
	 */
	public static native void Render(long time);
	
	/**
	 * Resizes
	 * @param w
	 * @param h
	 * @param soft_h
	 */
	public static native void Resize(int w, int h, int soft_h);
	
	public static native void ReleaseApp();

	public static native void SoundPlayerCallBack(int soundId, int event);
	 
	 
}
