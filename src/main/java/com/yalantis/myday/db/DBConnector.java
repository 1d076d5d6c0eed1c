/*
 * Reads and writes the events, background-picture and category tables through one writable
 * SQLiteDatabase opened in the constructor. Writes turn model objects into ContentValues and
 * insert, update or delete rows. Each read method walks a cursor, rebuilds model objects and
 * closes the cursor in a finally block. Event reads split rows by a date test: rows that pass come
 * first in stored-date order, and the rest follow in the comparator's order.
 */
package com.yalantis.myday.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yalantis.myday.model.Background;
import com.yalantis.myday.model.Categories;
import com.yalantis.myday.model.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;

public class DBConnector {

    private SQLiteDatabase mDataBase;
    private Context context;
    /**
     * Puts the event with the larger derived long value first and returns 0 when the two values
     * are equal. It is used only to order the events that fail the date test in saveToCache.
     */
    private Comparator<Event> comparator = new Comparator<Event>() {
        @Override
        public int compare(Event lhs, Event rhs) {
            int k = 0;
            long date1 = new DateTime(lhs.getDate()).a_().e().getTime();
            long date2 = new DateTime(rhs.getDate()).a_().e().getTime();
            if (date1 > date2)
                k = -1;
            else if (date1 < date2)
                k = 1;
            return k;
        }
    };


    /**
     * Opening the writable database here lets the helper create or upgrade the schema before any
     * method below runs; every method then shares mDataBase.
     */
    public DBConnector(Context context) {
        this.context = context;
        DBEventOpenHelper mDBEventOpenHelper = new DBEventOpenHelper(this.context);
        mDataBase = mDBEventOpenHelper.getWritableDatabase();
    }

    /**
     * Stores the generated row id on the event as well as returning it. SQLiteDatabase.insert
     * gives -1 when the row could not be inserted, and that value is stored too.
     */
    public long saveToDB(Event event) {
        long id = insert(event);
        event.setId(id);
        return id;
    }

    /**
     * A row whose big image is already stored replaces the older row, because the table is UNIQUE
     * on that column with ON CONFLICT REPLACE.
     */
    public void saveAmazonLinks(Background background) {
        insert(background);
    }

    /**
     * Category names are unique in their table with ON CONFLICT REPLACE, so saving the same name
     * twice leaves a single row.
     */
    public void saveCategories(Categories categories) {
        insert(categories);
    }

    /**
     * Writes every event column except _id, which the table fills in by autoincrement.
     */
    private long insert(Event e) {
        ContentValues cv = new ContentValues();
        cv.put(DBConstants.COLUMN_NAME, e.getName());
        cv.put(DBConstants.COLUMN_DATE, e.getDate());
        cv.put(DBConstants.COLUMN_CATEGORY, e.getCategory());
        cv.put(DBConstants.COLUMN_SPECIAL, e.getSpecial());
        cv.put(DBConstants.COLUMN_MOVING_VIEW_MARGIN, e.getMargin());
        cv.put(DBConstants.COLUMN_PICTURE, e.getPictureAddress());
        cv.put(DBConstants.COLUMN_PICTURE_PREVIEW, e.getPictureSmall());
        cv.put(DBConstants.COLUMN_UID, e.getUid());
        cv.put(DBConstants.COLUMN_PICKER_COLOR, e.getColor());
        cv.put(DBConstants.COLUMN_REPEAT, e.getRepeat());
        return mDataBase.insert(DBConstants.TABLE_NAME, null, cv);
    }

