package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

/**
 * Runnable for the error path of the access URL lookup; the listener gets the same null as when no
 * rows are found.
 */
final class NullResultPosterCircleAccessError implements Runnable {

    private final CallbackListener callback;
    final CircleAccessUrlThread thread;

    /**
     * Creates callback which will invoke onResult() with null as an argument.
     * This is equivalent to query result being null due to some exception.
     */
    NullResultPosterCircleAccessError(CircleAccessUrlThread thread, CallbackListener callback) {
        this.thread = thread;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(null);
    }
}
