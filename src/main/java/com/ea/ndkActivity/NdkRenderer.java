/*
 * Connects a cross-platform renderer to native code. When the surface is created, it initializes
 * the native side with the APK path, data folder and version, then sends an app-start event.
 * Events given to OnEvent wait in a list guarded by eventMutex. On each frame, while NdkActivity
 * reports being awake, the list is replayed into native code in arrival order and the frame is
 * rendered with the milliseconds since surface creation.
 */
package com.ea.ndkActivity;

import com.ea.crossActivity.CrossActivity;
import com.ea.crossActivity.CrossRenderer;

import java.util.ArrayList;

class NdkRenderer extends CrossRenderer
{
	private boolean	ndkInit = false;
	private int		MAX_FPS	= 15;

	private long	startAppTime;
	private long	_oldAppTime;

	public class _event
	{
		public short	eCode;
		public char		wParam;
		public int		dwParam;
	}

	public ArrayList<_event>	eventQueue		= new ArrayList<_event>();
	public Object				eventMutex		= new Object();
	private String				_appName;

	private String				_dataFolderName;
	private String				_versionName;
	private CrossActivity		context;

	public NdkRenderer(CrossActivity context, String appName, String dataFolderName, String versionName)
	{
		_appName = appName;
		_dataFolderName = dataFolderName;
		_versionName = versionName;
		this.context = context;
	}

	public void OnEvent(short eCode, char wParam, int dwParam)
	{
		synchronized (eventMutex)
		{
			_event e = new _event();
			e.eCode = eCode;
			e.wParam = wParam;
			e.dwParam = dwParam;
			eventQueue.add(e);
		}
	}

	public boolean IsNdkInit()
	{
		return ndkInit;
	}

	@Override
	public void onSurfaceCreated()
	{
		super.onSurfaceCreated();
		String apkFilePath = context.getApkFilePath();
		System.out.println("apkFilePath=" + apkFilePath);
		startAppTime = System.currentTimeMillis();
		_oldAppTime = startAppTime;
		InitGame();
	}

	public void InitGame()
	{
		String apkFilePath = context.getApkFilePath();
		NativeMethods.Init(apkFilePath, _dataFolderName, _versionName);
		NativeMethods.OnEvent(nativeBrewEventConstants.EVT_APP_START, (char) 0, 0);
		ndkInit = true;
	}

	@Override
	public void onSurfaceChanged()
	{
	}

	@Override
	public void onDrawFrame()
	{
		if (!NdkActivity.IsWakeUp())
		{
			return;
		}

		long appUptime = System.currentTimeMillis() - startAppTime;

		synchronized (eventMutex)
		{
			// Draining and clearing under the same lock makes an OnEvent call that arrives
			// mid-drain wait, so no event is dropped or delivered twice.
			for (_event e : eventQueue)
			{
				NativeMethods.OnEvent(e.eCode, e.wParam, e.dwParam);
			}
			eventQueue.clear();
		}

		NativeMethods.Render(appUptime);

		Thread.yield();

		long dt = System.currentTimeMillis() - startAppTime - appUptime;
		// With MAX_FPS 15 the frame budget is 1000/15 = 66 ms; if dispatch and render took 20 ms
		// the thread sleeps 46 ms, and never less than 5 ms.
		final long sleepTime = Math.max(5, 1000 / MAX_FPS - dt);
		if (sleepTime > 0)
		{
			try
			{
				Thread.sleep(sleepTime);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

}
