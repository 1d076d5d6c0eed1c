/*
 * Builds and holds the fixed catalogue of five counter styles: default, image left, without image,
 * circle and image top. Each pairs a string key with an in-app layout, a widget layout and a
 * DefaultStyle sized from dimension resources. init must run before any other method, since they
 * all read the static COUNTERS list and would throw NullPointerException while it is null. An
 * event names its counter by the widget key in its style. Lookups turn that key into a list
 * position or a Counter, and getMovingCounter turns the Counter into a UI manager, choosing the
 * circle variant by key.
 */
package com.yalantis.myday.managers.counter;

import android.content.Context;
import android.view.ViewGroup;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.model.ColorViewResource;
import com.yalantis.myday.model.Counter;
import com.yalantis.myday.model.DefaultStyle;
import com.yalantis.myday.model.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CounterManager {

    /**
     * Keys are matched against the widget key an event's style holds. If a value changes, events
     * whose style carries the old string no longer match: getCounter(Event) falls back to the
     * default and getPositionByKey returns -1.
     */
    private static final String KEY_WIDGET_DEFAULT = "key_widget_default";
    private static final String KEY_WIDGET_IMAGE_LEFT = "key_widget_image_left";
    private static final String KEY_WIDGET_WITHOUT_IMAGE = "key_widget_without_image";
    private static final String KEY_WIDGET_CIRCLE = "key_widget_circle";
    private static final String KEY_WIDGET_IMAGE_TOP = "key_widget_image_top";

    /**
     * In-app layouts for the five styles. Each is paired in init with the widget layout of the
     * same style declared below.
     */
    private static final int LAYOUT_APP_DEFAULT = R.layout.layout_counter_default;
    private static final int LAYOUT_APP_IMAGE_LEFT = R.layout.layout_counter_with_image_left;
    private static final int LAYOUT_APP_WITHOUT_IMAGE = R.layout.layout_counter_without_image;
    private static final int LAYOUT_APP_CIRCLE = R.layout.layout_counter_circle;
    private static final int LAYOUT_APP_IMAGE_TOP = R.layout.layout_counter_with_image_top;
    private static final int LAYOUT_WIDGET_DEFAULT = R.layout.layout_counter_widget_default;
    private static final int LAYOUT_WIDGET_IMAGE_LEFT = R.layout.layout_counter_widget_with_image_left;
    private static final int LAYOUT_WIDGET_WITHOUT_IMAGE = R.layout.layout_counter_widget_without_image;
    private static final int LAYOUT_WIDGET_CIRCLE = R.layout.layout_counter_widget_circle;
    private static final int LAYOUT_WIDGET_IMAGE_TOP = R.layout.layout_counter_widget_with_image_top;

    /**
     * Set only by init, as an unmodifiable view. Its order fixes the positions used by
     * getCounter(int), getKeyByPosition and getPositionByKey.
     */
    private static List<Counter> COUNTERS;

    public static void init(Context context) {
        List<Counter> counters = new ArrayList<>();
        // Text sizes come in four steps (normal, small, tiny, tiny-tiny), each a unit/name pair,
        // and every style below picks one pair. Only the default style uses this interval, as unit
        // bottom padding.
        int defaultInterval = context.getResources().getDimensionPixelSize(R.dimen.widget_units_names_margin);

        int defaultTextSizeUnit = context.getResources().getDimensionPixelSize(R.dimen.widget_units_textsize);
        int defaultTextSizeName = context.getResources().getDimensionPixelSize(R.dimen.widget_unit_names_textsize);

        int defaultTextSizeSmallUnit = context.getResources().getDimensionPixelSize(R.dimen.widget_units_textsize_small);
        int defaultTextSizeSmallName = context.getResources().getDimensionPixelSize(R.dimen.widget_unit_names_textsize_small);

        int defaultTextSizeTinyUnit = context.getResources().getDimensionPixelSize(R.dimen.widget_units_textsize_tiny);
        int defaultTextSizeTinyName = context.getResources().getDimensionPixelSize(R.dimen.widget_unit_names_textsize_tiny);

        int defaultTextSizeTinyTinyUnit = context.getResources().getDimensionPixelSize(R.dimen.widget_units_textsize_tiny_tiny);
        int defaultTextSizeTinyTinyName = context.getResources().getDimensionPixelSize(R.dimen.widget_unit_names_textsize_tiny_tiny);


        // Default style: drawable texture background, divider on, one name line, and no image size
        // set.
        DefaultStyle defaultStyle = new DefaultStyle(0);
        ColorViewResource defaultTextRes = new ColorViewResource.Builder().setColor(R.color.picker_01).build();
        ColorViewResource defaultBgRes = new ColorViewResource.Builder().setDrawable(R.drawable.texture_0).build();
        defaultStyle.setTextRes(defaultTextRes);
        defaultStyle.setBgRes(defaultBgRes);
        defaultStyle.setTextSizeUnitsPx(defaultTextSizeUnit);
        defaultStyle.setTextSizeNamesPx(defaultTextSizeName);
        defaultStyle.setUnitBottomPaddingPx(defaultInterval);
        defaultStyle.setWidthPx(context.getResources().getDimensionPixelSize(R.dimen.widget_width_default));
        defaultStyle.setHeightPx(context.getResources().getDimensionPixelSize(R.dimen.widget_heigth_default));
        defaultStyle.setHasDivider(true);
        defaultStyle.setTextNameLines(1);
        defaultStyle.setTextNameWidthPx(context.getResources().getDimensionPixelSize(R.dimen.widget_width_default));
        Counter counterDefault = new Counter(KEY_WIDGET_DEFAULT, LAYOUT_APP_DEFAULT, LAYOUT_WIDGET_DEFAULT, defaultStyle);


        // Image left: the image is square, each side equal to the widget height. Names may wrap
        // over two lines within the narrower main width.
        DefaultStyle defaultImageLeftStyle = new DefaultStyle(0);
        ColorViewResource defaultImageLeftTextRes = new ColorViewResource.Builder().setColor(R.color.picker_01).build();
        ColorViewResource defaultImageLeftBgRes = new ColorViewResource.Builder().setColor(R.color.picker_04).build();
        defaultImageLeftStyle.setTextRes(defaultImageLeftTextRes);
        defaultImageLeftStyle.setBgRes(defaultImageLeftBgRes);
        defaultImageLeftStyle.setTextSizeUnitsPx(defaultTextSizeTinyTinyUnit);
        defaultImageLeftStyle.setTextSizeNamesPx(defaultTextSizeTinyTinyName);
        defaultImageLeftStyle.setWidthPx(context.getResources().getDimensionPixelSize(R.dimen.widget_width_default));
        defaultImageLeftStyle.setHeightPx(context.getResources().getDimensionPixelSize(R.dimen.widget_heigth_default));
        defaultImageLeftStyle.setImageWidthPx(context.getResources().getDimensionPixelSize(R.dimen.widget_heigth_default));
        defaultImageLeftStyle.setImageHeightPx(context.getResources().getDimensionPixelSize(R.dimen.widget_heigth_default));
        defaultImageLeftStyle.setTextNameLines(2);
        defaultImageLeftStyle.setTextNameWidthPx(context.getResources().getDimensionPixelSize(R.dimen.counter_widget_image_left_main_width));
        Counter counterImageLeft = new Counter(KEY_WIDGET_IMAGE_LEFT, LAYOUT_APP_IMAGE_LEFT, LAYOUT_WIDGET_IMAGE_LEFT, defaultImageLeftStyle);

        // Without image: small text, a reduced height resource of its own, and no image size.
        DefaultStyle defaultWithoutImageStyle = new DefaultStyle(0);
        ColorViewResource defaultWithoutImageTextRes = new ColorViewResource.Builder().setColor(R.color.picker_01).build();
        ColorViewResource defaultWithoutImageBgRes = new ColorViewResource.Builder().setColor(R.color.picker_10).build();

        defaultWithoutImageStyle.setTextRes(defaultWithoutImageTextRes);
        defaultWithoutImageStyle.setBgRes(defaultWithoutImageBgRes);
        defaultWithoutImageStyle.setTextSizeUnitsPx(defaultTextSizeSmallUnit);
        defaultWithoutImageStyle.setTextSizeNamesPx(defaultTextSizeSmallName);
        defaultWithoutImageStyle.setWidthPx(context.getResources().getDimensionPixelSize(R.dimen.widget_width_default));
        defaultWithoutImageStyle.setHeightPx(context.getResources().getDimensionPixelSize(R.dimen.widget_height_without_image));
        defaultWithoutImageStyle.setTextNameLines(1);
        defaultWithoutImageStyle.setTextNameWidthPx(context.getResources().getDimensionPixelSize(R.dimen.widget_width_default));
        Counter counterWithoutImage = new Counter(KEY_WIDGET_WITHOUT_IMAGE, LAYOUT_APP_WITHOUT_IMAGE, LAYOUT_WIDGET_WITHOUT_IMAGE, defaultWithoutImageStyle);


        // Image top: the image spans the full widget width and has its own height resource,
        // separate from the widget height.
        DefaultStyle defaultImageTopStyle = new DefaultStyle(0);
        ColorViewResource defaultImageTopTextRes = new ColorViewResource.Builder().setColor(R.color.picker_01).build();
        ColorViewResource defaultImageTopBgRes = new ColorViewResource.Builder().setColor(R.color.picker_09).build();

        defaultImageTopStyle.setTextRes(defaultImageTopTextRes);
        defaultImageTopStyle.setBgRes(defaultImageTopBgRes);
        defaultImageTopStyle.setTextSizeUnitsPx(defaultTextSizeTinyUnit);
        defaultImageTopStyle.setTextSizeNamesPx(defaultTextSizeTinyName);
        defaultImageTopStyle.setWidthPx(context.getResources().getDimensionPixelSize(R.dimen.widget_width_image_top));
        defaultImageTopStyle.setHeightPx(context.getResources().getDimensionPixelSize(R.dimen.widget_height_image_top));
        defaultImageTopStyle.setImageWidthPx(context.getResources().getDimensionPixelSize(R.dimen.widget_width_image_top));
        defaultImageTopStyle.setImageHeightPx(context.getResources().getDimensionPixelSize(R.dimen.widget_height_image_top_image));
        defaultImageTopStyle.setTextNameLines(1);
        defaultImageTopStyle.setTextNameWidthPx(context.getResources().getDimensionPixelSize(R.dimen.widget_width_image_top));
        Counter counterImageTop = new Counter(KEY_WIDGET_IMAGE_TOP, LAYOUT_APP_IMAGE_TOP, LAYOUT_WIDGET_IMAGE_TOP, defaultImageTopStyle);


        // Circle: same widget and image sizes as image left, but only one name line.
        // CounterCircleManager.initDrawer uses half of a style's image width as the circle radius.
        DefaultStyle defaultCircleStyle = new DefaultStyle(0);
        ColorViewResource defaultCircleTextRes = new ColorViewResource.Builder().setColor(R.color.picker_01).build();
        ColorViewResource defaultCircleBgRes = new ColorViewResource.Builder().setColor(R.color.picker_05).build();
        defaultCircleStyle.setTextRes(defaultCircleTextRes);
        defaultCircleStyle.setBgRes(defaultCircleBgRes);
        defaultCircleStyle.setTextSizeUnitsPx(defaultTextSizeTinyTinyUnit);
        defaultCircleStyle.setTextSizeNamesPx(defaultTextSizeTinyTinyName);
        defaultCircleStyle.setWidthPx(context.getResources().getDimensionPixelSize(R.dimen.widget_width_default));
        defaultCircleStyle.setHeightPx(context.getResources().getDimensionPixelSize(R.dimen.widget_heigth_default));
        defaultCircleStyle.setImageWidthPx(context.getResources().getDimensionPixelSize(R.dimen.widget_heigth_default));
        defaultCircleStyle.setImageHeightPx(context.getResources().getDimensionPixelSize(R.dimen.widget_heigth_default));
        defaultCircleStyle.setTextNameLines(1);
        defaultCircleStyle.setTextNameWidthPx(context.getResources().getDimensionPixelSize(R.dimen.counter_widget_image_left_main_width));
        Counter counterCircle = new Counter(KEY_WIDGET_CIRCLE, LAYOUT_APP_CIRCLE, LAYOUT_WIDGET_CIRCLE, defaultCircleStyle);


        // Insertion order sets the positions: default 0, image left 1, without image 2, circle 3,
        // image top 4. Image top is built before circle but added after it.
        counters.add(counterDefault);
        counters.add(counterImageLeft);
        counters.add(counterWithoutImage);
        counters.add(counterCircle);
        counters.add(counterImageTop);
        COUNTERS = Collections.unmodifiableList(counters);
    }

    /**
     * Returns 5 once init has run.
     */
    public static int getCountersCount() {
        return COUNTERS.size();
    }

    /**
     * Chooses the counter from the event's widget key, falling back to the default when the key is
     * not found.
     */
    public static CounterMovingUiManager getMovingCounter(Context context, Event event, ViewGroup parent) {
        return getMovingCounter(context, event, parent, getCounter(event));
    }

    /**
     * Chooses the counter by list position. A position outside 0..4 throws
     * IndexOutOfBoundsException from the list.
     */
    public static CounterMovingUiManager getMovingCounter(Context context, Event event, ViewGroup parent, int position) {
        return getMovingCounter(context, event, parent, getCounter(position));
    }

    /**
     * Only the circle key gets CounterMovingCircleUiManager. Every other counter gets the base
     * manager with the same arguments: the event, a clone of its style, the counter's default
     * style, its in-app layout and the parent.
     */
    private static CounterMovingUiManager getMovingCounter(Context context, Event event, ViewGroup parent, Counter counter) {
        if (counter.getKey().equals(KEY_WIDGET_CIRCLE)) {
            return new CounterMovingCircleUiManager(context, event, event.getStyle().clone(), counter.getDefaultStyle(),
                    counter.getLayoutId(), parent);
        } else {
            return new CounterMovingUiManager(context, event, event.getStyle().clone(),
                    counter.getDefaultStyle(), counter.getLayoutId(), parent);
        }
    }

    /**
     * Linear scan over the catalogue. A null or unknown widget key matches nothing, because
     * equals(null) is false, and drops through to the default.
     */
    public static Counter getCounter(Event event) {
        for (int i = 0; i < COUNTERS.size(); i++) {
            Counter counter = COUNTERS.get(i);
            if (counter.getKey().equals(event.getStyle().getWidgetKey())) {
                return counter;
            }
        }
        // Resolves the default key to its position, 0, on each call instead of indexing directly.
        // This relies on the default entry staying in the list.
        return COUNTERS.get(getPositionByKey(getDefaultKey()));
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; getKeyByPosition behaves
     * the same way.
     */
    public static Counter getCounter(int position) {
        return COUNTERS.get(position);
    }

    public static String getKeyByPosition(int position) {
        return COUNTERS.get(position).getKey();
    }

    /**
     * Unlike getCounter(Event), there is no fallback here. An unmatched key yields -1, which
     * callers must check before using it as an index.
     */
    public static int getPosition(Event event) {
        return getPositionByKey(event.getStyle().getWidgetKey());
    }

    /**
     * Example: "key_widget_circle" returns 3, while null or an unknown key returns -1.
     */
    public static int getPositionByKey(String key) {
        for (int i = 0; i < COUNTERS.size(); i++) {
            if (COUNTERS.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Decided by key alone, so it agrees with the branch in getMovingCounter.
     */
    public static boolean isCircular(Counter counter) {
        return counter.getKey().equals(KEY_WIDGET_CIRCLE);
    }

    /**
     * True only for a user who has not bought ads and is marked as new in shared preferences. It
     * reads no counter state.
     */
    public static boolean isEmptyDrawer() {
        return !App.getSharedPrefManager().isAdsBought() && App.getSharedPrefManager().isNewUser();
    }

    /**
     * The key getCounter(Event) falls back to when an event's key matches no counter.
     */
    public static String getDefaultKey() {
        return KEY_WIDGET_DEFAULT;
    }

}
