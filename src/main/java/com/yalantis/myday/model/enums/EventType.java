/*
 * Event kinds whose toString delegates to EventTypeMapper.eventTypeToStr instead of returning the
 * constant name.
 */
package com.yalantis.myday.model.enums;

import com.yalantis.myday.model.EventTypeMapper;

public enum EventType{
    HOLIDAY,
    BIRTHDAY_CONTACT,
    UNKNOWN;

    @Override
    public String toString() {
        return EventTypeMapper.eventTypeToStr(this);
    }
}
