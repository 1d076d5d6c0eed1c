/*
 * Converts between EventType and its stored string name. Null, empty or unrecognized input maps to
 * UNKNOWN in both directions, so an unrecognized value becomes UNKNOWN after a round trip.
 */
package com.yalantis.myday.model;

import android.text.TextUtils;

import com.yalantis.myday.model.enums.EventType;

public class EventTypeMapper {

    private static final String BIRTHDAY_CONTACT = "BIRTHDAY_CONTACT";
    private static final String HOLIDAY = "HOLIDAY";
    private static final String UNKNOWN = "UNKNOWN";

    public static EventType strToEventType(String typeStr) {

        if (TextUtils.isEmpty(typeStr)) {
            return EventType.UNKNOWN;
        }

        // Matching is exact and case-sensitive, so "holiday" maps to UNKNOWN.
        switch (typeStr) {
            case BIRTHDAY_CONTACT:
                return EventType.BIRTHDAY_CONTACT;
            case HOLIDAY:
                return EventType.HOLIDAY;
            default:
                return EventType.UNKNOWN;
        }
    }

    public static String eventTypeToStr(EventType eventType) {
        if (eventType == null) {
            return UNKNOWN;
        }

        // The default branch covers UNKNOWN and any other enum constant.
        switch (eventType) {
            case BIRTHDAY_CONTACT:
                return BIRTHDAY_CONTACT;
            case HOLIDAY:
                return HOLIDAY;
            default:
                return UNKNOWN;
        }
    }
}
