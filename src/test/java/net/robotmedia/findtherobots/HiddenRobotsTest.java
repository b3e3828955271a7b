package net.robotmedia.findtherobots;

import static net.robotmedia.findtherobots.StartTest.assertUnlocked;
import static net.robotmedia.findtherobots.StartTest.idle;
import static net.robotmedia.findtherobots.StartTest.shownRobot;
import static net.robotmedia.findtherobots.StartTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Drives MainActivity through each secret input that reveals a hidden robot: shakes, drawn
 * gestures, flings on the cover, volume keys, a search intent and the clock at midnight. Each test
 * checks the cover image, the unlock state and the toast. Every test starts the main screen
 * through StartTest, whose media player reports sounds lasting 3 s, so idling past 3100 ms lets a
 * sound finish. The default time zone is saved and restored after each test because the midnight
 * test moves it.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenRobotsTest {

	/**
	 * The controller is kept so tests can replay lifecycle steps such as pause, stop and resume.
	 */
	private final ActivityController<MainActivity> controller = startMain();
	private final MainActivity main = controller.get();
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Accelerometer readings whose axis sum swings by 20, each a strong reading. The listener reads
	 * the wall clock, so they are spaced in real time too.
	 */
	private void shake(int readings) throws InterruptedException {
		final SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		for (int i = 0; i < readings; i++) {
			// Even readings give x = 0 and odd readings give x = 20, so the axis sum alternates 0,
			// 20, 0, 20 between successive readings.
			final float x = i % 2 == 0 ? 0 : 20;
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { x, 0, 0 }).build());
			// The real sleep moves the wall clock the listener reads by 110 ms. idle then runs 150
			// ms of queued main-looper work.
			Thread.sleep(110);
			idle(150);
		}
	}

	@Test
	public void shakingPlaysChristmasUntilTheSoundEndsThenShowsA01() throws InterruptedException {
		shake(4);
		assertEquals(R.drawable.default_robot, shownRobot(main));
		// Over the 24 readings, the main looper advances 24 × 150 = 3600 ms, which is longer than
		// the 3000 ms sound.
		shake(20);
		assertEquals(R.drawable.a01, shownRobot(main));
		assertUnlocked(main, "a01", "Christmas Robot");
	}

	@Test
	public void shakingThatStopsRestoresTheDefaultRobotAfterThreeSeconds() throws InterruptedException {
		shake(4);
		// After 4 readings, 3100 ms pass with no shaking. That exceeds the three seconds, so the
		// cover is back, visible, and a01 stays locked.
		idle(3100);
		assertEquals(R.drawable.default_robot, shownRobot(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.cover).getVisibility());
		assertFalse(UnlockablesManager.isUnlocked(main, "a01"));
	}

	@Test
	public void soundsGoOnAfterLeavingAndAreReleased() throws InterruptedException {
		final ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records each player's shadow as it is created, in creation order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		shake(4);
		// A device's player throws when started in a wrong state.
		players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// A full leave-and-return cycle. The second shake must start a fresh player without
		// tripping the assertion set on the first player.
		controller.pause().stop().restart().start().resume();
		shake(4);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		// The gesture plays a third sound, so three players exist before destroy, and destroy must
		// release every one of them to END.
		main.onGesturePerformed(null, stored(MainActivity.GESTURE_MAZINGER));
		controller.pause().stop().destroy();
		assertEquals(3, players.size());
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}

	/**
	 * Loads the app's gesture library from R.raw.gestures and returns the first gesture stored
	 * under the name, so the test replays exactly what the recognizer compares against.
	 */
	private Gesture stored(String name) {
		final GestureLibrary library = GestureLibraries.fromRawResource(main, R.raw.gestures);
		assertTrue(library.load());
		return library.getGestures(name).get(0);
	}

	@Test
	public void drawnGesturesShowTheirRobots() {
		main.onGesturePerformed(null, stored(MainActivity.GESTURE_FCB));
		assertEquals(R.drawable.a02, shownRobot(main));
		assertUnlocked(main, "a02", "Football Robot");

		main.onGesturePerformed(null, stored(MainActivity.GESTURE_MAZINGER));
		// a02 stays on the cover while the Mazinger sound plays. After 3100 ms, a04 is shown.
		assertEquals(R.drawable.a02, shownRobot(main));
		idle(3100);
		assertEquals(R.drawable.a04, shownRobot(main));
		assertUnlocked(main, "a04", "Giant Robot");

		main.onGesturePerformed(null, stored(MainActivity.GESTURE_HERO));
		// Hero shows a09 at once, with no wait for a sound.
		assertEquals(R.drawable.a09, shownRobot(main));
		assertUnlocked(main, "a09", "Super Robot");
	}

	@Test
	public void anUnknownGestureChangesNothing() {
		final Gesture v = new Gesture();
		// Three points tracing a V, which the test expects to match no robot, even after the 3 s a
		// sound would take.
		v.addStroke(new GestureStroke(new ArrayList<GesturePoint>(Arrays.asList(
				new GesturePoint(0, 0, 0), new GesturePoint(150, 300, 10), new GesturePoint(300, 10, 20)))));
		main.onGesturePerformed(null, v);
		idle(3100);
		assertEquals(R.drawable.default_robot, shownRobot(main));
	}

	/**
	 * Sends a down, a move and an up event along the x axis only, starting at (10,10) and lasting
	 * 40 ms, then idles 600 ms.
	 */
	private void fling(float distance) {
		final View cover = main.findViewById(R.id.cover);
		final long down = SystemClock.uptimeMillis();
		cover.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 10 + distance / 2, 10, 0));
		cover.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 10 + distance, 10, 0));
		idle(600);
	}

	@Test
	public void flingsOnTheRobotShowA03WhenItsSoundEnds() {
		// After one 60 px swipe the default robot still shows. Six 130 px swipes, each followed by
		// 600 ms of idling (3600 ms in all), then reveal a03 once its sound has ended.
		fling(60);
		assertEquals(R.drawable.default_robot, shownRobot(main));
		for (int i = 0; i < 6; i++) {
			fling(130);
		}
		assertEquals(R.drawable.a03, shownRobot(main));
		assertUnlocked(main, "a03", "Kissing Robot");
	}

	private float brightness() {
		return main.getWindow().getAttributes().screenBrightness;
	}

	private void press(int keyCode) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void volumeDownToDarknessShowsA05() {
		press(KeyEvent.KEYCODE_VOLUME_UP);
		// Volume up raises the window brightness to 0.55. Eleven presses of volume down then bring
		// darkness, which shows a05, vibrates and sets the brightness to 1.
		assertEquals(0.55f, brightness(), 0.001f);
		for (int i = 0; i < 11; i++) {
			press(KeyEvent.KEYCODE_VOLUME_DOWN);
		}
		assertEquals(R.drawable.a05, shownRobot(main));
		assertUnlocked(main, "a05", "Alien Robot");
		assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(1f, brightness(), 0f);
	}

	private void search(String query) {
		// setPackage limits resolution to this app. The resolveActivity check proves the manifest
		// routes ACTION_SEARCH to MainActivity before newIntent delivers the intent.
		final Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(main.getPackageName()).putExtra(SearchManager.QUERY, query);
		assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		controller.newIntent(intent);
	}

	@Test
	public void searchingForKaltxiShowsA08() {
		// A query that is not the word leaves the cover alone.
		search("hello");
		assertEquals(R.drawable.default_robot, shownRobot(main));
		search("kaltxì");
		assertEquals(R.drawable.a08, shownRobot(main));
		assertUnlocked(main, "a08", "Blue Robot");
	}

	@Test
	public void midnightBringsA10AfterItsSound() throws InterruptedException {
		// The offset is -(now mod 86 400 000) + 1000 ms, so local time in this zone is 00:00:01
		// right now. For example, at 10:00:00 UTC (36 000 000 ms into the day) the offset is -35
		// 999 000 ms, and 36 000 000 - 35 999 000 = 1000 ms past midnight.
		TimeZone.setDefault(new SimpleTimeZone((int) -(System.currentTimeMillis() % 86400000L) + 1000, "midnight"));
		// Pausing and resuming runs the screen's resume step under the new zone.
		controller.pause().resume();
		// The real sleep lets wall-clock time pass before the queued work runs. The robot then
		// waits 3100 ms for its sound.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.default_robot, shownRobot(main));
		idle(3100);
		assertEquals(R.drawable.a10, shownRobot(main));
		assertUnlocked(main, "a10", "Forest Robot");
	}
}
