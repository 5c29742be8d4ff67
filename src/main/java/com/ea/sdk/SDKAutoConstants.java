package com.ea.sdk;

/**
 * Constants of the SDK's build.
 */
public class SDKAutoConstants
{
    /**
     * Extra milliseconds given to the watchdog; none on this platform.
     */
    public static int getWatchdogExtraTime()
    {
        return 0;
    }
}
