/*
 * Wraps one writable SQLite database and routes each row operation, by a string key, to a
 * registered table helper that owns precompiled statements for that table. A subclass supplies the
 * open helper and registers its tables in defineTables. The constructor calls defineTables only
 * after the database is open, so each addTable can compile its statements against it. The public
 * operations are synchronized on this object, because each table helper reuses one compiled
 * statement per operation. close releases every table's statements and then the open helper.
 */
package net.robotmedia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;

abstract public class AbstractSQLiteHelper {

    protected SQLiteOpenHelper helper;
    /**
     * Shared by every table helper's compiled statements and by the queries run here.
     */
    protected SQLiteDatabase db;
    protected abstract SQLiteOpenHelper getOpenHelper(Context context);
    protected abstract void defineTables();

    /**
     * Keyed by the name given to addTable, which need not match the SQL table name. A second
     * addTable with the same key replaces the earlier entry.
     */
    private HashMap<String, AbstractSQLiteTableHelper> tables = new HashMap<String, AbstractSQLiteTableHelper>();

    protected void addTable(String name, AbstractSQLiteTableHelper table) {
        // Needs db to be open already, so addTable works only from defineTables onward.
        table.compileStatements(db);
        tables.put(name, table);
    }

    public AbstractSQLiteHelper(Context context) {
        // Called from the superclass constructor, so getOpenHelper and defineTables run before any
        // subclass field initializers. They cannot rely on instance fields set in declarations.
        helper = getOpenHelper(context);
        // Opened before defineTables so that addTable has a database to compile statements
        // against.
        db = helper.getWritableDatabase();
        defineTables();
    }

    protected AbstractSQLiteTableHelper getTable(String key) {
        return tables.get(key);
    }

    public synchronized long insert(String table, SQLiteEntity entity) {
        AbstractSQLiteTableHelper tableHelper = tables.get(table);
        // Returns the row ID from SQLiteStatement.executeInsert, which is -1 when the insert
        // fails.
        return tableHelper.insert(entity);
    }

    public synchronized void insertOrUpdate(String table, ArrayList<? extends SQLiteEntity> entities) {
        AbstractSQLiteTableHelper tableHelper = tables.get(table);
        // Runs the whole batch in one transaction, rolled back if any entity fails. Each entity
        // costs an existence check plus an insert or update.
        db.beginTransaction();
        try {
            for(SQLiteEntity entity : entities) {
                tableHelper.insertOrUpdate(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void update(String table, SQLiteEntity entity) {
        AbstractSQLiteTableHelper tableHelper = tables.get(table);
        tableHelper.update(entity);
    }

    public synchronized void delete(String table, SQLiteEntity entity) {
        AbstractSQLiteTableHelper tableHelper = tables.get(table);
        tableHelper.delete(entity);
    }

    public synchronized boolean exists(String table, SQLiteEntity entity) {
        AbstractSQLiteTableHelper tableHelper = tables.get(table);
        return tableHelper.exists(entity);
    }

    public synchronized void insertOrUpdate(String table, SQLiteEntity entity) {
        AbstractSQLiteTableHelper tableHelper = tables.get(table);
        tableHelper.insertOrUpdate(entity);
    }

    /*
     * Returns the entities in the table which fulfill the given constraints and arguments, ordered by a given column.
     * If the table has a filter, it is used as the selection, or joined to the given selection with AND.
     */
    public synchronized ArrayList<? extends SQLiteEntity> select(String table, String selection, String[] selectionArgs, String orderBy) {
        AbstractSQLiteTableHelper tableHelper = tables.get(table);
        ArrayList<SQLiteEntity> result = new ArrayList<SQLiteEntity>();
        String filter = tableHelper.getFilter();
        // With selection "name = ?" and filter "visible = 1", the query gets "(name = ?) AND
        // (visible = 1)". The parentheses keep an OR inside either part from binding across the
        // AND.
        if (filter != null) {
            if (selection == null) {
                selection = filter;
            } else {
                selection = "(" + selection + ") AND (" + filter + ")";
            }
        }
        Cursor cursor = db.query(tableHelper.getName(),
                tableHelper.getColumns(), selection,
                selectionArgs, null, null, orderBy);
        // With no matching rows moveToFirst is false, so the method returns an empty list, not
        // null.
        if (cursor.moveToFirst()) {
            do {
                SQLiteEntity entity = tableHelper.newEntity();
                entity.fill(cursor);
                result.add(entity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public synchronized ArrayList<? extends SQLiteEntity> select(String table) {
        // A null default order leaves the row order to SQLite.
        return select(table, null, null, tables.get(table).getDefaultOrder());
    }

    public synchronized SQLiteEntity select(String table, SQLiteEntity entity) {
        AbstractSQLiteTableHelper tableHelper = tables.get(table);
        // Matches rows by the primary-key WHERE clause, with the entity's key string as the only
        // bound argument. Returns null when no row matches.
        Cursor cursor = db.query(tableHelper.getName(),
                tableHelper.getColumns(), tableHelper.pkToString(" AND "),
                new String[] { entity.getPrimaryKey() }, null, null, null);
        SQLiteEntity result = null;
        if (cursor.moveToFirst()) {
            result = tableHelper.newEntity();
            result.fill(cursor);
        }
        cursor.close();
        return result;
    }

    public synchronized void close() {
        // Closes the statements of every table before the open helper closes the database. After
        // that this object must not be used.
        for (AbstractSQLiteTableHelper tableHelper: tables.values()) {
            tableHelper.close();
        }
        helper.close();
    }

    /**
     * For columns {a, b} and pk {id} this builds "UPDATE t SET a = ?, b = ? WHERE id = ?". The
     * values bind at 1..n and the key from n+1, which is why update binds the key at the index
     * that bindAll returns.
     */
    protected static SQLiteStatement compileUpdate(SQLiteDatabase db, String table, String[] columns, String[] pk) {
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ").append(table).append(" SET ");
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]).append(" = ?");
            if (i < columns.length - 1) {
                sb.append(", ");
            }
        }
        sb.append(" WHERE ");
        for (int i = 0; i < pk.length; i++) {
            sb.append(pk[i]).append(" = ?");
            if (i < pk.length - 1) {
                sb.append(" AND ");
            }
        }
        return db.compileStatement(sb.toString());
    }

}
