/*
 * Base activity that runs a game on its own frame thread. onCreate loads optional key/value
 * properties from an asset and installs an SDKCanvas as the content view. When surfaceCreated is
 * called, a FrameThread starts the application once and then loops while the static running flag
 * holds. While paused it sleeps in 500 ms steps; otherwise it updates the application with
 * pause-adjusted time, paints into the locked surface canvas and sleeps out the rest of the frame
 * interval. onPause, onResume and surfaceDestroyed toggle the shared paused flag, and onDestroy
 * clears running and joins the thread.
 */
package com.ea.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;

/**
 * This class is the base class for all MIDlets.
 * 
 */
public abstract class SDKMIDlet extends Activity implements SurfaceHolder.Callback
{

    /**
     * Configuration variables
     */
    static final long frameInterval; // milliseconds per game frame

    /**
     * Friendly classes' variables
     */
    static SDKMIDlet instance = null;

    /**
     * Volatile because the frame thread reads it while exit() and requestExitAndWait() clear it
     * from other threads; start() sets it true before the frame loop first tests it.
     */
    static volatile boolean running = false;
    
    /**
     * Stays null unless debug is enabled; every log call in this class is itself guarded by the
     * debug check.
     */
    static String logPrefix = null;
    static
    {  
        // Integer milliseconds per frame, e.g. a max FPS of 30 gives 1000 / 30 = 33; a max FPS of
        // 0 would throw ArithmeticException during class initialization.
        frameInterval            = 1000 / SDKConfig.getMaxFPS();
        SDKAutoConstants.getWatchdogExtraTime();
        if (SDKConfig.getDebugEnabled())
        {
            logPrefix = "SDKMIDlet::";
        }
    }

    /**
     * Private classes' variables
     */
    private static Properties                  appProperties = null;
    /**
     * Created by the first surfaceCreated call and released only in onDestroy, so a destroyed and
     * recreated surface reuses the same thread.
     */
    private FrameThread frameThread;

    /**
     * Developer accessible variables
     */
    SDKCanvas canvas = null;

    /**
     * Start of the current debug measurement window; reset every 255 frames together with
     * updateTime, paintTime and frameCount.
     */
    long      startTime = System.currentTimeMillis();

    long      updateTime = 0;

    short     frameCount = 0;

    long      paintTime = 0;

    /**
     * Volatile because it is written by pause() and resume() from the activity callbacks and read
     * each iteration by the frame thread.
     */
    volatile boolean paused = false;

    int       screenWidth;

    int       screenHeight;

    private long   pauseStartTime = 0;

    /**
     * Total milliseconds spent paused, subtracted from the time passed to update so the
     * application's clock does not advance while paused.
     */
    long      pausedTime = 0;

    private boolean started = false;

    /**
     * Developer accessible methods
     */

    public SDKMIDlet()
    {
        // The most recently constructed activity replaces any earlier one as the target of the
        // static exit() and platformRequest().
        instance = this;
    }

    /**
     * Causes the MIDlet to clean up its resources and stop execution.
     */
    public static void exit()
    {
        // Clearing running lets the frame loop finish its current iteration and call exiting();
        // finish() then leads to onDestroy, which joins the thread.
        running = false;
        instance.finish();
    }

    /**
     * Get a property defined in the app properties file
     * 
     * @param key The name of the property
     * @return A String containing the value of the property. If not found will return null.
     */
    public static String getAppProp(String key)
    {
        // Throws NullPointerException if no properties file was configured or it failed to open,
        // because appProperties is then still null.
        return appProperties.getProperty(key);
    }

    /**
     * Request a platform to handle the URL.
     * 
     * @param url The URL to pass onto the platform
     * @return Always returns true on the Android platform
     */
    public static boolean platformRequest(String url)
    {
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        instance.startActivity(myIntent);

        return true;
    }

    /**
     * Friendly methods
     */

    /**
     * Creates the game's application; SDKCanvas.startApplication() calls it on the frame thread.
     */
    protected abstract SDKApplication createApplication();
    
    /**
     * This method resumes the MIDlet from a paused state.
     */
    final void resume()
    {
        if (paused)
        {
            // Example: paused at 10000 ms and resumed at 12500 ms adds 2500 ms to pausedTime.
            pausedTime += System.currentTimeMillis() - pauseStartTime;
            SDKCanvas.disableInput(0);
            // The application may not exist yet if the activity pauses or resumes before the frame
            // thread has run start().
            if (canvas.application != null)
            {
                canvas.application.resume();
            }
            paused = false;
        }
    }
    
