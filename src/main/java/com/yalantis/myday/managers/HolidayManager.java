/*
 * Loads holidays through the API manager and turns holiday date strings into Joda dates for a
 * given year. specialDateParser accepts three forms: a SPECIAL string giving month, week, weekday
 * and day offset; a string containing EASTER; or a plain day and month. Its results fall at 09:00
 * in the default time zone.
 */
package com.yalantis.myday.managers;

import android.net.Uri;

import com.yalantis.myday.App;
import com.yalantis.myday.model.dto.Holiday;

import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class HolidayManager {

    private final String SPECIAL_HOLIDAY_DATE = "SPECIAL";
    private final String EASTER_HOLIDAY = "EASTER";
    /**
     * The base URL comes from the myday.server system property, with a built-in default, and ends
     * in a slash here.
     */
    private String serverName() {
        return System.getProperty("myday.server", "http://203.0.113.10") + "/";
    }

    public void loadHolidays(){
        App.getApiManager().init(serverName());
        App.getApiManager().loadHolidays();
    }

    public List<Holiday> loadHolidaysSync(){
        App.getApiManager().init(serverName());
        return App.getApiManager().loadHolidaysSync();
    }

    protected String getQueryParameter(URL url, String parameter) {
        return Uri.parse(url.toString()).getQueryParameter(parameter);
    }

    public DateTime catholicalEaster (int year) {
        if (year <= 1582) throw new IllegalArgumentException("Algorithm invalid before April 1583");
        int golden = (year % 19) + 1; /* E1 */
        int solar = (year / 100) + 1; /* E2 */
        int lunar = (solar * 3 / 4) - 12; /* E3 */
        int moonCorrection = ((solar * 8 + 5) / 25) - 5;
        int sunday = ((year * 5) / 4) - lunar - 10; /* E4 */
        int epact = (11 * golden + 20 + moonCorrection - lunar) % 30; /* E5 */
        if (((epact == 25) && (golden > 11)) || (epact == 24)) {
            epact++;
        }
        int day = 44 - epact;
        day += ((day < 21) ? 30 : 0); /*E6*/ //Paschal Full Moon
        day += (7 - ((sunday + day) % 7)); /*E7*/
        // day counts onward from March 1, so 35 gives April 4 and 31 gives March 31.
        if (day > 31) {
            return new DateTime(new GregorianCalendar(year, Calendar.APRIL, day - 31, 9, 0).getTimeInMillis());
        } else {
            return new DateTime(new GregorianCalendar(year, Calendar.MARCH, day, 9, 0).getTimeInMillis());
        }
    }

    /**
     * Julian-calendar Easter from the Meeus steps; step 6 adds the 13 days (1900-2099) that take
     * it onto the Gregorian calendar, so r counts days from March 22: r > 39 gives May r-39 and
     * r > 9 gives April r-9.
     */
    public LocalDate orthodoxEaster(int year){

        int J1, b, c, d, e, r;
        J1 = year % 4;                  // Step 1
        b  = year % 7;                    // Step 2
        c  = year % 19;                   // Step 3
        d  = (19 * c + 15) % 30;          // Step 4
        e  = (2 * J1 + 4 * b + 6 * d + 6) % 7;  // Step 5
        r  = d + e + 13;                  // Step 6

        final Calendar cal = Calendar.getInstance();
        cal.set(year, (r > 39 ? Calendar.MAY : (r > 9 ? Calendar.APRIL : Calendar.MARCH)), (r > 39) ? r - 39: (r > 9 ? r - 9 : r + 22));

        return new LocalDate(cal.getTimeInMillis());
    }

    /**
     * Example: dayOfWeek 1 (Monday) in a month whose 1st is a Friday. withDayOfWeek lands on the
     * Monday before, in the previous month, so one week is added. Week 3 then adds two more weeks,
     * giving the third Monday.
     */
    private DateTime getSpecialDate(int dayOfWeek, int week, int month, int year, int addDays) {
        DateTime dateTime = new DateTime(year, month, 1, 9, 0).withDayOfWeek(dayOfWeek);
        if (dateTime.getMonthOfYear() != month)
            dateTime = dateTime.plusWeeks(1);
        dateTime = dateTime.plusWeeks(week - 1);
        dateTime = dateTime.plusDays(addDays);
        return dateTime;
    }

    /**
     * SPECIAL strings hold two-digit fields at positions 8-9 (month), 11-12 (week), 14-15 (Joda
     * weekday, 1 is Monday) and 17-18 (days to add). The SPECIAL test runs before the EASTER test.
     */
    public DateTime specialDateParser(String specDate, int year) {
        if (specDate.contains(SPECIAL_HOLIDAY_DATE)) {
            int month = getIntValue(specDate, 8, 9);
            int week = getIntValue(specDate, 11, 12);
            int dayOfWeek = getIntValue(specDate, 14, 15);
            int addDays = getIntValue(specDate, 17, 18);
            return getSpecialDate(dayOfWeek, week, month, year, addDays);
        }
        if (specDate.contains(EASTER_HOLIDAY))
            return catholicalEaster(year);
        return getNormalDate(specDate, year);
    }

    /**
     * Parses the two characters at the given indexes as one number, so "07" gives 7. A non-digit
     * throws NumberFormatException, and a too-short string throws StringIndexOutOfBoundsException.
     */
    private int getIntValue(String str, int index1, int index2) {
        String firstDigit = String.valueOf(str.charAt(index1));
        String secondDigit = String.valueOf(str.charAt(index2));
        String value = firstDigit + secondDigit;
        return Integer.parseInt(value);
    }

    /**
     * Day comes from characters 0-1 and month from 3-4, whatever sits at index 2, so "25.12" gives
     * day 25 of month 12.
     */
    private DateTime getNormalDate(String specDate, int year) {
        int day = getIntValue(specDate, 0, 1);
        int month = getIntValue(specDate, 3, 4);
        return new DateTime(year, month, day, 9, 0);
    }


}
