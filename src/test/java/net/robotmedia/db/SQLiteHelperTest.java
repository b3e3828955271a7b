/*
 * Exercises AbstractSQLiteHelper against a real SQLite database under Robolectric, through a small
 * robots table. Robot maps a row to fields and back, and RobotTable gives the table's name,
 * columns, key, order and filter. RobotsDatabase creates the schema and registers RobotTable under
 * "robots". Each test gets its own RobotsDatabase, which close() shuts afterwards.
 */
package net.robotmedia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A caller's table of robots, handed to the library as the README shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {

	static class Robot implements SQLiteEntity {
		String id;
		String name;
		int year;

		Robot() {
		}

		Robot(String id, String name, int year) {
			this.id = id;
			this.name = name;
			this.year = year;
		}

		/**
		 * Reads columns by position 0 to 2, which is the same order getColumns lists them in: id,
		 * name, year.
		 */
		public void fill(Cursor cursor) {
			id = cursor.getString(0);
			name = cursor.getString(1);
			year = cursor.getInt(2);
		}

		/**
		 * Binds the three columns to parameters 1 to 3 and returns 4, one past the last parameter
		 * it used.
		 */
		public int bindAll(SQLiteStatement statement) {
			// SQLiteStatement.bindString throws IllegalArgumentException for a null value.
			// aBatchWithAFailingRobotIsRolledBack relies on that with a07.
			statement.bindString(1, id);
			statement.bindString(2, name);
			statement.bindLong(3, year);
			return 4;
		}

		public void bindPrimaryKey(SQLiteStatement statement, int index) {
			statement.bindString(index, id);
		}

		public String getPrimaryKey() {
			return id;
		}
	}

	static class RobotTable extends AbstractSQLiteTableHelper {
		public String getName() {
			return "robots";
		}

		public String[] getColumns() {
			return new String[] { "id", "name", "year" };
		}

		public String[] getPrimaryKey() {
			return new String[] { "id" };
		}

		public SQLiteEntity newEntity() {
			return new Robot();
		}

		@Override
		public String getDefaultOrder() {
			// Ordering by year lists Football (1899), then Giant (1972), then Christmas (2010).
			return "year";
		}

		@Override
		public String getFilter() {
			// The filter keeps rows with year 0 or less out of the list selects. That is why a03
			// (year 0) is missing from every list yet is found by its key.
			return "year > 0";
		}
	}

	static class RobotsDatabase extends AbstractSQLiteHelper {
		RobotsDatabase(Context context) {
			super(context);
		}

		/**
		 * onCreate builds the robots table when the database is first created. With the version
		 * fixed at 1, the empty onUpgrade is never needed.
		 */
		protected SQLiteOpenHelper getOpenHelper(Context context) {
			return new SQLiteOpenHelper(context, "robots.db", null, 1) {
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE robots (id TEXT PRIMARY KEY, name TEXT, year INTEGER)");
				}

				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}

		protected void defineTables() {
			addTable("robots", new RobotTable());
		}
	}

	private final RobotsDatabase db = new RobotsDatabase(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		db.close();
	}

	/**
	 * Joins the names with single spaces and trims the result, so an empty list gives "".
	 */
	private String names(ArrayList<? extends SQLiteEntity> robots) {
		final StringBuilder names = new StringBuilder();
		for (SQLiteEntity robot : robots) {
			names.append(((Robot) robot).name).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void robotsMakeTheRoundTrip() {
		final Robot a01 = new Robot("a01", "Christmas", 2010);
		assertEquals(1, db.insert("robots", a01));
		assertTrue(db.exists("robots", a01));
		// Only the id of the probe robot is filled in, and the stored name comes back.
		assertEquals("Christmas", ((Robot) db.select("robots", new Robot("a01", null, 0))).name);

		a01.name = "Santa";
		db.update("robots", a01);
		assertEquals("Santa", ((Robot) db.select("robots", a01)).name);

		db.insertOrUpdate("robots", new Robot("a02", "Football", 1899));
		// The batch carries a01 again under its old name, so afterwards the row holds "Christmas"
		// and not "Santa". It also adds a03 with year 0, which the filter hides below.
		db.insertOrUpdate("robots", new ArrayList<Robot>(Arrays.asList(
				new Robot("a01", "Christmas", 2010), new Robot("a03", "Hidden", 0), new Robot("a04", "Giant", 1972))));
		final Robot a05 = new Robot("a05", "Alien", 1979);
		db.insert("robots", a05);
		// a05 is inserted and then deleted, so the full list holds only a02, a04 and a01.
		db.delete("robots", a05);
		assertFalse(db.exists("robots", a05));

		assertEquals("Football Giant Christmas", names(db.select("robots")));
		assertEquals("Giant", names(db.select("robots", "name LIKE ?", new String[] { "G%" }, null)));
		// Hidden matches the where clause but is still dropped by the table filter, leaving only
		// Giant.
		assertEquals("Giant", names(db.select("robots", "name = ? OR name = ?", new String[] { "Hidden", "Giant" }, null)));
		assertEquals("Hidden", ((Robot) db.select("robots", new Robot("a03", null, 0))).name);
	}

	@Test
	public void missingRowsGiveNullOrAnEmptyList() {
		// The table starts empty, so select by key gives null and the list select gives an empty
		// list.
		assertNull(db.select("robots", new Robot("a01", null, 0)));
		assertTrue(db.select("robots").isEmpty());
		assertFalse(db.exists("robots", new Robot("a01", null, 0)));
	}

	@Test
	public void aBatchWithAFailingRobotIsRolledBack() {
		final Robot a06 = new Robot("a06", "Android", 2008);
		try {
			// a06 binds fine, but a07's null name fails to bind, so the batch throws after it has
			// begun writing.
			db.insertOrUpdate("robots", new ArrayList<Robot>(Arrays.asList(a06, new Robot("a07", null, 2009))));
			fail();
		} catch (IllegalArgumentException e) {
			// a07 has no name to bind
		}
		// No transaction may be left open, and a06 must not have been committed.
		assertFalse(db.db.inTransaction());
		assertFalse(db.exists("robots", a06));
	}
}
