/*
 * Runs a small game through SDKMIDlet under Robolectric and prints each callback it receives along
 * with the thread it ran on. Midlet hands in an Application that records callbacks in a
 * synchronized list and moves a box to the pointer; SDKMIDletTest reuses Midlet, Application,
 * createSurface and touch. Robolectric makes no surface by itself, so createSurface calls the
 * holder's callbacks, and the sleeps give the frame thread time to run between steps.
 */
package com.ea.sdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A short example game on SDKMIDlet, run under Robolectric: mvn -B test -Dtest=ExampleGame
 * It creates the surface as Android would, lets frames run, touches, pauses, resumes and exits,
 * and prints what the game's application receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame
{
    /**
     * The game's MIDlet: it hands in the game's application.
     */
    public static class Midlet extends SDKMIDlet
    {
        /**
         * Written by whichever thread calls createApplication and read by the test thread while it
         * waits; volatile makes the new value visible there.
         */
        volatile Application application;

        @Override
        protected SDKApplication createApplication()
        {
            // Kept on the MIDlet so tests can reach what the application received.
            application = new Application();
            return application;
        }
    }

    /**
     * The game's part: a box drawn where the pointer last was.
     */
    public static class Application implements SDKApplication
    {
        /**
         * Added to from the frame thread and read by tests, hence the synchronized list; iterating
         * it needs its lock, as SDKMIDletTest.received takes.
         */
        final List<String> received = Collections.synchronizedList(new ArrayList<String>());
        /**
         * volatile so polling test threads see the frame thread's latest count.
         */
        volatile int updates = 0;
        /**
         * The last time given to update, which leaves paused time out; SDKMIDletTest compares it
         * with pausedTime.
         */
        volatile long lastTime = 0;
        private int boxX = 0, boxY = 0;

        void receive(String what)
        {
            // The thread name follows " on " so tests can split an entry and check which thread
            // delivered it.
            what += " on " + Thread.currentThread().getName();
            System.out.println("example: " + what);
            received.add(what);
        }

        public void update(long time)
        {
            // The post-increment compares the old value, so only the first update is recorded.
            if (updates++ == 0)
            {
                receive("first update");
            }
            lastTime = time;
        }

        public void paint(Canvas g)
        {
            Paint paint = new Paint();
            g.drawColor(Color.BLACK);
            paint.setColor(Color.YELLOW);
            // A 16-pixel box centred on the last pointer: at 40,60 it spans x 32 to 48 and y 52 to
            // 68.
            g.drawRect(boxX - 8, boxY - 8, boxX + 8, boxY + 8, paint);
        }

        public void appScreenChanged(int width, int height)
        {
            receive("screen " + width + "x" + height);
        }

        public void pause()
        {
            receive("pause");
        }

        public void resume()
        {
            receive("resume");
        }

        public void exiting()
        {
            receive("exiting after " + updates + " updates");
        }

        public void keyPressed(int keyCode)
        {
            receive("key pressed " + keyCode);
        }

        public void keyReleased(int keyCode)
        {
            receive("key released " + keyCode);
        }

        public void pointerPressed(int x, int y)
        {
            boxX = x;
            boxY = y;
            receive("pointer pressed " + x + "," + y);
        }

        public void pointerDragged(int x, int y)
        {
            boxX = x;
            boxY = y;
            receive("pointer dragged " + x + "," + y);
        }

        public void pointerReleased(int x, int y)
        {
            receive("pointer released " + x + "," + y);
        }
    }

    /**
     * Calls the callbacks registered on the canvas's holder, as Android does when the surface is made.
     */
    static void createSurface(SDKMIDlet midlet)
    {
        // Every registered callback, the MIDlet among them, gets surfaceCreated with the canvas's
        // own holder.
        SurfaceHolder holder = midlet.canvas.surfaceHolder;
        for (SurfaceHolder.Callback callback : shadowOf(midlet.canvas).getFakeSurfaceHolder().getCallbacks())
        {
            callback.surfaceCreated(holder);
        }
    }

    static void touch(SDKMIDlet midlet, int action, float x, float y)
    {
        // Down time, event time and meta state are 0; SDKCanvas reads only the action and the
        // position.
        midlet.canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void run() throws Exception
    {
        ActivityController<Midlet> controller = Robolectric.buildActivity(Midlet.class).setup();
        Midlet midlet = controller.get();
        System.out.println("example: app " + SDKMIDlet.getAppProp("MIDlet-Name") + " " + SDKMIDlet.getAppProp("MIDlet-Version"));
        createSurface(midlet);
        // Gives the frame thread time to start the application and run frames.
        Thread.sleep(300);
        touch(midlet, MotionEvent.ACTION_DOWN, 40, 60);
        touch(midlet, MotionEvent.ACTION_UP, 40, 60);
        Thread.sleep(300);
        controller.pause();
        Thread.sleep(300);
        controller.resume();
        Thread.sleep(800);
        // exit() ends the loop and marks the activity finishing; destroy then completes the
        // lifecycle.
        SDKMIDlet.exit();
        controller.destroy();
    }
}
