/*
 * Shows one robot image at a time and swaps it for a hidden robot when the user sets off that
 * robot's trigger: a shake, a drawn gesture, a fling on the image, the volume-down key, a search
 * query, a result from another screen, or the clock reaching a set minute. Every trigger calls
 * startOrContinueRobotChange with an index into robots. nextRobotIndex holds the pending robot and
 * robotIndex the shown one. finishRobotChange shows the pending robot and records it with
 * UnlockablesManager. A delayed runnable on mHandler brings back robot 0 after three seconds
 * without a new trigger. onResume registers the accelerometer and starts a polling timer, and
 * onPause and onStop undo both.
 */
package net.robotmedia.findtherobots;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.GestureStore;
import android.gesture.Prediction;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.robotmedia.utils.MathUtils;
import net.robotmedia.utils.Reflect;
import net.robotmedia.utils.UIUtils;

public class MainActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener, MediaPlayer.OnCompletionListener, GestureOverlayView.OnGestureListener, GestureDetector.OnGestureListener {

	/**
	 * One entry of the robots table. soundId is -1 for no sound, and code only plays it when it is
	 * above 0. With repeat set, the change needs repeated triggers and is undone after three idle
	 * seconds. With showAfterSound set, the sound plays first and the robot appears only when it
	 * completes.
	 */
	private static final class Robot {
		String id;
		int bgcolor;
		int drawableId;
		int soundId;
		boolean repeat;
		boolean showAfterSound;

		public Robot(final String id, final int bgcolor, final int drawableId, final int soundId, final boolean repeat, final boolean showAfterSound) {
			this.id = id;
			this.bgcolor = bgcolor;
			this.drawableId = drawableId;
			this.soundId = soundId;
			this.repeat = repeat;
			this.showAfterSound = showAfterSound;
		}

	}
	public static final int BGCOLOR_DEFAULT = Color.parseColor("#d6eefa");
	public static final int A06_BGCOLOR = Color.parseColor("#89C540");

	/**
	 * Triggers refer to these entries by literal index, so the order must be kept: 1 shake, 2, 4
	 * and 9 gestures, 3 fling, 5 volume down, 6 sharing while 1 is shown, 7 info result, 8 search,
	 * 10 timer; 0 is the resting image.
	 */
	private static final Robot[] robots = { 
		new Robot("default", BGCOLOR_DEFAULT, R.drawable.default_robot, -1, false, false), 
		new Robot("a01", BGCOLOR_DEFAULT, R.drawable.a01, R.raw.christmas, true, true), 
		new Robot("a02", BGCOLOR_DEFAULT, R.drawable.a02, R.raw.fcb, false, false), 
		new Robot("a03", BGCOLOR_DEFAULT, R.drawable.a03, R.raw.kiss, true, true), 
		new Robot("a04", BGCOLOR_DEFAULT, R.drawable.a04, R.raw.mazinger, false, true),
		new Robot("a05", Color.BLACK, R.drawable.a05, R.raw.alien, true, false),
		new Robot("a06", A06_BGCOLOR, R.drawable.a06, R.raw.android, false, false),
		new Robot("a07", BGCOLOR_DEFAULT, R.drawable.a07, R.raw.snowman, false, false),
		new Robot("a08", BGCOLOR_DEFAULT, R.drawable.a08, R.raw.avatar, false, false),
		new Robot("a09", BGCOLOR_DEFAULT, R.drawable.a09, R.raw.superman, false, false),
		new Robot("a10", BGCOLOR_DEFAULT, R.drawable.a10, R.raw.totoro, false, true),};
	private static final int REQUEST_ROBOT = 1;
	public static final String PREFERENCES_FILE = "preferences";
	public static final String TEMP_PATH = "RobotChristmas/.temp";

