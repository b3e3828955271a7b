/*
 * Binds a string parameter on a SQLite statement, binding SQL NULL when the value is null.
 */
package net.robotmedia.utils;

import android.database.sqlite.SQLiteStatement;

public class SQLiteUtils {

	public static void bindString(SQLiteStatement s, int index, String value) {
		if (value != null) {
			s.bindString(index, value);
		} else {
			s.bindNull(index);
		}
	}
}
