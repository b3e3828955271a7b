package net.robotmedia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import net.robotmedia.findtherobots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Checks the utility classes against their expected results. FileUtils covers name parsing and
 * file handling on external storage, AlertUtils covers toasts and dialogs on a bare activity, and
 * SQLiteUtils covers binding on an in-memory database.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void fileNamesFollowTheirRules() {
		assertEquals("png", FileUtils.getExtension("a.b.png"));
		// A name whose only dot comes first has no extension, and a trailing dot gives "". The
		// name without extension drops only the last part: "archive.tar.gz" gives "archive.tar".
		assertEquals("", FileUtils.getExtension(".nomedia"));
		assertEquals("", FileUtils.getExtension("file."));
		assertEquals("archive.tar", FileUtils.getNameSansExtension("archive.tar.gz"));
		assertEquals(".hidden", FileUtils.getNameSansExtension(".hidden"));
		// isImage ignores case but needs the name to end with the extension, so "a.png?x=1" is not
		// an image.
		assertTrue(FileUtils.isImage("PHOTO.JPG"));
		assertFalse(FileUtils.isImage("a.png?x=1"));
		assertFalse(FileUtils.isImage("notes.txt"));
	}

	@Test
	public void filesAreSavedDownloadedAndDeleted() throws Exception {
		// saveFile creates the nested folders under external storage and writes the text, which is
		// read back as UTF-8.
		FileUtils.saveFile("robots/notes", "a01.txt", "shake");
		final File dir = new File(Environment.getExternalStorageDirectory(), "robots");
		final File saved = new File(dir, "notes/a01.txt");
		assertEquals("shake", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

		final byte[] data = new byte[40000];
		// 40000 bytes with a non-zero last byte, so a copy that loses the tail would differ.
		data[39999] = 7;
		final File downloaded = new File(dir, "a02.bin");
		FileUtils.download(new ByteArrayInputStream(data), downloaded);
		assertArrayEquals(data, Files.readAllBytes(downloaded.toPath()));

		// deleteDirectory removes the folder together with its subfolder and files.
		FileUtils.deleteDirectory(dir);
		assertFalse(dir.exists());
	}

	@Test
	public void alertsAskAndDieFinishesItsActivity() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertUtils.showToast(activity, R.string.app_name);
		assertEquals("Find the Robots", ShadowToast.getTextOfLatestToast());

		AlertDialog alert = AlertUtils.showSimpleAlert(activity, true, R.string.share_title, R.string.share_body);
		assertTrue(alert.isShowing());
		assertEquals("I found a robot!", shadowOf(alert).getTitle());
		assertEquals("Look at the robot I found in Find the Robots.", shadowOf(alert).getMessage());

		final ArrayList<Integer> answers = new ArrayList<Integer>();
		// Both buttons share one listener, which records the button it was told of.
		final DialogInterface.OnClickListener answer = (dialog, which) -> answers.add(which);
		alert = AlertUtils.showYesNoAlert(activity, false, R.string.app_name, R.string.share_title, answer, answer);
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) answers.get(0));
		// Clicking the negative button reports BUTTON_NEGATIVE and closes the dialog.
		assertFalse(alert.isShowing());

		alert = AlertUtils.die(activity, R.string.app_name, R.string.share_body);
		assertEquals(alert, ShadowAlertDialog.getLatestAlertDialog());
		// die shows its alert but leaves the activity running until the positive button is
		// clicked.
		assertFalse(activity.isFinishing());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bindStringBindsNullAsNull() {
		// A null path gives an in-memory database.
		final SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE t (v TEXT)");
		final SQLiteStatement insert = db.compileStatement("INSERT INTO t VALUES (?)");
		// Binding null through SQLiteUtils.bindString stores SQL NULL, where
		// SQLiteStatement.bindString would throw.
		SQLiteUtils.bindString(insert, 1, null);
		insert.executeInsert();
		SQLiteUtils.bindString(insert, 1, "a01");
		insert.executeInsert();
		// One NULL row and one "a01" row were inserted.
		assertEquals(1, db.compileStatement("SELECT COUNT(*) FROM t WHERE v IS NULL").simpleQueryForLong());
		assertEquals("a01", db.compileStatement("SELECT v FROM t WHERE v IS NOT NULL").simpleQueryForString());
		db.close();
	}
}