    private long insert(Background background) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.COLUMN_BACKGROUND_BIG_IMAGE, background.getBigImage());
        contentValues.put(DBConstants.COLUMN_BACKGROUND_PREVIEW, background.getPreviewImage());
        contentValues.put(DBConstants.COLUMN_BACKGROUND_TYPE, background.getCategory());
        return mDataBase.insert(DBConstants.TABLE_BACKGROUNDS, null, contentValues);
    }

    private long insert(Categories categories) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DBConstants.COLUMN_CATEGORY, categories.getName());
        return mDataBase.insert(DBConstants.TABLE_CATEGORIES_NAME, null, contentValues);
    }

    /**
     * Overwrites all columns of the row whose _id equals the event's id and returns how many rows
     * changed, which is 0 when no row has that id.
     */
    public int update(Event e) {
        ContentValues cv = new ContentValues();
        cv.put(DBConstants.COLUMN_NAME, e.getName());
        cv.put(DBConstants.COLUMN_DATE, e.getDate());
        cv.put(DBConstants.COLUMN_CATEGORY, e.getCategory());
        cv.put(DBConstants.COLUMN_SPECIAL, e.getSpecial());
        cv.put(DBConstants.COLUMN_MOVING_VIEW_MARGIN, e.getMargin());
        cv.put(DBConstants.COLUMN_PICTURE, e.getPictureAddress());
        cv.put(DBConstants.COLUMN_PICTURE_PREVIEW, e.getPictureSmall());
        cv.put(DBConstants.COLUMN_UID, e.getUid());
        cv.put(DBConstants.COLUMN_PICKER_COLOR, e.getColor());
        cv.put(DBConstants.COLUMN_REPEAT, e.getRepeat());
        return mDataBase.update(DBConstants.TABLE_NAME, cv, DBConstants.COLUMN_ID + " = ?", new String[]{String.valueOf(e.getId())});
    }


    /**
     * Clears only the Events table; backgrounds and categories stay.
     */
    public void deleteAll() {
        mDataBase.delete(DBConstants.TABLE_NAME, null, null);
    }

    public void remove(Event e) {
        mDataBase.execSQL("DELETE FROM Events WHERE _id = '" + e.getId() + "'");
    }

    public ArrayList<Event> saveToCache() {
        ArrayList<Event> listEvents = new ArrayList<>();
        ArrayList<Event> listExpiredEvents = new ArrayList<>();

        // Rows come back in ascending text order of the Date column.
        Cursor cursor = mDataBase.query(DBConstants.TABLE_NAME, null, null, null, null, null, DBConstants.COLUMN_DATE);
        try {
            if (cursor.moveToFirst()) {
                do {
                    long mId = cursor.getLong(cursor.getColumnIndex(DBConstants.COLUMN_ID));
                    String name = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_NAME));
                    String date = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_DATE));
                    String pictureAddress = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_PICTURE));
                    int margin = cursor.getInt(cursor.getColumnIndex(DBConstants.COLUMN_MOVING_VIEW_MARGIN));
                    String pictureSmall = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_PICTURE_PREVIEW));
                    String uid = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_UID));
                    String special = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_SPECIAL));
                    int color = cursor.getInt(cursor.getColumnIndex(DBConstants.COLUMN_PICKER_COLOR));
                    int repeat = cursor.getInt(cursor.getColumnIndex(DBConstants.COLUMN_REPEAT));
                    // Rows that pass this date test go straight into the result in query order;
                    // the others are held back in listExpiredEvents.
                    if (DateTime.a().a_().b(new DateTime(date).a_()) || DateTime.a().a_().c(new DateTime(date).a_()))
                        listEvents.add(new Event(mId, name, date, null, special, margin, pictureAddress, pictureSmall, uid, color, repeat));
                    else {
                        listExpiredEvents.add(new Event(mId, name, date, null, special, margin, pictureAddress, pictureSmall, uid, color, repeat));
                        // Sorting after each addition keeps the held-back list in comparator
                        // order, with the larger derived value first.
                        Collections.sort(listExpiredEvents, comparator);
                    }
                } while (cursor.moveToNext());
                // Held-back rows are appended only after every row has been read, so they always
                // follow the others. For example, rows A, B and C where only B passes return B
                // first, then A and C in comparator order.
                listEvents.addAll(listExpiredEvents);
            }
        } finally {
            cursor.close();
        }
        return listEvents;
    }

    /**
     * Counts rows in Events only; returns true when there are none.
     */
    public boolean isDbEmpty() {
        Cursor cursor = mDataBase.query(DBConstants.TABLE_NAME, null, null, null, null, null, DBConstants.COLUMN_DATE);
        try {
            return cursor.getCount() == 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns every stored background row, in no set order because the query has no ORDER BY; an
     * empty table gives an empty list.
     */
    public ArrayList<Background> saveToCacheAmazonLinks() {
        ArrayList<Background> list = new ArrayList<>();
        Cursor cursor = mDataBase.query(DBConstants.TABLE_BACKGROUNDS, null, null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    long mId = cursor.getLong(cursor.getColumnIndex(DBConstants.COLUMN_ID));
                    String bigImage = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_BACKGROUND_BIG_IMAGE));
                    String previewImage = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_BACKGROUND_PREVIEW));
                    String categoryType = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_BACKGROUND_TYPE));
                    list.add(new Background(mId, bigImage, previewImage, categoryType));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public ArrayList<Categories> saveToCacheCategoriesNames() {
        ArrayList<Categories> list = new ArrayList<>();
        // An entry built by createBackgroundElement always comes first, so the list has at least
        // one element even when the table is empty.
        list.add(Categories.createBackgroundElement(context));
        Cursor cursor = mDataBase.query(DBConstants.TABLE_CATEGORIES_NAME, null, null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    String category = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_CATEGORY));
                    // Only the name is read; the other two fields are null.
                    list.add(new Categories(category, null, null));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public ArrayList<Background> saveCategoryToCache(String category) {
        ArrayList<Background> categoriesList = new ArrayList<>();
        // The category is bound to the ? placeholder instead of being pasted into the SQL text.
        Cursor cursor = mDataBase.rawQuery(selectCategoryQuery(), new String[]{category});
        try {
            if (cursor.moveToFirst()) {
                do {
                    long mId = cursor.getLong(cursor.getColumnIndex(DBConstants.COLUMN_ID));
                    String bigImage = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_BACKGROUND_BIG_IMAGE));
                    String previewImage = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_BACKGROUND_PREVIEW));
                    String categoryType = cursor.getString(cursor.getColumnIndex(DBConstants.COLUMN_BACKGROUND_TYPE));
                    categoriesList.add(new Background(mId, bigImage, previewImage, categoryType));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return categoriesList;
    }

    /**
     * Builds "SELECT*FROM AmazonPictures WHERE category_name = ?", which needs exactly one bound
     * argument.
     */
    private String selectCategoryQuery() {
        StringBuilder query = new StringBuilder()
                .append("SELECT*FROM ")
                .append(DBConstants.TABLE_BACKGROUNDS)
                .append(" WHERE ")
                .append(DBConstants.COLUMN_BACKGROUND_TYPE)
                .append(" = ?");
        return query.toString();
    }


}
