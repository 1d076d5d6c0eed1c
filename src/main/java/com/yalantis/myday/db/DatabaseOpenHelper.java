/*
 * Creates the events database schema and migrates older versions to the current one. onCreate
 * builds the Events, BGCategories and EventStyle tables directly at the latest schema. onUpgrade
 * runs each version step whose number is above the stored version, in ascending order. The version
 * 3 step moves events through a temporary table into the new column layout and rewrites the
 * picture fields. The later steps read every event into memory through TableEvent, recreate the
 * Events and EventStyle tables, and insert the events again. The fragment constants below are
 * joined to build the CREATE statements.
 */
package com.yalantis.myday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.yalantis.myday.R;
import com.yalantis.myday.db.tables.TableEvent;
import com.yalantis.myday.db.tables.TableEventStyle;
import com.yalantis.myday.model.Event;
import com.yalantis.myday.utils.Logit;

import java.util.ArrayList;

/**
 * DatabaseOpenHelper is an open helper class which we are using to create databases.
 */
public class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Used only to read the picker colour resource while rows are copied during the version 3
     * migration.
     */
    private Context context;

    /**
     * The fragments carry their own spacing and commas. For example, createCategoriesTable builds
     * "CREATE TABLE BGCategories (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT,
     * category_date TEXT, UNIQUE(category) ON CONFLICT REPLACE); ".
     */
    private static final String TEXT_IN_QUERY = " TEXT, ";
    private static final String UNIQUE = "UNIQUE(";
    private static final String ONCONFLICT = ") ON CONFLICT REPLACE); ";
    private static final String END_TEXT = " TEXT);";
    private static final String END_INTEGER = " INTEGER);";
    private static final String OPEN_QUERY = " (";
    private static final String INTEGER = " INTEGER, ";
    private static final String PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
    private static final String CREATE_TABLE = "CREATE TABLE ";
    private static final String CREATE_TEMP_TABLE = "CREATE TEMPORARY TABLE ";

    public DatabaseOpenHelper(Context context) {
        super(context, DatabaseConstants.DATABASE_NAME, null, DatabaseConstants.DATABASE_VERSION);

        this.context = context;
    }

    /**
     * A fresh install gets the current layout here and onUpgrade is not called, so a schema change
     * must be made both here and in a new upgrade step.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createEventTable(db);
        createCategoriesTable(db);
        String eventStyleQuery = "CREATE TABLE IF NOT EXISTS " + "EventStyle" + " ("
                + DatabaseConstants.COLUMN_ID + " INTEGER, "
                + DatabaseConstants.COLUMN_WIDGET_KEY + " TEXT, "
                + DatabaseConstants.COLUMN_TEXT_RESOURCE_KEY + " TEXT, "
                + DatabaseConstants.COLUMN_BG_RESOURCE_KEY + " TEXT, "
                + DatabaseConstants.COLUMN_UNITS + " INTEGER, "
                + DatabaseConstants.COLUMN_RINGTONE_KEY + " TEXT, "
                + DatabaseConstants.COLUMN_IMAGE_URL + " TEXT)";
        db.execSQL(eventStyleQuery);
    }

    /**
     * The steps add up: a database at version 2 runs the steps for 3, 4, 5, 6 and 7 in that order,
     * while one at version 5 runs only 6 and 7.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            upgradeTo3(db);
        }

        if (oldVersion < 4) {
            // IF NOT EXISTS keeps this step from failing when EventStyle is already there; the
            // later recreate steps drop it and build it again anyway.
            String eventStyleQuery = "CREATE TABLE IF NOT EXISTS " + "EventStyle" + " ("
                    + DatabaseConstants.COLUMN_ID + " INTEGER, "
                    + DatabaseConstants.COLUMN_WIDGET_KEY + " TEXT, "
                    + DatabaseConstants.COLUMN_TEXT_RESOURCE_KEY + " TEXT, "
                    + DatabaseConstants.COLUMN_BG_RESOURCE_KEY + " TEXT, "
                    + DatabaseConstants.COLUMN_UNITS + " INTEGER, "
                    + DatabaseConstants.COLUMN_RINGTONE_KEY + " TEXT, "
                    + DatabaseConstants.COLUMN_IMAGE_URL + " TEXT)";
            db.execSQL(eventStyleQuery);
        }

        if (oldVersion < 5) {
            upgradeTo5(db);
        }

        if (oldVersion < 6) {
            upgradeTo6(db);
        }

        if (oldVersion < 7) {
            upgradeTo7(db);
        }
    }

    /**
     * The order matters: events are saved into the temp table before Events is dropped, and they
     * are copied back only after the new Events table exists.
     */
    private void upgradeTo3(SQLiteDatabase db) {

        //drop old not usable category table
        db.execSQL(DatabaseConstants.DROP_CATEGORIES_NAME);

        //drop old not usable amazon images table
        db.execSQL(DatabaseConstants.DROP_TABLE_AMAZON_PIC);

        //create temporary table
        createTemporaryEventTable(db);

        //insert all events into the temporary table
        insertAllEventsIntoTemp(db);

        //clear old events table
        db.execSQL(DatabaseConstants.DROP_EVENT);

        //create new tables(events and categories)
        createEventTable(db);
        createCategoriesTable(db);

        //move all information from the temporary events table into the new table
        copyDataIntoNewEventTable(db);

        //clear temp table
        db.execSQL(DatabaseConstants.DROP_EVENT_TEMP);
    }

    private void upgradeTo5(SQLiteDatabase db) {
        recreateEventTable(db);

    }

    private void upgradeTo6(SQLiteDatabase db) {
        // IF EXISTS lets this step run even when the version 3 step has already dropped the
        // backgrounds table.
        db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.TABLE_BACKGROUNDS);
        recreateEventTable(db);
    }

    private void upgradeTo7(SQLiteDatabase db) {
        recreateEventTable(db);
    }

    /**
     * All events are read into memory before both tables are dropped. The same TableEvent instance
     * then inserts them into the recreated tables, so events survive a column change as long as
     * Event can hold their data.
     */
    private void recreateEventTable(SQLiteDatabase db) {
        //cache events
        TableEventStyle tableEventStyle = new TableEventStyle(db);
        TableEvent oldEventTable = new TableEvent(db, tableEventStyle);
        ArrayList<Event> cachedEvents = oldEventTable.getCache();

        //clear old events table
        db.execSQL(DatabaseConstants.DROP_EVENT);

        //drop EventStyle table
        db.execSQL("DROP TABLE IF EXISTS " + "EventStyle");

        //create new events table
        createEventTable(db);

        //create event style table
        String eventStyleQuery = "CREATE TABLE IF NOT EXISTS " + "EventStyle" + " ("
                + DatabaseConstants.COLUMN_ID + " INTEGER, "
                + DatabaseConstants.COLUMN_WIDGET_KEY + " TEXT, "
                + DatabaseConstants.COLUMN_TEXT_RESOURCE_KEY + " TEXT, "
                + DatabaseConstants.COLUMN_BG_RESOURCE_KEY + " TEXT, "
                + DatabaseConstants.COLUMN_UNITS + " INTEGER, "
                + DatabaseConstants.COLUMN_RINGTONE_KEY + " TEXT, "
                + DatabaseConstants.COLUMN_IMAGE_URL + " TEXT)";
        db.execSQL(eventStyleQuery);

        //restore events data
        try {
            // One exception ends the loop and is only logged, so the events after the failing one
            // are not inserted and the upgrade still completes.
            for (Event event : cachedEvents) {
                oldEventTable.insertEvent(event);
            }
        } catch (Exception e) {
            Logit.e(getClass(), e);
        }
    }

    /**
     * _id autoincrements. Every other column is TEXT except the margin, picker colour and repeat
     * columns, which are INTEGER.
     */
    private void createEventTable(SQLiteDatabase db) {
        String createTableQuery = CREATE_TABLE + DatabaseConstants.TABLE_EVENTS + OPEN_QUERY
                + DatabaseConstants.COLUMN_ID + PRIMARY_KEY
                + DatabaseConstants.COLUMN_NAME + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_DATE + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_CATEGORY + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_SPECIAL + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_MOVING_VIEW_MARGIN + INTEGER
                + DatabaseConstants.COLUMN_PICTURE + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_PICTURE_PREVIEW + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_PICKER_COLOR + INTEGER
                + DatabaseConstants.COLUMN_REPEAT + INTEGER
                + DatabaseConstants.COLUMN_CREATION_DATE + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_EVENT_TYPE + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_CONTACT_ID + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_TICKETS_URL + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_GA_LABEL_TICKETS + END_TEXT;

        //execute query to create events table
        db.execSQL(createTableQuery);
    }

    /**
     * A TEMPORARY table exists only for this connection; upgradeTo3 also drops it explicitly once
     * the copy is done.
     */
    private void createTemporaryEventTable(SQLiteDatabase db) {
        String createTableQuery = CREATE_TEMP_TABLE + DatabaseConstants.TABLE_TEMP_EVENT + OPEN_QUERY
                + DatabaseConstants.COLUMN_ID + PRIMARY_KEY
                + DatabaseConstants.COLUMN_NAME + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_DATE + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_PICTURE + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_MOVING_VIEW_MARGIN + INTEGER
                + DatabaseConstants.COLUMN_PICTURE_FROM_AMAZON + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_REPEAT + END_INTEGER;

        //execute query to create events table
        db.execSQL(createTableQuery);
    }

    /**
     * Because of UNIQUE ... ON CONFLICT REPLACE, inserting a category name that already exists
     * replaces the old row instead of failing.
     */
    private void createCategoriesTable(SQLiteDatabase db) {
        String createTableQuery = CREATE_TABLE + DatabaseConstants.TABLE_CATEGORIES_NAME + OPEN_QUERY
                + DatabaseConstants.COLUMN_ID + PRIMARY_KEY
                + DatabaseConstants.COLUMN_CAT_NAME + TEXT_IN_QUERY
                + DatabaseConstants.COLUMN_CAT_DATE + TEXT_IN_QUERY
                + UNIQUE + DatabaseConstants.COLUMN_CAT_NAME + ONCONFLICT;

        //execute query to create categories table
        db.execSQL(createTableQuery);
    }

    private void insertAllEventsIntoTemp(SQLiteDatabase db) {
        db.execSQL(DatabaseConstants.INSERT_INTO_EVENT_TEMP);
    }

    /**
     * The old _id is not copied, so migrated rows get new autoincrement ids. Category and the
     * other new columns stay empty, apart from the picker colour.
     */
    private void copyDataIntoNewEventTable(SQLiteDatabase db) {
        //helper variables
        Cursor c = db.query(DatabaseConstants.TABLE_TEMP_EVENT, null, null, null, null, null, null);
        ContentValues values = new ContentValues();

        //not empty table
        if (c.moveToFirst()) {
            do {
                //clear last values
                values.clear();

                //get values
                String name = c.getString(c.getColumnIndex(DatabaseConstants.COLUMN_NAME));
                String date = c.getString(c.getColumnIndex(DatabaseConstants.COLUMN_DATE));
                String path = c.getString(c.getColumnIndex(DatabaseConstants.COLUMN_PICTURE));
                int move = c.getInt(c.getColumnIndex(DatabaseConstants.COLUMN_MOVING_VIEW_MARGIN));
                String amazon_path = c.getString(c.getColumnIndex(DatabaseConstants.COLUMN_PICTURE_FROM_AMAZON));
                int repeat = c.getInt(c.getColumnIndex(DatabaseConstants.COLUMN_REPEAT));

                //put values
                values.put(DatabaseConstants.COLUMN_NAME, name);
                values.put(DatabaseConstants.COLUMN_DATE, date);
                // A non-empty amazon path always wins as the picture. Otherwise a path containing
                // "http" becomes the picture, and any other non-empty path goes into special. For
                // example, path "bg_3" with no amazon path stores special="bg_3" and no picture.
                if (!TextUtils.isEmpty(path)) {
                    if (!path.contains("http")) {
                        if (!TextUtils.isEmpty(amazon_path)) {
                            values.put(DatabaseConstants.COLUMN_PICTURE, amazon_path);
                        } else {
                            values.put(DatabaseConstants.COLUMN_SPECIAL, path);
                        }
                    } else {
                        if (!TextUtils.isEmpty(amazon_path)) {
                            values.put(DatabaseConstants.COLUMN_PICTURE, amazon_path);
                        } else {
                            values.put(DatabaseConstants.COLUMN_PICTURE, path);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(amazon_path)) {
                        values.put(DatabaseConstants.COLUMN_PICTURE, amazon_path);
                    }
                }

                values.put(DatabaseConstants.COLUMN_MOVING_VIEW_MARGIN, move);
                // Every migrated row gets the same white picker colour, whatever it showed before.
                values.put(DatabaseConstants.COLUMN_PICKER_COLOR, context.getResources().getColor(R.color.picker_color_white));
                values.put(DatabaseConstants.COLUMN_REPEAT, repeat);

                //insert new row
                db.insert(DatabaseConstants.TABLE_EVENTS, null, values);
            } while (c.moveToNext());
        }
        c.close();
    }
}
