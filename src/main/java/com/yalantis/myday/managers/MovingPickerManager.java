/*
 * Builds a countdown label for one Event as a view tree and renders it into a drawing-cache
 * bitmap. The constructor turns the stored single picker type into per-unit choice flags, records
 * which units are chosen, and calls initPicker. initPicker inflates either a plain layout for the
 * current moment or a table of unit values over unit names. For the table, the count methods run
 * from years down to seconds and share the count fields and leftValue, so each chosen unit holds
 * only what remains after the larger chosen units. updatePicker changes the color, rebuilds the
 * view and saves the event, and getThumbBitmap hands out the cached image.
 */
package com.yalantis.myday.managers;

import static com.yalantis.myday.managers.MovingPickerManager.Units.DAYS;
import static com.yalantis.myday.managers.MovingPickerManager.Units.HOURS;
import static com.yalantis.myday.managers.MovingPickerManager.Units.MINUTES;
import static com.yalantis.myday.managers.MovingPickerManager.Units.MONTH;
import static com.yalantis.myday.managers.MovingPickerManager.Units.SECONDS;
import static com.yalantis.myday.managers.MovingPickerManager.Units.YEARS;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.utils.CustomTypefaceSpan;
import com.yalantis.myday.utils.Logit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Years;

/**
 * Seekbar picker manager class
 */
public class MovingPickerManager {
    /**
     * Values of the older single picker-type setting; migrateOldPickerSettings reads the stored
     * value and turns each of these into a set of per-unit choice flags.
     */
    public static final int TYPE_YY_MM_DD = 0;
    public static final int TYPE_DAYS_ONLY = 1;
    public static final int TYPE_DD_HH_MM = 2;
    public static final int TYPE_HOURS_ONLY = 3;
    public static final int TYPE_MINUTES_ONLY = 4;
    public static final int TYPE_SECONDS_ONLY = 5;


    /**
     * Reassigned for each displayed unit by setSpannableToFieldsAndAddToRow, so after a build they
     * point at the last displayed unit's value and name views.
     */
    private TextView textViewUnitName;
    private TextView textViewUnit;
    private TextView textViewEventName;

    /**
     * Circle that opens the units row; it is hidden together with the last unit's trailing circle
     * unless exactly one unit is chosen or exactly one count is non-zero.
     */
    private ImageView imageViewfirstDivider;
    private ImageView imageViewLineDivider;

    private Context context;
    private LinearLayout picker;
    private TableRow tableRowWithUnits;
    private TableRow tableRowWithUnitNames;
    /**
     * Shared by the opening circle and every trailing circle; the constructor sets its gravity to
     * CENTER before initPicker uses it.
     */
    private TableRow.LayoutParams params = new TableRow.LayoutParams(
            TableRow.LayoutParams.WRAP_CONTENT,
            TableRow.LayoutParams.MATCH_PARENT);

    /**
     * Drives the text, circle and divider colors; updatePicker replaces it before rebuilding the
     * view.
     */
    private int color;

    private Event event;
    private DateTime eventDate;

    /**
     * Written by congfigureSpannable, which then calls setSpannableToFieldsAndAddToRow to read
     * them, so the pair describes the unit being added at that moment.
     */
    private Spannable spannableUnitName;
    private Spannable spannableUnit;

    /**
     * Holds one true entry per chosen unit; only its size is read, to choose the value padding and
     * to decide whether the outer circles are hidden.
     */
    private List<Boolean> listOfCheckedUnits;

    /**
     * Count per unit, each filled by its count method; smaller units read the larger ones to
     * measure the remainder, and unchosen larger units are reset to 0 before that.
     */
    private int years;
    private int months;
    private int days;
    private long hours;
    private long minutes;
    private long seconds;
    /**
     * Smallest chosen unit, because generateCheckedUnitsList walks from years to seconds and each
     * chosen unit overwrites it; null when nothing is chosen.
     */
    private Units lastUnit;
    /**
     * Most recently counted chosen unit. Each count method sets it when its own unit is chosen,
     * and the next method branches on it: null means no larger unit is chosen, so the full span is
     * counted; otherwise the larger counts are applied to the current time first. After all six
     * counts it equals the smallest chosen unit.
     */
    private Units leftValue;
    /**
     * contains key = Units unit, value = Integer value of this unit
     */
    private Map<Units, Integer> notNullUnits;

    /**
     * @param context         context
     * @param event           event which we need to draw on bitmap
     * @param textViewName    textView to show event name
     * @param viewLineDivider divider between picker and top info block
     */
    public MovingPickerManager(Context context, Event event, TextView textViewName, ImageView viewLineDivider) {
        // The migration must run before generateCheckedUnitsList, since it rewrites the choice
        // flags that list is built from; eventDate, color, params and the list must all be ready
        // before initPicker runs.
        this.context = context;
        this.event = event;
        textViewEventName = textViewName;
        imageViewLineDivider = viewLineDivider;
        notNullUnits = new HashMap<>();
        migrateOldPickerSettings();
        eventDate = new DateTime(event.getDate());
        color = event.getColor();
        params.gravity = Gravity.CENTER;
        listOfCheckedUnits = new ArrayList<>();// list for getting right layout for chosen units
        generateCheckedUnitsList();
        initPicker();
    }

    /**
     * inflates picker for current moment
     *
     * @param inflater LayoutInflater
     */
    private void initTodayPicker(LayoutInflater inflater) {
        // The event name is shown here without the from/to word, unlike in the table layout; the
        // header views are touched only when both were passed in, since either may be null.
        picker = (LinearLayout) inflater.inflate(R.layout.now_picker, null, true);
        TextView textViewDate = (TextView) picker.findViewById(R.id.tv_date_seek);
        textViewDate.setTextColor(color);
        if (textViewEventName != null && imageViewLineDivider != null) {
            textViewEventName.setTextColor(color);
            textViewEventName.setText(getSpannedText(event.getName(), App.getPickerTextTypeFace()));
            imageViewLineDivider.setBackgroundColor(color);
        }
    }

