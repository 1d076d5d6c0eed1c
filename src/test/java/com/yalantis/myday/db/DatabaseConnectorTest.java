/*
 * Round-trips one fully styled event through the events table and deletes it again. The write and
 * read use the same connector. Every set field, including each style part, must come back
 * unchanged, and the style must carry the new row id.
 */
package com.yalantis.myday.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yalantis.myday.App;
import com.yalantis.myday.R;
import com.yalantis.myday.model.ColorViewResource;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.UnitsState;
import com.yalantis.myday.model.enums.EventType;
import com.yalantis.myday.utils.RingtoneUtils;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseConnectorTest {

    @Test
    public void savesAnEventWithItsStyleAndReadsThemBack() {
        DatabaseConnector db = App.getDataBaseConnector();
        Event event = new Event();
        event.setName("Trip");
        // Milliseconds are zeroed so the date string can be compared for exact equality after the
        // round trip.
        event.setDate(new DateTime().plusDays(10).withMillisOfSecond(0).toString());
        event.setType(EventType.BIRTHDAY_CONTACT);
        event.setContactId("7");
        UnitsState units = new UnitsState();
        units.setUnitsBytes(12);
        event.getStyle().setUnitsState(units);
        event.getStyle().setTextRes(new ColorViewResource.Builder().setColor(R.color.picker_03).build());
        // Index 1 needs at least two ringtones in the list.
        event.getStyle().setRingtone(RingtoneUtils.getRingtones().get(1));
        event.getStyle().setImageUrl("file:///x.png");

        // The returned row id is the key for select, the style's event id and the final removal.
        long id = db.getTableEvent().insertEvent(event);
        Event read = db.getTableEvent().select(id);

        assertEquals("Trip", read.getName());
        assertEquals(event.getDate(), read.getDate());
        assertEquals(EventType.BIRTHDAY_CONTACT, read.getType());
        assertEquals("7", read.getContactId());
        assertEquals(id, read.getStyle().getEventId());
        assertEquals(units.getUnitsBytes(), read.getStyle().getUnitsState().getUnitsBytes());
        assertEquals(event.getStyle().getRingtone(), read.getStyle().getRingtone());
        assertEquals("file:///x.png", read.getStyle().getImageUrl());
        assertEquals(R.color.picker_03, read.getStyle().getTextRes().getColor());

        db.getTableEvent().remove(read);
        // After removal, select returns null instead of a stale row.
        assertNull(db.getTableEvent().select(id));
    }
}
