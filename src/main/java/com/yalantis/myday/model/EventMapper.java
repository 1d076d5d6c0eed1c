/*
 * Turns a list of raw key/value maps, one per remote event record, into an EventResult that holds
 * card events and notification wrappers. parse reads the localized name and title keys by
 * appending the app's locale string resource, parses UTC timestamps, and moves annual dates into
 * the current year. A record is kept only when it is not hidden in shared preferences, now falls
 * between its start and end dates, its country list matches the device, and its app_version list
 * contains the running version name. Each kept record becomes an Event with a default style, and
 * its type field sends it to the cards or the notifications.
 */
package com.yalantis.myday.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.model.enums.EventType;
import com.yalantis.myday.utils.Logit;
import com.yalantis.myday.utils.PackageUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.json.JSONArray;
import org.json.JSONException;

public class EventMapper {

    /**
     * Output mask for the date stored on the Event; seconds are always written as 00, and no time
     * zone is set, so the device default zone is used.
     */
    private static final String DATE_MASK = "yyyy-MM-dd'T'HH:mm:00";

    /**
     * Values of the record's type field; a record with any other type passes the filters but is
     * added to neither list.
     */
    private static final int TYPE_CARD = 0;
    private static final int TYPE_NOTIFICATION = 1;

    /**
     * A notification with this object ID is kept only when the mom-notification preference is on,
     * and a card with the next ID only when the summer-card preference is on.
     */
    private static final String MAMA_OBJECT_ID = "172lOdRBom";
    private static final String SUMMER_OBJECT_ID = "W9tQxY4kO5";

    private static final String FIELD_OBJECT_ID = "objectId";
    /**
     * FIELD_TITLE and FIELD_NAME_ are key prefixes; the locale suffix is appended before lookup.
     */
    private static final String FIELD_TITLE = "title_";
    private static final String FIELD_PUSH_DAYS = "push_days";

    private static final String FIELD_NAME_ = "name_";
    private static final String FIELD_DATE = "date";
    private static final String FIELD_START_DATE = "start_date";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_ANNUAL = "annual";
    private static final String FIELD_WALLPAPER = "wallpaper";
    private static final String FIELD_GA_LABEL_0 = "ga_label_0";
    private static final String FIELD_GA_LABEL_1 = "ga_label_1";
    private static final String FIELD_GA_LABEL_2 = "ga_label_2";
    private static final String FIELD_COUNTRY_CODE = "country_code";
    private static final String FIELD_TICKETS_URL = "tickets_url";
    private static final String FIELD_GA_LABEL_TICKETS = "ga_label_tickets";
    private static final String FIELD_APP_VERSION = "app_version";

