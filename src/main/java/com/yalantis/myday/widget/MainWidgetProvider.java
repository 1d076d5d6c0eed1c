/*
 * Keeps the app's home-screen counter widgets drawn and their update service running. On each
 * update the service is started if it is not running. Then each widget id is mapped to a stored
 * event id in the widget_pref preferences and rendered by displayWidget, which picks an empty,
 * deleted or counter layout and hands counter layouts to a WidgetDrawer. Every layout gets a click
 * PendingIntent that opens MainActivity with the widget id. When the provider is disabled, the
 * update-all alarm is cancelled, and the service is stopped once no widgets remain.
 */
package com.yalantis.myday.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.RemoteViews;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.MainActivity;
import com.yalantis.myday.managers.counter.CounterManager;
import com.yalantis.myday.managers.counter.CounterWidgetUiManager;
import com.yalantis.myday.model.Counter;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.services.WidgetUpdateService;
import com.yalantis.myday.utils.Logit;

public class MainWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_WIDGET_LOCK_SCREEN = "action.widget.Lockscreen";
    public static final String ACTION_WIDGET_LOCK_PREMIUM_SCREEN = "action.widget.LockPremiumScreen";
    public static final String ACTION_WIDGET_HOME_SCREEN = "action.widget.HomeScreen";
    public static final String ACTION_CONFIGURE = "android.appwidget.action.APPWIDGET_CONFIGURE";
    public static final String UPDATE_ALL_WIDGETS = "update_all_widgets";
    /**
     * Prefix of the preference key; the widget id is appended, so widget 7 reads the key
     * "widget_id7".
     */
    public static final String WIDGET_EVENT_ID = "widget_id";
    public static final String WIDGET_PREF = "widget_pref";
    public static final String WIDGET_ID = "widgetId";
    public static final int INVALID_EVENT_ID = -1;

    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);

        Intent intent = new Intent(context, MainWidgetProvider.class);
        intent.setAction(UPDATE_ALL_WIDGETS);

        // Request code 0 and no flags. cancel below removes alarms whose PendingIntent equals this
        // one (same component and UPDATE_ALL_WIDGETS action), so the alarm must be scheduled with
        // an intent built the same way.
        PendingIntent intentUpdate = PendingIntent.getBroadcast(context,
                0,
                intent,
                0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intentUpdate);

        // The service is stopped only when the manager reports no widget ids left for this
        // provider.
        if (getWidgetCount(context) == 0) {
            context.stopService(new Intent(context, WidgetUpdateService.class));
        }
    }

    /**
     * Reads the shared widget preferences and redraws one widget; onUpdate calls it once per id.
     */
    private void updateWidgets(Context context, int widgetId) {
        SharedPreferences preferences = context.getSharedPreferences(WIDGET_PREF,
                Context.MODE_PRIVATE);
        updateWidgetHomeScreen(context, preferences, widgetId);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Starts WidgetUpdateService only when isServiceRunning returns false, so repeated updates
        // do not start it again.
        if (!WidgetUpdateService.isServiceRunning()) {
            Intent intent = new Intent(context, WidgetUpdateService.class);
            // From Android O a background app must use startForegroundService; older versions use
            // startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);

        final int N = appWidgetIds.length;
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateWidgets(context, appWidgetId);
        }
        Logit.d(getClass(), "onUpdate");
    }

    /**
     * Builds a fresh RemoteViews for one widget and pushes it with updateAppWidget. The
     * empty-drawer check comes first, so it wins over both a missing event and a found one.
     */
    private static void displayWidget(Context context, int widgetId, long eventId, String intentAction) {
        Logit.d(MainWidgetProvider.class, "displayWidget");
        RemoteViews widgetView;
        Event currentEvent = null;
        // INVALID_EVENT_ID marks "no event stored for this widget", so the database is not
        // queried and the widget is drawn as deleted.
        if (eventId != INVALID_EVENT_ID) {
            currentEvent = getCurrentEvent(eventId);
        }
        String name;
        if (CounterManager.isEmptyDrawer()) {
            widgetView = new RemoteViews(context.getPackageName(), R.layout.layout_counter_widget_empty);
            widgetView.setOnClickPendingIntent(
                    R.id.textview_premium_widget,
                    configureClickIntent(context, widgetId, ACTION_WIDGET_LOCK_PREMIUM_SCREEN));
        } else if (currentEvent == null) {
            widgetView = new RemoteViews(context.getPackageName(), R.layout.layout_counter_widget_deleted);
            widgetView.setOnClickPendingIntent(
                    R.id.widget_deleted,
                    configureClickIntent(context, widgetId, intentAction));
            widgetView.setImageViewBitmap(R.id.widget_deleted, CounterWidgetUiManager.getWidgetDeletedBitmap(context));
            Logit.d(MainWidgetProvider.class, widgetId + " deleted");
        } else {
            name = currentEvent.getName();
            Logit.d(MainWidgetProvider.class, widgetId + " = " + name);
            Counter counter = CounterManager.getCounter(currentEvent);
            // The layout resource comes from the counter, so each counter type supplies the view
            // ids its drawer fills.
            widgetView = new RemoteViews(context.getPackageName(), counter.getWidgetLayoutId());

            // The drawer writes into widgetView in place, so draw must run before updateAppWidget
            // below sends the views.
            WidgetDrawer widgetDrawer =
                    WidgetDrawerProvider.getDrawer(counter,
                            new CounterWidgetUiManager(context, currentEvent),
                            widgetView,
                            configureClickIntent(context, widgetId, eventId, currentEvent, intentAction),
                            widgetId,
                            context,
                            currentEvent);
            widgetDrawer.draw();
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // A failure is logged and not rethrown, so the onUpdate loop still updates the remaining
        // widgets.
        try {
            manager.updateAppWidget(widgetId, widgetView);
        } catch (Exception e) {
            Logit.e(MainWidgetProvider.class, e);
        }
    }

    /**
     * Used for the empty and deleted layouts and carries only the widget id and action, with no
     * event extra. FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent
     * instead of keeping stale ones.
     */
    private static PendingIntent configureClickIntent(Context context, int widgetId, String action) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required when starting an activity from a non-activity context; CLEAR_TASK
        // drops any existing task so MainActivity starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(WIDGET_ID, widgetId);
        intent.setAction(action);
        return PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The widget id is the request code here too, so two widgets showing the same event keep
     * their own PendingIntents and extras.
     */
    private static PendingIntent configureClickIntent(Context context, int widgetId, long eventID, Event current_event, String action) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The Event object itself travels as an extra, which this putExtra overload allows only
        // for a Parcelable or Serializable type.
        intent.putExtra("event", current_event);
        intent.putExtra(WIDGET_ID, widgetId);
        intent.setAction(action);
        return PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A widget with no stored event id gets INVALID_EVENT_ID and is drawn with the deleted
     * layout.
     */
    public static void updateWidgetHomeScreen(Context context, SharedPreferences preferences, int widgetId) {
        long eventId = preferences.getLong(WIDGET_EVENT_ID + widgetId, INVALID_EVENT_ID);
        displayWidget(context, widgetId, eventId, ACTION_WIDGET_HOME_SCREEN);
    }

    /**
     * Returns null when the select throws, and displayWidget then draws that widget as deleted.
     */
    private static Event getCurrentEvent(long eventID) {
        Event current_event = null;

        try {
            current_event = App.getDataBaseConnector()
                    .getTableEvent()
                    .select(eventID);
        } catch (Exception e) {
            Logit.e(MainWidgetProvider.class, e);
        }

        return current_event;
    }

    /**
     * Counts the widget instances currently placed for this provider; a null id array from the
     * manager counts as 0.
     */
    public static int getWidgetCount(Context context) {
        ComponentName thisWidget = new ComponentName(context, MainWidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int ids[] = appWidgetManager.getAppWidgetIds(thisWidget);
        return ids == null ? 0 : ids.length;
    }
}
