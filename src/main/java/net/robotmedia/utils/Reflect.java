/*
 * Looks up Activity.overridePendingTransition by reflection on every call, so callers also run on
 * platforms that lack it. canOverridePendingTransition reports whether the method exists, and
 * overridePendingTransition calls it or does nothing.
 */
package net.robotmedia.utils;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Calls API 5's Activity.overridePendingTransition where the platform has it.
 */
public class Reflect {

	private static Method getOverridePendingTransition() {
		try {
			return Activity.class.getMethod("overridePendingTransition", int.class, int.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public static boolean canOverridePendingTransition() {
		return getOverridePendingTransition() != null;
	}

	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		final Method method = getOverridePendingTransition();
		if (method != null) {
			try {
				method.invoke(activity, enterAnim, exitAnim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