    /**
     * A null list returns an EventResult whose cards and notifications are both null, not empty
     * lists.
     */
    public static EventResult parse(Context context, List<HashMap<String, Object>> list) {

        // If the locale resource is "en", names are read from "name_en" and notification titles
        // from "title_en".
        final String localeSuffix = context.getString(R.string.locale);
        SimpleDateFormat formatSimpleDate = new SimpleDateFormat(DATE_MASK, Locale.US);
        // Server timestamps carry milliseconds and a literal Z, so this parser is pinned to UTC.
        SimpleDateFormat formatFullDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        formatFullDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        EventResult eventResult = new EventResult();

        if (list != null) {

            List<Event> eventList = new ArrayList<>();
            List<EventNotification> notifications = new ArrayList<>();

            List<String> hiddenEvents = App.getSharedPrefManager().getHiddenEvents();

            for (int i = 0; i < list.size(); i++) {
                HashMap<String, Object> eventMap = list.get(i);

                final String objectIdStr = (String) eventMap.get(FIELD_OBJECT_ID);
                final String titleStr = (String) eventMap.get(FIELD_NAME_ + localeSuffix);
                final String wallpaperStr = (String) eventMap.get(FIELD_WALLPAPER);
                // Every map must contain annual and type; unboxing a missing annual, or calling
                // toString on a missing type, throws.
                boolean annualBol = (boolean) eventMap.get(FIELD_ANNUAL);
                // Going through toString accepts the type whether it arrives as a number or as a
                // string, e.g. Integer 1 or "1" both give 1.
                int type = Integer.valueOf(eventMap.get(FIELD_TYPE).toString());
                Date date = null;
                Date startDate = null;
                try {
                    // If date fails to parse, start_date is never tried and both stay null; a null
                    // date removes that bound from the filter below.
                    date = eventMap.containsKey(FIELD_DATE) ? formatFullDate.parse((String) eventMap.get(FIELD_DATE)) : null;
                    startDate = eventMap.containsKey(FIELD_START_DATE) ? formatFullDate.parse((String) eventMap.get(FIELD_START_DATE)) : null;
                } catch (ParseException e) {
                    Logit.e(EventMapper.class, e);
                }

                MutableDateTime eventDate = date == null ? null : new MutableDateTime(date);
                MutableDateTime eventStartDate = startDate == null ? null : new MutableDateTime(startDate);
                DateTime dateTime = DateTime.now();
                // For annual events only the year is replaced, so once this year's occurrence has
                // passed, the isAfter check drops the event until the next year.
                if (annualBol) {
                    if (eventDate != null) {
                        eventDate.setYear(dateTime.getYear());
                    }
                    if (eventStartDate != null) {
                        eventStartDate.setYear(dateTime.getYear());
                    }
                }
                String gaLabel0 = (String) eventMap.get(FIELD_GA_LABEL_0);
                String gaLabel1 = (String) eventMap.get(FIELD_GA_LABEL_1);
                String gaLabel2 = (String) eventMap.get(FIELD_GA_LABEL_2);
                List<String> eventCountryCodes = (List<String>) eventMap.get(FIELD_COUNTRY_CODE);
                // Device country code, compared against the record's country_code list.
                final String localeCountry = context.getResources().getConfiguration().locale.getCountry();
                String url = validateUrl((String) eventMap.get(FIELD_TICKETS_URL));
                String gaLabel = (String) eventMap.get(FIELD_GA_LABEL_TICKETS);

                String appVersionsStr = (String) eventMap.get(FIELD_APP_VERSION);

                String curAppVersion = PackageUtils.getAppVersionName(context);
                boolean appVersionValid;

                // A missing or empty app_version means the record applies to every version.
                if (TextUtils.isEmpty(appVersionsStr)) {
                    appVersionValid = true;
                } else {
                    try {
                        // app_version is a JSON array string of version names; malformed JSON logs
                        // the error and hides the record.
                        JSONArray versions = new JSONArray(appVersionsStr);
                        List<String> versionsArr = new ArrayList<>();
                        for (int j = 0; j < versions.length(); j++) {
                            versionsArr.add(versions.getString(j));
                        }
                        appVersionValid = versionsArr.contains(curAppVersion);
                    } catch (JSONException e) {
                        Logit.e(EventMapper.class, e);
                        appVersionValid = false;
                    }
                }

                // All five checks must pass: not hidden, started (or no start date), not ended (or
                // no end date), no country list or one containing the device country, and a
                // matching version.
                if (!hiddenEvents.contains(objectIdStr) && (eventStartDate == null || eventStartDate.isBefore(dateTime))
                        && (eventDate == null || eventDate.isAfter(dateTime)) && (eventCountryCodes == null
                        || eventCountryCodes.isEmpty() || eventCountryCodes.contains(localeCountry)) && appVersionValid) {

                    // IDs come from the record's index in the input list: index 0 gets 100002,
                    // index 1 gets 100003, and so on. This keeps them clear of 100001, which
                    // EventsAdapterData uses for the rate page.
                    Event event = new Event(i + 100001L + 1L);
                    event.setObjectId(objectIdStr);
                    event.setName(titleStr);
                    if (eventDate != null) {
                        // Converted back to local time with the seconds dropped.
                        event.setDate(formatSimpleDate.format(eventDate.toDate()));
                    }
                    event.setRepeat(annualBol ? 1 : 0);

                    double height = App.getDisplayHeight();
                    // Margin is 15% of the display height, e.g. 1920 gives 288.
                    event.setMargin((int) (height * 0.15));

                    event.setCreateDate(System.currentTimeMillis());
                    event.setType(EventType.UNKNOWN);
                    event.setImageBigPath(wallpaperStr);
                    event.setImageSmallPath(wallpaperStr);
                    UnitsState unitsState = new UnitsState();
                    // Units come from the current global settings, and the state is flagged as
                    // settings mode.
                    unitsState.fillFromSettings();
                    event.getStyle().setUnitsState(unitsState);
                    event.getStyle().setTextRes(new ColorViewResource.Builder().setColor(R.color.picker_01).build());
                    event.getStyle().setImageUrl("");
                    event.setGaLabel0(gaLabel0);
                    event.setGaLabel1(gaLabel1);
                    event.setGaLabel2(gaLabel2);
                    event.setTicketsUrl(url);
                    event.setGaLabelTickets(gaLabel);

                    switch (type) {
                        case TYPE_CARD:
                            // Any card other than the summer one is always added.
                            if (!objectIdStr.equals(SUMMER_OBJECT_ID) || App.getSharedPrefManager().isShowSummerCard()) {
                                eventList.add(event);
                            }
                            break;
                        case TYPE_NOTIFICATION:
                            if (!objectIdStr.equals(MAMA_OBJECT_ID) || App.getSharedPrefManager().isMomNotification()) {
                                EventNotification notification = new EventNotification();
                                notification.setEvent(event);
                                // Notifications need a push_days value; it is read through
                                // toString so numeric and string forms both parse.
                                notification.setDaysToPush(Integer.parseInt(eventMap.get(FIELD_PUSH_DAYS).toString()));
                                notification.setTitle((String) eventMap.get(FIELD_TITLE + localeSuffix));
                                notifications.add(notification);
                            }
                            break;
                    }
                }
            }

            eventResult.setCards(eventList);
            eventResult.setNotifications(notifications);

        }

        return eventResult;
    }

