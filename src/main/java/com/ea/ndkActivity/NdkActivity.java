/*
 * Extends the activity setup to start the native app. The hook registers a screen-state receiver,
 * stores the asset manager and vibrator in statics that NdkMediaPlayer reads, loads the native
 * library, gives NativeMethods an exit callback and the resolution, and shows an NdkGLSurfaceView.
 * Pause and resume go to the GL view and the media player; destroy stops the native side and ends
 * the process.
 */
package com.ea.ndkActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Vibrator;

import com.ea.crossActivity.CrossActivity;

public class NdkActivity extends CrossActivity {
	final int DEFAULT_WIDTH = 240;
	static AssetManager _assetManager;
	static  Vibrator _vibrator;
	static ScreenReceiver mReceiver;
	
	@Override
	protected void onCreate() 
	{
		super.onCreate();
		
		//monitoring POWER and WAKEUP
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CHOOSER);
        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, filter);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		assert (_appName != "");
		_dataFolderName = getDataDirectory();
		_assetManager = getAssets();
		// NdkMediaPlayer copies _vibrator when its class is first initialized, so this must be set
		// before that class is used.
		_vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		ParseVersionName();
		// Scale against a 240-pixel-wide layout; for example, a 480-pixel-wide screen gives 2.0.
		_scaling =  _width/(float)DEFAULT_WIDTH;

		mGLView = new NdkGLSurfaceView(this, _appName, _dataFolderName, _versionName);
		// The library name is the last dot-separated part of the package name; for example,
		// com.ea.cc4 gives cc4.
		String libName = _appName.substring(_appName.lastIndexOf(".")+1);
		NativeMethods.LoadLibrary(libName);

		NdkActivityInterface nai = new NdkActivityInterface() {
			public void Exit() {
				finish();
			}
		};
		NativeMethods.SetNdkActivityInterface(nai);
		// Height and width are passed in swapped order, and NativeMethods swaps them back when it
		// reports size divided by scale. For example, width 480 at 2.0 is reported as 240.
		NativeMethods.SetResolution(_height, _width, _scaling);

		setContentView(mGLView);
	}
	
	public static boolean IsWakeUp()
	{
		 return (mReceiver!=null && mReceiver.wasScreenOn);
	}
	
	public static AssetManager getAssetManagerS() {
		return _assetManager;
	}
	public static Vibrator getVibrator() {
		return _vibrator;
	}
	
	protected void onPause()
	{
		super.onPause();
		mGLView.onPause();
		NdkMediaPlayer.OnPause();
	}

	protected void onDestroy()
	{
		NativeMethods.OnEvent(nativeBrewEventConstants.EVT_APP_STOP, (char)0, 0);
		// Exit ends the process with System.exit, so nothing after it runs.
		Exit();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGLView.onResume();
		NdkMediaPlayer.OnResume();
	}
	
	private void Exit()
	{
		NativeMethods.ReleaseApp();
		System.exit(0);
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	
	public class ScreenReceiver extends BroadcastReceiver 
	{
		public boolean wasScreenOn = true;
		 public void onReceive(Context context, Intent intent)
		 {
			 
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) 
			{     
				onPause();
				wasScreenOn = false;
		    } 
			else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT))
			{
		    	// and do whatever we need to just after we unlock       
				wasScreenOn = true;
			}
		 }

	}

}
