package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

/**
 * Runnable that gives the listener a null result when the feedback query returned no row list.
 */
final class NullResultPosterFeedback implements Runnable {

    private final CallbackListener callback;
    final FeedbackQueryThread thread;

    /**
     * Creates callback which will invoke onResult() with null as an argument.
     */
    NullResultPosterFeedback(FeedbackQueryThread thread, CallbackListener callback) {
        this.thread = thread;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(null);
    }
}
