package net.robotmedia.activity;

import android.app.Activity;

/**
 * Base activity of the app's screens.
 */
public class ExtendedActivity extends Activity {

}
