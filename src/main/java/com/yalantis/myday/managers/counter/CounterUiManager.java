/*
 * Holds the event and a defaults-filled copy of its style, derives the title and the list of units
 * to show from a CounterMathManager, and draws a cached dot bitmap in the text colour.
 * getUnitsNames chooses units through validateUnitValueName, and subclasses turn that list into
 * views. The nested Updater keeps a snapshot of the last applied style and image file time. A
 * subclass uses it to redraw only the changed parts and then calls finishChecking to move the
 * baseline.
 */
package com.yalantis.myday.managers.counter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.yalantis.myday.R;
import com.yalantis.myday.model.DefaultStyle;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventStyle;
import com.yalantis.myday.model.enums.Font;
import com.yalantis.myday.model.enums.Units;
import com.yalantis.myday.utils.ColorViewResourceUtils;
import com.yalantis.myday.utils.CustomTypefaceSpan;
import com.yalantis.myday.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CounterUiManager {
    protected static final Typeface titleTypeface = Font.ROBOTO_BOLD.getTypeface();
    protected static final Typeface itsNowTypeface = Font.ROBOTOCONDENSED_BOLD.getTypeface();
    protected static final Typeface unitTypeface = Font.ROBOTOCONDENSED_BOLD.getTypeface();
    protected static final Typeface unitNameTypeface = Font.ROBOTO_REGULAR.getTypeface();

    /**
     * Replaced by each getUnitsNames call, so isToday and the title use the latest calculation.
     */
    private CounterMathManager mathManager;
    private Bitmap dotBitmap;
    private int dotRadius;
    private int dotSize;

    /**
     * Zero means no padding has been set, and getDot then draws a square bitmap.
     */
    private int dotPadding;

    protected Context context;
    protected Event event;
    protected EventStyle style;
    protected DefaultStyle defaultStyle;

    protected Updater updater;

    public CounterUiManager(Context context, Event event, EventStyle style, DefaultStyle defaultStyle) {
        this.context = context;
        this.event = event;
        this.defaultStyle = defaultStyle;

        // Style is cloned and filled from defaults before Updater takes its snapshot, so Updater
        // compares non-null text and background resources.
        updateStyle(style);

        updater = new Updater(this.style);
        mathManager = new CounterMathManager(event.getDate(), this.style.getUnitsState());
        dotRadius = context.getResources().getInteger(R.integer.counter_circle_radius_new);
        dotSize = context.getResources().getDimensionPixelSize(R.dimen.units_bitmap_circle_size);
    }

    public String getTitleString() {
        if (mathManager.isToday()) {
            return event.getOutputName(context);
        } else {
            // Otherwise the title is prefixed with a word that ResourceUtils picks from
            // compareEvent's result, then a space.
            int eventTerm = mathManager.compareEvent();
            return ResourceUtils.getEventFirstWord(context, eventTerm) + " " +
                    event.getOutputName(context);
        }
    }

    public Spannable getTitleSpannable() {
        String title = getTitleString();
        // getSpannedText takes the text's length, so null becomes "".
        if (title == null) {
            title = "";
        }
        return getSpannedText(title, titleTypeface);
    }


    public Spannable getSpannedText(String textToChange, Typeface typeface) {
        Spannable span = new SpannableStringBuilder(textToChange);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", typeface);
        // A single span covers the whole text; SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the
        // end take the same typeface.
        span.setSpan(typefaceSpan, 0, textToChange.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return span;
    }

    public boolean isToday() {
        return mathManager.isToday();
    }

    public Bitmap getDot() {
        if (dotBitmap == null) {
            // The colour is read only when the bitmap is built, so a new text colour needs
            // resetDot first.
            int dotColor = context.getResources().getColor(style.getTextRes().getColor());
            int dotHeight = dotSize;
            int fromTextAndHalfOfDot = dotRadius / 2;
            int defaultPadding = 0;
            // With padding, the bitmap is dotPadding + dotRadius/2 + 1 high and the centre sits
            // dotRadius/2 above dotPadding. Example: dotSize 20, radius 6 and padding 29 give
            // height 33 and centre (10, 26), so the circle spans rows 20 to 32, the last row.
            if (dotPadding == defaultPadding) {
                dotHeight = dotSize;
            } else {
                dotHeight = dotPadding + fromTextAndHalfOfDot + 1;
            }
            int left = dotSize / 2;
            int top = dotPadding == defaultPadding ?
                    dotSize / 2 : dotPadding - fromTextAndHalfOfDot;

            Bitmap dot = Bitmap.createBitmap(dotSize, dotHeight, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(dotColor);

            Canvas canvas = new Canvas(dot);
            canvas.drawCircle(left, top, dotRadius, paint);

            dotBitmap = dot;
        }

        return dotBitmap;
    }

    protected void resetDot() {
        dotBitmap = null;
    }

    public List<UnitValueName> getUnitsNames() {
        List<UnitValueName> list = new ArrayList<>();

        // Recalculated from the current style's checked units on each call, so values follow the
        // current time.
        mathManager = new CounterMathManager(event.getDate(), style.getUnitsState());
        mathManager.calculate();

        UnitValueName[] units = new UnitValueName[6];
        // Each unit is tested with its own value and, as left, the next larger unit's value; years
        // has none, so its left is 0.
        units[0] = validateUnitValueName(style.getUnitsState().isYearsChecked(),
                mathManager.getYears(), 0, Units.YEARS);
        units[1] = validateUnitValueName(style.getUnitsState().isMonthsChecked(),
                mathManager.getMonths(), mathManager.getYears(), Units.MONTHS);
        units[2] = validateUnitValueName(style.getUnitsState().isDaysChecked(),
                mathManager.getDays(), mathManager.getMonths(), Units.DAYS);
        units[3] = validateUnitValueName(style.getUnitsState().isHoursChecked(),
                (int) mathManager.getHours(), mathManager.getDays(), Units.HOURS);
        units[4] = validateUnitValueName(style.getUnitsState().isMinutesChecked(),
                (int) Math.abs(mathManager.getMinutes()), (int) mathManager.getHours(), Units.MINUTES);
        units[5] = validateUnitValueName(style.getUnitsState().isSecondsChecked(),
                (int) mathManager.getSeconds(), (int) mathManager.getMinutes(), Units.SECONDS);

        for (UnitValueName unit : units) {
            if (unit != null) {
                list.add(unit);
            }
        }

        // When the math manager's left-most unit is years, months, days or hours, setDefaultUnit
        // may return one extra unit, which is appended after the others if it passes the same
        // check.
        if (mathManager.getListOfCheckedUnits().size() <= 6) {
            if (mathManager.getLeftValue() == Units.YEARS || mathManager.getLeftValue() == Units.MONTHS ||
                    mathManager.getLeftValue() == Units.DAYS || mathManager.getLeftValue() == Units.HOURS) {
                CounterMathManager.AdditionalUnitHolder unitHolder =
                        mathManager.setDefaultUnit(mathManager.getLeftValue());

                if (unitHolder != null) {
                    UnitValueName valueName = validateUnitValueName
                            (unitHolder.isUsing(), unitHolder.getUnitsValue(),
                                    unitHolder.getLeftUnitsValue(), unitHolder.getUnits());
                    if (valueName != null) {
                        list.add(valueName);
                    }
                }
            }
        }

        return list;
    }

    private UnitValueName validateUnitValueName(boolean need, int value, int left, Units unit) {
        // Because && binds tighter than ||, a checked unit is kept when its value, its left value
        // or the year count is non-zero. It is also kept when it is the last unit, more than one
        // unit is checked, and years and months are not both checked. Example: days, hours and
        // minutes checked, all zero, keeps minutes at 0.
        if (need && (value != 0 || left != 0 || mathManager.getYears() != 0
                || (unit == mathManager.getLastUnit() && mathManager.getListOfCheckedUnits().size() != 1)
                && !(style.getUnitsState().isYearsChecked() && style.getUnitsState().isMonthsChecked()))) {
            int pluralId = ResourceUtils.getPluralStrId(unit);
            // The plural form is chosen from the value, so the name agrees with the count.
            String name = context.getResources().getQuantityString(pluralId, value);
            return new UnitValueName(value, name, unit);
        }

        return null;
    }

    protected void setTextSize(TextView textView, int sizeInPixels) {
        // DefaultStyle sizes are already pixels, so COMPLEX_UNIT_PX avoids scaling them again by
        // density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPixels);
    }

    public Spannable getUnitValueSpannable(UnitValueName unitValueName) {
        return getSpannedText(String.valueOf(unitValueName.unitValue), unitTypeface);
    }

    public Spannable getUnitNameSpannable(UnitValueName unitValueName) {
        return getSpannedText(unitValueName.unitName, unitNameTypeface);
    }

    public int getColor() {
        return context.getResources().getColor(style.getTextRes().getColor());
    }

    /**
     * Both branches return a resource id that callers pass to setBackgroundResource.
     */
    public int getBgRes() {
        if (style.getBgRes().isColor()) {
            return style.getBgRes().getColor();
        } else {
            return ColorViewResourceUtils.getRepeatTexture(style.getBgRes().getDrawable());
        }
    }

    public void setDotPadding(int dotPadding) {
        // Only a new value discards the cached dot.
        if (this.dotPadding != dotPadding) {
            this.dotPadding = dotPadding;
            dotBitmap = null;
        }
    }

    public void updateStyle(EventStyle newStyle) {
        // Later code calls getColor and equals on these resources without null checks, so missing
        // ones fall back to the defaults.
        style = newStyle.clone();

        if (style.getTextRes() == null) {
            style.setTextRes(defaultStyle.getTextRes());
        }

        if (style.getBgRes() == null) {
            style.setBgRes(defaultStyle.getBgRes());
        }
    }

    public static class UnitValueName {
        private int unitValue;
        private String unitName;
        private Units type;

        public UnitValueName(int value, String name, Units type) {
            this.unitValue = value;
            this.unitName = name;
            this.type = type;
        }

        public int getUnitValue() {
            return unitValue;
        }

        public String getUnitName() {
            return unitName;
        }

        public Units getType() {
            return type;
        }
    }

    public static class Updater {
        /**
         * Holds -1 when the recorded style had no image path or its file did not exist.
         */
        private EventStyle lastStyle;
        private long imageLastTimeChanged = -1;

        public Updater(EventStyle style) {
            lastStyle = style.clone();

            if (!TextUtils.isEmpty(lastStyle.getImageUrl())) {
                File file = new File(lastStyle.getImageUrl());
                if (file.exists()) {
                    imageLastTimeChanged = file.lastModified();
                }
            }
        }

        public boolean needToUpdateText(EventStyle currentStyle) {
            return !lastStyle.getTextRes().equals(currentStyle.getTextRes());
        }

        public boolean needToUpdateBg(EventStyle currentStyle) {
            return !lastStyle.getBgRes().equals(currentStyle.getBgRes());
        }

        public boolean needToUpdateImage(EventStyle currentStyle) {
            // An image path appearing with no time recorded, or clearing while a time is recorded,
            // always needs a redraw.
            if (imageLastTimeChanged == -1 && !TextUtils.isEmpty(currentStyle.getImageUrl()) ||
                    (imageLastTimeChanged != -1 && TextUtils.isEmpty(currentStyle.getImageUrl()))) {
                return true;
            }

            if (TextUtils.isEmpty(currentStyle.getImageUrl())) {
                return false;
            }

            // A file that no longer exists gives -1, which differs from any recorded time.
            File file = new File(currentStyle.getImageUrl());
            long time = -1;
            if (file.exists()) {
                time = file.lastModified();
            }

            return imageLastTimeChanged != time;
        }

        /**
         * Moves the baseline after a redraw; the recorded time changes only when the path is set
         * and its file exists.
         */
        public void finishChecking(EventStyle style) {
            lastStyle = style.clone();

            if (!TextUtils.isEmpty(lastStyle.getImageUrl())) {
                File file = new File(lastStyle.getImageUrl());
                if (file.exists()) {
                    imageLastTimeChanged = file.lastModified();
                }
            }
        }
    }
}
