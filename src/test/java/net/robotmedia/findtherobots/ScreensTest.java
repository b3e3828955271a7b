/*
 * Clicks the main screen's buttons and checks the request code each one starts its screen with: 0
 * for the robots list, 1 for the info page, 2 for the share chooser. Each screen is then built
 * from the captured intent, and its result is handed back to MainActivity by hand. Afterwards the
 * tests check what the cover shows and which robots are unlocked.
 */
package net.robotmedia.findtherobots;

import static net.robotmedia.findtherobots.StartTest.assertUnlocked;
import static net.robotmedia.findtherobots.StartTest.shownRobot;
import static net.robotmedia.findtherobots.StartTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The three buttons of the main screen, the screens they open and what comes back from them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final MainActivity main = startMain().get();

	/**
	 * Idles the main looper so any work posted by the click runs. It then takes the next activity
	 * started for a result and checks its request code.
	 */
	private IntentForResult click(int button, int requestCode) {
		main.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	/** Opens the robots list from the main screen. */
	private AchievementsActivity openRobots(IntentForResult started) {
		assertEquals(AchievementsActivity.class.getName(), started.intent.getComponent().getClassName());
		// setup runs create, start and resume with the intent the main screen sent.
		return Robolectric.buildActivity(AchievementsActivity.class, started.intent).setup().get();
	}

	/** Hands the closed screen's result back to the main screen. */
	private void returnFrom(IntentForResult started, Activity screen) {
		assertTrue(screen.isFinishing());
		// The screen must already be finishing. Its result code and intent reach the main screen's
		// onActivityResult as the answer to the original request.
		shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private int iconAt(ListView list, int position) {
		// Builds a fresh row with no view to reuse and reads which drawable resource its icon was
		// created from.
		final ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return shadowOf(((ImageView) row.findViewById(R.id.item_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void robotsListPicksUnlockedRobotsHintsLockedOnesAndResets() {
		UnlockablesManager.unlock(main, "a01");
		IntentForResult started = click(R.id.btn_robots, 0);
		AchievementsActivity robots = openRobots(started);
		final ListView list = (ListView) robots.findViewById(android.R.id.list);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("Hidden robots", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		// Position 0 is a disabled header. Position 1 is a01, unlocked, with its own icon.
		// Position 2 is locked and shows the robot shape.
		assertFalse(list.getAdapter().isEnabled(0));
		assertEquals(R.drawable.ic_a01, iconAt(list, 1));
		assertEquals(R.drawable.robot_shape, iconAt(list, 2));

		// Clicking a locked robot shows its hint toast. The list still finishes, as returnFrom
		// checks, and the cover keeps the default robot.
		list.performItemClick(null, 2, 2);
		assertEquals("Still hidden. Hint: draw a star on the screen.", ShadowToast.getTextOfLatestToast());
		returnFrom(started, robots);
		assertEquals(R.drawable.default_robot, shownRobot(main));

		started = click(R.id.btn_robots, 0);
		robots = openRobots(started);
		((ListView) robots.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
		returnFrom(started, robots);
		assertEquals(R.drawable.a01, shownRobot(main));

		started = click(R.id.btn_robots, 0);
		robots = openRobots(started);
		// Reset locks a01 again and puts the default robot back.
		robots.findViewById(R.id.btn_reset).performClick();
		returnFrom(started, robots);
		assertEquals(R.drawable.default_robot, shownRobot(main));
		assertFalse(UnlockablesManager.isUnlocked(main, "a01"));
	}

	@Test
	public void theHatOnTheInfoPageShowsA07() throws Exception {
		final IntentForResult started = click(R.id.btn_info, 1);
		final HatActivity hat = Robolectric.buildActivity(HatActivity.class, started.intent).setup().get();
		final WebView page = (WebView) ((ViewGroup) hat.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/info.htm", shadowOf(page).getLastLoadedUrl());
		try (InputStream asset = hat.getAssets().open("info.htm")) {
			assertTrue(new Scanner(asset).useDelimiter("\\A").next().contains("href=\"unlock://a07\""));
		}

		final WebViewClient client = shadowOf(page).getWebViewClient();
		client.onLoadResource(page, "file:///android_asset/info.htm");
		assertFalse(hat.isFinishing());
		client.onLoadResource(page, "unlock://a07");
		returnFrom(started, hat);
		assertEquals(R.drawable.a07, shownRobot(main));
		assertUnlocked(main, "a07", "Snowman Robot");
	}

	/** Shares the robot on show and comes back from the chooser. */
	private Intent share() {
		// Runs AsyncTasks on the calling thread, so ShareViewTask writes the PNG and starts the
		// chooser before the click helper looks for it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		final IntentForResult started = click(R.id.btn_share, 2);
		// The chooser is answered with a cancel, as when the user backs out.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		return started.intent;
	}

	@Test
	public void sharingSavesTheRobotAndSharingTheChristmasRobotShowsA06() {
		Intent chooser = share();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("I found a robot!", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Look at the robot I found in Find the Robots.", send.getStringExtra(Intent.EXTRA_TEXT));
		// The path is the relative temp path, then the name, then ".png", under external storage.
		final File image = new File(Environment.getExternalStorageDirectory(), "RobotChristmas/.temp/Find the Robots.png");
		assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(image.length() > 0);
		// A first share of the default robot unlocks nothing.
		assertEquals(R.drawable.default_robot, shownRobot(main));

		click(R.id.btn_robots, 0);
		UnlockablesManager.unlock(main, "a01");
		// Fakes the robots list returning a01, so a01 is on the cover for the next share.
		shadowOf(main).receiveResult(new Intent(main, AchievementsActivity.class), Activity.RESULT_OK, new Intent().putExtra("item_id", "a01"));
		assertEquals(R.drawable.a01, shownRobot(main));
		share();
		// Sharing while a01 is shown reveals a06 and starts the vibrator.
		assertEquals(R.drawable.a06, shownRobot(main));
		assertUnlocked(main, "a06", "Android Robot");
		assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}
}
