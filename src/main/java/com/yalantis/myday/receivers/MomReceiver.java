/*
 * Broadcast receiver that posts a notification opening MainActivity with the "extra_mom_event"
 * extra. When the intent carries a parcelled EventNotification, it adds that event to the cache's
 * hidden events, reports the event's analytics label and forwards the notification object to
 * MainActivity. Without one, showNotificationForOldVersion sends a fixed analytics label and a
 * fixed text. Any exception is only logged, so a malformed broadcast does not crash the receiver.
 */
package com.yalantis.myday.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.model.EventMapper;
import com.yalantis.myday.utils.AnalyticsUtils;
import com.yalantis.myday.utils.Logit;
import com.yalantis.myday.utils.NotificationHelper;

public class MomReceiver extends BroadcastReceiver {
    public static final String EXTRA_NOFICATION = "EXTRA_NOFICATION";
    /**
     * Kept as a field so showNotificationForOldVersion can read it; it is assigned before either
     * branch runs.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            EventMapper.EventNotification notification = intent.getParcelableExtra(EXTRA_NOFICATION);
            this.context = context;
            if (notification == null) {
                showNotificationForOldVersion();
            } else {

                App.getCacheManager().addHiddenEvent(notification.getEvent());

                // The analytics report is skipped when the event's label is null or empty.
                String output = notification.getEvent().getGaLabel0();
                if (!TextUtils.isEmpty(output)) {
                    AnalyticsUtils.sendEventReport(output, "events");
                }

                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.putExtra("extra_add_event", "extra_mom_event");
                notificationIntent.putExtra(EXTRA_NOFICATION, notification);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Both branches use the same request code with FLAG_UPDATE_CURRENT. A later
                // notification therefore updates the extras of the existing pending intent instead
                // of creating a second one.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 1067090679, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationHelper.sendNotification(context, contentIntent, notification.getEvent().getName(), null);
            }
        } catch (Exception e) {
            Logit.d(this.getClass(), e);
        }
    }

    private void showNotificationForOldVersion() {
        AnalyticsUtils.sendEventReport(context.getString(R.string.ga_label_notify_mom_event), "events");

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("extra_add_event", "extra_mom_event");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                1067090679, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationHelper.sendNotification(context, contentIntent, context.getString(R.string.add_mom_bd), null);
    }
}
