package com.ellavik.android.engine.c2dm;

import com.ellavik.android.engine.listener.CompletionListener;

/**
 * Completion listener for the record update whose result is not needed.
 */
final class NoOpCallback implements CompletionListener {
    final AptvNotifiReceiver receiver;
    NoOpCallback(AptvNotifiReceiver receiver) {
        this.receiver = receiver;
    }
    @Override
    public final void onComplete() {}
}
