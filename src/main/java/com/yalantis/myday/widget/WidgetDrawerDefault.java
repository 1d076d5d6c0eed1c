/*
 * Fills a counter widget's RemoteViews from a Counter and its CounterWidgetUiManager. draw runs
 * the image step and then the body step, and both write into the same widgetView, which the caller
 * later sends to the AppWidgetManager. The bitmaps for title, divider, dots, values and unit names
 * come from the UI manager, and the view ids for each time unit come from ResourceUtils. Every
 * clickable area gets the same configPendingIntent.
 */
package com.yalantis.myday.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.yalantis.myday.R;
import com.yalantis.myday.managers.counter.CounterWidgetUiManager;
import com.yalantis.myday.model.Counter;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.KeyValuePair;
import com.yalantis.myday.model.enums.Units;
import com.yalantis.myday.utils.ResourceUtils;

import java.util.List;

public class WidgetDrawerDefault extends WidgetDrawer {

    /**
     * Set once in the constructor and shared by the image and body steps; subclasses read these
     * fields directly.
     */
    protected Counter counter;
    protected CounterWidgetUiManager uiManager;
    protected RemoteViews widgetView;
    protected int widgetID;
    protected PendingIntent configPendingIntent;
    protected Context context;
    protected Event event;

    public WidgetDrawerDefault(Counter counter, CounterWidgetUiManager uiManager, RemoteViews widgetView, PendingIntent configPendingIntent, int widgetID, Context context,
            Event event) {
        this.counter = counter;
        this.uiManager = uiManager;
        this.widgetView = widgetView;
        this.configPendingIntent = configPendingIntent;
        this.widgetID = widgetID;
        this.context = context;
        this.event = event;
    }

    @Override
    public void draw() {
        drawImage();
        drawBody();
    }

    @Override
    protected void drawImage() {
        // When the style has no image, this step changes nothing, not even the backgrounds.
        if (counter.getDefaultStyle().hasImage()) {
            KeyValuePair<Uri, Bitmap> image = uiManager.getImage(false);
            // A missing pair, or a pair without a bitmap, shows the placeholder instead, and the
            // click moves to the placeholder so the image area stays tappable.
            if (image == null || image.getValue() == null) {
                widgetView.setViewVisibility(R.id.counter_image_placeholder, View.VISIBLE);
                widgetView.setViewVisibility(R.id.counter_image, View.GONE);
                widgetView.setOnClickPendingIntent(R.id.counter_image_placeholder, configPendingIntent);
            } else {
                widgetView.setViewVisibility(R.id.counter_image_placeholder, View.GONE);
                widgetView.setViewVisibility(R.id.counter_image, View.VISIBLE);
                widgetView.setOnClickPendingIntent(R.id.counter_image, configPendingIntent);
                Bitmap bitmap = image.getValue();

                widgetView.setImageViewBitmap(R.id.counter_image, bitmap);
            }

        // Both views get the background, since either one may be the visible one.
        widgetView.setInt(R.id.counter_image_placeholder, "setBackgroundResource", uiManager.getBgRes());
        widgetView.setInt(R.id.counter_image, "setBackgroundResource", uiManager.getBgRes());
        }
    }

    @Override
    protected void drawBody() {
        widgetView.setOnClickPendingIntent(R.id.counter_main, configPendingIntent);
        widgetView.setInt(R.id.counter_main, "setBackgroundResource", uiManager.getBgRes());
        // The title is a prebuilt bitmap, not text; the widget id is passed to getTitleAndCache.
        widgetView.setImageViewBitmap(R.id.textView_event_name, uiManager.getTitleAndCache(widgetID));

        if (counter.getDefaultStyle().hasDivider()) {
            widgetView.setImageViewBitmap(R.id.image_line_devider, uiManager.getDivider());
        }

        List<CounterWidgetUiManager.UnitValueNameHolder> unitsNamesValue = uiManager.getUnitsNamesValues();
        // A single entry with no unit name is the special case: it is drawn as one bitmap in
        // textView_its_today in place of the unit row.
        if (unitsNamesValue.size() == 1 && unitsNamesValue.get(0).getUnitValueName() == null) {
            widgetView.setViewVisibility(R.id.textView_its_today, View.VISIBLE);
            widgetView.setViewVisibility(R.id.counter_layout, View.GONE);
            widgetView.setImageViewBitmap(R.id.textView_its_today, unitsNamesValue.get(0).getValueBitmap());
        } else {
            widgetView.setViewVisibility(R.id.textView_its_today, View.GONE);
            widgetView.setViewVisibility(R.id.counter_layout, View.VISIBLE);

            // Each of the six units is set or hidden in turn, so any unit missing from the list is
            // hidden.
            setUnit(unitsNamesValue, Units.YEARS);
            setUnit(unitsNamesValue, Units.MONTHS);
            setUnit(unitsNamesValue, Units.DAYS);
            setUnit(unitsNamesValue, Units.HOURS);
            setUnit(unitsNamesValue, Units.MINUTES);
            setUnit(unitsNamesValue, Units.SECONDS);

            // With one unit, the trailing dot stays INVISIBLE to hold its space. With more, the
            // dot of the first entry's unit is hidden. For DAYS, HOURS, MINUTES, setUnit made all
            // three dots visible, and hiding the DAYS dot leaves dots only between the units.
            if (unitsNamesValue.size() == 1) {
                widgetView.setViewVisibility(R.id.counter_point_last, View.INVISIBLE);
                widgetView.setImageViewBitmap(R.id.counter_point_last, uiManager.getDotBitmap());
            } else {
                int lastPointId = ResourceUtils.getWidgetDotId(unitsNamesValue.get(0).getUnitValueName().getType());

                widgetView.setViewVisibility(lastPointId, View.GONE);
                widgetView.setViewVisibility(R.id.counter_point_last, View.GONE);
            }
        }
    }

    /**
     * Shows or hides one unit's layout, dot, value and name views. When getUnit finds no entry for
     * the unit it returns null, and then both the layout and its dot are hidden.
     */
    private void setUnit(List<CounterWidgetUiManager.UnitValueNameHolder> unitsNamesValue, Units unit) {
        CounterWidgetUiManager.UnitValueNameHolder unitValueName = uiManager.getUnit(unitsNamesValue, unit);
        int layoutId = ResourceUtils.getWidgetLayoutId(unit);
        int dotId = ResourceUtils.getWidgetDotId(unit);
        int valueId = ResourceUtils.getWidgetValueId(unit);
        int nameId = ResourceUtils.getWidgetNameId(unit);
        if (unitValueName == null) {
            widgetView.setViewVisibility(layoutId, View.GONE);
            widgetView.setViewVisibility(dotId, View.GONE);
        } else {
            widgetView.setViewVisibility(layoutId, View.VISIBLE);
            // The dot is shown between units, and drawBody hides the first unit's; a single unit's
            // dot is left INVISIBLE, so it still takes space, like the last dot.
            widgetView.setViewVisibility(dotId, unitsNamesValue.size() == 1 ? View.INVISIBLE : View.VISIBLE);
            widgetView.setImageViewBitmap(dotId, uiManager.getDotBitmap());
            widgetView.setImageViewBitmap(valueId, unitValueName.getValueBitmap());
            widgetView.setImageViewBitmap(nameId, unitValueName.getNameBitmap());
        }
    }
}
