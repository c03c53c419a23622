/*
 * Runnable that ValidNextNotificationThread posts to the main Looper to hand the chosen
 * notification map to the MapCallback. The map is null when no stored notification qualifies or
 * the lookup throws.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.MapCallback;

import java.util.HashMap;

final class MapResultPosterNotification implements Runnable {

    private final MapCallback callback;
    private final HashMap notification;
    final ValidNextNotificationThread thread;

    MapResultPosterNotification(ValidNextNotificationThread thread, MapCallback callback, HashMap notification) {
        this.thread = thread;
        this.callback = callback;
        this.notification = notification;
    }

    @Override
    public final void run() {
        this.callback.onResult(this.notification);
    }
}
