/*
 * Base for table wrappers: holds the open database handle and the table name each subclass
 * queries.
 */
package com.yalantis.myday.db.tables;

import android.database.sqlite.SQLiteDatabase;

public abstract class AbstractTable {
    protected SQLiteDatabase db;
    protected final String tableName;

    public AbstractTable(SQLiteDatabase db, String name){
        this.db=db;
        this.tableName=name;
    }
}
