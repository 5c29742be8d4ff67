/*
 * Sets up a fullscreen activity that records screen size, package name and storage locations in
 * fields shared with subclasses and static helpers, then calls a no-argument onCreate hook for
 * subclasses to build their content. The static state (_appName, _dataInternalDir, _context) is
 * filled in onCreate(Bundle), so getDataDirectory and SaveFileToInternal give meaningful results
 * only after it has run. getDataDirectory resolves the storage folder once and caches it.
 * ParseVersionName reads the version from the packaged manifest into _versionName.
 */
package com.ea.crossActivity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.ea.cc4.R;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;

public class CrossActivity extends Activity {
	protected CrossGLSurfaceView mGLView;
	protected static String _appName;
	protected static String _dataFolderName = null; //path to the data folder where application data reside
	protected static String _dataInternalDir = null; //path to the data folder where application data reside internally
	protected static Context _context;
	protected String _versionName;
	private static final String MANIFEST_VERSION_NAME = "versionName";
	protected int _width, _height;
	protected float _scaling;
	
	protected int GetScreenWidth(){
		return _width;
	}
	protected int GetScreenHeight(){
		return _height;
	}
	
	
	/**
	 * Reads the manifest with the asset manager's binary XML parser, walks to the first start tag
	 * and requires it to be manifest. Any exception is swallowed, and the method then returns
	 * whatever _versionName already held.
	 */
	public String ParseVersionName() {
        XmlResourceParser parser = null;
        try {
                parser = getAssets().openXmlResourceParser( "AndroidManifest.xml" );
                AttributeSet attrs = parser;
                int type = XmlPullParser.END_DOCUMENT;

                // STATE_START_DOCUMENT
                try {
                        // skip ahead to the first start tag
                        while ( ((type = parser.next()) != XmlPullParser.START_TAG) && (type != XmlPullParser.END_DOCUMENT)) {
                                // just loop
                        }
                } catch ( Exception e ) {
                        // can be ignored
                }

                // some error occured
                if( type != XmlPullParser.START_TAG ) {
                	_versionName = null;
                	return _versionName;
                }

                // wrong tag
                if( !parser.getName().equals( "manifest" )) {
                	_versionName = null;
                	return _versionName;
                }

                // Find the index of the versionName attribute
                int versionNameIndex = -1;
                // If several attributes match, the last index wins; if none match, the index stays
                // -1.
                int attrCounts = attrs.getAttributeCount();
                for(int i=0; i<attrCounts; i++) {
                        if( attrs.getAttributeName( i ).equals( MANIFEST_VERSION_NAME )) {
                                versionNameIndex = i;
                        }
                }

                _versionName = attrs.getAttributeValue( versionNameIndex ).intern();

        } catch ( Exception e ) {
        } finally {
                if ( parser != null ) parser.close();
        }
        return _versionName;
	}
	
	/**
	 * Hook for subclasses; onCreate(Bundle) calls it last, after screen size, storage paths and
	 * window features are set.
	 */
	protected void onCreate(){
		// This is supposed to be a placeholder. called before other stuff initialized
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The package_name string becomes _appName, which getApkFilePath, getDataDirectory and
		// NdkActivity use as the package name and as a folder name.
		SetAppName(getString(R.string.package_name));
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		_height = displaymetrics.heightPixels;
		_width = displaymetrics.widthPixels;
		_dataInternalDir = getFilesDir().getPath();
		_context = this;

		//Remove title and make fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The hook runs last so that a subclass calling setContentView does so after the no-title
		// request, which Android requires to come first.
		onCreate();
	}
	
		public void setContentView(CrossGLSurfaceView v) {
			super.setContentView(v);
		}
		

	public void SetAppName(String appName) {	
		_appName = appName;
	}


	/**
	 * Returns the path to the apk file.
	 * @return Path to apk file.
	 */
	public String getApkFilePath() {
		// Looks the package up by _appName. An unknown name turns the checked exception into a
		// RuntimeException, so callers get either the APK path or a crash.
		PackageManager packMgmr = getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packMgmr.getApplicationInfo(_appName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		return applicationInfo.sourceDir;
	}

	/**
	 * Returns the application data folder: a per-application folder on
	 * external storage when it is mounted, the internal files folder otherwise.
	 * @return Path to the data folder.
	 */
	public static String getDataDirectory() {
		// The folder is resolved only on the first call and then cached, so later changes in
		// storage state do not move it. Relies on _dataInternalDir and _appName having been set by
		// onCreate.
		if (_dataFolderName == null) {
			if (!CrossActivity.IsExternalAvaible()){
				_dataFolderName = _dataInternalDir;
			}else{

			// Builds Android/Data/<_appName> on external storage, creating each missing level
			// separately because mkdir creates only one directory.
			String pathExtStgDir = Environment.getExternalStorageDirectory().getPath();
			File androidDir = new File(pathExtStgDir,"Android");
			if (!androidDir.exists()) {
				androidDir.mkdir();
			}
			File dataDir = new File(androidDir.getAbsolutePath(),"Data");
			if (!dataDir.exists()) {
				dataDir.mkdir();
			}
			File gameDir = new File(dataDir.getAbsolutePath(),_appName);
			if (!gameDir.exists()) {
				gameDir.mkdir();
			}


			_dataFolderName = gameDir.getAbsolutePath();
			}
		}
		return _dataFolderName;
	}
	
	/**
	 * True only when the state is exactly MEDIA_MOUNTED, so read-only or removed media count as
	 * unavailable.
	 */
	public static boolean IsExternalAvaible() {
		String state = Environment.getExternalStorageState();
		boolean res = false;

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			res = true;
		}

		return res;
	}



	/**
	 * Writes the first length bytes of buff to a private file in the internal files folder,
	 * replacing any file of that name. It uses the static _context, and failures are only printed.
	 */
	public static void SaveFileToInternal(String filename, byte[] buff, int length)
	{
		try {
			FileOutputStream fos = _context.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				fos.write(buff, 0, length);
			} finally {
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	
}
