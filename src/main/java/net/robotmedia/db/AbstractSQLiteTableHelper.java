package net.robotmedia.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/* This class is a helper for a concrete table. For instance, you could extend this class to manage a "cities" table.
 * It will allow you to insert, delete, exists and update cities of a City class.
 * It can also define a default order (getDefaultOrder) and a filter to apply when selecting (getFilter).
 */

abstract public class AbstractSQLiteTableHelper {

    /*
     * Returns the name of the table managed by this helper.
     */
    public abstract String getName();

    /*
     * Returns the names of the columns in the table managed by this helper.
     */
    public abstract String[] getColumns();

    /*
     * Returns the name of the primary keys in the table managed by this helper,
     * given as an array.
     */
    public abstract String[] getPrimaryKey();

    /*
     * Returns a new entity used by this helper.
     */
    public abstract SQLiteEntity newEntity();

    /*
     * Returns the order used when selecting all entities of the table.
     */
    public String getDefaultOrder() {
        return null;
    }

    /*
     * Returns a filter that is added to the selection of select() queries.
     */
    public String getFilter() {
        return null;
    }

    /*
     * Compiles all the statements used by this helper. It's called when the table is added to an
     * AbstractSQLiteHelper. When extending this class with custom statements, call the inherited method.
     */
    public void compileStatements(SQLiteDatabase db) {
        // Every statement compiled here must exist, because close() closes all four.
        compileInsert(db);
        compileUpdate(db);
        compileDelete(db);
        compileExists(db);
    }

    protected SQLiteStatement sInsert;
    protected SQLiteStatement sUpdate;
    protected SQLiteStatement sDelete;
    protected SQLiteStatement sExists;

    public void close() {
        sInsert.close();
        sUpdate.close();
        sExists.close();
        sDelete.close();
    }

    /**
     * The statement is shared across calls. Clearing it first drops values bound by the previous
     * entity. Returns the new row id from executeInsert.
     */
    public long insert(SQLiteEntity entity) {
        sInsert.clearBindings();
        entity.bindAll(sInsert);
        return sInsert.executeInsert();
    }

    public void update(SQLiteEntity entity) {
        sUpdate.clearBindings();
        // bindAll fills the SET placeholders and returns the first WHERE index. For three columns
        // it binds 1..3 and returns 4.
        int i = entity.bindAll(sUpdate);
        entity.bindPrimaryKey(sUpdate, i);
        sUpdate.execute();
    }

    public void delete(SQLiteEntity entity) {
        sDelete.clearBindings();
        // SQLite bind indices start at 1, and these statements have only primary key placeholders.
        entity.bindPrimaryKey(sDelete, 1);
        sDelete.execute();
    }

    public boolean exists(SQLiteEntity entity) {
        sExists.clearBindings();
        entity.bindPrimaryKey(sExists, 1);
        // True when COUNT(*) finds at least one row with this key.
        return sExists.simpleQueryForLong() > 0;
    }

    public void insertOrUpdate(SQLiteEntity entity) {
        // Costs two statements. Callers are expected to hold the outer helper's lock so no other
        // call runs between the check and the write.
        if (exists(entity)) {
            update(entity);
        } else {
            insert(entity);
        }
    }

    /*
     * Returns the primary key (columns only) as a String, with placeholders.
     */
    public String pkToString(String separator) {
        // Example: pk {x, y} with " AND " gives "x = ? AND y = ?". A single key gives "x = ?".
        String[] pk = getPrimaryKey();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pk.length; i++) {
            sb.append(pk[i]);
            sb.append(" = ?");
            if (i < pk.length - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /*
     * Compiles a SQLiteStatement to insert entities.
     */
    private SQLiteStatement compileInsert(SQLiteDatabase db,
            String table, String[] columns) {
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ").append(table).append(" (");
        for (int i = 0; i < columns.length; i++) {
            sb.append(columns[i]);
            if (i < columns.length - 1) {
                sb.append(", ");
            }
        }
        sb.append(") VALUES (");
        // Writes one fewer "?, " than there are columns, and the closing "?" supplies the last
        // one. Three columns give "VALUES (?, ?, ?);".
        for (int i = 0; i < columns.length-1; i++) {
            sb.append("?, ");
        }
        sb.append("?);");
        return db.compileStatement(sb.toString());
    }

    private void compileInsert(SQLiteDatabase db) {
        sInsert = compileInsert(db, getName(), getColumns());
    }

    private void compileUpdate(SQLiteDatabase db) {
        sUpdate = AbstractSQLiteHelper.compileUpdate(db, getName(), getColumns(), getPrimaryKey());
    }

    private void  compileDelete(SQLiteDatabase db) {
        sDelete = db.compileStatement("DELETE FROM " + getName() + " WHERE " +
                pkToString(" AND "));
    }

    private void  compileExists(SQLiteDatabase db) {
        sExists = db.compileStatement("SELECT COUNT(*) FROM "
                + getName() + " WHERE " + pkToString(" AND "));
    }

}
