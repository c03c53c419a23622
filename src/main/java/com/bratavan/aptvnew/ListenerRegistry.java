/*
 * Static registry of lifecycle listeners shared by all callers; startAll and stopAll notify them
 * in the order they were added. TagListener objects are kept in a separate list.
 */
package com.bratavan.aptvnew;

import java.util.Iterator;
import java.util.LinkedList;

public final class ListenerRegistry {
    private static LinkedList listeners = new LinkedList();
    private static LinkedList tags = new LinkedList();

    public static void startAll() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onStart();
        }
    }

    public static void addListener(LifecycleListener listener) {
        // There is no duplicate check, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    public static void addTag(TagListener listener) {
        tags.add(listener);
    }

    public static void stopAll() {
        Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ((LifecycleListener) it.next()).onStop();
        }
    }
}
