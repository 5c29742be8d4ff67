package com.ea.ndkActivity;

import android.view.ViewGroup;

import com.ea.cc4.cc4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric: mvn -B test -Dtest=GameLauncher
 * Robolectric gives GLSurfaceView no surface, so this calls the renderer as the GL thread would.
 * It stops before onDestroy, which ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {
	@Test
	public void launch() {
		cc4 activity = Robolectric.buildActivity(cc4.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		NdkGLSurfaceView view = (NdkGLSurfaceView) content.getChildAt(0);
		view.mRenderer.onSurfaceCreated(null, null);
		view.mRenderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
		for (int frame = 0; frame < 3; frame++) {
			view.mRenderer.onDrawFrame(null);
		}
	}
}
