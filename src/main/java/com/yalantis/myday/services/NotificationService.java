/*
 * Posts a reminder notification about today's events when the service is started with an intent
 * carrying a notification-time id. onStartCommand checks that id against each stored notification
 * time and the current clock, and for a match fills the shared thisDayEvents list through
 * eventsToShowInNotification. showNotification then builds the text from that same list through
 * generateContentText and opens the first event when the notification is tapped. thisDayEvents
 * must be filled before showNotification runs, because both text methods read the field rather
 * than a parameter.
 */
package com.yalantis.myday.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.db.DatabaseConnector;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.NotificationModel;
import com.yalantis.myday.model.Ringtone;
import com.yalantis.myday.utils.Logit;
import com.yalantis.myday.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class NotificationService extends Service {
    private ArrayList<Event> thisDayEvents;
    private ArrayList<Event> events;
    private DatabaseConnector connector;
    private int daysBeforeEvent;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The passed id is matched against "hour_minutes" with no zero padding, so a time of 8:05
        // must arrive as "8_5".
        String id_notification_generate_passed = intent.getStringExtra("id_notification_generate");
        Calendar newCalendar = Calendar.getInstance();
        // Reset on every start so that events from an earlier run of the service are not reported
        // again.
        thisDayEvents = new ArrayList<>();
        for (NotificationModel notificationModel : App.getSharedPrefManager().getNotificationTimes()) {
            Logit.d(getClass(), notificationModel.getID());
            if ((notificationModel.getHour() + "_" + notificationModel.getMinutes()).equals(id_notification_generate_passed)) {
                // The stored time must also equal the current hour and minute, so a start that
                // arrives in a later minute posts nothing.
                if ((notificationModel.getHour() == newCalendar.get(Calendar.HOUR_OF_DAY))
                        && (notificationModel.getMinutes() == newCalendar.get(Calendar.MINUTE))) {
                    Logit.d(getClass(), "valid_id" + notificationModel.getID());
                    connector = App.getDataBaseConnector();
                    events = connector.getTableEvent().getCache();
                    // Returns the "days_before_event" extra, which is -1 when the intent lacks it;
                    // the matching events are added to thisDayEvents as a side effect.
                    daysBeforeEvent = eventsToShowInNotification(events, intent, notificationModel.getID());
                }
            }
        }
        // Runs even when no time matched; the empty list then gives null text and the service just
        // stops.
        showNotification(thisDayEvents);
        // START_NOT_STICKY keeps the system from recreating the service after it is killed, so a
        // missed run is not retried here.
        return START_NOT_STICKY;
    }

    /**
     * Always ends by stopping the service, after posting one notification about the first event in
     * the list when there is one.
     */
    private void showNotification(ArrayList<Event> events) {
        Logit.d(NotificationService.class, "showNotificationWorks");
        String notificationText = generateContentText();
        if (events == null) {
            stopSelf();
            return;
        }
        if (notificationText == null) {
            Logit.d(NotificationService.class, "NULL message");
            stopSelf();
            return;
        }
        try {
            if (!(events.size() == 0)) {
                Intent intent = new Intent(this, MainActivity.class);
                Event event2show = events.get(0);
                intent.putExtra("event", event2show);
                intent.setAction("android.intent.MYDAY");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The event id, cast to int, is the request code, so each event gets its own
                // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extras of one that already
                // exists.
                PendingIntent pIntent = PendingIntent.getActivity(this, (int) event2show.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                Ringtone ringtone = event2show.getStyle().getRingtone();
                // Builds an android.resource URI from the package name and the ringtone's resource
                // id; null is passed when the event style has no ringtone.
                Uri ringtoneUri = ringtone != null ? Uri.parse("android.resource://" + getPackageName() + "/" + ringtone.getResId()) : null;
                NotificationHelper.sendNotification(this, pIntent, notificationText, ringtoneUri);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        stopSelf();
    }

    private String generateContentText() {
        if (!thisDayEvents.isEmpty()) {
            return notificationMessageGenerator();
        }
        return null;
    }

    /**
     * One event gives the single-event label; two or more append the plural string chosen for the
     * count, so three events use the quantity form for 3.
     */
    private String notificationMessageGenerator() {
        StringBuilder notificationText = new StringBuilder();
        if (thisDayEvents.size() == 1) {
            notificationText.append(getResources().getString(R.string.lbl_today_you_have_an_event));
        } else if (thisDayEvents.size() != 0) {
            notificationText.append(getResources().getString(R.string.lbl_today_you_have));
            notificationText.append(" " + getResources().getQuantityString(R.plurals.event_notif, thisDayEvents.size()));
        }
        return notificationText.toString();
    }

    /**
     * Today's events are added in two cases: the "days_before_event" extra is 0 and id is -1,
     * which takes every event dated today, or id is not -1, which takes only the event with that
     * id and only if it is dated today.
     */
    private int eventsToShowInNotification(ArrayList<Event> events, Intent intent, long id) {
        int daysBefore = intent.getIntExtra("days_before_event", -1);
        for (Event event : events) {
            if (daysBefore == 0) {
                // The event's date string is parsed by Joda DateTime and compared by calendar day
                // with today in the default time zone.
                if (new DateTime(event.getDate()).toLocalDate().isEqual(LocalDate.now())) {
                    if (id == -1) {
                        thisDayEvents.add(event);
                    }
                }
            }
            if (id != -1) {
                if (id == event.getId()) {
                    if (new DateTime(event.getDate()).toLocalDate().isEqual(LocalDate.now())) {
                        thisDayEvents.add(event);
                    }
                }
            }
        }
        return daysBefore;
    }

}
