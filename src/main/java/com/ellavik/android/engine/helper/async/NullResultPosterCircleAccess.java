package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

/**
 * Runnable that gives the listener a null result when the access query returned no row list.
 */
final class NullResultPosterCircleAccess implements Runnable {

    private final CallbackListener callback;
    final CircleAccessUrlThread thread;

    /**
     * Creates callback which will invoke onResult() with null as an argument.
     */
    NullResultPosterCircleAccess(CircleAccessUrlThread thread, CallbackListener callback) {
        this.thread = thread;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(null);
    }
}
