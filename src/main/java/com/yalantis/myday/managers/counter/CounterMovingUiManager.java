/*
 * Builds and refreshes an event countdown view from an inflated layout. The view shows a title,
 * then either an "it's today" label or a row of unit value and name blocks separated by dot
 * images, plus an optional photo and a background. The constructor inflates the layout and fills
 * each part once. update takes a new style, redraws only the parts the base class's Updater
 * reports as changed, always rebuilds the unit blocks, and then records the style as the new
 * baseline.
 */
package com.yalantis.myday.managers.counter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.yalantis.myday.R;
import com.yalantis.myday.model.DefaultStyle;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventStyle;
import com.yalantis.myday.model.enums.Units;
import com.yalantis.myday.utils.CanvasDrawer;
import com.yalantis.myday.utils.ResourceUtils;

import java.io.File;
import java.util.List;

public class CounterMovingUiManager extends CounterUiManager {
    /**
     * Six per-unit dot views plus the trailing one; updateDots walks all of them so a new dot
     * colour reaches each, whether or not its unit is shown.
     */
    private static final int[] DOT_VIEW_IDS = {
            R.id.counter_point_year, R.id.counter_point_month,
            R.id.counter_point_day, R.id.counter_point_hour,
            R.id.counter_point_minute, R.id.counter_point_second,
            R.id.counter_point_last
    };

    protected View layoutMain;
    protected ImageView imgImage;

    private LinearLayout counter;
    private TextView txtEventName;
    private ImageView imgDivider;
    private TextView txtToday;
    private LinearLayout layoutCounter;
    private ImageView imgLastDot;

    private View.OnClickListener onImageClickListener;

    /**
     * First value returned by CanvasDrawer.getFontPadding for the unit typeface at unit text size;
     * setUnit adds it to half the unit text size to get the dot padding.
     */
    private int unitFontDescent;

    public CounterMovingUiManager(Context context,
                                  Event event,
                                  EventStyle style,
                                  DefaultStyle defaultStyle,
                                  int layoutId,
                                  ViewGroup parentView) {
        super(context, event, style, defaultStyle);
        this.context = context;
        // Computed before initUi because setUnit, reached from there, reads it.
        unitFontDescent = CanvasDrawer.getFontPadding(unitTypeface,
                defaultStyle.getTextSizeUnitsPx())[0];
        initUi(layoutId, parentView);
    }

    protected void initUi(int layoutId, ViewGroup parentView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so parentView only supplies layout parameters and the caller must
        // add getCounter() to a parent itself.
        counter = (LinearLayout) inflater.inflate(layoutId, parentView, false);

        // initViews must run first, since every later step dereferences the fields it fills.
        initViews();
        updateVisibility();
        initUnitsValuesAndNames();
        updateTitle();
        updateImage();
        updateBg();
    }

    protected void initViews() {
        txtEventName = counter.findViewById(R.id.textView_event_name);
        imgDivider = counter.findViewById(R.id.image_line_devider);
        txtToday = counter.findViewById(R.id.textView_its_today);
        layoutCounter = counter.findViewById(R.id.counter_layout);
        imgLastDot = counter.findViewById(R.id.counter_point_last);
        imgImage = counter.findViewById(R.id.counter_image);
        layoutMain = counter.findViewById(R.id.counter_main);

        txtToday.setTypeface(itsNowTypeface);
    }

    private void updateTitle() {
        int color = context.getResources().getColor(style.getTextRes().getColor());

        // txtToday is only coloured and sized when it is shown; otherwise updateVisibility keeps
        // it GONE.
        if (isToday()) {
            txtToday.setTextColor(color);
            setTextSize(txtToday, defaultStyle.getTextSizeUnitsPx());
        }

        // The name view and divider may be absent from a layout, so they are null-checked, unlike
        // txtToday and layoutCounter.
        if (txtEventName != null) {
            txtEventName.setTextColor(color);
            txtEventName.setText(getTitleSpannable());
        }

        if (imgDivider != null) {
            imgDivider.setBackgroundColor(color);
        }
    }

    private void updateVisibility() {
        // Exactly one of the today label and the unit row is visible.
        if (isToday()) {
            txtToday.setVisibility(View.VISIBLE);
            layoutCounter.setVisibility(View.GONE);

            int color = context.getResources().getColor(style.getTextRes().getColor());
            txtToday.setTextColor(color);
        } else {
            txtToday.setVisibility(View.GONE);
            layoutCounter.setVisibility(View.VISIBLE);
        }
    }

    protected void updateBg() {
        int bgRes = getBgRes();

        if (imgImage != null) {
            imgImage.setBackgroundResource(bgRes);
        }

        if (layoutMain != null) {
            layoutMain.setBackgroundResource(bgRes);
        }
    }

    protected void updateImage() {
        String imageUrl = style.getImageUrl();

        // With no path, the view keeps whatever image it already shows.
        if (TextUtils.isEmpty(imageUrl) || imgImage == null) {
            return;
        }

        imgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The stored string is a file path; getUriForFile turns it into a content URI under
        // "<package>.fileprovider" and throws IllegalArgumentException if the file lies outside
        // the provider's configured paths.
        Uri imageUri = FileProvider.getUriForFile(
                context,
                context.getApplicationContext().getPackageName() + ".fileprovider",
                new File(imageUrl));

        Picasso.get().load(imageUri).into(imgImage);
    }

