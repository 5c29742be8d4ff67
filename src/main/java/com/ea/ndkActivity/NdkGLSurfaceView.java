/*
 * Forwards scaled touches, translated key codes and lifecycle changes from the GL surface to
 * native code through NdkRenderer.OnEvent. The constructor creates the renderer and attaches it.
 * Pause and resume follow window focus as well as the activity lifecycle.
 */
package com.ea.ndkActivity;

import com.ea.crossActivity.CrossActivity;
import com.ea.crossActivity.CrossGLSurfaceView;
import com.ea.crossActivity.CrossKeyEvent;
import com.ea.crossActivity.CrossMotionEvent;

class NdkGLSurfaceView extends CrossGLSurfaceView {
    NdkRenderer mRenderer;
    String _appName;
    String _dataFolderName;
    CrossActivity _context;
    String _versionName;

    public NdkGLSurfaceView(CrossActivity ctx, String appName, String dataFolderName, String versionName) {
    	super(ctx);
    	_appName = appName;
    	_dataFolderName = dataFolderName;
    	_context = ctx;
    	_versionName = versionName;
    	mRenderer = new NdkRenderer(_context, _appName, _dataFolderName, _versionName);
    	setRenderer(mRenderer);
    }

	@Override
    public boolean onTouchEvent(CrossMotionEvent e) 
	{
	    // scale the raw position and pack x into the high and y into the low 16 bits

		int x = Math.round(e.getRawX() / NativeMethods.GetScaling());
	    int y = Math.round(e.getRawY() / NativeMethods.GetScaling());

	    // Raw coordinates are divided by the scale and rounded, and y is masked to 16 bits so it
	    // cannot spill into x. For example, raw (300, 150) at scale 2.0 gives x 150 and y 75, so
	    // params is 150*65536+75 = 9830475.
	    int params = (x << 16)|(y&0xffff);
	    // Actions other than move, down and up send nothing but are still reported as consumed.
	    switch (e.getAction()) 
	    {
		    case CrossMotionEvent.ACTION_MOVE:
		    	mRenderer.OnEvent(nativeBrewEventConstants.EVT_PEN_MOVE,(char) 0,params);
		        break;
		    case CrossMotionEvent.ACTION_DOWN:
		    	mRenderer.OnEvent(nativeBrewEventConstants.EVT_PEN_DOWN,(char) 0,params);
		        break;
		    case CrossMotionEvent.ACTION_UP:
		    	mRenderer.OnEvent(nativeBrewEventConstants.EVT_PEN_UP,(char) 0,params);
		        break;
	    }
	    return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, CrossKeyEvent event){
        // The result of Translate picks the case: 0 swallows the key, -1 returns false so Android
        // handles it, and any other value is sent to native code as the key character.
        int translatedCode = nativeBrewKeyCodes.Translate(keyCode);
        if (translatedCode == 0)
        {
                // Ignore key code 0
                return true;
        }
        else if (translatedCode == -1)
        {
                // No matching code found for the key code, so pass it up
                return false;
        }
        else
        {
        	mRenderer.OnEvent(nativeBrewEventConstants.EVT_KEY_PRESS, (char)translatedCode, 0);
                return true;
        }
	};


	@Override
	public boolean onKeyUp(int keyCode, CrossKeyEvent event){
		int translatedCode = nativeBrewKeyCodes.Translate(keyCode);
		if (translatedCode == 0)
        {
            // Ignore key code 0
            return true;
        }
        else if (translatedCode == -1)
        {
            // No matching code found for the key code, so pass it up
            return false;
        }
        else
        {
        	mRenderer.OnEvent(nativeBrewEventConstants.EVT_KEY_RELEASE, (char)translatedCode, 0);
            return true;
        }
	};


	public boolean onTrackballEvent(CrossMotionEvent e)
		{
        return true;
    }
	 @Override
     public void onPause() {
		 super.onPause();
		 mRenderer.OnEvent(nativeBrewEventConstants.EVT_APP_SUSPEND, (char)0, 0);

     }


	 @Override
     public void onResume() {
		 super.onResume();
		 // Resume is sent only once the renderer reports native init, so nothing is sent before
		 // native setup.
		 if (mRenderer.IsNdkInit())
				mRenderer.OnEvent(nativeBrewEventConstants.EVT_APP_RESUME, (char)0, 0);
   }

	 @Override
	 public void onWindowFocusChanged (boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // Focus changes repeat the pause and resume path, so a resume event can be sent both from
       // here and from the activity's onResume.
       if(hasFocus)
    	  {
    	   onResume();
    	   
    	   NdkMediaPlayer.OnResume();

    	   }
       else
    	  {
    	   onPause();
    	   
    	   NdkMediaPlayer.OnPause();
    	  }
	 }
}
