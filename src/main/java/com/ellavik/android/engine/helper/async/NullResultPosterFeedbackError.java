package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

/**
 * Runnable for the error path of the feedback query; the listener gets null, the same as when no
 * rows are found.
 */
final class NullResultPosterFeedbackError implements Runnable {

    private final CallbackListener callback;
    final FeedbackQueryThread thread;

    /**
     * Creates callback which will invoke onResult() with null as an argument.
     * This is equivalent to query result being null due to some exception.
     */
    NullResultPosterFeedbackError(FeedbackQueryThread thread, CallbackListener callback) {
        this.thread = thread;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(null);
    }
}