    private void initUnitsValuesAndNames() {
        // Resets visibility first because update also calls this after a style change.
        updateVisibility();

        if (isToday()) {
            return;
        }

        List<UnitValueName> unitValueNameList = getUnitsNames();

        setUnit(unitValueNameList, Units.YEARS);
        setUnit(unitValueNameList, Units.MONTHS);
        setUnit(unitValueNameList, Units.DAYS);
        setUnit(unitValueNameList, Units.HOURS);
        setUnit(unitValueNameList, Units.MINUTES);
        setUnit(unitValueNameList, Units.SECONDS);

        // With one unit, both its own dot and the trailing dot stay INVISIBLE, keeping their
        // space. With two or more, the first unit's dot and the trailing dot are GONE. For
        // example, with days, hours and minutes the days dot goes and the hours and minutes dots
        // remain as separators. An empty list skips the first-dot step.
        if (unitValueNameList.size() == 1) {
            imgLastDot.setVisibility(View.INVISIBLE);
            imgLastDot.setImageBitmap(getDot());
        } else {
            if (!unitValueNameList.isEmpty()) {
                int widgetDotId = ResourceUtils.getWidgetDotId(unitValueNameList.get(0).getType());
                layoutCounter.findViewById(widgetDotId).setVisibility(View.GONE);
            }
            layoutCounter.findViewById(R.id.counter_point_last).setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides one unit's block and dot.
     */
    private void setUnit(List<UnitValueName> unitsNamesLeft, Units units) {
        // A unit missing from the list, because it is unchecked or was dropped by
        // validateUnitValueName, hides both its block and its dot.
        UnitValueName unit = getUnit(unitsNamesLeft, units);
        int widgetLayoutId = ResourceUtils.getWidgetLayoutId(units);
        int widgetDotId = ResourceUtils.getWidgetDotId(units);
        int widgetValueId = ResourceUtils.getWidgetValueId(units);
        int widgetNameId = ResourceUtils.getWidgetNameId(units);

        if (unit == null) {
            layoutCounter.findViewById(widgetLayoutId).setVisibility(View.GONE);
            layoutCounter.findViewById(widgetDotId).setVisibility(View.GONE);
            return;
        }

        layoutCounter.findViewById(widgetLayoutId).setVisibility(View.VISIBLE);
        layoutCounter.findViewById(widgetDotId).setVisibility(View.VISIBLE);

        int color = context.getResources().getColor(style.getTextRes().getColor());
        TextView valueView = layoutCounter.findViewById(widgetValueId);
        valueView.setTextColor(color);
        setTextSize(valueView, defaultStyle.getTextSizeUnitsPx());
        valueView.setText(getUnitValueSpannable(unit));

        TextView nameView = layoutCounter.findViewById(widgetNameId);
        nameView.setTextColor(color);
        setTextSize(nameView, defaultStyle.getTextSizeNamesPx());
        nameView.setText(getUnitNameSpannable(unit));

        // Example: a unit text size of 40 px and a descent value of 9 give a padding of 29.
        // setDotPadding discards the cached dot only when this changes, so later units reuse one
        // bitmap.
        setDotPadding(defaultStyle.getTextSizeUnitsPx() / 2 + unitFontDescent);
        ImageView dot = layoutCounter.findViewById(widgetDotId);
        dot.setImageBitmap(getDot());
        // The dot is shown between units, and initUnitsValuesAndNames hides the first unit's; a
        // single unit's dot is left INVISIBLE, so it still takes space, like the last dot.
        dot.setVisibility(unitsNamesLeft.size() == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Uses the counter's current width and height, so the counter must already have been measured
     * and laid out.
     */
    public Bitmap getThumbBitmapApp() {
        counter.setDrawingCacheEnabled(true);

        counter.layout(0, 0, counter.getWidth(), counter.getHeight());

        counter.buildDrawingCache(true);
        Bitmap bitmap = Bitmap.createBitmap(counter.getDrawingCache());
        counter.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Updater compares against the style recorded by the last finishChecking call.
     */
    protected boolean isNeedUpdateImage() {
        return updater.needToUpdateImage(style);
    }

    protected boolean isNeedUpdateBg() {
        return updater.needToUpdateBg(style);
    }

    /**
     * updateStyle must run before the checks, and finishChecking must run last, so each check
     * compares against the previous baseline.
     */
    public void update(EventStyle newStyle) {
        updateStyle(newStyle);

        if (updater.needToUpdateText(style)) {
            updateTitle();
            // The cached dot holds the old text colour. updateDots repaints every dot and hides it
            // until initUnitsValuesAndNames sets its visibility again.
            resetDot();
            updateDots();
        }

        if (isNeedUpdateImage()) {
            updateImage();
        }

        if (isNeedUpdateBg()) {
            updateBg();
        }

        // Runs on every update, so unit values follow the current time even when the style is
        // unchanged.
        initUnitsValuesAndNames();

        updater.finishChecking(style);
    }

    private void updateDots() {
        for (int id : DOT_VIEW_IDS) {
            ImageView dot = layoutCounter.findViewById(id);
            if (dot != null) {
                dot.setImageBitmap(getDot());
                dot.setVisibility(View.INVISIBLE);
            }
        }
    }

    public View getCounter() {
        return counter;
    }

    /**
     * Linear search that returns the first entry of that type, or null.
     */
    public UnitValueName getUnit(List<UnitValueName> list, Units units) {
        for (UnitValueName unit : list) {
            if (unit.getType() == units) {
                return unit;
            }
        }
        return null;
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        onImageClickListener = listener;
        if (imgImage != null) {
            imgImage.setOnClickListener(onImageClickListener);
        }
    }
}
