/*
 * Reads and writes events in the Events table and keeps each event's row in the style table in
 * step through TableEventStyle. Writes go through eventToCv after AnnualEventChecker.check; reads
 * go through parseEvent, which also loads the style row and runs the same check. Inserting,
 * updating, removing and clearing events each touch both tables, and an update rewrites the style
 * row by delete then insert. The style table comes from the constructor or, when none was given,
 * from the App database connector on each use.
 */
package com.yalantis.myday.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yalantis.myday.App;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventTypeMapper;
import com.yalantis.myday.model.enums.EventType;
import com.yalantis.myday.utils.AnnualEventChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableEvent extends AbstractTable {
    /**
     * Null when the one-argument constructor is used, in which case getTableEventStyle looks one
     * up on every call.
     */
    private TableEventStyle tableEventStyle;

    public TableEvent(SQLiteDatabase db){
        super(db,TABLE_NAME);
    }

    public TableEvent(SQLiteDatabase db, TableEventStyle tableEventStyle) {
        this(db);
        this.tableEventStyle = tableEventStyle;
    }

    public static final String
            TABLE_NAME = "Events",
            KEY_ID = "_id",
            KEY_CATEGORY = "category",
            KEY_DATE = "Date",
            KEY_NAME = "Name",
            KEY_PICTURE_URI = "Picture_path",
            KEY_PICTURE_SMALL = "picture_preview",
            KEY_MARGIN = "margin",
            KEY_SPECIAL_EVENT = "special",
            KEY_APP_COLOR = "picker_color",
            KEY_REPEAT = "repeat",
            KEY_CREATION_DATE = "creation_date",
            KEY_IS_EVENT_TYPE = "event_type",
            KEY_CONTACT_ID = "contact_id",
            KEY_TICKETS_URL = "tickets_url",
            KEY_GALABEL_TICKETS = "ga_label_tickets";

    // ---------SQLITE helpers---------------------------------
    private long insert(Event event) {
        // Applied before writing, as parseEvent applies it after reading.
        AnnualEventChecker.check(event);
        return db.insert(tableName, null, eventToCv(event));
    }
    private int update(Event event) {
        AnnualEventChecker.check(event);
        // The id goes in as a bound argument string; the returned count of changed rows is ignored
        // by updateEvent.
        return db.update(tableName, eventToCv(event), "_id = ?", new String[]{"" + event.getId()});
    }
    public void remove(Event event) {
        // The style row goes first, then the event row; both are matched by the event id.
        getTableEventStyle().delete(event);
        db.delete(tableName, "_id = ?", new String[]{"" + event.getId()});
    }
    public ArrayList<Event> getCache() {
        // Every row is loaded, each with its style via parseEvent, before the list is sorted by
        // Event's natural order.
        ArrayList<Event> cache = new ArrayList<>(selectAll());

        for (Event e : cache) {
            String date = e.getDate();
            // A date with two or more 'T' characters is cut at the last one, e.g. 'xTyTz' becomes
            // 'xTy'; a date with one or no 'T' is unchanged.
            if (date.indexOf("T")!=date.lastIndexOf("T"))
                date = date.substring(0,date.lastIndexOf("T"));
            e.setDate(date);
        }
        Collections.sort(cache);
        return cache;
    }
    public boolean isEmpty() {
        // Only the row count is used, so the ordering has no effect on the result.
        Cursor cursor = db.query(tableName,null,null,null,null,null,KEY_DATE);

        boolean isEmpty = cursor.getCount()==0;

        cursor.close();
        return isEmpty;
    }
    public List<Event> select(List<Long> ids) {
        // Null or empty ids return a new empty list without querying the database.
        if (ids != null && !ids.isEmpty()) {
            StringBuilder eventSelection = new StringBuilder();
            eventSelection.append("SELECT * FROM ")
                    .append(tableName)
                    .append(" WHERE ");
            int idsSize = ids.size();
            // Builds one OR term per id, e.g. ids [3, 7] give 'SELECT * FROM Events WHERE _id=3 OR
            // _id=7'; the ids are longs, so they are appended as numbers.
            for (int i = 0; i < idsSize; i++) {
                long id = ids.get(i);
                eventSelection.append(KEY_ID)
                        .append("=")
                        .append(id);
                if (i != idsSize - 1) {
                    eventSelection.append(" OR ");
                }
            }
            Cursor cursor = db.rawQuery(eventSelection.toString(), null);
            return select(cursor);
        } else {
            return new ArrayList<>();
        }
    }

    private List<Event> selectAll() {
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);

        return select(cursor);
    }

    /**
     * Consumes and always closes the cursor; a cursor with no rows yields an empty list. Each row
     * also triggers a style query in parseEvent.
     */
    private List<Event> select(Cursor cursor) {
        List<Event> events = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    Event event = parseEvent(cursor);
                    events.add(event);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return events;
    }

    /**
     * Returns the matching event, or null when no row has this id.
     */
    public Event select(long id) {
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        List<Event> list = select(ids);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    // --------- event info table ----------------------------
    private Event parseEvent(Cursor cursor) {
        // Core columns are read without checks, so they must be in the cursor; getColumnIndex
        // returns -1 for a missing column.
        long id = cursor.getLong(cursor.getColumnIndex(KEY_ID));
        String name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
        String date = cursor.getString(cursor.getColumnIndex(KEY_DATE));

        String bigImagePath = cursor.getString(cursor.getColumnIndex(KEY_PICTURE_URI));
        int margin = cursor.getInt(cursor.getColumnIndex(KEY_MARGIN));
        String smallImagePath = cursor.getString(cursor.getColumnIndex(KEY_PICTURE_SMALL));
        String special = cursor.getString(cursor.getColumnIndex(KEY_SPECIAL_EVENT));
        int color = cursor.getInt(cursor.getColumnIndex(KEY_APP_COLOR));
        int repeat = cursor.getInt(cursor.getColumnIndex(KEY_REPEAT));
        // Kept when the creation date column is missing, empty, or holds the text 'null' or
        // 'UNKNOWN'; any other text must parse as a long.
        long createrDate = System.currentTimeMillis();
        EventType type;
        int creatorDateIndex = cursor.getColumnIndex(KEY_CREATION_DATE);
        if (creatorDateIndex > -1) {
            String createrDateString = cursor.getString(creatorDateIndex);
            if (!TextUtils.isEmpty(createrDateString) && !createrDateString.equals("null") && !createrDateString.equals("UNKNOWN")) {
                createrDate = Long.parseLong(createrDateString);
            }
        }
        int eventTypeIndex = cursor.getColumnIndex(KEY_IS_EVENT_TYPE);
        String typeName = null;
        // The optional columns below are read only when present, so rows from a cursor lacking
        // them still parse; a missing type column leaves typeName null for the mapper.
        if (eventTypeIndex > -1) {
            typeName = cursor.getString(eventTypeIndex);
        }

        type = EventTypeMapper.strToEventType(typeName);

        // Unlike the other optional fields, a missing contact column gives an empty string rather
        // than null.
        String contactId = "";
        int contactIdIndex = cursor.getColumnIndex(KEY_CONTACT_ID);
        if (contactIdIndex > -1) {
            contactId = cursor.getString(contactIdIndex);
        }

        String ticketUrl = null;
        int ticketIndex = cursor.getColumnIndex(KEY_TICKETS_URL);
        if (ticketIndex > -1) {
            ticketUrl = cursor.getString(ticketIndex);
        }

        String gaLabelTickets = null;
        int labelIndex = cursor.getColumnIndex(KEY_GALABEL_TICKETS);
        if (labelIndex > -1) {
            gaLabelTickets = cursor.getString(labelIndex);
        }
        Event event = new Event(id);
        event.setName(name);
        event.setDate(date);
        // The stored category column is not read back, so loaded events always have a null
        // category.
        event.setCategory(null);

        event.setSpecial(special);
        event.setMargin(margin);

        event.setImageBigPath(bigImagePath);
        event.setImageSmallPath(smallImagePath);

        event.setColor(color);

        event.setRepeat(repeat);
        event.setCreateDate(createrDate);
        event.setType(type);

        event.setContactId(contactId);
        event.setTicketsUrl(ticketUrl);
        event.setGaLabelTickets(gaLabelTickets);

        // Must run after the id and color are set: the style lookup matches on the id and may turn
        // a non-zero color into a text color resource, resetting the event's color to 0.
        getTableEventStyle().select(event);

        AnnualEventChecker.check(event);

        return event;
    }

    private ContentValues eventToCv(Event event) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_NAME, event.getName());
        cv.put(KEY_DATE, event.getDate());
        cv.put(KEY_CATEGORY, event.getCategory());

        cv.put(KEY_SPECIAL_EVENT, event.getSpecial());

        cv.put(KEY_MARGIN, event.getMargin());

        cv.put(KEY_PICTURE_URI, event.getImageBigPath());
        cv.put(KEY_PICTURE_SMALL, event.getImageSmallPath());

        cv.put(KEY_APP_COLOR, event.getColor());
        cv.put(KEY_REPEAT, event.getRepeat());

        // Written as a number; parseEvent reads it back as text and parses it.
        cv.put(KEY_CREATION_DATE, event.getCreateDate());
        // getType must be non-null here; this string form is what EventTypeMapper.strToEventType
        // turns back into a type.
        cv.put(KEY_IS_EVENT_TYPE, event.getType().toString());

        cv.put(KEY_CONTACT_ID, event.getContactId());
        cv.put(KEY_TICKETS_URL, event.getTicketsUrl());
        cv.put(KEY_GALABEL_TICKETS, event.getGaLabelTickets());

        return cv;
    }

    // --------- Interface methods -----------------------------
    public long insertEvent(Event event) {
        // The new id, or -1 if the insert failed, is set on the event before its style is saved.
        long id = insert(event);
        event.setId(id);

        getTableEventStyle().insert(event.getStyle());

        return id;
    }

    public void updateEvent(Event event) {
        // The style row is replaced by delete then insert because the style table has no unique
        // key on its id, so a plain insert would add a second row.
        update(event);
        getTableEventStyle().delete(event);
        getTableEventStyle().insert(event.getStyle());
    }


    public void deleteAll() {
        getTableEventStyle().deleteAll();
        // Clears the style table first, then every event row.
        db.delete(tableName, null, null);
    }

    private TableEventStyle getTableEventStyle() {
        // Uses the injected table when present; otherwise asks the shared connector for its style
        // table.
        return tableEventStyle == null ? App.getDataBaseConnector().getTableEventStyle() : tableEventStyle;
    }

}
