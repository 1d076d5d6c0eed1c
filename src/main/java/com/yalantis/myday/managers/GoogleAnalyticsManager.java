/*
 * Holds a context and a Google Analytics Tracker field; only the context is set, by the
 * constructor.
 */
package com.yalantis.myday.managers;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsManager {


    private Context context;
    private Tracker easyTracker;

    public GoogleAnalyticsManager(Context context) {
        this.context = context;
    }

}