	private static final float BRIGHTNESS_INCREMENT = 0.05F;

	
	public static final String GESTURE_MAZINGER = "mazinger";
	public static final String GESTURE_MAZINGER_LARGE = "mazinger_large";
	public static final String GESTURE_MAZINGER_SMALL = "mazinger_small";
	public static final String GESTURE_HERO = "hero";
	public static final String GESTURE_HERO_LARGE = "hero_large";
	public static final String GESTURE_HERO_SMALL = "hero_small";
	public static final String GESTURE_FCB = "fcb";
	public static final String GESTURE_FCB_LARGE = "fcb_large";
	public static final String GESTURE_FCB_SMALL = "fcb_small";

	/**
	 * Minimum fling length, in density-independent pixels; onFling converts it to pixels so the
	 * same physical swipe works on any screen density.
	 */
	public static final float MIN_FLING_DISTANCE_DIP = 120;
	
	/** queries for a08 robot */
	private static String A08_QUERY = "kaltxi";
	private static String A08_QUERY_ALTERNATE = "kaltxì";

	/** Time for totoro to visit */
	public static final String TOTORO_TIME = "00:00";

	protected ImageView mImageView;
	private MediaPlayer soundPlayer;
	private SensorManager mSensorManager;
	private Button mButtonRobots;
	private Button mButtonInfo;
	private Button mButtonShare;
	private Handler mHandler = new Handler();
	private Handler mTimerHandler = new Handler();
	private GestureOverlayView gestures;
	private GestureLibrary mLibrary;
	private GestureDetector mGestureDetector;
	private boolean mShareChristmas = false;
	private Timer mTimer;
	private TimerTask mTimerTask;

	/**
	 * Posted one second after each resumeAndSchedulePause call, so a repeat robot's sound only
	 * advances while triggers keep coming.
	 */
	private final Runnable mRunnablePauseSound = new Runnable() {

		public void run() {
			if (soundPlayer != null && soundPlayer.isPlaying()) {
				soundPlayer.pause();				
			}

		}
	};

	/**
	 * Skips the restore while a sound is still playing; onCompletion then finishes the pending
	 * change instead.
	 */
	private final Runnable mRunnableRestoreDefault = new Runnable() {

		public void run() {
			if (soundPlayer == null || !soundPlayer.isPlaying()) {
				restoreDefault();
			}
		}

	};

	
	private final SensorEventListener mSensorListener = new SensorEventListener() {

		private static final int FORCE_THRESHOLD = 800;
		private static final int TIME_THRESHOLD = 100;
		private static final int SHAKE_TIMEOUT = 500;
		private static final int SHAKE_DURATION = 1000;
		private static final int SHAKE_COUNT = 3;

		private float mLastX = -1.0f, mLastY = -1.0f, mLastZ = -1.0f;
		private long mLastTime;
		private int mShakeCount = 0;
		private long mLastShake;
		private long mLastForce;

		public void onAccuracyChanged(final Sensor sensor, final int accuracy) { // unused
		}

		// Speed is the change in the summed axis values divided by the elapsed milliseconds, times
		// 10000; a sum change of 10 over 110 ms gives about 909, above 800. Three such readings,
		// each within 500 ms of the previous one, count as a shake if the last shake was over a
		// second ago. Weaker force readings call onMovement.
		public void onSensorChanged(final SensorEvent event) {

			final long now = System.currentTimeMillis();

			// A gap of more than SHAKE_TIMEOUT since the last strong reading starts the count
			// over, so slow separate jolts never add up to a shake.
			if (now - mLastForce > SHAKE_TIMEOUT) {
				mShakeCount = 0;
			}

			// Readings closer than TIME_THRESHOLD to the last sampled one are dropped whole, and
			// the stored axis values stay as they were.
			if (now - mLastTime > TIME_THRESHOLD) {
				final long diff = now - mLastTime;
				final float speed = Math.abs(event.values[0] + event.values[1] + event.values[2] - mLastX - mLastY - mLastZ) / diff * 10000;
				if (speed > FORCE_THRESHOLD) {
					if ((++mShakeCount >= SHAKE_COUNT) && (now - mLastShake > SHAKE_DURATION)) {
						mLastShake = now;
						mShakeCount = 0;
						onShake();
					} else {
						onMovement();
					}
					mLastForce = now;
				}
				mLastTime = now;
				mLastX = event.values[0];
				mLastY = event.values[1];
				mLastZ = event.values[2];
			}

		}
	};

