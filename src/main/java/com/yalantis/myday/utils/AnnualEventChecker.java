/*
 * Moves a repeating event's stored date to its next occurrence, counted from the start of today. A
 * plain date keeps its month and day and is set to this year, or to next year if that falls before
 * today's midnight. A special date is computed again by HolidayManager for this year, or for next
 * year if it has passed. Events whose repeat value is not 1 are left unchanged.
 */
package com.yalantis.myday.utils;

import com.yalantis.myday.managers.HolidayManager;
import com.yalantis.myday.model.Event;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.MutableDateTime;

public class AnnualEventChecker {
    private static final int HALF_HOUR_MIN = 30;
    private static HolidayManager holidayManager = new HolidayManager();

    public static void check(Event model) {
        MutableDateTime modelDate;
        MutableDateTime date = getClearDate();
        if (model.getRepeat() == 1) {
            String modelDateString = model.getDate();
            // When the string has more than one "T", everything from the last "T" onward is cut so
            // that MutableDateTime can parse the rest.
            int lastTIndex = modelDateString.lastIndexOf("T");
            if (modelDateString.indexOf("T") != lastTIndex) {
                modelDateString = modelDateString.substring(0, lastTIndex);
            }
            modelDate = new MutableDateTime(modelDateString);
            if (model.getSpecial() == null) {
                modelDate.setYear(LocalDate.now().getYear());
                // Compared with midnight rather than now, so an event dated today stays in this
                // year.
                if (modelDate.isBefore(date)) {
                    modelDate.addYears(1);
                }
            } else {
                DateTime specialDate = holidayManager.specialDateParser(model.getSpecial(), LocalDate.now().getYear());
                if (specialDate.isBefore(date)) {
                    modelDate = holidayManager.specialDateParser(model.getSpecial(), LocalDate.now().getYear() + 1).toMutableDateTime();
                } else {
                    modelDate = specialDate.toMutableDateTime();
                }
            }
            // The new date is written back in the ISO form produced by toString.
            model.setDate(modelDate.toString());
        }
    }

    /**
     * Returns today at the first half-hour mark that exists in the time zone: minute 0, then 30,
     * 60, up to 150 over six tries. If every try fails, the current minute is kept; seconds and
     * millis are cleared in either case.
     */
    private static MutableDateTime getClearDate() {
        MutableDateTime date = MutableDateTime.now();
        // some minutes of the day may not exist in the current time zone, so try the next half-hour marks
        int tryCount = 6;
        int i = 0;
        while (i < tryCount) {
            try {
                date.setMinuteOfDay(i * HALF_HOUR_MIN);
                break;
            } catch (IllegalArgumentException e) {
                Logit.e(AnnualEventChecker.class, e.getMessage());
            }
            i++;
        }
        date.setSecondOfMinute(0);
        date.setMillisOfSecond(0);
        return date;
    }
}