    private static String validateUrl(String url) {
        String result = url;
        if (TextUtils.isEmpty(result)) {
            result = null;
        } else if (!result.startsWith("http://") && !result.startsWith("https://")) {
            result = "http://" + result;
        }
        return result;
    }

    /**
     * Plain holder for parse's two output lists.
     */
    public static class EventResult {

        private List<Event> cards;
        private List<EventNotification> notifications;

        public List<Event> getCards() {
            return cards;
        }

        public void setCards(List<Event> cards) {
            this.cards = cards;
        }

        public List<EventNotification> getNotifications() {
            return notifications;
        }

        public void setNotifications(List<EventNotification> notifications) {
            this.notifications = notifications;
        }
    }

    /**
     * Wraps a parsed Event with how many days ahead to push it and a localized title, so it can be
     * passed through a Parcel.
     */
    public static class EventNotification implements Parcelable {

        private Event event;
        private int daysToPush;
        private String title;

        public EventNotification() {
        }

        /**
         * Reads in the same order that writeToParcel writes: event, days, then title.
         */
        public EventNotification(Parcel in) {
            event = in.readParcelable(Event.class.getClassLoader());
            daysToPush = in.readInt();
            title = in.readString();
        }

        public Event getEvent() {
            return event;
        }

        public void setEvent(Event event) {
            this.event = event;
        }

        public int getDaysToPush() {
            return daysToPush;
        }

        public void setDaysToPush(int daysToPush) {
            this.daysToPush = daysToPush;
        }

        public static final Creator CREATOR = new Creator() {
            public EventNotification createFromParcel(Parcel source) {
                return new EventNotification(source);
            }

            public EventNotification[] newArray(int size) {
                return new EventNotification[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(event, flags);
            dest.writeInt(daysToPush);
            dest.writeString(title);
        }

    }
}
