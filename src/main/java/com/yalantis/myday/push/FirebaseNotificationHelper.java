/*
 * Turns an FCM notification payload into a local system notification that opens MainActivity.
 * showFcmNotification first makes sure the default channel exists. It then uses the payload's
 * channel id, or the default one when that id is empty. It styles the notification with the
 * payload's colour, falling back to a resource colour. If an image URL is given, it adds a
 * big-picture bitmap that is downloaded synchronously. Every call posts under the same
 * NOTIFICATION_ID, so a newer message replaces the one already shown.
 */
package com.yalantis.myday.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;

abstract class FirebaseNotificationHelper {
    private static final int NOTIFICATION_ID = 1001;

    static void showFcmNotification(Context context, RemoteMessage.Notification notification) {
        // The default channel must be registered before posting on Android O and later. It is used
        // both as the fallback id and for payloads without a channel.
        createNotificationChannel(context);

        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        String channelId = TextUtils.isEmpty(notification.getChannelId())
                ? getDefaultNotificationChannelId(context)
                : notification.getChannelId();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.myday_logo_24x24)
                .setColor(parseColor(context, notification.getColor()))
                .setAutoCancel(true);

        // getBitmapFromUrl blocks until Picasso finishes downloading, and Picasso's get() refuses
        // to run on the main thread. On any failure it returns null, and that null is passed on to
        // the style and large icon as is.
        if (notification.getImageUrl() != null) {
            Bitmap bitmap = getBitmapFromUrl(context, notification.getImageUrl());
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon(null))
                    .setLargeIcon(bitmap);
        }

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }

    private static Bitmap getBitmapFromUrl(Context context, Uri url) {
        try {
            return Picasso.get().load(url).get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Starts from the resource colour and replaces it only when the string is non-empty and
     * Color.parseColor accepts it. For example, "#FF0000" and "red" both parse, while "#12" throws
     * and the resource colour is kept.
     */
    private static int parseColor(Context context, String colorString) {
        int color = ContextCompat.getColor(context, R.color.setting_rate_my_day);

        if (!TextUtils.isEmpty(colorString)) {
            try {
                color = Color.parseColor(colorString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return color;
    }

    private static void createNotificationChannel(Context context) {
        // Notification channels exist only from API 26. Older versions skip this step, and the
        // builder's channel id has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.default_notification_channel_name);
            String description = context.getString(R.string.default_notification_channel_description);
            NotificationChannel notificationChannel = new NotificationChannel(
                    getDefaultNotificationChannelId(context), channelName, NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription(description);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Channel creation and the empty-id fallback both read this one string resource, so they
     * always refer to the same channel.
     */
    private static String getDefaultNotificationChannelId(Context context) {
        return context.getString(R.string.default_notification_channel_id);
    }
}
