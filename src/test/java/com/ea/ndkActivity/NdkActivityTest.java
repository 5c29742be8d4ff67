/*
 * Drives a launched cc4 activity under Robolectric through its NdkGLSurfaceView and NdkRenderer
 * and checks what lands in the renderer's event queue. Each test starts from a fresh data folder,
 * fake media info and an empty queue, so only events caused by the test itself are seen.
 * Robolectric runs no GL thread, so tests call the renderer's callbacks directly, and broadcasts
 * reach their receivers by idling the main looper. queued() reduces the queue to event codes so
 * expected sequences compare as lists.
 */
package com.ea.ndkActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ea.cc4.cc4;
import com.ea.crossActivity.CrossActivity;
import com.ea.crossActivity.CrossActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NdkActivityTest {
	ActivityController<cc4> controller;
	cc4 activity;
	NdkGLSurfaceView view;
	NdkRenderer renderer;

	/** A fresh data folder for this test's files dir, and media info for the players. */
	static void resetProcessState() {
		CrossActivityTest.forgetDataFolder();
		// Every player source gets a 1000 ms media info with no preparation delay, so
		// ShadowMediaPlayer can prepare and play assets such as beep.wav.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Before
	public void launch() throws Exception {
		resetProcessState();
		controller = Robolectric.buildActivity(cc4.class).setup();
		activity = controller.get();
		// The GL view is taken as the first child of the activity's content view; the cast fails
		// if the layout puts something else there.
		view = (NdkGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		renderer = view.mRenderer;
		// Launch may already have queued events; clearing them means queued() shows only what each
		// test causes.
		renderer.eventQueue.clear();
	}

	List<Short> queued() {
		List<Short> codes = new ArrayList<Short>();
		for (NdkRenderer._event e : renderer.eventQueue) codes.add(e.eCode);
		return codes;
	}

	void broadcast(String action) {
		activity.sendBroadcast(new Intent(action));
		// sendBroadcast only posts the delivery; idling the main looper runs the receivers before
		// the test goes on.
		shadowOf(activity.getMainLooper()).idle();
	}

	@Test
	public void launchSetsUpWindowPathsScalingAndNativeBridge() {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		assertEquals(activity.getFilesDir().getPath(), CrossActivity.getDataDirectory());
		assertSame(activity.getAssets(), NdkActivity.getAssetManagerS());
		assertNotNull(NdkActivity.getVibrator());
		assertTrue(NdkActivity.IsWakeUp());
		// the 320x470 screen: scaling 320 / 240, sizes for native code divided by it
		assertEquals(320 / 240f, NativeMethods.GetScaling(), 0.0001f);
		assertEquals(240, NativeMethods.GetScreenWidth());
		// 470 divided by the 4/3 scaling is 352.5, and the expected 353 shows it is rounded up
		// rather than cut to 352.
		assertEquals(353, NativeMethods.GetScreenHeight());
		assertEquals("1.0", activity.ParseVersionName());
	}

	@Test
	public void surfaceCreatedInitsNativeAndFramesSendQueuedEventsAtFifteenFps() {
		renderer.onSurfaceCreated(null, null);
		assertTrue(renderer.IsNdkInit());
		// One key press is queued so the frame has an event to send.
		renderer.OnEvent(nativeBrewEventConstants.EVT_KEY_PRESS, (char) 1, 0);
		long start = System.currentTimeMillis();
		renderer.onDrawFrame(null);
		// A frame at 15 fps lasts 1000 / 15 = 66 ms; with 5 ms of slack the draw call must have
		// taken at least 61 ms.
		assertTrue(System.currentTimeMillis() - start >= 1000 / 15 - 5);
		// The frame drained the queue, so the key press was passed on.
		assertTrue(renderer.eventQueue.isEmpty());
	}

	@Test
	public void screenOffHoldsFramesAndEventsUntilUserPresent() {
		renderer.onSurfaceCreated(null, null);
		// With the screen off, IsWakeUp() is false and a draw leaves EVT_APP_SUSPEND queued
		// instead of sending it; only ACTION_USER_PRESENT lets the next frame send it.
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertFalse(NdkActivity.IsWakeUp());
		renderer.onDrawFrame(null);
		assertEquals(List.of(nativeBrewEventConstants.EVT_APP_SUSPEND), queued());
		broadcast(Intent.ACTION_USER_PRESENT);
		renderer.onDrawFrame(null);
		assertTrue(renderer.eventQueue.isEmpty());
	}

	@Test
	public void touchesAreScaledPackedAndQueuedAsPenEvents() {
		float scaling = NativeMethods.GetScaling();
		// Positions are multiplied by the scaling so that, once the view divides by it, the game
		// sees 40,60 and then 41,61.
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40 * scaling, 60 * scaling, 0)));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 41 * scaling, 61 * scaling, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 41 * scaling, 61 * scaling, 0));
		// ACTION_CANCEL is consumed yet queues nothing, as the list of three codes below shows.
		assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0)));
		assertEquals(List.of(nativeBrewEventConstants.EVT_PEN_DOWN, nativeBrewEventConstants.EVT_PEN_MOVE,
				nativeBrewEventConstants.EVT_PEN_UP), queued());
		// dwParam packs x into the high 16 bits and y into the low 16: (40 << 16) | 60 = 2621500.
		assertEquals((40 << 16) | 60, renderer.eventQueue.get(0).dwParam);
		assertEquals((41 << 16) | 61, renderer.eventQueue.get(2).dwParam);
	}

	@Test
	public void backAndMenuKeysAreQueuedAsBrewKeys() {
		// The key event's action picks press or release, and the key code picks the Brew key: back
		// becomes AVK_SOFT2, menu AVK_MENU.
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		assertEquals(List.of(nativeBrewEventConstants.EVT_KEY_PRESS, nativeBrewEventConstants.EVT_KEY_RELEASE), queued());
		assertEquals(nativeBrewKeyCodes.AVK_SOFT2, renderer.eventQueue.get(0).wParam);
		assertEquals(nativeBrewKeyCodes.AVK_MENU, renderer.eventQueue.get(1).wParam);
	}

	@Test
	public void otherKeysAndTrackballAreConsumedPassedUpOrSwallowed() {
		// Camera, search and envelope are consumed without queuing anything, a letter key returns
		// false so the system handles it, and a trackball move queues nothing either.
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH)));
		assertTrue(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENVELOPE)));
		assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertFalse(view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		view.dispatchTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
		assertTrue(renderer.eventQueue.isEmpty());
	}

	@Test
	public void pauseSuspendsAndReleasesPlayersAndResumeRestoresThem() {
		renderer.onSurfaceCreated(null, null);
		NdkMediaPlayer sound = new NdkMediaPlayer();
		sound.Play(1, "beep.wav", false);
		// The test takes createPlayer(1) as the player that Play started for id 1 and checks it is
		// playing.
		MediaPlayer player = sound.createPlayer(1);
		assertTrue(player.isPlaying());
		controller.pause();
		// Pause releases the player, and a Play while paused starts nothing, so the released
		// player has no id left and getSoundId gives -1.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		sound.Play(1, "beep.wav", false);
		assertEquals(-1, sound.getSoundId(player));
		controller.resume();
		// Pause and resume each add one event, in that order.
		assertEquals(List.of(nativeBrewEventConstants.EVT_APP_SUSPEND, nativeBrewEventConstants.EVT_APP_RESUME), queued());
		sound.Play(1, "beep.wav", false);
		MediaPlayer again = sound.createPlayer(1);
		assertTrue(again.isPlaying());
		// A player started after resume plays at full volume 1.0.
		assertEquals(1f, shadowOf(again).getLeftVolume(), 0f);
	}

	@Test
	public void focusLossSuspendsAndResumeWaitsForNativeInit() {
		// Gaining focus before native init queues no resume; only after onSurfaceCreated does
		// another focus gain add EVT_APP_RESUME after the suspend.
		view.onWindowFocusChanged(false);
		view.onWindowFocusChanged(true);
		assertEquals(List.of(nativeBrewEventConstants.EVT_APP_SUSPEND), queued());
		renderer.onSurfaceCreated(null, null);
		view.onWindowFocusChanged(true);
		assertEquals(nativeBrewEventConstants.EVT_APP_RESUME, (short) queued().get(1));
	}

	@Test
	public void rotationIsHandledInPlaceAndNativeExitFinishes() {
		Configuration rotated = new Configuration(activity.getResources().getConfiguration());
		rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
		rotated.keyboardHidden = Configuration.KEYBOARDHIDDEN_NO;
		// Landscape with the keyboard shown must be handled in place: the controller keeps the
		// same activity instance and it is not destroyed.
		controller.configurationChange(rotated);
		assertSame(activity, controller.get());
		assertFalse(activity.isDestroyed());
		// Exit from native code leaves the activity finishing.
		NativeMethods.Exit();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void vibrateUsesTheSystemVibrator() {
		// The 120 ms asked of Vibrate must reach the system vibrator unchanged.
		new NdkMediaPlayer().Vibrate(120);
		assertTrue(shadowOf(NdkActivity.getVibrator()).isVibrating());
		assertEquals(120, shadowOf(NdkActivity.getVibrator()).getMilliseconds());
	}
}
