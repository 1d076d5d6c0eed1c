/*
 * Computes how much of an event's span, from its creation time to its date, is still left as a
 * whole percentage, and draws a circular image from that value through CanvasCircleDrawer.
 * initDrawer must run before getImage, because it creates the drawer and sets lastPercentage.
 * isPercentageChanged then refreshes that stored value, and getImage draws with it.
 */
package com.yalantis.myday.managers.counter;

import android.content.Context;
import android.graphics.Bitmap;

import com.yalantis.myday.R;
import com.yalantis.myday.model.DefaultStyle;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventStyle;
import com.yalantis.myday.utils.CanvasCircleDrawer;

import org.joda.time.DateTime;

public class CounterCircleManager {

    private CanvasCircleDrawer drawer;

    private int lastPercentage = -1;

    public void initDrawer(Context context, DefaultStyle defaultStyle, Event event) {
        this.lastPercentage = getRemainPercents(event);
        float containerSize = context.getResources().getDimensionPixelSize(R.dimen.widget_circle_image_size) / 2f;
        float radius = defaultStyle.getImageWidthPx() / 2f;
        drawer = new CanvasCircleDrawer(context, containerSize, radius, context.getResources().getColor(R.color.widget_circle_image_container_bg), R.drawable.icon_photo);
    }

    public int getRemainPercents(Event event) {
        long start = event.getCreateDate();
        DateTime dateTime = new DateTime(event.getDate());
        long end = dateTime.toDate().getTime();
        long now = System.currentTimeMillis();
        // Example: created at 0, due at 1000, now 250 gives (1000-250)/1000*100 = 75. The result
        // is clamped to 0..99, so an overdue event reads 0 and 100 never appears.
        int current = (int) ((end - now) / (double) (end - start) * 100);
        if (current < 0) {
            current = 0;
        } else if (current > 99) {
            current = 99;
        }
        return current;
    }

    public boolean isPercentageChanged(Event event) {
        int currentPercentage = getRemainPercents(event);
        if (lastPercentage != currentPercentage) {
            lastPercentage = currentPercentage;
            return true;
        } else {
            return false;
        }
    }

    public Bitmap getImage(Bitmap bitmap, EventStyle style) {
        return drawer.get(bitmap, style.getBgRes(), lastPercentage);
    }
}
