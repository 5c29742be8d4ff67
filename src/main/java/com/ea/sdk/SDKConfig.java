package com.ea.sdk;

/**
 * Build settings of the SDK.
 */
public class SDKConfig
{
    public static int getMaxFPS()
    {
        return 20;
    }

    public static boolean getDebugEnabled()
    {
        return true;
    }

    /**
     * The asset that holds the app properties; an empty name loads none.
     */
    public static String getAppPropertiesFileName()
    {
        return "app.properties";
    }
}
