/*
 * Draws a counter widget like the default drawer but replaces the image step with a circular
 * bitmap from the UI manager; the body uses the inherited code.
 */
package com.yalantis.myday.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.yalantis.myday.R;
import com.yalantis.myday.managers.counter.CounterWidgetUiManager;
import com.yalantis.myday.model.Counter;
import com.yalantis.myday.model.Event;

public class WidgetDrawerCircular extends WidgetDrawerDefault {
    public WidgetDrawerCircular(Counter counter, CounterWidgetUiManager uiManager, RemoteViews widgetView, PendingIntent configPendingIntent, int widgetID, Context context
            , Event event) {
        super(counter, uiManager, widgetView, configPendingIntent, widgetID, context, event);
    }

    /**
     * Unlike the default, this ignores the style's hasImage flag and the placeholder, and always
     * sets the circular bitmap and the click on counter_image.
     */
    @Override
    protected void drawImage() {
        widgetView.setOnClickPendingIntent(R.id.counter_image, configPendingIntent);
        widgetView.setImageViewBitmap(R.id.counter_image, uiManager.getCircularBitmap());
    }
}
