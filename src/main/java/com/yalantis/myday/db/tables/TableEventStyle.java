/*
 * Keeps per-event display settings in the EventStyle table, keyed by event id, and rebuilds an
 * EventStyle for an event on read. Text color, background and ringtone are stored as string keys
 * through the utility classes and turned back into objects on select. When no row exists, or no
 * text color is stored, select falls back to defaults and converts the event's legacy color value
 * into a text color resource.
 */
package com.yalantis.myday.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.yalantis.myday.managers.counter.CounterManager;
import com.yalantis.myday.model.ColorViewResource;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.model.EventStyle;
import com.yalantis.myday.model.UnitsState;
import com.yalantis.myday.utils.ColorViewResourceUtils;
import com.yalantis.myday.utils.RingtoneUtils;

public class TableEventStyle extends AbstractTable {

    public static final String
            NAME = "EventStyle";

    private static final String
            KEY_ID = "_id",
            KEY_WIDGET_KEY = "key",
            KEY_TEXT_RES = "text_color",
            KEY_BG_RES = "bg_color",
            KEY_UNITS_STATE = "units",
            KEY_RINGTONE = "ringtone",
            KEY_IMAGE_URL = "image_url";

    /**
     * The _id column is not a primary key, so several rows can share an id; select reads only the
     * first, and TableEvent deletes before inserting to keep one.
     */
    public static final String
            CREATE = "CREATE TABLE IF NOT EXISTS " + NAME
            + " (" + KEY_ID + " INTEGER, " + KEY_WIDGET_KEY + " TEXT, "
            + KEY_TEXT_RES + " TEXT, " + KEY_BG_RES + " TEXT, "
            + KEY_UNITS_STATE + " INTEGER, " + KEY_RINGTONE + " TEXT, " + KEY_IMAGE_URL + " TEXT)",
            DROP = "DROP TABLE IF EXISTS " + NAME;

    public void insert(EventStyle eventStyle) {
        ContentValues cv = new ContentValues();

        cv.put(KEY_ID, eventStyle.getEventId());
        cv.put(KEY_WIDGET_KEY, eventStyle.getWidgetKey());
        // Null text, background and ringtone values are stored as SQL NULL instead of going
        // through the key helpers.
        cv.put(KEY_TEXT_RES, eventStyle.getTextRes() == null ? null : ColorViewResourceUtils.getKey(eventStyle.getTextRes()));
        cv.put(KEY_BG_RES, eventStyle.getBgRes() == null ? null : ColorViewResourceUtils.getKey(eventStyle.getBgRes()));
        // 0 marks units taken from the settings
        cv.put(KEY_UNITS_STATE, eventStyle.getUnitsState().isSettingsMode() ? 0 : eventStyle.getUnitsState().getUnitsBytes());
        cv.put(KEY_RINGTONE,eventStyle.getRingtone() == null ? null : RingtoneUtils.getKey(eventStyle.getRingtone()));
        cv.put(KEY_IMAGE_URL,eventStyle.getImageUrl());

        db.insert(NAME, null, cv);
    }

    public void select(Event event) {
        EventStyle style = new EventStyle(event.getId());

        Cursor cursor = db.rawQuery("SELECT * FROM " + NAME + " WHERE " + KEY_ID + " = " + event.getId(), null);

        ColorViewResource bgRes = null;

        // No cursor or no matching row takes the default branch below.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            String key = cursor.getString(cursor.getColumnIndex(KEY_WIDGET_KEY));
            // A null or empty stored key falls back to CounterManager's default key.
            if (TextUtils.isEmpty(key)) {
                style.setWidgetKey(CounterManager.getDefaultKey());
            } else {
                style.setWidgetKey(key);
            }

            String textRes = cursor.getString(cursor.getColumnIndex(KEY_TEXT_RES));
            // A row without a text color gets one from the event's legacy color if that color is
            // non-zero; otherwise the text color stays null.
            if (TextUtils.isEmpty(textRes)) {
                //migrate to new colors
                ColorViewResource colorViewResource = migrateColors(event);
                style.setTextRes(colorViewResource);
            } else {
                style.setTextRes(ColorViewResourceUtils.getResource(textRes));
            }

            String bgResString = cursor.getString(cursor.getColumnIndex(KEY_BG_RES));
            if (!TextUtils.isEmpty(bgResString)) {
                bgRes = ColorViewResourceUtils.getResource(bgResString);
            }
            style.setBgRes(bgRes);

            int unitsBytes = cursor.getInt(cursor.getColumnIndex(KEY_UNITS_STATE));
            UnitsState state = new UnitsState();
            // Stored bytes are passed through unchanged, including the 0 that insert writes for
            // settings mode.
            state.setUnitsBytes(unitsBytes);
            style.setUnitsState(state);

            String ringtoneStore = cursor.getString(cursor.getColumnIndex(KEY_RINGTONE));
            if( !TextUtils.isEmpty(ringtoneStore) )
                style.setRingtone(RingtoneUtils.getRingtone(ringtoneStore));

            String imageUrl = cursor.getString( cursor.getColumnIndex(KEY_IMAGE_URL) );
            // A null URL becomes an empty string, so a style loaded from a row never holds a null
            // image URL.
            style.setImageUrl(imageUrl == null ? "" : imageUrl);
        } else {
            // No row: default widget key, migrated text color and units filled from the current
            // settings; background, ringtone and image URL are not set here.
            style.setWidgetKey(CounterManager.getDefaultKey());
            ColorViewResource colorViewResource = migrateColors(event);
            style.setTextRes(colorViewResource);

            UnitsState state = new UnitsState();
            state.fillFromSettings();
            style.setUnitsState(state);
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // The style is attached whether or not a row was found.
        event.setStyle(style);
    }

    public int delete(Event event) {
        // Returns how many rows were removed, which can be more than one since ids are not unique.
        return db.delete(NAME, KEY_ID + " = " + event.getId(), null);
    }

    public int deleteAll() {
        return db.delete(NAME, null, null );
    }

    public TableEventStyle(SQLiteDatabase db) {
        super(db,NAME);
    }

    private ColorViewResource migrateColors(Event event) {
        ColorViewResource colorViewResource = null;
        // A zero color gives null. A non-zero color is mapped to a color picker resource and the
        // event's color is reset to 0 in memory only; a later eventToCv write then stores 0.
        if (event.getColor() != 0) {
            int colorRes = ColorViewResourceUtils.getColorPickerResId(event.getColor());
            event.setColor(0);
            ColorViewResource.Builder builder = new ColorViewResource.Builder();
            builder.setColor(colorRes);
            colorViewResource = builder.build();
        }
        return colorViewResource;
    }

}
