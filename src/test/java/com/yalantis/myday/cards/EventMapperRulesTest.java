/*
 * Feeds eight raw server records to EventMapper.parse and checks which ones survive its filters.
 * Only one record comes out as a card and one as a notification. The other records are each made
 * to fail one rule: hidden id, past date, future start date, foreign country, listed app version,
 * or an unknown type. It also checks that a tickets address gets a scheme and that push days parse
 * from text.
 */
package com.yalantis.myday.cards;

import static org.junit.Assert.assertEquals;

import com.yalantis.myday.App;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventMapperRulesTest {

    @Test
    public void onlyVisibleCurrentRecordsForThisDeviceBecomeCardsAndNotifications() {
        Event hidden = new Event();
        hidden.setObjectId("hidden");
        // Registers the id "hidden" in the cache's hidden set, which is what drops the second
        // record.
        App.getCacheManager().addHiddenEvent(hidden);
        // Type "0" records are cards and "1" is a notification; "past" is dated a day back and
        // "other" has type "2", and both are expected to be dropped.
        List<HashMap<String, Object>> records = new ArrayList<>(Arrays.asList(
                record("card", "0", 10), record("hidden", "0", 10), record("past", "0", -1),
                record("later", "0", 10), record("abroad", "0", 10), record("oldVersion", "0", 10),
                record("note", "1", 10), record("other", "2", 10)));
        records.get(0).put("tickets_url", "example.com/t");
        records.get(3).put("start_date", date(1));
        records.get(4).put("country_code", Collections.singletonList("ZZ"));
        // App version arrives as a JSON array inside a string; this one is expected to exclude the
        // current build.
        records.get(5).put("app_version", "[\"0.0.1\"]");
        // Push days arrive as the string "3" and must come out as the int 3.
        records.get(6).put("push_days", "3");
        records.get(6).put("title_en", "Soon");

        EventMapper.EventResult result = EventMapper.parse(RuntimeEnvironment.getApplication(), records);

        assertEquals(1, result.getCards().size());
        assertEquals("card", result.getCards().get(0).getName());
        assertEquals("http://example.com/t", result.getCards().get(0).getTicketsUrl());
        assertEquals(1, result.getNotifications().size());
        assertEquals("Soon", result.getNotifications().get(0).getTitle());
        assertEquals(3, result.getNotifications().get(0).getDaysToPush());
    }

    /**
     * Builds a base record with every field the mapper reads, which the test then edits one key at
     * a time for each case.
     */
    private static HashMap<String, Object> record(String id, String type, int days) {
        HashMap<String, Object> record = new HashMap<>();
        record.put("objectId", id);
        record.put("name_en", id);
        record.put("type", type);
        record.put("annual", false);
        record.put("date", date(days));
        return record;
    }

    private static String date(int days) {
        // UTC ISO-8601 with milliseconds and a literal Z, for example 2 days ahead gives
        // "…T10:15:30.000Z".
        return DateTime.now(DateTimeZone.UTC).plusDays(days).toString("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }
}
