/*
 * Shows and removes the app's single notification. Both methods use id 0, so each new notification
 * replaces the previous one and clearNotification removes whichever is showing.
 */
package com.yalantis.myday.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.yalantis.myday.R;

public class NotificationHelper {

    public static void sendNotification(Context context, PendingIntent pendingIntent, String message, Uri soundUri) {
        // A fixed id shared with clearNotification, so only one notification from here is on
        // screen at a time.
        int builderId = 0;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.notif_main_message))
                .setTicker(context.getString(R.string.notif_statusbar_message))
                .setContentText(message)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.myday_logo_bw_64x64))
                .setSmallIcon(R.drawable.myday_logo_24x24)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent);

        // Without a custom sound the system default sound is used. With one, DEFAULT_SOUND is left
        // out of the defaults so that the given URI plays instead.
        if (soundUri == null) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        } else{
            builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            builder.setSound(soundUri);
        }
        // Tapping the notification fires pendingIntent and dismisses it.
        builder.setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(builderId, builder.build());
    }

    public static void clearNotification(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.cancel(0);
    }
}
