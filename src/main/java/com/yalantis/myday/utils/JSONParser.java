/*
 * Rebuilds the cached friends list from a friends JSON response and then opens AllFriendsActivity.
 * Gson turns each element of the data array into a Friend. Friends with a usable month/day
 * birthday become an Event dated at the next 09:00 occurrence of that birthday, which is added
 * through App's cache manager. The cache is cleared first, so afterwards it holds only the friends
 * from this response.
 */
package com.yalantis.myday.utils;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.activities.AllFriendsActivity;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.Friend;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

    /**
     * Empties the shared friends cache; the isEmpty test only skips clearing a list that is
     * already empty.
     */
    private static void clearArray() {
        if (!App.getCacheManager().getFriends().isEmpty())
            App.getCacheManager().getFriends().clear();
    }

    /**
     * If the object has no data array, a JSONException is thrown after the cache has already been
     * cleared, and the activity is not started.
     */
    public static void parseJson(JSONObject jsonObject, Context context) throws JSONException {
        clearArray();
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        Gson gson = new Gson();
        for (int i = 0; i < jsonArray.length(); i++) {
            Friend fr = gson.fromJson(jsonArray.get(i).toString(), Friend.class);
            // Friends with no birthday or only a birth year are skipped, and so are Feb 29
            // birthdays, since building that date fails in non-leap years.
            if (fr.birthday != null && fr.birthday.contains("/") && !fr.birthday.contains("02/29")) {

                Event event;
                // Example: the birthday "03/15/1990" gives month 3 and day 15, so the date becomes
                // March 15 of the current year at 09:00 local time.
                DateTime eventDate = new DateTime(LocalDate.now().getYear(),
                        getMonth(fr.birthday),
                        getDay(fr.birthday),
                        9, 0);

                // birthday already passed this year, use next year's date
                if (Days.daysBetween(eventDate, DateTime.now()).getDays() > 0) {
                    // daysBetween counts whole 24-hour periods, so a date less than a day in the
                    // past, such as earlier today, keeps the current year. Only dates at least a
                    // full day gone roll over to next year.
                    eventDate = new DateTime(LocalDate.now().getYear() + 1,
                            getMonth(fr.birthday),
                            getDay(fr.birthday), 9, 0);
                    // Both branches build the same Event except for eventDate, which is stored as
                    // the ISO-8601 text that DateTime.toString() produces.
                    event = new Event(0L, fr.name, eventDate.toString(), null, null, -1,
                            fr.pictrure.data.url,
                            fr.pictrure.data.url,
                            fr.gender, context.getResources().getColor(R.color.text_color_gray_grid),

                            1);
                } else {
                    event = new Event(0L, fr.name, eventDate.toString(), null, null, -1,
                            fr.pictrure.data.url,
                            fr.pictrure.data.url,
                            fr.gender, context.getResources().getColor(R.color.text_color_gray_grid),
                            1);
                }


                App.getCacheManager().addToFriends(event);
            }
        }
        // The activity starts even when no friend qualified. REORDER_TO_FRONT brings an existing
        // instance forward instead of stacking a new one.
        Intent intentActivity = new Intent(context, AllFriendsActivity.class);
        intentActivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intentActivity);
    }

    /**
     * Reads characters 3-4 as the day, which assumes an MM/DD prefix, so "03/15" gives 15.
     * Non-digits in those positions throw NumberFormatException.
     */
    private static int getDay(String date) {
        String res = "" + date.charAt(3) + date.charAt(4);
        return Integer.parseInt(res);
    }

    /**
     * Reads characters 0-1 as the month, so "03/15" gives 3.
     */
    private static int getMonth(String date) {
        String res = "" + date.charAt(0) + date.charAt(1);
        return Integer.parseInt(res);

    }
}
