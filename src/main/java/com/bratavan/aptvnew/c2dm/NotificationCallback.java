/*
 * Completion callback that holds an AptvNotificationReceiver, though its onComplete does nothing
 * with it.
 */
package com.bratavan.aptvnew.c2dm;

import com.ellavik.android.engine.callback.VoidCallback;

final class NotificationCallback implements VoidCallback {
    final AptvNotificationReceiver receiver;

    NotificationCallback(AptvNotificationReceiver parent) {
        this.receiver = parent;
    }

    @Override
    public final void onComplete() {
    }
}