	private int nextRobotIndex = -1;
	private int robotIndex = -1;

	@Override
	protected void onNewIntent(final Intent intent) {
		// Only a matching search query triggers robot 8; other intents are ignored.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			final String query = intent.getStringExtra(SearchManager.QUERY);
			if (query != null) {
				if (A08_QUERY.equalsIgnoreCase(query) || A08_QUERY_ALTERNATE.equalsIgnoreCase(query)) {
					startOrContinueRobotChange(8);
				}
			}
		}
	}

	/**
	 * Returns to robot 0 with a fade-in and drops any pending robot. onCreate also calls it to set
	 * the first image.
	 */
	private void restoreDefault() {
		changeRobot(0);
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		mImageView.startAnimation(animation);
		nextRobotIndex = -1;
	}

	/**
	 * Shows the robot right away with no animation. The overlay behind the image takes the same
	 * background colour.
	 */
	private void changeRobot(final int index) {
		final Robot robot = robots[index];
		mImageView.setVisibility(View.VISIBLE);
		mImageView.setImageResource(robot.drawableId);
		mImageView.setBackgroundColor(robot.bgcolor);
		gestures.setBackgroundColor(robot.bgcolor);
		robotIndex = index;
	}

	/**
	 * Looks up a robot by id; an unknown id leaves the screen unchanged.
	 */
	private void changeRobot(final String id) {
		for (int i = 0; i < robots.length; i++) {
			if (robots[i].id.equals(id)) {
				changeRobot(i);
				break;
			}
		}
	}

	/**
	 * Does nothing unless a robot is pending. Robots marked showAfterSound are not played here,
	 * because their sound has already played by the time this runs. Indexes 5 and 6 also vibrate
	 * the phone.
	 */
	private void finishRobotChange() {
		mHandler.removeCallbacks(mRunnableRestoreDefault);
		if (nextRobotIndex >= 0) {
			final Robot robot = robots[nextRobotIndex];
			if (robot.soundId > 0 && !robot.showAfterSound) {
				playSound(robot.soundId);
			}
			if (nextRobotIndex == 5 || nextRobotIndex == 6) {
				vibrate();
			}
			changeRobot(nextRobotIndex);
			UnlockablesManager.unlock(this, robot.id);
			nextRobotIndex = -1;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 0 comes from showAchievements; the chosen robot is shown directly, without the
		// pending-change steps.
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				final String robotId = data.getStringExtra(AchievementsActivity.EXTRA_ITEM_ID);
				if (robotId != null) {
					changeRobot(robotId);
				}
			}
			break;
		case REQUEST_ROBOT:
			if (resultCode == Activity.RESULT_OK) {
				startOrContinueRobotChange(7);
			}
			break;
		case ShareViewTask.REQUEST_SHARE:
			// Sharing while robot 1 is shown leads to robot 6 once the share screen returns.
			if (mShareChristmas) {
				startOrContinueRobotChange(6);
				mShareChristmas = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Completion of the sound is what reveals a showAfterSound robot. The player is released here,
	 * and the null it leaves makes resumeAndSchedulePause build a new one.
	 */
	public void onCompletion(final MediaPlayer mp) {
		if (nextRobotIndex >= 0) {
			finishRobotChange();
		}
		soundPlayer.release();
		soundPlayer = null;
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Window win = getWindow();
		// Reflect.canOverridePendingTransition decides whether the window animation falls back to
		// the platform toast style.
		if (!Reflect.canOverridePendingTransition()) {		
			win.setWindowAnimations(android.R.style.Animation_Toast);
		}
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before setContentView, so this must
		// stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		gestures = (GestureOverlayView) findViewById(R.id.main_layout);
		gestures.addOnGesturePerformedListener(this);
		gestures.addOnGestureListener(this);

		mImageView = (ImageView) findViewById(R.id.cover);
		
		mGestureDetector = new GestureDetector(this);
		// Returning true makes the image consume every touch, so the gesture detector gets the
		// full event stream a fling needs.
		mImageView.setOnTouchListener(new View.OnTouchListener(){		
		
			public boolean onTouch(final View v, final MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				return true;
			}
		});		

		mButtonRobots = (Button) findViewById(R.id.btn_robots);
		mButtonRobots.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				showAchievements();

			}
		});

		mButtonInfo = (Button) findViewById(R.id.btn_info);
		mButtonInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				showInfo();
			}
		});

		mButtonShare = (Button) findViewById(R.id.btn_share);
		mButtonShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				shareScreen();
			}
		});
		
		
		mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		// Orientation and stroke-order invariance let a gesture match however it is rotated or in
		// whatever order its strokes are drawn.
		mLibrary.setOrientationStyle(GestureStore.ORIENTATION_INVARIANT);
		mLibrary.setSequenceType(GestureStore.SEQUENCE_INVARIANT);
		// Without the gesture library the gesture triggers cannot work, so the screen closes.
		if (!mLibrary.load()) {
			finish();
		}
		restoreDefault();
	}

	@Override
	protected void onDestroy() {
		stopSound();
		super.onDestroy();
	}

	public void onGesture(final GestureOverlayView overlay, final MotionEvent event) {
		// do nothing on swipe
	}

	public void onGestureCancelled(final GestureOverlayView overlay, final MotionEvent event) {
		// do nothing on cancel
	}

	public void onGestureEnded(final GestureOverlayView overlay, final MotionEvent event) {
		// While robot 3's sound is playing, each drawn stroke counts as another trigger and plays
		// the sound on.
		if (nextRobotIndex == 3 && soundPlayer != null && soundPlayer.isPlaying()) {
			startOrContinueRobotChange(3);
		}
	}

	public void onGesturePerformed(final GestureOverlayView overlay, final Gesture gesture) {
		final ArrayList<Prediction> predictions = mLibrary.recognize(gesture);
		// Only the best prediction is used, and only when its score is above 20. The large and
		// small variants of each gesture select the same robot.
		if (predictions.size() > 0 && predictions.get(0).score > 20.0) {
			final String action = predictions.get(0).name;
			if (GESTURE_MAZINGER.equals(action) || GESTURE_MAZINGER_LARGE.equals(action) || GESTURE_MAZINGER_SMALL.equals(action)) {
				startOrContinueRobotChange(4);
			} else if (GESTURE_HERO.equals(action) || GESTURE_HERO_LARGE.equals(action) || GESTURE_HERO_SMALL.equals(action)) {
				startOrContinueRobotChange(9);
			} else if (GESTURE_FCB.equals(action) || GESTURE_FCB_LARGE.equals(action) || GESTURE_FCB_SMALL.equals(action)) {
				startOrContinueRobotChange(2);
				
			}
		}
	}

	public void onGestureStarted(final GestureOverlayView overlay, final MotionEvent event) {
		// do nothing on start
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result;
		final Window window = getWindow();
		final WindowManager.LayoutParams attrs = window.getAttributes();
		// An unset brightness is 0 or negative, so 0.5 is used as the starting point.
		float brightness = attrs.screenBrightness;
		if (brightness <= 0f) {
			brightness = 0.5f;
		}

		switch (keyCode) {
		// Volume down both triggers robot 5 and dims the screen by 0.05. From the 0.5 starting
		// point about ten presses, each within three seconds of the last, bring it to zero, which
		// finishes the change in updateBrightness.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				startOrContinueRobotChange(5);
				brightness -= BRIGHTNESS_INCREMENT;
				updateBrightness(brightness);
			}
			// Both volume keys are consumed, so the system volume does not change.
			result = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				brightness += BRIGHTNESS_INCREMENT;
				updateBrightness(brightness);
			}
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// Consumes the key-up to match the consumed key-down.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			result = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			result = true;
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The fastest rate keeps the gap between readings short enough for the 100 ms sampling in
		// the listener.
		final boolean accelSupported = mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);

		if (!accelSupported) {
			// no accelerometer on this device
			mSensorManager.unregisterListener(mSensorListener);
		}
		startTimer();
	}

	@Override
	protected void onPause() {
		stopTimer();
		unregisterShakeListener();
		super.onPause();
	}

	private void onShake() {
		startOrContinueRobotChange(1);
	}

	/**
	 * A weaker jolt while robot 1 is pending counts as another trigger for it.
	 */
	private void onMovement() {
		if (nextRobotIndex == 1) {
			startOrContinueRobotChange(1);
		}
	}

	/**
	 * Setting the manager to null lets onPause and onStop both call this without unregistering
	 * twice.
	 */
	private void unregisterShakeListener() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mSensorListener);
			mSensorManager = null;
		}
	}

	@Override
	protected void onStop() {
		unregisterShakeListener();
		stopSound();
		stopTimer();
		super.onStop();
	}

	/**
	 * Stops and releases any earlier player first, so only one sound plays at a time. If the
	 * player cannot be created nothing plays and no completion callback follows.
	 */
	private synchronized void playSound(final int id) {
		stopSound();
		soundPlayer = MediaPlayer.create(this, id);
		if (soundPlayer != null) {
			soundPlayer.setOnCompletionListener(this);
			try {
				soundPlayer.start();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Resumes the player made by playSound for the pending robot, or plays the sound again once
	 * stopSound has released it.
	 */
	private void resumeAndSchedulePause(final int id) {
		mHandler.removeCallbacks(mRunnablePauseSound);
		if (soundPlayer == null) {
			playSound(id);
		} else {
			soundPlayer.start();
		}
		// Together with the pause runnable, each call plays about one more second of the sound.
		mHandler.postDelayed(mRunnablePauseSound, 1000);
	}

	private void shareScreen() {
		// Remembers that robot 1 was shared; onActivityResult checks this when the share screen
		// returns.
		if (robotIndex == 1) {
			mShareChristmas = true;			
		}
		ShareViewTask task = new ShareViewTask(this);
		task.setRelativeTempPath(TEMP_PATH);
		task.setChooserTitle(getString(R.string.chooser_share_title));
		task.setExtraSubject(getString(R.string.share_title));
		task.setExtraText(getString(R.string.share_body));
		task.setName(getString(R.string.app_name));
		task.execute((View) findViewById(R.id.cover));
	}

	private void showAchievements() {
		final Intent intent = new Intent(this, AchievementsActivity.class);
		startActivityForResult(intent, 0);
	}

	private void showInfo() {
		final Intent intent = new Intent(this, HatActivity.class);
		intent.putExtra("src", "file:///android_asset/info.htm");
		// A RESULT_OK from this screen triggers robot 7.
		startActivityForResult(intent, REQUEST_ROBOT);
	}

	/**
	 * Nothing happens if the robot is already shown. The first trigger for a robot marks it
	 * pending, starts a showAfterSound sound and fades the current image out. Repeat robots then
	 * keep waiting, and each call moves the three-second restore later. A robot that has neither
	 * flag is shown at once. A showAfterSound robot without repeat waits for its sound to
	 * complete.
	 */
	private void startOrContinueRobotChange(final int index) {
		if (index != robotIndex) { // don't do anything if the current
									// robot is ours
			final Robot robot = robots[index];
			// remove any messages to restore the original image
			mHandler.removeCallbacks(mRunnableRestoreDefault);
			boolean fadeCurrentRobot = false;

			// first call to start the change
			if (index != nextRobotIndex) {
				nextRobotIndex = index;
				if (robot.soundId > 0 && robot.showAfterSound) {
					playSound(robot.soundId);
				}

				fadeCurrentRobot = true;
			}

			// when receiving multiple events (i.e. multiple mazinger gestures)
			// we can receive this event again
			// in this case let's also be sure we play the sound
			if (robot.repeat) {
				if (robot.soundId > 0 && robot.showAfterSound) {
					resumeAndSchedulePause(robot.soundId);
				}
				// restore robot default after 3 seconds of inactivity
				mHandler.postDelayed(mRunnableRestoreDefault, 3000);
			} else if (!robot.showAfterSound) {
				// the robot sound doesn't affect showing or hiding of
				// components
				fadeCurrentRobot = false;
				finishRobotChange();
			}

			// The view is hidden when the fade ends so the background colour shows until the new
			// robot appears.
			if (fadeCurrentRobot) {
				// fade out the current robot
				final Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
				animation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(final Animation animation) {
						// do nothing on animation start
					}

					public void onAnimationRepeat(final Animation animation) {
						// do nothing on animation repeat
					}

					public void onAnimationEnd(final Animation animation) {
						mImageView.setVisibility(View.INVISIBLE);
					}
				});
				mImageView.startAnimation(animation);
			}
		}
	}

	private void stopSound() {
		if (soundPlayer != null) {
			soundPlayer.stop();
			soundPlayer.release();
			soundPlayer = null;
		}
	}

	private void updateBrightness(float brightness) {
		final Window window = getWindow();
		final WindowManager.LayoutParams attrs = window.getAttributes();
		// Reaching zero completes a pending change, such as robot 5, and sets the screen to full
		// brightness.
		if (brightness <= 0) {
			finishRobotChange();
			brightness = 1;
		}
		attrs.screenBrightness = brightness;		
		window.setAttributes(attrs);
	}

	private void vibrate() {
		final Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (v != null) {
			v.vibrate(500);
		}
	}
	
	public boolean onDown(final MotionEvent e) {
		return false;
	}
	
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		// The fling distance is the straight-line gap between the down and up points, so the
		// direction does not matter.
		final int scaledFlingDistance = UIUtils.dipToPixel(this, MIN_FLING_DISTANCE_DIP);
		final float distance = MathUtils.distance(e1.getX(), e1.getY(), e2.getX(), e2.getY());
		boolean result = false;
		if (distance >= scaledFlingDistance) {			
			startOrContinueRobotChange(3);
			result = true;
		}
		return result;
	}
	
	public void onLongPress(final MotionEvent e) {
	}
	
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		return false;
	}
	
	public void onShowPress(final MotionEvent e) {
	}
	
	public boolean onSingleTapUp(final MotionEvent e) {
		return false;
	}	
	
	private void stopTimer() {
		// A cancelled Timer cannot be reused, so startTimer always builds a new one.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
		}
	}
	
	
	private void startTimer() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			public void run() {
				// The TimerTask runs on a background thread, so the check and robot change are
				// posted to the main thread through mTimerHandler.
				mTimerHandler.post(new Runnable() {
					public void run(){
						if (isTime()) {
							stopTimer();		
							startOrContinueRobotChange(10);
						}
					}
				});
			}
		};
		// Runs after 1 ms and then every 5 seconds, so a one-minute match is checked several
		// times; stopTimer stops it after the first hit.
		mTimer.schedule(mTimerTask, 1, 5000);
	}
	
	/**
	 * Compares the current local time, formatted as 24-hour HH:mm, with TOTORO_TIME.
	 */
	private boolean isTime () {
	    Date date = new Date();
	    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	    return sdf.format(date).equals(TOTORO_TIME);		
	}

	

}
