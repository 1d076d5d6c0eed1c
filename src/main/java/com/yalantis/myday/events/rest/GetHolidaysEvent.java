/*
 * Wraps a list of Holiday objects as one event object. The getter returns the same reference the
 * constructor stored.
 */
package com.yalantis.myday.events.rest;

import com.yalantis.myday.model.dto.Holiday;

import java.util.List;

public class GetHolidaysEvent {

    private List<Holiday> holidays;

    public GetHolidaysEvent(List<Holiday> holidays) {
        this.holidays = holidays;
    }

    public List<Holiday> getHolidays() {
        return holidays;
    }

}
