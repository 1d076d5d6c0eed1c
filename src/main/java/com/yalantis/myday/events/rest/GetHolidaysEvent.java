package com.yalantis.myday.events.rest;

import com.yalantis.myday.model.dto.Holiday;

import java.util.List;

/**
 * Bus payload carrying the list of Holiday objects.
 */
public class GetHolidaysEvent {

    private List<Holiday> holiday;

    public GetHolidaysEvent(List<Holiday> holiday) {
        this.holiday = holiday;
    }

    public List<Holiday> getHolidays() {
        return holiday;
    }

}