    /**
     * creates list for getting right layout for chosen units
     */
    private void generateCheckedUnitsList() {
        // Walks from years to seconds so lastUnit ends on the smallest chosen unit; with years,
        // days and hours chosen the list gets three entries and lastUnit is HOURS.
        addCheckedValueIntoList(App.sharedPrefManager.isYearChoosed(), YEARS);
        addCheckedValueIntoList(App.sharedPrefManager.isMonthChoosed(), MONTH);
        addCheckedValueIntoList(App.sharedPrefManager.isDayChoosed(), DAYS);
        addCheckedValueIntoList(App.sharedPrefManager.isHourChoosed(), HOURS);
        addCheckedValueIntoList(App.sharedPrefManager.isMinuteChoosed(), MINUTES);
        addCheckedValueIntoList(App.sharedPrefManager.isSecondChoosed(), SECONDS);
    }

    /**
     * set in list list result of checking value
     */
    private void addCheckedValueIntoList(boolean isChecked, Units unit) {
        // An unchosen unit leaves both the list and lastUnit untouched.
        if (isChecked) {
            listOfCheckedUnits.add(isChecked);
            lastUnit = unit;
        }
    }

    /**
     * @return true if any of time fields is checked
     */
    private boolean isTimeUnitChoosed() {
        // Only hours, minutes and seconds count here; the year, month and day flags do not affect
        // the first branch of needTodayPicker.
        return App.sharedPrefManager.isMinuteChoosed() || App.sharedPrefManager.isHourChoosed() || App.sharedPrefManager.isSecondChoosed();
    }

    /**
     * @return true if we need to draw "NOW" layout
     */
    private boolean needTodayPicker() {
        // Both branches end in the same date test against LocalDate.a(); the first branch, taken
        // when eventDate has a non-zero j() or k() and a time unit is chosen, also requires
        // eventDate.p() or eventDate.o().
        boolean result = false;
        if ((eventDate.j() != 0 || eventDate.k() != 0) && isTimeUnitChoosed()) {
            if (eventDate.p() || eventDate.o())
                if (eventDate.a_().c(LocalDate.a()))
                    result = true;
        } else {
            if (eventDate.a_().c(LocalDate.a()))
                result = true;
        }
        return result;
    }

