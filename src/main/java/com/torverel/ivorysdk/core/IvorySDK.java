package com.torverel.ivorysdk.core;

import android.app.Application;

import java.util.List;

/**
 * Loads the native core and starts PlatformHelper; call first from Application.onCreate with the
 * activities the SDK may use, named relative to the package (e.g. "activities.MainActivity").
 */
public final class IvorySDK
{
    /**
     * Runs on first use of this class, so the native library is loaded before Initialize reaches
     * PlatformHelper.
     */
    static
    {
        System.loadLibrary("ivorysdk");
    }

    private IvorySDK()
    {
    }

    public static void Initialize(Application application, List<String> activityWhiteList)
    {
        PlatformHelper.Instance.Initialize(application, activityWhiteList);
    }
}
