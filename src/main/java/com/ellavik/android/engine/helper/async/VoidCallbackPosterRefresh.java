/*
 * Runnable that NotificationDbRefreshThread posts to the main Looper to call onComplete once the
 * refresh ends, whether or not it threw.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.VoidCallback;

final class VoidCallbackPosterRefresh implements Runnable {

    private final VoidCallback callback;
    final NotificationDbRefreshThread thread;

    VoidCallbackPosterRefresh(NotificationDbRefreshThread thread, VoidCallback callback) {
        this.thread = thread;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onComplete();
    }
}