    /**
     * This method pauses the MIDlet.
     */
    final void pause()
    {
        if (paused == false)
        {
            pauseStartTime = System.currentTimeMillis();
            if (canvas.application != null)
            {
                canvas.application.pause();
            }
            paused = true;

            // Sounds are stopped only on the transition into the paused state, not on repeated
            // pause calls.
            SDKSoundManager.getManager().stopSounds();
        }
    }
    
    /**
     * This method starts the MIDlet and the application. It must be called
     * before the MIDlet starts to function.
     */
    final void start()
    {
        // Guards against a second startApplication; running is set only after the application has
        // been created.
        if (started == false)
        {
            started = true;
            canvas.startApplication();

            running = true;
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String propFilename = SDKConfig.getAppPropertiesFileName();
        // An empty file name skips loading entirely and leaves appProperties null.
        if (propFilename.length() > 0)
        {
            InputStream is = null;
            try
            {
                AssetManager assets = getAssets();
                is = assets.open(propFilename);
                
                PropertyResourceBundle prb = new PropertyResourceBundle(is);
                
                Enumeration<String> keys = prb.getKeys();
                // Created only after the asset opened and parsed, so a failure before this point
                // leaves appProperties null, while a failure inside the loop leaves it partly
                // filled.
                appProperties = new Properties();
                while (keys.hasMoreElements())
                {
                    String key = keys.nextElement();
                    appProperties.setProperty(key,
                                              prb.getString(key));
                }
            }
            catch (Exception e)
            {
                if (SDKConfig.getDebugEnabled())
                {
                    SDKUtils.log(logPrefix + "onCreate::Exception loading appProperties: " +
                            e.getMessage(),
                            4);
                }
            }
            finally
            {
                // Close errors are swallowed so they cannot mask the load result.
                try
                {
                    if (is != null)
                    {
                        is.close();
                    }
                }
                catch (Exception e)
                {
                }
            }
        }

        SDKUtils.init(this);
        
        canvas = new SDKCanvas(this);
        setContentView(canvas);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (frameThread != null)
        {
            // Blocks the calling thread until the frame loop ends, which can take up to one frame
            // interval or one 500 ms paused sleep.
            frameThread.requestExitAndWait();
            frameThread = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // pause() and resume() dereference canvas, so they are skipped if onCreate has not yet
        // built it.
        if (canvas != null)
        {
            pause();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (canvas != null)
        {
            resume();
        }
    }

    public void surfaceChanged(SurfaceHolder holder,
                               int format,
                               int width,
                               int height)
    {
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        if (frameThread == null)
        {
            frameThread = new FrameThread(this);
            frameThread.start();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (frameThread != null)
        {
            // Waits until any frame in progress finishes, so nothing is drawn into a surface that
            // is being destroyed.
            frameThread.requestPauseAndWait();
        }
    }

    /**
     * Private classes
     */
    
    /**
     * This Thread runs the application. The thread is started when the surface is created.
     */
    private class FrameThread extends Thread
    {
        private SDKMIDlet midlet;

        /**
         * True while a frame is being updated or painted; requestPauseAndWait() spins on it from
         * another thread, hence volatile.
         */
        private volatile boolean inFrame = false;

        FrameThread(SDKMIDlet midlet)
        {
            this.midlet = midlet;
        }
        
        /**
         * This method will cause the thread to stop executing.
         */
        public void requestExitAndWait()
        {
            // Clears the activity's shared static flag, not a field of this thread.
            running = false;
            try
            {
                join();
            }
            catch (InterruptedException e)
            {
            }
        }
        
        /**
         * This method will cause the thread to pause execution.
         */
        public void requestPauseAndWait()
        {
            midlet.pause();
            // Busy-waits with yields rather than blocking; because paused is already set, at most
            // the frame in progress has to finish.
            while (inFrame)
            {
                Thread.yield();
            }
        }

        @Override
        public void run()
        {
            // Runs start() here so createApplication, reached through canvas.startApplication(),
            // executes on the frame thread.
            midlet.start();

            final SurfaceHolder holder = midlet.canvas.surfaceHolder;

            while (running)
            {
                // Set before paused is read, so requestPauseAndWait() either stops this frame or
                // waits for it.
                inFrame = true;

                if (midlet.paused)
                {
                    // Cleared before sleeping so a pauser does not wait out the 500 ms sleep.
                    inFrame = false;
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (Exception e)
                    {
                    }
                }
                else
                {
                    long curTime = System.currentTimeMillis();
                    // Fixed before update and paint so their cost is part of the frame period:
                    // with a 33 ms interval and 20 ms of work, the thread sleeps about 13 ms.
                    long nextFrameTime = curTime + frameInterval;

                    // The stored size starts at 0 by 0, so the first frame with a measured canvas
                    // always reports a size change.
                    if ((midlet.canvas.getWidth() != midlet.screenWidth) || 
                            (midlet.canvas.getHeight() != midlet.screenHeight))
                    {
                        midlet.screenWidth = midlet.canvas.getWidth();
                        midlet.screenHeight = midlet.canvas.getHeight();
                        midlet.canvas.application.appScreenChanged(midlet.screenWidth, midlet.screenHeight);
                    }

                    midlet.canvas.beginFrame();

                    /*
                     * Update the application state.
                     */
                    try
                    {
                        // The catch below keeps one failing update from ending the loop; paint
                        // still runs for that frame.
                        midlet.canvas.application.update(
                                                   curTime -
                                                               midlet.pausedTime);
                    }
                    catch (Exception e)
                    {
                        if (SDKConfig.getDebugEnabled())
                        {
                            SDKUtils.log(logPrefix + "run::Application code threw: " +
                                    e.getMessage(), 4);
                        }
                    }
                    if (SDKConfig.getDebugEnabled())
                    {
                        // Measured from curTime, so the update time also counts the size check,
                        // beginFrame, and any time spent handling an exception.
                        updateTime += System.currentTimeMillis() - curTime;
                    }

                    /*
                     * Render the current frame.
                     */
                    Canvas g = holder.lockCanvas();
                    midlet.canvas.myPaint(g);
                    holder.unlockCanvasAndPost(g);
                    
                    long sleepTime = nextFrameTime - System.currentTimeMillis();

                    // Enforces at least 1 ms of sleep so an overrunning frame still gives up the
                    // CPU.
                    if (sleepTime < 1)
                    {
                        sleepTime = 1;
                    }

                    /*
                     * Sleep until it's time for the next frame.
                     */
                    try
                    {
                        Thread.sleep(sleepTime);
                    }
                    catch (InterruptedException e)
                    {
                    }

                    if (SDKConfig.getDebugEnabled())
                    {
                        midlet.frameCount++;

                        // Since frameCount resets at 255, the short never overflows.
                        if (midlet.frameCount == 255)
                        {
                            int elapsedMs =
                                (int)(System.currentTimeMillis() -
                                midlet.startTime);

                            // A window that measures 0 ms would divide by zero below, so stats are
                            // skipped but the counters are still reset.
                            if (elapsedMs > 0)
                            {
                                int updatePercentage =
                                    (int)((100 * midlet.updateTime) / elapsedMs);
                                int paintPercentage =
                                    (int)((100 * midlet.paintTime) / elapsedMs);
                                
                                // Basis points modulo 100 give two decimal places. With updateTime
                                // 1234 ms over 8500 ms, the percentage is 123400 / 8500 = 14 and
                                // the offset is 12340000 / 8500 = 1451 % 100 = 51, printed as
                                // 14.51%.
                                int updateBPOffset =
                                    (int)(((10000 * midlet.updateTime) / elapsedMs) % 100);
                                int paintBPOffset =
                                    (int)(((10000 * midlet.paintTime) / elapsedMs) % 100);

                                String updateTimeOffsetStr = Integer.toString(updateBPOffset);
                                // Zero-pads, so an offset of 5 prints as 14.05% rather than 14.5%.
                                if (updateBPOffset < 10)
                                {
                                    updateTimeOffsetStr = "0" + updateTimeOffsetStr;
                                }
                                
                                String paintTimeOffsetStr = Integer.toString(paintBPOffset);
                                if (paintBPOffset < 10)
                                {
                                    paintTimeOffsetStr = "0" + paintTimeOffsetStr;
                                }
                                            
                                // For example, 255 frames in 8500 ms gives 255000 / 8500 = 30 fps.
                                int fps = (midlet.frameCount * 1000) / elapsedMs;

                                SDKUtils.log(logPrefix + "fps=" + fps +
                                    " updateTime=" +
                                    midlet.updateTime +
                                    "ms" +
                                    " (" +
                                    updatePercentage + "." + updateTimeOffsetStr + "%)" +
                                    " paintTime=" +
                                    midlet.paintTime +
                                    "ms" +
                                    " (" + paintPercentage + "." + paintTimeOffsetStr + "%)",
                                    2);
                            }

                            midlet.startTime = System.currentTimeMillis();
                            midlet.updateTime = 0;
                            midlet.paintTime = 0;

                            midlet.frameCount = 0;
                        }
                    }

                    inFrame = false;
                }
            }

            // Runs on the frame thread once running has been cleared.
            midlet.canvas.application.exiting();
        }
    }
}
