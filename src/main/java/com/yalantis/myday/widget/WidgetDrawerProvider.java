/*
 * Chooses the drawer for a counter: the circular one when CounterManager.isCircular says so,
 * otherwise the default. Both take the same arguments, so the caller never needs to know which one
 * it gets.
 */
package com.yalantis.myday.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.yalantis.myday.managers.counter.CounterManager;
import com.yalantis.myday.managers.counter.CounterWidgetUiManager;
import com.yalantis.myday.model.Counter;
import com.yalantis.myday.model.Event;

public class WidgetDrawerProvider {

    public static WidgetDrawer getDrawer(Counter counter, CounterWidgetUiManager uiManager, RemoteViews widgetView, PendingIntent configPendingIntent, int widgetID, Context context,
            Event event) {
        if (CounterManager.isCircular(counter)) {
            return new WidgetDrawerCircular(counter, uiManager, widgetView, configPendingIntent, widgetID, context, event);
        }
        return new WidgetDrawerDefault(counter, uiManager, widgetView, configPendingIntent, widgetID, context, event);
    }
}
