/* Stand-in for Universal Robots' com.ur.util library: helpers for arrays. */
package com.ur.util;

public class ArrayUtils {
    public static boolean isNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
