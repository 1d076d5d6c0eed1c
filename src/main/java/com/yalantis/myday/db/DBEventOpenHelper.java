/*
 * Creates the SQLite schema of three tables (events, background pictures and category names) and
 * moves existing data to it when upgrading from version 1 or 2 to 3. Each CREATE statement is
 * assembled from the shared fragments below and the names in DBConstants. The upgrade keeps events
 * by copying them into a temporary table, dropping and recreating Events, then copying rows back
 * through copyDataIntoNewEventTable, which remaps the picture fields. The background and category
 * tables are dropped and recreated empty.
 */
package com.yalantis.myday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.yalantis.myday.R;

public class DBEventOpenHelper extends SQLiteOpenHelper {

    /**
     * Used only during the upgrade copy, to read a color resource.
     */
    private Context context;
    private static final String CREATE_TABLE = "CREATE TABLE ";
    private static final String OPEN_QUERY = " (";
    /**
     * Column fragments end in ", " so the next column can follow. END_INTEGER closes the column
     * list, so it must come last, and the last column must be an integer.
     */
    private static final String PRIMARY_KEY = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
    /**
     * UNIQUE and ONCONFLICT wrap one column name, for example "UNIQUE(big_image) ON CONFLICT
     * REPLACE); ". An insert with an existing value then replaces the old row, and the fragment
     * also closes the statement.
     */
    private static final String UNIQUE = "UNIQUE(";
    private static final String ONCONFLICT = ") ON CONFLICT REPLACE); ";
    private static final String TEXT_IN_QUERY = " TEXT, ";
    private static final String INTEGER = " INTEGER, ";
    private static final String END_INTEGER = " INTEGER);";
    private static final String CREATE_TEMP_TABLE = "CREATE TEMPORARY TABLE ";

