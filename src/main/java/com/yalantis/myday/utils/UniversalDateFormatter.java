/*
 * Parses date strings by trying a fixed list of patterns in order and returning the first success.
 * The same patterns are built twice, once for the default locale and once for Russian, so month
 * names in that language also parse.
 */
package com.yalantis.myday.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UniversalDateFormatter {

    private static Locale sRusLocale = new Locale("ru");

    private static final String[] FORMATS = new String[]{
            "dd MMM,yy",
            "MM/dd/yy",
            "yyyy-MM-dd",
            "dd-MMM-yy",
            "dd MMM yy",
            "MMM dd, yy",
            "dd MMM,-",
            "MM/dd/-",
            "--MM-dd",
            "dd-MMM--",
            "dd MMM -",
            "MMM dd, -"
    };

    private static final List<SimpleDateFormat> DATE_FORMATS;

    static {
        DATE_FORMATS = new ArrayList<>();
        for (String format : FORMATS) {
            DATE_FORMATS.add(new SimpleDateFormat(format, Locale.getDefault()));
        }
    }
    public static final List<SimpleDateFormat> RUSSIAN_DATE_FORMATS= new ArrayList<>();

    static {
        for (String format : FORMATS) {
            RUSSIAN_DATE_FORMATS.add(new SimpleDateFormat(format, sRusLocale));
        }
    }
    public static Date parse(String input) {
        return parse(input, DATE_FORMATS);
    }

    /**
     * A pattern that throws, including on null input, just passes control to the next one; null
     * means nothing matched. Order matters because parse reads only a leading part of the text and
     * is lenient by default, so an earlier pattern can claim text meant for a later one.
     */
    public static Date parse(String input, List<SimpleDateFormat> format) {
        for (SimpleDateFormat simpleDateFormat : format) {
            Date date = null;
            try {
                date = simpleDateFormat.parse(input);
            } catch (Exception ignore) {

            }
            if (date != null) {
                return date;
            }
        }
        return null;
    }
}
