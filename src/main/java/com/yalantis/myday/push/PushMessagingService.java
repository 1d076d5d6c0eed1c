/*
 * Receives Firebase push messages and shows those that carry a notification part. Data-only
 * messages, which have no notification, are dropped.
 */
package com.yalantis.myday.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Shows the notification part of each received push message.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() != null) {
            FirebaseNotificationHelper.showFcmNotification(this, remoteMessage.getNotification());
        }
    }
}
