/* Stand-in for Universal Robots' com.ur.lang library: helpers for primitive values. */
package com.ur.lang;

public class PrimitiveUtils {
    /** @return value clamped to [min, max] */
    public static double between(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** @return value clamped to [min, max] */
    public static int between(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
