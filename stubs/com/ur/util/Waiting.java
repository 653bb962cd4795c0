/* Stand-in for Universal Robots' com.ur.util library: pauses the calling thread. */
package com.ur.util;

import java.util.concurrent.TimeUnit;

public class Waiting {
    public static void pause(long duration, TimeUnit unit) {
        try {
            unit.sleep(duration);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
