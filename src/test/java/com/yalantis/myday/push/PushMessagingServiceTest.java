/*
 * Starts PushMessagingService with an intent whose extras carry a title, a body and an image URL
 * on the local server. It then checks the notification the service posts. The title and text must
 * come from the extras, the large icon from the fetched image, and a tap must open MainActivity.
 * The server is stopped in finally whatever the outcome.
 */
package com.yalantis.myday.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.server.ServerTestSupport;
import com.yalantis.myday.stubs.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    @Test
    public void aReceivedMessageShowsItsNotification() throws Exception {
        ContentServer server = new ContentServer();
        int port = server.start(0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent message = new Intent(context, PushMessagingService.class)
                    .putExtra("title", "New cards")
                    .putExtra("body", "See what is coming")
                    .putExtra("image", "http://127.0.0.1:" + port + "/img/w4?width=64&height=64");
            // create followed by startCommand drives the service as the system would, with flags 0
            // and start id 1.
            Robolectric.buildService(PushMessagingService.class, message).create().startCommand(0, 1);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting happens after the call returns, so the test waits until the manager holds a
            // notification before reading it.
            ServerTestSupport.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
            Notification notification = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("New cards", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("See what is coming", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // A large icon shows that the image from the server was downloaded and attached.
            assertNotNull(notification.getLargeIcon());
            // The content intent is a PendingIntent. Its saved intent names the activity that a
            // tap opens.
            assertEquals(MainActivity.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
