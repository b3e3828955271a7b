package net.robotmedia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

/**
 * The entity decides binding order. bindAll must bind columns in the same order as its table
 * helper's getColumns().
 */
public interface SQLiteEntity {

    /*
     * Extracts values from the cursor and sets the entity's properties accordingly.
     */
    abstract void fill(Cursor cursor);

    /*
     * Binds a statement (insert or update) to the entity's properties. Returns the
     * index at which update binds the primary key.
     */
    abstract int bindAll(SQLiteStatement statement);

    /*
     * Binds a statement (update, select to check existence or delete row) to the entity's
     * primary key, starting at the given index.
     */
    abstract void bindPrimaryKey(SQLiteStatement statement, int index);

    /*
     * Returns the primary key as a String.
     */
    abstract String getPrimaryKey();

}
