/*
 * Checks that a notification-type card from the stub content server schedules an alarm three days
 * ahead. Firing that alarm must post a notification and hide the card. Opening the notification
 * must lead to an event creator filled from the card. The steps run in the order the app needs
 * them: server, main activity, alarm, notification intent, then creator.
 */
package com.yalantis.myday.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.EventCreatorActivity;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.server.ServerTestSupport;
import com.yalantis.myday.stubs.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class CardNotificationTest {

    @Test
    public void aNotificationCardsAlarmOpensThePrefilledCreator() throws Exception {
        ContentServer server = new ContentServer();
        // Port 0 lets the server pick a free port, and start returns it. The system property then
        // points the app at that local server.
        System.setProperty("myday.server", "http://127.0.0.1:" + server.start(0));
        try {
            Context context = RuntimeEnvironment.getApplication();
            long start = System.currentTimeMillis();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
            // The schedule depends on a fetch that does not run on the main looper, so the test
            // polls until an alarm appears.
            ServerTestSupport.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
            // Allows one minute of slack around start plus three days: with start at 0, a trigger
            // at 259,230,000 ms passes, since it is 30,000 ms off 259,200,000.
            assertTrue(Math.abs(alarm.triggerAtTime - start - 3 * AlarmManager.INTERVAL_DAY) < 60_000);

            // Sends the alarm's PendingIntent directly, standing in for the system firing it.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Grandparents Day", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // Firing the alarm is expected to add the card's id to the hidden events, so the same
            // card is not shown again.
            assertTrue(App.getSharedPrefManager().getHiddenEvents().contains("note1"));

            MainActivity opened = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
            // Skips any other activities MainActivity started and takes the first intent aimed at
            // the creator.
            Intent creator = ServerCardsTest.started(opened, EventCreatorActivity.class.getName());
            EventCreatorActivity activity = Robolectric.buildActivity(EventCreatorActivity.class, creator).setup().get();
            assertEquals("Grandparents Day is coming",
                    ((EditText) activity.findViewById(R.id.editText_event_name)).getText().toString());
            // The card is expected to open a one-off event, so the repeat box stays unchecked.
            assertFalse(((CheckBox) activity.findViewById(R.id.checkBox_repeat)).isChecked());
        } finally {
            server.stop();
        }
    }
}