    public DBEventOpenHelper(Context context) {
        super(context, DBConstants.DATABASE_NAME, null, DBConstants.DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createEventTable(sqLiteDatabase);
        createCategoriesTable(sqLiteDatabase);
        createBackgroundTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any other version pair falls through and changes nothing.
        if((oldVersion == 1 || oldVersion == 2) && newVersion == 3){
            sqLiteDatabase.execSQL(DBConstants.DROP_CATEGORIES_NAME);
            sqLiteDatabase.execSQL(DBConstants.DROP_TABLE_AMAZON_PIC);
            // The temporary table must be filled before Events is dropped, or the event rows would
            // be lost.
            createTemporaryEventTable(sqLiteDatabase);
            insertAllEventsIntoTemp(sqLiteDatabase);
            sqLiteDatabase.execSQL(DBConstants.DROP_EVENT);
            createEventTable(sqLiteDatabase);
            createCategoriesTable(sqLiteDatabase);
            createBackgroundTable(sqLiteDatabase);
            // Runs after createEventTable so the new column set exists to receive the copied rows;
            // the temporary table is dropped only after the copy.
            copyDataIntoNewEventTable(sqLiteDatabase);
            sqLiteDatabase.execSQL(DBConstants.DROP_EVENT_TEMP);
        }
    }

    /**
     * Builds, for example, "CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT,
     * …, repeat INTEGER);".
     */
    private void createEventTable(SQLiteDatabase sqLiteDatabase){
        StringBuilder createEvent = new StringBuilder();
        createEvent.append(CREATE_TABLE)
                .append(DBConstants.TABLE_NAME)
                .append(OPEN_QUERY)
                .append(DBConstants.COLUMN_ID).append(PRIMARY_KEY)
                .append(DBConstants.COLUMN_NAME).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_DATE).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_CATEGORY).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_SPECIAL).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_MOVING_VIEW_MARGIN).append(INTEGER)
                .append(DBConstants.COLUMN_PICTURE).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_PICTURE_PREVIEW).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_PICKER_COLOR).append(INTEGER)
                .append(DBConstants.COLUMN_UID).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_REPEAT).append(END_INTEGER);
        sqLiteDatabase.execSQL(createEvent.toString());
    }

    /**
     * Uses the old event column set, including amazon_image, so the positional
     * INSERT_INTO_EVENT_TEMP lines up with it.
     */
    private void createTemporaryEventTable(SQLiteDatabase sqLiteDatabase){
        StringBuilder createTempEvent = new StringBuilder();
        createTempEvent.append(CREATE_TEMP_TABLE)
                .append(DBConstants.TABLE_TEMP_EVENT)
                .append(OPEN_QUERY)
                .append(DBConstants.COLUMN_ID).append(PRIMARY_KEY)
                .append(DBConstants.COLUMN_NAME).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_DATE).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_PICTURE).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_MOVING_VIEW_MARGIN).append(INTEGER)
                .append(DBConstants.COLUMN_PICTURE_FROM_AMAZON).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_UID).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_REPEAT).append(END_INTEGER);
        sqLiteDatabase.execSQL(createTempEvent.toString());
    }

    private void createBackgroundTable(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE)
                .append(DBConstants.TABLE_BACKGROUNDS)
                .append(OPEN_QUERY)
                .append(DBConstants.COLUMN_ID).append(PRIMARY_KEY)
                .append(DBConstants.COLUMN_BACKGROUND_BIG_IMAGE).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_BACKGROUND_PREVIEW).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_BACKGROUND_TYPE).append(TEXT_IN_QUERY)
                .append(UNIQUE).append(DBConstants.COLUMN_BACKGROUND_BIG_IMAGE).append(ONCONFLICT);
        sqLiteDatabase.execSQL(builder.toString());
    }

    private void createCategoriesTable(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder();
        builder.append(CREATE_TABLE)
                .append(DBConstants.TABLE_CATEGORIES_NAME)
                .append(OPEN_QUERY)
                .append(DBConstants.COLUMN_ID).append(PRIMARY_KEY)
                .append(DBConstants.COLUMN_CAT_NAME).append(TEXT_IN_QUERY)
                .append(DBConstants.COLUMN_CAT_DATE).append(TEXT_IN_QUERY)
                .append(UNIQUE).append(DBConstants.COLUMN_CAT_NAME).append(ONCONFLICT);
        sqLiteDatabase.execSQL(builder.toString());
    }

    private void insertAllEventsIntoTemp(SQLiteDatabase sqLiteDatabase){
        sqLiteDatabase.execSQL(DBConstants.INSERT_INTO_EVENT_TEMP);
    }

    /**
     * The old _id is not copied, so copied rows get new autoincrement ids. Category and
     * picture_preview stay null, and every row gets the accentlight color.
     */
    private void copyDataIntoNewEventTable(SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = sqLiteDatabase.query(DBConstants.TABLE_TEMP_EVENT, null, null, null, null, null, null);
        ContentValues cv = new ContentValues();
        if(cursor.moveToFirst()) {
        do {
            // Clearing the shared ContentValues keeps a picture or special value from one row out
            // of the next row.
            cv.clear();
            String name = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_NAME));
            String date = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_DATE));
            String pictureAddress = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_PICTURE));
            int margin = cursor.getInt(cursor.getColumnIndex(DBConstants.COLUMN_MOVING_VIEW_MARGIN));
            String pictureFromAmazon = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_PICTURE_FROM_AMAZON));
            String uid = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_UID));
            int repeat = cursor.getInt(cursor.getColumnIndex(DBConstants.COLUMN_REPEAT));
            cv.put(DBConstants.COLUMN_NAME, name);
            cv.put(DBConstants.COLUMN_DATE, date);
            // An address without "http" moves to special unless amazon_image is set, in which case
            // amazon_image becomes Picture_path. An http address is kept unless amazon_image
            // replaces it, and with no address amazon_image is used if present. For example,
            // address "bg1" with an empty amazon_image gives special "bg1" and no picture.
            if(!TextUtils.isEmpty(pictureAddress)) {
                if (!pictureAddress.contains("http")) {
                    if(!TextUtils.isEmpty(pictureFromAmazon)) {
                        cv.put(DBConstants.COLUMN_PICTURE, pictureFromAmazon);
                    }else {
                        cv.put(DBConstants.COLUMN_SPECIAL, pictureAddress);
                    }
                } else {
                    if(!TextUtils.isEmpty(pictureFromAmazon)){
                        cv.put(DBConstants.COLUMN_PICTURE, pictureFromAmazon);
                    }else {
                        cv.put(DBConstants.COLUMN_PICTURE, pictureAddress);
                    }
                }
            }
            else {
                if(!TextUtils.isEmpty(pictureFromAmazon)) {
                    cv.put(DBConstants.COLUMN_PICTURE, pictureFromAmazon);
                }
            }
            cv.put(DBConstants.COLUMN_MOVING_VIEW_MARGIN, margin);
            cv.put(DBConstants.COLUMN_PICKER_COLOR, context.getResources().getColor(R.color.accentlight));
            cv.put(DBConstants.COLUMN_UID, uid);
            cv.put(DBConstants.COLUMN_REPEAT, repeat);
            sqLiteDatabase.insert(DBConstants.TABLE_NAME, null, cv);
        } while (cursor.moveToNext());
        }
        cursor.close();
    }

}
