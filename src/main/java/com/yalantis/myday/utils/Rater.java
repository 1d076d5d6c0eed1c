package com.yalantis.myday.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page for rating. MainActivity marks the app rated when the store returns
 * with REQUEST_RATE.
 */
public class Rater {

    public static final int REQUEST_RATE = 823;

    public static void rate(Activity activity, Runnable callback) {
        // The market: link opens the store app; if none is installed, the web page is opened
        // instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, REQUEST_RATE);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())), REQUEST_RATE);
        }
        // The callback runs as soon as the store page is launched, not when the user returns.
        if (callback != null) {
            callback.run();
        }
    }
}
