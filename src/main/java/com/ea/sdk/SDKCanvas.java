package com.ea.sdk;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * The MIDlet's view. Input arrives on the UI thread and is queued; beginFrame() hands it to the
 * application on the frame thread.
 */
public class SDKCanvas extends SurfaceView
{
    private static final int KEY_PRESSED = 0;
    private static final int KEY_RELEASED = 1;
    private static final int POINTER_PRESSED = 2;
    private static final int POINTER_DRAGGED = 3;
    private static final int POINTER_RELEASED = 4;

    /**
     * Queued input, each {type, key code or x, y}; guarded by itself.
     */
    private static final ArrayList<int[]> input = new ArrayList<int[]>();

    /**
     * Input that arrives before this time is ignored.
     */
    private static long inputEnabledTime = 0;

    SDKApplication application = null;

    SurfaceHolder surfaceHolder;

    private SDKMIDlet midlet;

    SDKCanvas(SDKMIDlet midlet)
    {
        super(midlet);
        this.midlet = midlet;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(midlet);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Drops the queued input and ignores new input for the given milliseconds.
     */
    static void disableInput(int ms)
    {
        synchronized (input)
        {
            input.clear();
            inputEnabledTime = System.currentTimeMillis() + ms;
        }
    }

    void startApplication()
    {
        application = midlet.createApplication();
    }

    /**
     * Hands the queued input to the application, in arrival order.
     */
    void beginFrame()
    {
        int[][] events;
        synchronized (input)
        {
            events = input.toArray(new int[input.size()][]);
            input.clear();
        }
        for (int[] e : events)
        {
            switch (e[0])
            {
            case KEY_PRESSED:
                application.keyPressed(e[1]);
                break;
            case KEY_RELEASED:
                application.keyReleased(e[1]);
                break;
            case POINTER_PRESSED:
                application.pointerPressed(e[1], e[2]);
                break;
            case POINTER_DRAGGED:
                application.pointerDragged(e[1], e[2]);
                break;
            case POINTER_RELEASED:
                application.pointerReleased(e[1], e[2]);
                break;
            }
        }
    }

    /**
     * Paints the application; g is null when there is no surface.
     */
    void myPaint(Canvas g)
    {
        if (g == null)
        {
            return;
        }
        long start = System.currentTimeMillis();
        application.paint(g);
        if (SDKConfig.getDebugEnabled())
        {
            midlet.paintTime += System.currentTimeMillis() - start;
        }
    }

    private void queueInput(int type, int a, int b)
    {
        synchronized (input)
        {
            if (System.currentTimeMillis() >= inputEnabledTime)
            {
                input.add(new int[] { type, a, b });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        queueInput(KEY_PRESSED, keyCode, 0);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        queueInput(KEY_RELEASED, keyCode, 0);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            queueInput(POINTER_PRESSED, x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            queueInput(POINTER_DRAGGED, x, y);
            break;
        case MotionEvent.ACTION_UP:
            queueInput(POINTER_RELEASED, x, y);
            break;
        }
        return true;
    }
}
