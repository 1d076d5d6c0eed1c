/*
 * Maps each time unit to the Android resource ids used to show it: label strings, plural forms,
 * the view ids of the unit's value and label fields, and the widget's layout, dot, value and name
 * views; padding is read from integer resources by how many units are shown. Every method is a
 * plain switch that returns 0 when no case matches, and 0 is never a valid resource id, so callers
 * can test for it. A null Units argument throws NullPointerException at the switch.
 */
package com.yalantis.myday.utils;

import android.content.Context;
import android.content.res.Resources;

import com.yalantis.myday.R;
import com.yalantis.myday.model.enums.Units;

public class ResourceUtils {

    /**
     * Label string for the unit; a 0 result means the unit had no mapping and must not be passed
     * to getString.
     */
    public static int getStringResId(Units unit) {
        switch (unit) {
            case YEARS:
                return R.string.counter_style_years_picker;
            case MONTHS:
                return R.string.counter_style_month;
            case DAYS:
                return R.string.counter_style_days_picker;
            case HOURS:
                return R.string.counter_style_hours_picker;
            case MINUTES:
                return R.string.counter_style_minutes_picker;
            case SECONDS:
                return R.string.counter_style_seconds_picker;
            default:
                return 0;
        }
    }

    /**
     * A plurals resource is read with getQuantityString, which picks the word form for a count, so
     * the form for 1 can differ from the form for 5.
     */
    public static int getPluralStrId(Units unit) {
        switch (unit) {
            case YEARS:
                return R.plurals.year;
            case MONTHS:
                return R.plurals.month;
            case DAYS:
                return R.plurals.day;
            case HOURS:
                return R.plurals.hour;
            case MINUTES:
                return R.plurals.minute;
            case SECONDS:
                return R.plurals.second;
            default:
                return 0;
        }
    }

    /**
     * Padding comes from integer resources, so it can vary by screen configuration. Counts 1 to 6
     * are covered, so 0, negatives, or 7 and above give 0 padding; for example, unitCount 3 reads
     * units_padding_three_units.
     */
    public static int getDynamicPadding(Context context, int unitCount) {
        Resources res = context.getResources();

        switch (unitCount) {
            case 1:
                return res.getInteger(R.integer.units_padding_one_unit);
            case 2:
                return res.getInteger(R.integer.units_padding_two_units);
            case 3:
                return res.getInteger(R.integer.units_padding_three_units);
            case 4:
                return res.getInteger(R.integer.units_padding_fourth_units);
            case 5:
                return res.getInteger(R.integer.units_padding_fifth_units);
            case 6:
                return res.getInteger(R.integer.units_padding_six_units);
            default:
                return 0;
        }
    }

    /**
     * Returns the since_nominative string only when monthCount is exactly 1; any other count,
     * including 0, gives an empty string, so callers can prepend it without a null check.
     */
    public static String getEventFirstWord(Context context, int monthCount) {
        if (monthCount == 1) {
            return context.getString(R.string.since_nominative);
        } else {
            return "";
        }
    }

    /**
     * View id of the text field holding the unit's number; getUnitTxtLabelId returns the label
     * beside it for the same unit.
     */
    public static int getUnitTxtValueId(Units unit) {
        switch (unit) {
            case YEARS:
                return R.id.txt_value_year;
            case MONTHS:
                return R.id.txt_value_month;
            case DAYS:
                return R.id.txt_value_day;
            case HOURS:
                return R.id.txt_value_hour;
            case MINUTES:
                return R.id.txt_value_minute;
            case SECONDS:
                return R.id.txt_value_second;
            default:
                return 0;
        }
    }

    public static int getUnitTxtLabelId(Units unit) {
        switch (unit) {
            case YEARS:
                return R.id.txt_label_year;
            case MONTHS:
                return R.id.txt_label_month;
            case DAYS:
                return R.id.txt_label_day;
            case HOURS:
                return R.id.txt_label_hour;
            case MINUTES:
                return R.id.txt_label_minute;
            case SECONDS:
                return R.id.txt_label_second;
            default:
                return 0;
        }
    }

    /**
     * Widget ids come in four parallel sets: layout here, and dot, value and name below. Each
     * switch covers the same six units, so adding a unit means adding a case to each of them, or
     * that unit resolves to 0.
     */
    public static int getWidgetLayoutId(Units unit) {
        switch (unit) {
            case YEARS:
                return R.id.counter_layout_year;
            case MONTHS:
                return R.id.counter_layout_month;
            case DAYS:
                return R.id.counter_layout_day;
            case HOURS:
                return R.id.counter_layout_hour;
            case MINUTES:
                return R.id.counter_layout_minute;
            case SECONDS:
                return R.id.counter_layout_second;
            default:
                return 0;
        }
    }

    public static int getWidgetDotId(Units unit) {
        switch (unit) {
            case YEARS:
                return R.id.counter_point_year;
            case MONTHS:
                return R.id.counter_point_month;
            case DAYS:
                return R.id.counter_point_day;
            case HOURS:
                return R.id.counter_point_hour;
            case MINUTES:
                return R.id.counter_point_minute;
            case SECONDS:
                return R.id.counter_point_second;
            default:
                return 0;
        }
    }

    /**
     * Value and name ids split the widget's number text from its unit-name text for the same unit.
     */
    public static int getWidgetValueId(Units unit) {
        switch (unit) {
            case YEARS:
                return R.id.counter_text_unit_year;
            case MONTHS:
                return R.id.counter_text_unit_month;
            case DAYS:
                return R.id.counter_text_unit_day;
            case HOURS:
                return R.id.counter_text_unit_hour;
            case MINUTES:
                return R.id.counter_text_unit_minute;
            case SECONDS:
                return R.id.counter_text_unit_second;
            default:
                return 0;
        }
    }

    public static int getWidgetNameId(Units unit) {
        switch (unit) {
            case YEARS:
                return R.id.counter_text_unit_name_year;
            case MONTHS:
                return R.id.counter_text_unit_name_month;
            case DAYS:
                return R.id.counter_text_unit_name_day;
            case HOURS:
                return R.id.counter_text_unit_name_hour;
            case MINUTES:
                return R.id.counter_text_unit_name_minute;
            case SECONDS:
                return R.id.counter_text_unit_name_second;
            default:
                return 0;
        }
    }
}
