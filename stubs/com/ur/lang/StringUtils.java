/* Stand-in for Universal Robots' com.ur.lang library: helpers for strings. */
package com.ur.lang;

public class StringUtils {
    public static boolean isNullOrOnlyWhitespace(String text) {
        return text == null || text.trim().isEmpty();
    }
}
