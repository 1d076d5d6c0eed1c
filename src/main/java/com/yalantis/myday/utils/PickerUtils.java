/*
 * Builds the rows of a time-unit picker ListView. Years, months and days are always included;
 * hours, minutes and seconds take their bought state, text color and drawable from whether units
 * are enabled in shared preferences. One lazily created shared instance keeps the list between
 * calls. getPickerItems returns null until initList has run, and each initList call replaces the
 * previous list.
 */
package com.yalantis.myday.utils;

import android.content.Context;
import android.widget.ListView;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.model.PickerItem;

import java.util.ArrayList;
import java.util.List;

public class PickerUtils {

    private Context context;
    private List<PickerItem> pickerItems;

    /**
     * volatile together with the double null check means getInstance creates at most one instance
     * across threads without locking on every call.
     */
    private volatile static PickerUtils instance;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static PickerUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (PickerUtils.class) {
                if (instance == null) {
                    instance = new PickerUtils(context);
                }
            }
        }
        return instance;
    }

    public PickerUtils(Context context) {

        this.context = context;
    }

    public List<PickerItem> getPickerItems() {
        return pickerItems;
    }

    /**
     * With units disabled and hideEmptyItem false, a blank spacer row goes between the day and
     * hour rows and the ListView background is set to the hour color, giving 7 rows. Otherwise the
     * list has 6 rows.
     */
    public void initList(boolean hideEmptyItem, ListView pickerListView) {
        pickerItems = new ArrayList<PickerItem>();

        final boolean isYearChoosed      = App.sharedPrefManager.isYearChoosed();
        final boolean isMonthChoosed     = App.sharedPrefManager.isMonthChoosed();
        final boolean isDayChoosed       = App.sharedPrefManager.isDayChoosed();
        final boolean isHourChoosed      = App.sharedPrefManager.isHourChoosed();
        final boolean isMinuteChoosed    = App.sharedPrefManager.isMinuteChoosed();
        final boolean isSecondsChoosed   = App.sharedPrefManager.isSecondChoosed();

        // Year, month and day rows are always marked bought and use white text. Their check-or-dot
        // drawable does not depend on the units setting.
        pickerItems.add(new PickerItem(context.getString(R.string.label_units_years),
                R.color.text_color_white, true, 86400000,
                isYearChoosed, getActualDrawableForDefaultUnits(isYearChoosed)));

        pickerItems.add(new PickerItem(context.getString(R.string.label_units_months),
                R.color.text_color_white, true, 86400000,
                isMonthChoosed, getActualDrawableForDefaultUnits(isMonthChoosed)));

        pickerItems.add(new PickerItem(context.getString(R.string.label_units_day),
                R.color.text_color_white, true, 86400000,
                isDayChoosed, getActualDrawableForDefaultUnits(isDayChoosed)));


        if (!App.sharedPrefManager.isUnitsEnabled() && !hideEmptyItem) {
            // Spacer row: empty name, color 0, not bought, 0 interval, unselected and no drawable.
            pickerItems.add(new PickerItem("", 0, false, 0, false, 0));
            pickerListView.setBackgroundColor(context.getResources().getColor(R.color.hour_background));
        }

        // Hour, minute and second are bought only when units are enabled. The intervals are 3600000
        // for hours, 60000 for minutes and 1000 for seconds.
        pickerItems.add(new PickerItem(context.getString(R.string.label_units_hours), getTextColor(), App.sharedPrefManager.isUnitsEnabled(), 3600000,
                isHourChoosed, getActualDrawableRes(isHourChoosed)));

        pickerItems.add(new PickerItem(context.getString(R.string.label_units_minutes), getTextColor(), App.sharedPrefManager.isUnitsEnabled(), 60000,
                isMinuteChoosed, getActualDrawableRes(isMinuteChoosed)));

        pickerItems.add(new PickerItem(context.getString(R.string.label_units_seconds), getTextColor(), App.sharedPrefManager.isUnitsEnabled(), 1000,
               isSecondsChoosed, getActualDrawableRes(isSecondsChoosed)));
    }

    /**
     * Returns a color resource ID: white when units are enabled, black otherwise.
     */
    private int getTextColor() {
        return App.sharedPrefManager.isUnitsEnabled() ? R.color.text_color_white : R.color.text_color_black;
    }

    /**
     * While units are disabled, each paid row shows the store pay button whatever its selection.
     * Once units are enabled, it shows a check when selected and a black dot otherwise.
     */
    private int getActualDrawableRes(boolean isSelected) {
        if(!App.sharedPrefManager.isUnitsEnabled()){
            return R.drawable.ic_store_pay_btn;
        } else {
            return isSelected ? R.drawable.ic_check_picker : R.drawable.ic_dot_black;
        }
    }
    /**
     * Makes the same check-or-dot choice without consulting the units setting; it is used for the
     * year, month and day rows.
     */
    private int getActualDrawableForDefaultUnits(boolean isSelected) {
        return isSelected ? R.drawable.ic_check_picker : R.drawable.ic_dot_black;
    }


}
