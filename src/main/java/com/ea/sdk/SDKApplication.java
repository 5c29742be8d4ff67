package com.ea.sdk;

import android.graphics.Canvas;

/**
 * The game's part of a MIDlet: SDKMIDlet runs it on its frame thread.
 */
public interface SDKApplication
{
    /**
     * @param time milliseconds of wall-clock time less the time spent paused
     */
    void update(long time);

    void paint(Canvas g);

    void appScreenChanged(int width, int height);

    void pause();

    void resume();

    void exiting();

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void pointerPressed(int x, int y);

    void pointerDragged(int x, int y);

    void pointerReleased(int x, int y);
}
