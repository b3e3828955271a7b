package net.robotmedia.utils;

/**
 * Returns the straight-line distance between two points; for example, (0,0) to (3,4) gives 5.
 */
public class MathUtils {

	public static float distance(float x1, float y1, float x2, float y2) {
		final float dx = x2 - x1;
		final float dy = y2 - y1;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
