/*
 * Stores category names in a one-column table and reads them back as a list that starts with the
 * built-in background entries from Categories.createBackgroundElement, followed by one entry per
 * stored row.
 */
package com.yalantis.myday.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yalantis.myday.model.dto.Categories;

import java.util.ArrayList;

public class TableCategory extends AbstractTable {
    private Context context;

    static final String DB_TABLE = "BGCategories", KEY_CATEGORY = "category";

    public TableCategory(SQLiteDatabase db, Context context){
        super(db,DB_TABLE);
        this.context=context;
    }
    public void saveCategories(Categories categories) {
        insert(categories);
    }
    /**
     * Returns the new row id, or -1 if SQLite rejects the insert; saveCategories discards it.
     */
    private long insert(Categories categories) {
        ContentValues cv = new ContentValues();
        cv.put(KEY_CATEGORY, categories.getName());
        return db.insert(tableName, null, cv);
    }

    /**
     * Only reads: returns the built-in entries plus every stored name, each wrapped with null for
     * its other two fields; an empty table yields just the built-in entries.
     */
    public ArrayList<Categories> saveToCacheCategoriesNames() {
        ArrayList<Categories> categories = new ArrayList<>();
        categories.addAll(Categories.createBackgroundElement(context));
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                String name;
                do {
                    name = cursor.getString(cursor.getColumnIndex(KEY_CATEGORY));
                    categories.add(new Categories(name, null, null));
                } while (cursor.moveToNext());
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }

        return categories;
    }
}
