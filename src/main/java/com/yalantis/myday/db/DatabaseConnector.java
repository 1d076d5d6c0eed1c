/*
 * Opens the events database through DatabaseOpenHelper, which creates or upgrades the schema if
 * needed. It then builds the three table wrappers, all sharing one writable handle that the
 * getters expose.
 */
package com.yalantis.myday.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.yalantis.myday.db.tables.TableCategory;
import com.yalantis.myday.db.tables.TableEvent;
import com.yalantis.myday.db.tables.TableEventStyle;

public class DatabaseConnector {

    private Context context;
    private SQLiteDatabase db;

    private TableEventStyle tableEventStyle;
    private TableEvent tableEvent;
    private TableCategory tableCategory;

    public DatabaseConnector(Context context) {
        this.context = context;
        // Opening the database first runs any create or upgrade step. That handle is then closed,
        // and the second one opened here is the one the table wrappers keep.
        db = new DatabaseOpenHelper(context).getWritableDatabase();
        db.close();
        db = new DatabaseOpenHelper(context).getWritableDatabase();
        createTables();
    }

    /**
     * Each wrapper gets the same db handle, so this must run after db is opened.
     */
    private void createTables() {
        tableEventStyle = new TableEventStyle(db);
        tableEvent = new TableEvent(db);
        tableCategory = new TableCategory(db, context);
    }

    public TableEventStyle getTableEventStyle() {
        return tableEventStyle;
    }

    public TableEvent getTableEvent() {
        return tableEvent;
    }

    public TableCategory getTableCategory() {
        return tableCategory;
    }
}
