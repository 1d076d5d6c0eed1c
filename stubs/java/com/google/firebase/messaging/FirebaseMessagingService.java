// Stand-in for Firebase Messaging's service: a started service that turns the intent's extras into
// a RemoteMessage and hands it to onMessageReceived off the main thread, as the real one does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        final RemoteMessage message = new RemoteMessage(extras == null ? new Bundle() : extras);
        // Messages run in parallel here; the real service queues them.
        new Thread(() -> {
            onMessageReceived(message);
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
