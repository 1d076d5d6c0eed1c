// Stand-in for SafeDK's Logger: writes to android.util.Log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
