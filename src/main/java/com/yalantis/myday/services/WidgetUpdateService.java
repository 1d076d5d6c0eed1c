/*
 * A service that redraws every home-screen widget of MainWidgetProvider once a second. It runs a
 * Runnable on the main looper that re-posts itself. onStartCommand (re)starts the loop, and
 * onDestroy stops it and clears the static running flag. On Android O and later it runs in the
 * foreground with a minimum-importance notification.
 */
package com.yalantis.myday.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.yalantis.myday.R;
import com.yalantis.myday.widget.MainWidgetProvider;

/**
 * Keeps the home-screen widgets' countdowns current by redrawing them every second while it runs.
 */
public class WidgetUpdateService extends Service {

    private static final long UPDATE_INTERVAL_MILLIS = 1000;
    private static final String CHANNEL_ID = "widget_update";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Static, so it reflects this process only; it is set in onCreate and cleared in onDestroy.
     */
    private static boolean isServiceRunning;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run redraws the widgets, then schedules itself again in one second, so the loop keeps
     * going until its callbacks are removed.
     */
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateLockAndHomeWidget(WidgetUpdateService.this);
            handler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
        }
    };

    public static boolean isServiceRunning() {
        return isServiceRunning;
    }

    /**
     * Redraws every widget of MainWidgetProvider with its stored event.
     */
    public static void updateLockAndHomeWidget(Context context) {
        // Each widget's event is read from the widget prefs file by its widget id.
        SharedPreferences preferences = context.getSharedPreferences(MainWidgetProvider.WIDGET_PREF, Context.MODE_PRIVATE);
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, MainWidgetProvider.class));
        // Guards the loop against a null id array; with no widgets placed, nothing is drawn.
        if (ids != null) {
            for (int id : ids) {
                MainWidgetProvider.updateWidgetHomeScreen(context, preferences, id);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceRunning = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists under the same id does nothing, so running
            // this on every create is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.myday_logo_24x24)
                    .setContentTitle(getString(R.string.app_name))
                    .build();
            // On O and later the service must go to the foreground soon after it starts, or the
            // system stops it.
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the task first means a second start command does not begin a second loop
        // running at the same time.
        handler.removeCallbacks(updateTask);
        handler.post(updateTask);
        // START_STICKY asks the system to recreate the service after killing it, which restarts
        // the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Without this the task would keep re-posting itself after the service is gone.
        handler.removeCallbacks(updateTask);
        isServiceRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is used only through start commands.
        return null;
    }
}
