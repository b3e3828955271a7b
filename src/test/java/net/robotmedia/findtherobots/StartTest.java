/*
 * Shared helpers for the app's Robolectric tests, plus one test of start-up. runSplash plays the
 * splash from the launcher intent and returns the intent it fires. startMain builds MainActivity
 * from that intent on a fake device. shownRobot and assertUnlocked read the cover, the unlock
 * state and the toast.
 */
package net.robotmedia.findtherobots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher does: the splash, then the main screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Advances the paused main looper's clock by the given time, running every message that falls
	 * due.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the splash from the launcher intent and returns the intent it starts. */
	static Intent runSplash() {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// The splash must not have started anything after 900 ms but must have after 1100 ms, so
		// its delay lies between the two.
		idle(900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(200);
		assertTrue(splash.isFinishing());
		// On leaving, the splash must set fade_in as the entry animation and none as the exit
		// animation.
		assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.none, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The main screen as the splash opens it, on a device with an accelerometer and sounds of 3 s. */
	static ActivityController<MainActivity> startMain() {
		// Every media source reports a 3000 ms duration and no preparation delay, so each sound
		// ends 3 s after it starts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Registers an accelerometer so MainActivity has one to listen to.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildActivity(MainActivity.class, runSplash()).setup();
	}

	static int shownRobot(MainActivity main) {
		// Returns the resource id the cover's drawable was created from, for comparison with
		// R.drawable values.
		return shadowOf(((ImageView) main.findViewById(R.id.cover)).getDrawable()).getCreatedFromResId();
	}

	static void assertUnlocked(MainActivity main, String id, String title) {
		assertTrue(UnlockablesManager.isUnlocked(main, id));
		// The toast text is the title followed by " unlocked".
		assertEquals(title + " unlocked", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void splashRegistersRobotsAndOpensMain() {
		final MainActivity main = startMain().get();
		System.out.println("splash -> " + main.getClass().getSimpleName());
		assertEquals(R.drawable.default_robot, shownRobot(main));
		for (int id : new int[] { R.id.btn_robots, R.id.btn_share, R.id.btn_info }) {
			assertTrue(main.findViewById(id).isShown());
		}
		System.out.println("main shows default_robot with Robots, Share and Info");
		// Unlocking directly through UnlockablesManager also shows the toast.
		UnlockablesManager.unlock(main, "a10");
		assertUnlocked(main, "a10", "Forest Robot");
	}
}
