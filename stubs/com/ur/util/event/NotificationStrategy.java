/* Stand-in for Universal Robots' com.ur.util.event library: what to tell each listener of a notification. */
package com.ur.util.event;

public interface NotificationStrategy<T> {
    void notify(T listener);
}
