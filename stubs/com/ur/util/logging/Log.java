/* Stand-in for Universal Robots' com.ur.util.logging library: prints level, message and stack trace to standard error. */
package com.ur.util.logging;

public class Log {
    public static void trace(String message) {
        print("TRACE", message, null);
    }

    public static void debug(String message) {
        print("DEBUG", message, null);
    }

    public static void info(String message) {
        print("INFO", message, null);
    }

    public static void error(String message) {
        print("ERROR", message, null);
    }

    public static void error(String message, Throwable throwable) {
        print("ERROR", message, throwable);
    }

    private static void print(String level, String message, Throwable throwable) {
        System.err.println(level + " " + message);
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