    /**
     * init main layout
     */
    private void initPicker() {
        // Runs from the constructor and again from updatePicker; each run inflates a fresh layout
        // and new rows, so views from the earlier run are dropped rather than updated.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (needTodayPicker()) {
            initTodayPicker(inflater);
            // The cache is built right after inflation so getThumbBitmap has an image for the now
            // layout as well.
            buildDrawingCache();
        } else {
            picker = (LinearLayout) inflater.inflate(R.layout.resize_picker, null);
            // TableLayout row to add some views to row
            TableLayout countdownTimePicker = (TableLayout) picker.findViewById(R.id.resize_layout_table);
            tableRowWithUnits = new TableRow(context);
            tableRowWithUnitNames = new TableRow(context);
            // first circle divider in the units row
            imageViewfirstDivider = new ImageView(context);
            // setting color to picker and textview, that contains event name
            if (textViewEventName != null && imageViewLineDivider != null) {
                textViewEventName.setTextColor(color);
                // The from/to word comes first; when getEventFirstWord returns an empty string the
                // name still gets a leading space.
                textViewEventName.setText(getSpannedText(getEventFirstWord() + " " + event.getName(), App.getPickerTextTypeFace()));// added event name
                imageViewLineDivider.setBackgroundColor(color);
            }
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            tableRowWithUnits.setLayoutParams(layoutParams);
            tableRowWithUnitNames.setLayoutParams(layoutParams);
            imageViewfirstDivider.setLayoutParams(params);
            // Placed before any value so the units row reads circle, value, circle, value and so
            // on.
            imageViewfirstDivider.setImageBitmap(drawCircleBitmap());
            tableRowWithUnits.addView(imageViewfirstDivider);
            // Fills both rows before they are attached; the units row then goes into the table
            // above the names row.
            initUnitsValuesAndNames(eventDate);
            TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            tableLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            countdownTimePicker.addView(tableRowWithUnits, tableLayoutParams);
            countdownTimePicker.addView(tableRowWithUnitNames, tableLayoutParams);
            // Must follow the table assembly, since the cached bitmap is a snapshot of the view at
            // this moment.
            buildDrawingCache();
        }
    }

    /**
     * @return the first word of text above picker
     */
    public String getEventFirstWord() {
        // Returns an empty string when eventDate.d or eventDate.a against DateTime.a() holds
        // together with the date test also used by needTodayPicker; otherwise eventDate.c against
        // DateTime.a() chooses from_label over to_label.
        if ((eventDate.d(DateTime.a()) || eventDate.a(DateTime.a())) && eventDate.a_().c(LocalDate.a())) {
            return "";
        } else {
            return eventDate.c(DateTime.a()) ? context.getString(R.string.from_label) : context.getString(R.string.to_label);
        }
    }

    /**
     * init and count values of units
     *
     * @param eventDate event date
     */
    private void initUnitsValuesAndNames(DateTime eventDate) {
        // Reset so countMonth starts from the full span; without it a rerun from updatePicker
        // would inherit the smallest unit of the previous run.
        leftValue = null;
        // The order matters: each count reads the fields and leftValue left by the ones before it.
        countYearsOnly(eventDate);
        countMonth(eventDate);
        countDays(eventDate);
        countHours(eventDate);
        countMinutes(eventDate);
        countSeconds(eventDate);
        // countMinutes takes back only a future round-up minute, so minutes stay non-negative; the
        // absolute value keeps the label count non-negative.
        minutes = Math.abs(minutes);

        // The map outlives a single initPicker run, so old entries are cleared before refilling.
        if (!notNullUnits.isEmpty()) {
            notNullUnits.clear();
        }
        // Only non-zero counts enter the map; hours, minutes and seconds are narrowed to int here.
        initNotNullUnits(years, YEARS);
        initNotNullUnits(months, MONTH);
        initNotNullUnits(days, DAYS);
        initNotNullUnits((int) hours, HOURS);
        initNotNullUnits((int) minutes, MINUTES);
        initNotNullUnits((int) seconds, SECONDS);
        // Each unit gets the next larger unit's count as prevValue, so a zero still shows under a
        // non-zero larger unit: with years 2 and months 0, months shows 0. Cells are added to the
        // rows in this call order, years first.
        congfigureSpannable(App.sharedPrefManager.isYearChoosed(), years, 0, R.plurals.years_label_thumb, YEARS);
        congfigureSpannable(App.sharedPrefManager.isMonthChoosed(), months, years, R.plurals.month_label_thumb, MONTH);
        congfigureSpannable(App.sharedPrefManager.isDayChoosed(), days, months, R.plurals.days_label_thumb, DAYS);
        congfigureSpannable(App.sharedPrefManager.isHourChoosed(), (int) hours, days, R.plurals.hours_label_thumb, HOURS);
        congfigureSpannable(App.sharedPrefManager.isMinuteChoosed(), (int) Math.abs(minutes), (int) hours, R.plurals.minutes_label_thumb, MINUTES);
        congfigureSpannable(App.sharedPrefManager.isSecondChoosed(), (int) seconds, (int) minutes, R.plurals.seconds_label_thumb, SECONDS);
        Logit.d(MovingPickerManager.class, "DAYS = " + days);
        // leftValue now holds the smallest chosen unit, so a fallback unit is added only when that
        // is years, months, days or hours; with null, minutes or seconds nothing more is added.
        if (listOfCheckedUnits.size() <= 6) {
            if (leftValue == YEARS || leftValue == MONTH || leftValue == DAYS || leftValue == HOURS) {
                setDefaultUnit(leftValue);
            }
        }
    }

    /**
     * @return circle bitmap
     */
    private Bitmap drawCircleBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;

        // Size and center come from integer resources and the radius from circle_stroke_width;
        // each call paints a new bitmap in the current color, so every circle owns its own bitmap.
        int size = context.getResources().getInteger(R.integer.circle_size);
        int center = context.getResources().getInteger(R.integer.circle_center);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(center, center, context.getResources().getInteger(R.integer.circle_stroke_width), paint);
        return bitmap;
    }

    /**
     * @param textToConvert - converted text
     * @param tf            typeface
     * @return spannable
     */
    public Spannable getSpannedText(String textToConvert, Typeface tf) {
        // One CustomTypefaceSpan covers the whole text; with SPAN_EXCLUSIVE_INCLUSIVE, text later
        // appended at the end would take the same typeface.
        SpannableStringBuilder str = new SpannableStringBuilder(textToConvert);
        str.setSpan(new CustomTypefaceSpan("", tf), 0, textToConvert.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return str;
    }

    /**
     * convert old saved settings to new format
     */
    private void migrateOldPickerSettings() {
        // 42 is written once the conversion is done, so later constructions skip it, and a stored
        // type matching no case is still marked as converted. Each case sets only the flags it
        // names: TYPE_YY_MM_DD leaves the hour, minute and second flags as they were.
        int oldPickerType = App.sharedPrefManager.getCountDownPickerType();
        if (oldPickerType != 42) {
            switch (oldPickerType) {
                case MovingPickerManager.TYPE_YY_MM_DD:
                    App.sharedPrefManager.setIsYearChoosed(true);
                    App.sharedPrefManager.setIsMonthChoosed(true);
                    App.sharedPrefManager.setIsDayChoosed(true);
                    break;
                case MovingPickerManager.TYPE_DAYS_ONLY:
                    App.sharedPrefManager.setIsDayChoosed(true);
                    App.sharedPrefManager.setIsMonthChoosed(false);
                    App.sharedPrefManager.setIsYearChoosed(false);
                    break;
                // Sets days, hours and minutes on; the seconds flag is left unchanged.
                case MovingPickerManager.TYPE_DD_HH_MM:
                    App.sharedPrefManager.setIsDayChoosed(true);
                    App.sharedPrefManager.setIsMonthChoosed(false);
                    App.sharedPrefManager.setIsYearChoosed(false);
                    App.sharedPrefManager.setIsMinuteChoosed(true);
                    App.sharedPrefManager.setIsHourChoosed(true);
                    break;
                case MovingPickerManager.TYPE_HOURS_ONLY:
                    App.sharedPrefManager.setIsDayChoosed(false);
                    App.sharedPrefManager.setIsMonthChoosed(false);
                    App.sharedPrefManager.setIsYearChoosed(false);
                    App.sharedPrefManager.setIsHourChoosed(true);
                    break;
                case MovingPickerManager.TYPE_MINUTES_ONLY:
                    App.sharedPrefManager.setIsDayChoosed(false);
                    App.sharedPrefManager.setIsMonthChoosed(false);
                    App.sharedPrefManager.setIsYearChoosed(false);
                    App.sharedPrefManager.setIsMinuteChoosed(true);
                    break;
                case MovingPickerManager.TYPE_SECONDS_ONLY:
                    App.sharedPrefManager.setIsDayChoosed(false);
                    App.sharedPrefManager.setIsMonthChoosed(false);
                    App.sharedPrefManager.setIsYearChoosed(false);
                    App.sharedPrefManager.setIsSecondChoosed(true);
                    break;
            }
            App.sharedPrefManager.setCountdownPickerType(42);
        }
    }

    /**
     * count months
     *
     * @param eventDate event date
     */
    private void countMonth(DateTime eventDate) {
        // add is 1 when eventDate.n() holds. With no larger chosen unit the absolute Months count
        // is used; with years chosen, leftValue is YEARS and the a() field of a Period from now to
        // the event, built with PeriodType.b(), is used instead.
        int add = 0;
        if (eventDate.n()) add = 1;
        if (leftValue == null) {
            months = (int) (Math.abs(Months.a(eventDate,
                    DateTime.a()).c())) + add;
        } else {
            // calculate months
            PeriodType periodTypes = PeriodType.b();
            Period mPeriod = new Period(System.currentTimeMillis(),
                    this.eventDate.m().getTime(), periodTypes);
            months = Math.abs(mPeriod.a()) + add;
        }
        // When months are not chosen, leftValue keeps YEARS or null for countDays.
        if (App.sharedPrefManager.isMonthChoosed()) {
            leftValue = MONTH;
        }
        // When a smaller unit is chosen the extra 1 is taken back, leaving the remainder to the
        // smaller units: a raw count of 3 with n() true gives 4 when months is the smallest chosen
        // unit and 3 when days are chosen too.
        if (App.sharedPrefManager.isDayChoosed()
                || App.sharedPrefManager.isHourChoosed()
                || App.sharedPrefManager.isMinuteChoosed()
                || App.sharedPrefManager.isSecondChoosed()) {
            if (this.eventDate.n())
                months--;
        }
    }

    /**
     * add info to a textview and add textview to a row
     *
     * @param currentUnit current unit
     */
    private void setSpannableToFieldsAndAddToRow(Units currentUnit) {
        // Creates a new value view, name view and trailing circle for each displayed unit, filled
        // from spannableUnit and spannableUnitName.
        textViewUnit = new TextView(context);
        textViewUnitName = new TextView(context);
        textViewUnit.setText(spannableUnit);
        textViewUnitName.setText(spannableUnitName);
        textViewUnit.setTextSize(context.getResources().getInteger(R.integer.big_font));
        textViewUnitName.setTextSize(context.getResources().getInteger(R.integer.small_font));
        textViewUnit.setTextColor(color);
        textViewUnitName.setTextColor(color);
        final ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(drawCircleBitmap());
        imageView.setLayoutParams(params);
        textViewUnit.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

        textViewUnitName.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        textViewUnit.setGravity(Gravity.CENTER_HORIZONTAL);
        textViewUnitName.setGravity(Gravity.CENTER_HORIZONTAL);
        // The horizontal padding depends only on how many units are chosen, not on how many are
        // displayed.
        textViewUnit.setPadding(getDynamicPadding(), 0, getDynamicPadding(), 0);
        // For the last chosen unit, its trailing circle and the opening circle are hidden unless
        // exactly one unit is chosen or exactly one count is non-zero, so a lone chosen unit or a
        // lone non-zero count keeps circles on both sides.
        if (currentUnit == lastUnit &&
                (listOfCheckedUnits.size() != 1 &&
                        notNullUnits.size() != 1)) {
            imageView.setVisibility(View.GONE);
            imageViewfirstDivider.setVisibility(View.GONE);
        }
        tableRowWithUnits.addView(textViewUnit);
        tableRowWithUnits.addView(imageView);
        // The empty view fills the circle column in the names row, so each name lines up with its
        // value: the units row holds circle, value, circle, value and the names row holds spacer,
        // name, spacer, name.
        View v = new View(context);
        tableRowWithUnitNames.addView(v);//layout divide
        tableRowWithUnitNames.addView(textViewUnitName);
    }

    /**
     * @return padding from values
     */
    private int getDynamicPadding() {
        // Padding stays 0 when no unit is chosen, since no case matches size 0.
        int padding = 0;
        Resources resources = context.getResources();
        switch (listOfCheckedUnits.size()) {
            case 1:
                padding = resources.getInteger(R.integer.first_padding);
                break;
            case 2:
                padding = resources.getInteger(R.integer.second_padding);
                break;
            case 3:
                padding = resources.getInteger(R.integer.third_padding);
                break;
            case 4:
                padding = resources.getInteger(R.integer.fourth_padding);
                break;
            case 5:
                padding = resources.getInteger(R.integer.fifth_padding);
                break;
            case 6:
                padding = resources.getInteger(R.integer.six_padding);
                break;
        }
        return padding;
    }

    /**
     * count days in countdown
     *
     * @param eventDate event date
     */
    private void countDays(DateTime eventDate) {
        // Unchosen larger units are zeroed so only chosen ones are applied to the current time
        // below; the fields stay zero for the later count methods as well.
        if (!App.sharedPrefManager.isYearChoosed())
            years = 0;
        if (!App.sharedPrefManager.isMonthChoosed())
            months = 0;
        // leftValue is MONTH, YEARS or null here, so exactly one of the three branches runs; null
        // means no larger unit is chosen and the whole span is counted in days.
        if (leftValue == null) {
            daysCounter(this.eventDate);
        }
        // When both larger counts are zero the full day count is used; otherwise the days between
        // the event and now shifted by the months and years are counted. TimeUnit.toDays
        // truncates, so 36 hours of difference gives 1, and the n() branch adds 1 to that.
        if (leftValue == MONTH) {
            if (years == 0 && months == 0) {
               daysCounter(eventDate);
            } else if (this.eventDate.n()) {
                days = (int) TimeUnit.MILLISECONDS.toDays(Math.abs(DateTime.a().
                        b(months).a(years).m().getTime() - this.eventDate.m().getTime())) + 1;
            } else {
                days = (int) TimeUnit.MILLISECONDS.toDays(Math.abs(DateTime.a().
                        h(months).g(years).m().getTime() - this.eventDate.m().getTime()));
            }
        }
        // Same steps as the MONTH branch, for when years are chosen and months are not.
        if (leftValue == YEARS) {
            if (years == 0 && months == 0) {
                daysCounter(this.eventDate);
            } else if (this.eventDate.n()) {
                days = (int) TimeUnit.MILLISECONDS.toDays(Math.abs(DateTime.a().
                        b(months).a(years).m().getTime() - this.eventDate.m().getTime())) + 1;
            } else {
                days = (int) TimeUnit.MILLISECONDS.toDays(Math.abs(DateTime.a().
                        h(months).g(years).m().getTime() - this.eventDate.m().getTime()));
            }
        }
        // With a smaller time unit chosen the extra day is taken back when n() holds, leaving the
        // remainder to hours, minutes or seconds; a zero count stays at zero.
        if (App.sharedPrefManager.isHourChoosed()
                || App.sharedPrefManager.isMinuteChoosed()
                || App.sharedPrefManager.isSecondChoosed()) {
            if (this.eventDate.n() && days != 0)
                days--;
        }
        if (App.sharedPrefManager.isDayChoosed()) {
            leftValue = DAYS;
        }
    }

    /**
     * @param valueKey    is this unit chosen
     * @param value       value of this units
     * @param prevValue   previous units value
     * @param pluralResId plural res from values
     * @param currentUnit current Unit
     */
    private void congfigureSpannable(boolean valueKey, int value,
                                     int prevValue, int pluralResId, Units currentUnit) {
        // The spans are built whenever the unit is chosen, but the unit is added only if its
        // value, prevValue or years is non-zero, or if it is the last chosen unit, more than one
        // unit is chosen and years and months are not both chosen. With days and hours chosen and
        // all counts 0, days is skipped and hours shows 0. getQuantityString picks the plural form
        // from value.
        if (valueKey) {
            String count = String.valueOf(value);
            spannableUnit = getSpannedText(count, App.getPickerTypeFace());
            spannableUnitName = getSpannedText(context.getResources().getQuantityString(pluralResId,
                    value), App.getPickerTypeFace());
            if (value != 0 || prevValue != 0 || (years != 0)
                    || (currentUnit == lastUnit && (
                    listOfCheckedUnits.size() != 1)) && (!App.sharedPrefManager.isYearChoosed() || !App.sharedPrefManager.isMonthChoosed())) {
                setSpannableToFieldsAndAddToRow(currentUnit);
            }
        }
    }

    /**
     * count hours in countdown
     *
     * @param eventDate event date
     */
    private void countHours(DateTime eventDate) {
        // Unchosen larger units are zeroed first. leftValue is DAYS, MONTH, YEARS or null here, so
        // exactly one branch runs; null counts the whole span in hours.
        if (!App.sharedPrefManager.isYearChoosed())
            years = 0;
        if (!App.sharedPrefManager.isMonthChoosed())
            months = 0;
        if (leftValue == null) {
            hoursCounter(eventDate);
        }
        // Here years are chosen but months and days are not, so only the years shift the current
        // time; the n() branch adds 1 after TimeUnit.toHours truncates.
        if (leftValue == YEARS) {
            if (years != 0) {
                if (this.eventDate.n()) {
                    hours = (TimeUnit.MILLISECONDS.toHours(Math.abs(DateTime.a().a(years)
                            .m().getTime() - this.eventDate.m().getTime()))) + 1;
                } else {
                    hours = (TimeUnit.MILLISECONDS.toHours(Math.abs(DateTime.a().g(years)
                            .m().getTime() - this.eventDate.m().getTime())));
                }
            } else {
                hoursCounter(eventDate);
            }
        }
        // Both larger counts at zero fall back to the full hour count; otherwise months and years
        // shift the current time.
        if (leftValue == MONTH) {
            if (months == 0 && years == 0) {
                hoursCounter(eventDate);
            } else if (this.eventDate.n()) {
                hours = (TimeUnit.MILLISECONDS.toHours(Math.abs(DateTime.a().
                        b(months).a(years).m().getTime() - this.eventDate.m().getTime()))) + 1;
            } else {
                hours = (TimeUnit.MILLISECONDS.toHours(Math.abs(DateTime.a().
                        h(months).g(years).m().getTime() - this.eventDate.m().getTime())));
            }
        }

        // Days shift the current time as well, so hours hold what remains below the day count.
        if (leftValue == DAYS) {
            if (months == 0 && years == 0 && days == 0) {
               hoursCounter(eventDate);
            }
            else if (this.eventDate.n()) {
                hours = (TimeUnit.MILLISECONDS.toHours(Math.abs(DateTime.a().
                        b(months).a(years).d(days).m().getTime() - this.eventDate.m().getTime()))) + 1;
            } else {
                hours = (TimeUnit.MILLISECONDS.toHours(Math.abs(DateTime.a().
                        h(months).g(years).i(days).m().getTime() - this.eventDate.m().getTime())));
            }

        }
        // With minutes or seconds chosen the extra hour is taken back when n() holds.
        if (App.sharedPrefManager.isMinuteChoosed() || App.sharedPrefManager.isSecondChoosed()) {
            if (this.eventDate.n())
                hours--;
        }

        if (App.sharedPrefManager.isHourChoosed()) {
            leftValue = HOURS;
        }
    }

    /**
     * count minutes in countdown
     *
     * @param eventDate event date
     */
    private void countMinutes(DateTime eventDate) {
        // All four larger units are zeroed when unchosen, so the shifts below apply only chosen
        // counts.
        if (!App.sharedPrefManager.isYearChoosed())
            years = 0;
        if (!App.sharedPrefManager.isMonthChoosed())
            months = 0;
        if (!App.sharedPrefManager.isDayChoosed())
            days = 0;
        if (!App.sharedPrefManager.isHourChoosed())
            hours = 0;

        // leftValue is HOURS, DAYS, MONTH, YEARS or null. Each non-null branch falls back to the
        // full minute count when every larger count is zero; otherwise it counts the minutes
        // between the event and now shifted by the larger counts, plus 1 when n() holds.
        if (leftValue == null) {
            minutesCounter(eventDate);
        }
        if (leftValue == HOURS) {
            if (days == 0 && months == 0 && hours == 0 && years == 0) {
                minutesCounter(eventDate);
            } else if (this.eventDate.n()) {
                minutes = (TimeUnit.MILLISECONDS.toMinutes(Math.abs(DateTime.a().
                        b(months).a(years).d(days).e((int) hours).m().getTime() - this.eventDate.m().getTime())) + 1);
            } else {
                minutes = (TimeUnit.MILLISECONDS.toMinutes(Math.abs(DateTime.a().
                        h(months).g(years).i(days).j((int) hours).m().getTime() - this.eventDate.m().getTime())));
            }
        }
        if (leftValue == DAYS) {
            if (days == 0 && months == 0 && hours == 0 && years == 0) {
               minutesCounter(eventDate);
            } else if (this.eventDate.n()) {
                minutes = (TimeUnit.MILLISECONDS.toMinutes(Math.abs(DateTime.a().
                        b(months).a(years).d(days).e((int) hours).m().getTime() - this.eventDate.m().getTime())) + 1);
            } else {
                minutes = (TimeUnit.MILLISECONDS.toMinutes(Math.abs(DateTime.a().
                        h(months).g(years).i(days).j((int) hours).m().getTime() - this.eventDate.m().getTime())));
            }
        }
        if (leftValue == MONTH) {
            if (months == 0 && years == 0 && days == 0 && hours == 0) {
               minutesCounter(eventDate);
            } else if (this.eventDate.n()) {
                minutes = (TimeUnit.MILLISECONDS.toMinutes(Math.abs(DateTime.a().
                        b(months).a(years).d(days).e((int) hours).m().getTime() - this.eventDate.m().getTime())) + 1);
            } else {
                minutes = (TimeUnit.MILLISECONDS.toMinutes(Math.abs(DateTime.a().
                        h(months).g(years).i(days).j((int) hours).m().getTime() - this.eventDate.m().getTime())));
            }
        }
        // Only years shift the current time in this branch, as months, days and hours are unchosen
        // here and already 0.
        if (leftValue == YEARS) {
            if (months == 0 && years == 0 && days == 0 && hours == 0) {
                minutesCounter(eventDate);
            } else if (this.eventDate.n()) {
                minutes = (TimeUnit.MILLISECONDS.toMinutes(Math.abs(DateTime.a().a(years)
                        .m().getTime() - this.eventDate.m().getTime()))) + 1;
            } else {
                minutes = (TimeUnit.MILLISECONDS.toMinutes(Math.abs(DateTime.a().g(years)
                        .m().getTime() - this.eventDate.m().getTime())));
            }
        }
        // When seconds are chosen, the round-up minute of a future event is taken off, so the
        // leftover shows up in seconds.
        if (App.sharedPrefManager.isSecondChoosed() && this.eventDate.n()) {
            minutes--;
        }
        if (App.sharedPrefManager.isMinuteChoosed()) {
            leftValue = MINUTES;
        }
    }

    /**
     * @param value   value
     * @param keyUnit key for map
     */
    private void initNotNullUnits(int value, Units keyUnit) {
        // Zero counts are skipped; a repeated key replaces the earlier value.
        if (value != 0) {
            notNullUnits.put(keyUnit, value);
        }
    }

    /**
     * count seconds in countdown
     *
     * @param eventDate event date
     */
    private void countSeconds(DateTime eventDate) {
        // Every larger unit is zeroed when unchosen, so the shifts below apply only chosen counts.
        if (!App.sharedPrefManager.isYearChoosed())
            years = 0;
        if (!App.sharedPrefManager.isMonthChoosed())
            months = 0;
        if (!App.sharedPrefManager.isDayChoosed())
            days = 0;
        if (!App.sharedPrefManager.isHourChoosed())
            hours = 0;
        if (!App.sharedPrefManager.isMinuteChoosed())
            minutes = 0;

        // leftValue is null when seconds is the only chosen unit or nothing is chosen; the whole
        // span is then counted.
        if (leftValue == null) {
            secondsCounter(eventDate);
        }

        // Unlike the larger units, no extra 1 is added when n() holds; minutes and hours shift the
        // time along with the date units. TimeUnit.toSeconds truncates, so 90,500 ms gives 90.
        if (leftValue == MINUTES) {
            if (minutes == 0 && hours == 0 && days == 0 && months == 0 && years == 0) {
               secondsCounter(eventDate);
            } else if (this.eventDate.n()) {
                seconds = (TimeUnit.MILLISECONDS.toSeconds(Math.abs(DateTime.a().
                        b(months).a(years).d(days).f((int) minutes).e((int) hours).m().getTime() - this.eventDate.m().getTime())));
            } else {
                seconds = (TimeUnit.MILLISECONDS.toSeconds(Math.abs(DateTime.a().
                        h(months).g(years).i(days).k((int) minutes).j((int) hours).m().getTime() - this.eventDate.m().getTime())));
            }
        }
        // The HOURS, DAYS, MONTH and YEARS branches repeat the MINUTES steps; exactly one branch
        // runs, chosen by leftValue.
        if (leftValue == HOURS) {
            if (days == 0 && minutes == 0 && hours == 0 && months == 0 && years == 0) {
                secondsCounter(eventDate);
            } else if (this.eventDate.n()) {
                seconds = (TimeUnit.MILLISECONDS.toSeconds(Math.abs(DateTime.a().
                        b(months).a(years).d(days).f((int) minutes).e((int) hours).m().getTime() - this.eventDate.m().getTime())));
            } else {
                seconds = (TimeUnit.MILLISECONDS.toSeconds(Math.abs(DateTime.a().
                        h(months).g(years).i(days).k((int) minutes).j((int) hours).m().getTime() - this.eventDate.m().getTime())));
            }
        }
        if (leftValue == DAYS) {
            if (days == 0 && minutes == 0 && hours == 0 && months == 0 && years == 0) {
               secondsCounter(eventDate);
            } else if (this.eventDate.n()) {
                seconds = (TimeUnit.MILLISECONDS.toSeconds(Math.abs(DateTime.a().
                        b(months).a(years).d(days).f((int) minutes).e((int) hours).m().getTime() - this.eventDate.m().getTime())));
            } else {
                seconds = (TimeUnit.MILLISECONDS.toSeconds(Math.abs(DateTime.a().
                        h(months).g(years).i(days).k((int) minutes).j((int) hours).m().getTime() - this.eventDate.m().getTime())));
            }
        }
        if (leftValue == MONTH) {
            if (days == 0 && minutes == 0 && hours == 0 && months == 0 && years == 0) {
                secondsCounter(eventDate);
            } else if (this.eventDate.n()) {
                seconds = (TimeUnit.MILLISECONDS.toSeconds(Math.abs(DateTime.a().
                        b(months).a(years).d(days).f((int) minutes).e((int) hours).m().getTime() - this.eventDate.m().getTime())));
            } else {
                seconds = (TimeUnit.MILLISECONDS.toSeconds(Math.abs(DateTime.a().
                        h(months).g(years).i(days).k((int) minutes).j((int) hours).m().getTime() - this.eventDate.m().getTime())));
            }
        }
        if (leftValue == YEARS) {
            if (days == 0 && minutes == 0 && hours == 0 && months == 0 && years == 0) {
                secondsCounter(eventDate);
            } else if (this.eventDate.n()) {
                seconds = (TimeUnit.MILLISECONDS.toSeconds(Math.abs(DateTime.a().
                        b(months).a(years).d(days).f((int) minutes).e((int) hours).m().getTime() - this.eventDate.m().getTime())));
            } else {
                seconds = (TimeUnit.MILLISECONDS.toSeconds(Math.abs(DateTime.a().
                        h(months).g(years).i(days).k((int) minutes).j((int) hours).m().getTime() - this.eventDate.m().getTime())));
            }
        }
        if (App.sharedPrefManager.isSecondChoosed()) {
            leftValue = SECONDS;
        }
    }

    /**
     * count years in countdown
     *
     * @param eventDate event date
     */
    private void countYearsOnly(DateTime eventDate) {
        // Years are counted from the whole span even when not chosen; the later count methods zero
        // the field in that case, and only a chosen year unit sets leftValue.
        years = Math.abs(Years.a(eventDate,
                DateTime.a()).c());
        if (App.sharedPrefManager.isYearChoosed()) {
            leftValue = YEARS;
        }
    }

    /**
     * build layout to convert them toBitmap
     */
    private void buildDrawingCache() {
        // The picker has no parent, so it is measured with UNSPECIFIED to take its natural size
        // and laid out at that size by hand before its cache is drawn.
        picker.setDrawingCacheEnabled(true);
        int spec = View.MeasureSpec.makeMeasureSpec(
                0 /* any */, View.MeasureSpec.UNSPECIFIED);
        picker.measure(spec, spec);
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
        picker.buildDrawingCache(true);
    }

    /**
     * @return Bitmap of picker
     */
    public Bitmap getThumbBitmap() {
        // Returns the cache from the most recent initPicker run; each run replaces picker, so a
        // bitmap taken before updatePicker belongs to the earlier view.
        return picker.getDrawingCache();
    }

    /**
     * update picker_data layout with new color
     *
     * @param enabledDivider    is divider between top text field and picker_data is enabled
     * @param downloadBase      with base color
     * @param color             color of event
     */
    public void updatePicker(boolean enabledDivider, boolean downloadBase, int color) {
        // A color of 0 toggles the theme colors: colorPrimary becomes colorAccent, and any other
        // current color becomes colorPrimary. downloadBase then overrides the result with
        // colorAccent.
        if(color==0){
            if(this.color == context.getResources().getColor(R.color.colorPrimary)){
                this.color = context.getResources().getColor(R.color.colorAccent);
            }else{
                this.color = context.getResources().getColor(R.color.colorPrimary);
            }
        }else
            this.color = color;
        if(downloadBase){
            this.color = context.getResources().getColor(R.color.colorAccent);
        }
        // The view is rebuilt with the new color before the color is stored on the event and the
        // event is saved through the cache manager; initPicker reads this.color, not the event's
        // color.
        initPicker();
        event.setColor(this.color);
        // This method only hides the divider; passing true does not make it visible again.
        if (!enabledDivider && imageViewLineDivider != null) {
            imageViewLineDivider.setVisibility(View.INVISIBLE);
        }
        App.getCacheManager().updateEvent(event);
    }

    public Event getEvent() {
        return event;
    }

    /**
     * Absolute whole days between the event and now, plus 1 when n() holds: a raw count of 5 gives
     * 6.
     */
    private void daysCounter(DateTime eventDate) {
        int add=0;
        if (eventDate.n()) {
            add = 1;
        }
        days = (int) (Math.abs(Days.a(eventDate,
                DateTime.a()).c())) + add;
    }

    /**
     * Absolute difference in whole seconds, truncated, with no extra 1.
     */
    private void secondsCounter(DateTime eventDate) {
        seconds = Math.abs(TimeUnit.MILLISECONDS.toSeconds(Math.abs(System.currentTimeMillis() - eventDate.m().getTime())));
    }

    /**
     * Absolute whole minutes plus 1 when n() holds, stored in the long field.
     */
    private void minutesCounter(DateTime eventDate) {
        int add=0;
        if (eventDate.n()) {
            add = 1;
        }
        minutes = (int) (Math.abs(Minutes.a(eventDate,
                DateTime.a()).c())) + add;
    }

    /**
     * A new DateTime is built from the event's millis before counting; the result is the absolute
     * whole hours plus 1 when n() holds.
     */
    private void hoursCounter(DateTime eventDate) {
        int add=0;
        if (eventDate.n()) {
            add = 1;
        }
        DateTime eventTime = new DateTime(eventDate.m().getTime());
        hours = (Math.abs(Hours.a(eventTime,
                DateTime.a()).c()))+add;
    }
    /**
     * Only the four larger units have a fallback, and initUnitsValuesAndNames passes only these
     * four.
     */
    private void setDefaultUnit(Units unit) {
        switch (unit) {
            case YEARS:
                defaultYearsIfNull();
                break;
            case MONTH:
                defaultIfMonthNull();
                break;
            case DAYS:
                defaultIfDaysNull();
                break;
            case HOURS:
                defaultIfHoursNull();
                break;
        }
    }

    /**
     * Runs when years is the only chosen unit, so leftValue stays YEARS: countMonth takes its
     * Period branch, and with years at 0 countDays falls back to daysCounter and countHours to
     * hoursCounter. The local copies matter because countDays resets months to 0 while months is
     * unchosen. The largest non-zero of months, days and hours is then shown.
     */
    private void defaultYearsIfNull() {
        if (years == 0) {
            countMonth(eventDate);
            int month = months;
            countDays(eventDate);
            int day = days;
            countHours(eventDate);
            int hour = (int) hours;
            if (month != 0) {
                congfigureSpannable(true, month, years, R.plurals.month_label_thumb, MONTH);
            } else if (day != 0) {
                congfigureSpannable(true, day, months, R.plurals.days_label_thumb, DAYS);
            } else if (hour != 0) {
                // With units disabled, an hours-only remainder is shown as 1 day: an event 5 hours
                // away reads 1 day.
                if (App.sharedPrefManager.isUnitsEnabled()) {
                    congfigureSpannable(true, hour, days, R.plurals.hours_label_thumb, HOURS);
                } else {
                    days = 1;
                    congfigureSpannable(true, days, months, R.plurals.days_label_thumb, DAYS);
                }
            }
        }

    }

    /**
     * Runs when months is the smallest chosen unit and years and months are both 0; leftValue
     * stays MONTH, so countDays and countHours fall back to their full-span counters, and days are
     * preferred over hours.
     */
    private void defaultIfMonthNull() {
        if (years == 0 && months == 0) {
            countDays(eventDate);
            countHours(eventDate);

            if (days != 0) {
                congfigureSpannable(true, days, months, R.plurals.days_label_thumb, DAYS);
            } else if (hours != 0) {
                if (App.sharedPrefManager.isUnitsEnabled()) {
                    congfigureSpannable(true, (int) hours, days, R.plurals.hours_label_thumb, HOURS);
                } else {
                    days = 1;
                    congfigureSpannable(true, days, months, R.plurals.days_label_thumb, DAYS);
                }
            }
        }
    }

    /**
     * Runs when hours is the smallest chosen unit and every count down to hours is 0; countMinutes
     * then falls back to minutesCounter, and since seconds are unchosen no minute is taken back.
     */
    private void defaultIfHoursNull() {
        if (hours == 0 && days == 0 && months == 0 && years == 0) {
            countMinutes(eventDate);
            if (minutes != 0) {
                congfigureSpannable(true, (int) minutes, (int) hours, R.plurals.minutes_label_thumb, MINUTES);
            }
        }
    }

    /**
     * countHours runs before the check, so it also zeroes unchosen years and months and refreshes
     * hours; with leftValue DAYS and all larger counts at zero it counts the full span.
     */
    private void defaultIfDaysNull() {
        countHours(eventDate);
        if (days == 0 && months == 0 && years == 0 && hours != 0) {
            if (App.sharedPrefManager.isUnitsEnabled()) {
                congfigureSpannable(true, (int) hours, days, R.plurals.hours_label_thumb, HOURS);
            } else {
                days = 1;
                congfigureSpannable(true, days, months, R.plurals.days_label_thumb, DAYS);
            }
        }
    }

    /**
     * Ordered from largest to smallest, matching the count order; lastUnit, leftValue and the
     * notNullUnits keys take these values.
     */
    public enum Units {
        YEARS,
        MONTH,
        DAYS,
        HOURS,
        MINUTES,
        SECONDS
    }
}
