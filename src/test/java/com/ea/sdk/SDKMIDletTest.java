/*
 * Checks SDKMIDlet's lifecycle, frame loop, input and sound handling with ExampleGame's Midlet and
 * Application under Robolectric. Each test starts a MIDlet, creates its surface and waits until
 * the application has been updated at least once; afterwards input is re-enabled, exit() is called
 * and the activity is destroyed if still alive. The frame loop runs on its own thread, so tests
 * poll with waitFor or sleep and look up received entries, whose " on " suffix names the
 * delivering thread.
 */
package com.ea.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDKMIDletTest
{
    /** A game whose update always throws. */
    public static class FailingMidlet extends ExampleGame.Midlet
    {
        @Override
        protected SDKApplication createApplication()
        {
            // Calls super first so the update count still rises before the throw, letting start()
            // and the test wait on it.
            application = new ExampleGame.Application()
            {
                @Override
                public void update(long time)
                {
                    super.update(time);
                    throw new IllegalStateException("update failed");
                }
            };
            return application;
        }
    }

    ActivityController<? extends ExampleGame.Midlet> controller;
    ExampleGame.Midlet midlet;
    ExampleGame.Application application;
    String mainThread = Thread.currentThread().getName();

    /**
     * Polls every 10 ms and fails the test once 5 seconds pass without the condition holding.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    void start(Class<? extends ExampleGame.Midlet> type) throws Exception
    {
        controller = Robolectric.buildActivity(type).setup();
        midlet = controller.get();
        ExampleGame.createSurface(midlet);
        // The application is made and first updated on the frame thread, so the test waits until
        // both have happened.
        waitFor(() -> midlet.application != null && midlet.application.updates > 0);
        application = midlet.application;
    }

    /** The first entry that starts with what, and the thread that it arrived on. */
    String received(String what)
    {
        // Iterating a synchronizedList needs its lock, because the frame thread may add entries
        // meanwhile.
        synchronized (application.received)
        {
            for (String entry : application.received)
            {
                if (entry.startsWith(what))
                {
                    return entry;
                }
            }
        }
        return null;
    }

    @Before
    public void launch() throws Exception
    {
        start(ExampleGame.Midlet.class);
    }

    @After
    public void exit()
    {
        // A test may leave input disabled for up to a second, and that static setting outlives the
        // MIDlet, so it is cleared.
        SDKCanvas.disableInput(0);
        SDKMIDlet.exit();
        // Some tests destroy the activity themselves, so it is destroyed here only when still
        // alive.
        if (!midlet.isDestroyed())
        {
            controller.destroy();
        }
    }

    @Test
    public void createLoadsPropertiesAndShowsTheCanvasFullScreen()
    {
        // Values come from the app.properties asset that SDKConfig names.
        assertEquals("cc4", SDKMIDlet.getAppProp("MIDlet-Name"));
        assertEquals("1.0", SDKMIDlet.getAppProp("MIDlet-Version"));
        assertTrue(midlet.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertNotEquals(0, midlet.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertSame(midlet.canvas, ((ViewGroup) midlet.findViewById(android.R.id.content)).getChildAt(0));
        // The MIDlet registers itself as the holder's callback, which is how it hears of surface
        // changes.
        assertTrue(shadowOf(midlet.canvas).getFakeSurfaceHolder().getCallbacks().contains(midlet));
    }

    @Test
    public void frameLoopStartsTheApplicationOnceReportsTheScreenAndUpdates() throws Exception
    {
        // Robolectric's default screen is reported first, as 320x470.
        assertNotNull(received("screen 320x470"));
        // The part after " on " is the delivering thread, which must not be the test's main
        // thread.
        assertNotEquals(mainThread, received("first update").split(" on ")[1]);
        int updates = application.updates;
        waitFor(() -> application.updates > updates + 2);
        // Destroying and re-creating the surface, then resuming, must not make a second
        // application: the new 200x100 layout is reported to the same one.
        midlet.surfaceDestroyed(midlet.canvas.surfaceHolder);
        ExampleGame.createSurface(midlet);
        controller.resume();
        midlet.canvas.layout(0, 0, 200, 100);
        waitFor(() -> received("screen 200x100") != null);
        assertSame(application, midlet.canvas.application);
    }

    @Test
    public void paintDrawsTheApplicationOnlyOnARealCanvas()
    {
        // A null canvas returns before timing, so paintTime stays 0 even with debug on.
        midlet.canvas.myPaint(null);
        assertEquals(0, midlet.paintTime);
        Canvas canvas = new Canvas(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        midlet.canvas.myPaint(canvas);
        // The one rectangle drawn is the application's box.
        assertEquals(1, shadowOf(canvas).getRectPaintHistoryCount());
    }

    @Test
    public void pauseStopsUpdatesAndItsTimeIsLeftOutOfUpdateTime() throws Exception
    {
        controller.pause();
        assertNotNull(received("pause"));
        Thread.sleep(100); // a frame that had begun ends
        int updates = application.updates;
        Thread.sleep(300);
        assertEquals(updates, application.updates);
        controller.resume();
        assertNotNull(received("resume"));
        // The test slept 100 + 300 ms while paused, so at least 400 ms must have been counted.
        assertTrue(midlet.pausedTime >= 400);
        waitFor(() -> application.updates > updates);
        // Update time is wall-clock time less paused time, so it can't exceed now minus
        // pausedTime.
        assertTrue(application.lastTime <= System.currentTimeMillis() - midlet.pausedTime);
    }

    @Test
    public void inputReachesTheApplicationOnTheFrameThread() throws Exception
    {
        ExampleGame.touch(midlet, MotionEvent.ACTION_DOWN, 40, 60);
        ExampleGame.touch(midlet, MotionEvent.ACTION_MOVE, 41, 61);
        // Queued input is handed over in arrival order, so once the key, queued last, has arrived,
        // both touches have too.
        midlet.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        waitFor(() -> received("key pressed " + KeyEvent.KEYCODE_5) != null);
        assertNotEquals(mainThread, received("pointer pressed 40,60").split(" on ")[1]);
        assertNotNull(received("pointer dragged 41,61"));
    }

    @Test
    public void disabledInputIsDroppedAndIgnored() throws Exception
    {
        controller.pause();
        Thread.sleep(100); // a frame that had begun ends
        // No frame runs while paused, so this touch waits to be handed over; disableInput(1000)
        // clears the queue after resume and the next touch lands inside the ignored second.
        ExampleGame.touch(midlet, MotionEvent.ACTION_DOWN, 1, 1);
        controller.resume();
        SDKCanvas.disableInput(1000);
        ExampleGame.touch(midlet, MotionEvent.ACTION_DOWN, 2, 2);
        int updates = application.updates;
        // Three frames pass well within that second, and none may deliver a pointer event.
        waitFor(() -> application.updates > updates + 2);
        assertNull(received("pointer"));
    }

    @Test
    public void aMidletWhoseSurfaceNeverCameIsResumedAndDestroyed()
    {
        // Without createSurface the frame loop never starts; pause, resume and destroy must still
        // go through without error.
        Robolectric.buildActivity(ExampleGame.Midlet.class).setup().pause().resume().destroy();
    }

    @Test
    public void exitEndsTheLoopAndRunsExitingOnTheFrameThread()
    {
        // exit() marks the activity finishing at once, while exiting comes from the frame thread
        // and is checked after the lifecycle ends.
        SDKMIDlet.exit();
        assertTrue(midlet.isFinishing());
        controller.pause().stop().destroy();
        assertNotEquals(mainThread, received("exiting").split(" on ")[1]);
    }

    @Test
    public void platformRequestViewsTheUrl()
    {
        // platformRequest reports true and starts an ACTION_VIEW activity for the URL.
        assertTrue(SDKMIDlet.platformRequest("http://localhost/help"));
        Intent intent = shadowOf(midlet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://localhost/help"), intent.getData());
    }

    @Test
    public void soundsAreStoppedOnPause() throws Exception
    {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // The media info lets the shadow player prepare the asset, and the create listener
        // collects each player SDKSoundManager makes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SDKSoundManager.getManager().play("beep.wav", true);
        assertTrue(players.get(0).isPlaying());
        controller.pause();
        // Pause stops and releases the player, leaving it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void anExceptionFromUpdateIsLoggedAndTheLoopGoesOn() throws Exception
    {
        // Ends the MIDlet that launch() started, so only the failing one runs.
        exit();
        start(FailingMidlet.class);
        // More than three updates show the loop went on after the first throw, and the message
        // must appear in the log.
        waitFor(() -> application.updates > 3);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("update failed")));
    }
}
