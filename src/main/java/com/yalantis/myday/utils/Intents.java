package com.yalantis.myday.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Intents {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context open the page. When no app can handle the
     * URL, the error is logged and nothing opens.
     */
    public static void browseUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logit.e(Intents.class, e);
        }
    }
}
