package net.robotmedia.utils;

import android.content.Context;

/**
 * Converts dip to pixels using the screen density, rounded: 10 dip at density 1.5 gives 15.
 */
public class UIUtils {

	public static int dipToPixel(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
