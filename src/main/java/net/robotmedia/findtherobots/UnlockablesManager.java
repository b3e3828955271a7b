/*
 * Tracks unlockable achievements. Titles are kept in a static in-memory map filled by
 * addUnlockable, while unlocked state is stored as booleans in the default shared preferences
 * under each key. unlock and isUnlocked read and write those preferences, and unlock shows a toast
 * only when a registered key goes from locked to unlocked. restore sets every registered key back
 * to false.
 */
package net.robotmedia.findtherobots;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.HashMap;
import java.util.HashSet;

public class UnlockablesManager {

	/**
	 * Maps key to display title for the life of the process; adding the same key again replaces
	 * its title.
	 */
	private static HashMap<String, String> unlockables = new HashMap<String, String>();

	public static void addUnlockable(String key, String title) {
		unlockables.put(key, title);
	}

	public static void unlock(Context context, String key) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The old value is read before writing so a repeat unlock stays silent: the first call
		// sees false, so locked is true and the toast shows, while later calls see true.
		final boolean locked = !prefs.getBoolean(key, false);
		final Editor editor = prefs.edit();
		editor.putBoolean(key, true);
		editor.commit();
		final String title = unlockables.get(key);
		// An unregistered key is still saved as unlocked but shows no toast.
		if (locked && title != null) {
			final String message = String.format(context.getString(R.string.achievement_unlocked), title);
			final Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public static boolean isUnlocked(Context context, String key) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(key, false);
	}
	
	public static void restore(Context context) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final Editor editor = prefs.edit();
		final HashSet<String> restored = new HashSet<String>();
		// Only keys registered in this process are reset; other keys stored in preferences keep
		// their values.
		for (String key : unlockables.keySet()) {
			boolean wasLocked = !prefs.getBoolean(key, false);
			editor.putBoolean(key, false);
			if (!wasLocked) {
				restored.add(key);
			}
		}
		editor.commit();
	}
}
