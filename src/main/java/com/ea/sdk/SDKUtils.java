package com.ea.sdk;

import android.util.Log;

/**
 * Logging for the SDK and its applications.
 */
public class SDKUtils
{
    private static String tag = "SDK";

    /**
     * Logs under the MIDlet's class name.
     */
    public static void init(SDKMIDlet midlet)
    {
        tag = midlet.getClass().getSimpleName();
    }

    /**
     * @param level an android.util.Log priority, e.g. 2 (VERBOSE) or 4 (INFO)
     */
    public static void log(String message, int level)
    {
        Log.println(level, tag, message);
    }
}
