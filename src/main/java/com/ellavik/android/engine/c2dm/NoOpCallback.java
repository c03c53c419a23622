/*
 * Completion callback for the receiver's save: it holds the receiver and ignores completion.
 */
package com.ellavik.android.engine.c2dm;

import com.ellavik.android.engine.callback.VoidCallback;

final class NoOpCallback implements VoidCallback {
    final AptvNotifiReceiver receiver;
    NoOpCallback(AptvNotifiReceiver receiver) {
        this.receiver = receiver;
    }
    @Override
    public final void onComplete() {}
}
