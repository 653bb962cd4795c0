/* Stand-in for Universal Robots' com.ur.util.event library: keeps the listeners registered per type and notifies them. */
package com.ur.util.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventNotificationService {
    private static final Map<Class<?>, List<Object>> listeners = new ConcurrentHashMap<Class<?>, List<Object>>();

    /** Registers the listener, which belongs to owner, for notifications of the given type. */
    public static <T> void register(Object owner, Class<T> type, T listener) {
        listeners.computeIfAbsent(type, key -> new CopyOnWriteArrayList<Object>()).add(listener);
    }

    /** Hands every listener registered for the type to the strategy. */
    public static <T> void notify(Class<T> type, NotificationStrategy<T> strategy) {
        for (Object each : listeners.getOrDefault(type, List.of())) {
            strategy.notify(type.cast(each));
        }
    }
}
