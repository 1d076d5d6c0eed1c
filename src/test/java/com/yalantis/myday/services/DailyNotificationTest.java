/*
 * Tests the daily notification for an event. Saving an event and setting it up as the creator does
 * schedules an alarm that repeats daily. Firing that alarm starts NotificationService, which posts
 * a notification only when the event falls on today. Other tests open MainActivity from the
 * notification's intent and check that a reminder time already past today is scheduled in the
 * future. fireAlarmOfEventIn holds the shared setup and must run before any notification is read.
 */
package com.yalantis.myday.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.Ringtone;
import com.yalantis.myday.utils.RingtoneUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {

    /**
     * JUnit builds a new test instance per test, and Robolectric gives each test a fresh
     * application, so these fields never carry over.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void theAlarmOnTheEventsDayPostsTheNotificationWithItsRingtone() throws Exception {
        // The ringtone at index 1 is chosen; its resource id builds the expected sound URI below.
        Ringtone ringtone = RingtoneUtils.getRingtones().get(1);
        fireAlarmOfEventIn(0, ringtone);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Today you have an event", notification.extras.getString(Notification.EXTRA_TEXT));
        // The sound must be the android.resource URI made of the package name and the ringtone's
        // resource id.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + ringtone.getResId()),
                notification.sound);
    }

    @Test
    public void tappingTheNotificationOpensTheEvent() throws Exception {
        fireAlarmOfEventIn(0, null);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);

        // The saved intent inside the content PendingIntent launches MainActivity as a tap on the
        // notification would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The pager must be on page index 1 once the activity opened from the notification
        // settles.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void theAlarmOnAnotherDayPostsNothing() throws Exception {
        // The event is one day ahead, so the alarm still fires but the service posts nothing.
        fireAlarmOfEventIn(1, null);

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void aReminderWhoseTimeHasPassedTodayIsFirstSetForTomorrow() {
        Event event = new Event();
        event.setName("Breakfast");
        // The time is midnight today, which is already past whenever the test runs.
        event.setDate(new DateTime().withTimeAtStartOfDay().toString());
        event.setId(App.getCacheManager().save(event));
        App.getEventSetupManager().setupNewEvent(event, app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // A first trigger later than now shows that the past time today was not scheduled as is.
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
    }

    /**
     * Saves an earlier event and one at this minute, days from today, sets up its notification the
     * way the event creator does, fires the alarm and runs the service it starts.
     */
    private void fireAlarmOfEventIn(int days, Ringtone ringtone) throws InterruptedException {
        // After second 45 it sleeps until just past the next minute, so saving, setup and firing
        // all happen in one minute. At second 50, for example, it sleeps 61 - 50 = 11 seconds.
        if (new DateTime().getSecondOfMinute() > 45) {
            Thread.sleep((61 - new DateTime().getSecondOfMinute()) * 1000L);
        }
        Event earlier = new Event();
        earlier.setName("Earlier");
        // A second event five days back is also saved, so the service must pick today's event out
        // of more than one.
        earlier.setDate(new DateTime().minusDays(5).toString());
        App.getCacheManager().save(earlier);
        Event event = new Event();
        event.setName("Party");
        event.setDate(new DateTime().plusDays(days).toString());
        event.getStyle().setRingtone(ringtone);
        event.setId(App.getCacheManager().save(event));
        App.getSharedPrefManager().setOldUser();
        App.getEventSetupManager().setupNewEvent(event, app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        alarms.fireAlarm(alarm);
        // Firing the alarm only records a start of NotificationService on the application shadow.
        // Building and starting that service here is what posts the notification.
        Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }
}
