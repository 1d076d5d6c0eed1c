/*
 * Holds the table names, column names and SQL text shared by the database helper and the
 * connector. DATABASE_VERSION 3 is the version the helper checks against when upgrading.
 */
package com.yalantis.myday.db;

public class DBConstants {

    public static final String TABLE_NAME = "Events";
    public static final String DATABASE_NAME = "base_of_events";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new values.
     */
    public static final int DATABASE_VERSION = 3;

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_DATE = "Date";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_SPECIAL = "special";
    public static final String COLUMN_MOVING_VIEW_MARGIN = "margin";
    public static final String COLUMN_PICTURE = "Picture_path";
    public static final String COLUMN_PICTURE_FROM_AMAZON = "amazon_image";
    public static final String COLUMN_PICTURE_PREVIEW = "picture_preview";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_PICKER_COLOR = "picker_color";
    public static final String COLUMN_REPEAT = "repeat";

    /**
     * Both names hold the same table name, event_temp, so either one reaches the temporary table.
     */
    public static final String TABLE_TEMP_EVENT = "event_temp";
    public static final String TABLE_EVENT_TEMP = "event_temp";
    public static final String COLUMN_BACKGROUND_BIG_IMAGE = "big_image";
    public static final String COLUMN_BACKGROUND_PREVIEW = "preview_image";
    public static final String COLUMN_BACKGROUND_TYPE = "category_name";
    public static final String TABLE_BACKGROUNDS = "AmazonPictures";

    public static final String TABLE_CATEGORIES_NAME = "BGCategories";
    /**
     * Same text as COLUMN_CATEGORY, so the connector's category writes and reads use this column.
     */
    public static final String COLUMN_CAT_NAME = "category";
    public static final String COLUMN_CAT_DATE = "category_date";

    public static final String DROP_CATEGORIES_NAME = "drop table " + TABLE_CATEGORIES_NAME;
    public static final String DROP_EVENT_TEMP = "drop table " + TABLE_TEMP_EVENT;
    public static final String DROP_TABLE_AMAZON_PIC = "drop table " + TABLE_BACKGROUNDS;
    public static final String DROP_EVENT = "drop table " + TABLE_NAME;
    /**
     * Copies the eight listed columns of Events into event_temp by position. Their order must
     * therefore match the temporary table's column order: _id, Name, Date, Picture_path, margin,
     * amazon_image, uid, repeat.
     */
    public static final String INSERT_INTO_EVENT_TEMP = "insert into " + TABLE_TEMP_EVENT +
            " select "
            + COLUMN_ID + ", "
            + COLUMN_NAME + ", "
            + COLUMN_DATE + ", "
            + COLUMN_PICTURE + ", "
            + COLUMN_MOVING_VIEW_MARGIN + ", "
            + COLUMN_PICTURE_FROM_AMAZON + ", "
            + COLUMN_UID + ", "
            + COLUMN_REPEAT + " from " + TABLE_NAME;
    public static final String INSERT_INTO_NEW_EVENT = "insert into " + TABLE_NAME + " ()";

}
