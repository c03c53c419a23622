/*
 * Runnable that FeedbackQueryThread posts to the main Looper to hand the list of unsent feedback
 * maps, possibly empty, to the listener's onResult on the main thread.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

final class ListResultPosterFeedback implements Runnable {

    private final CallbackListener callback;
    private final List rows;
    final FeedbackQueryThread thread;

    ListResultPosterFeedback(FeedbackQueryThread thread, CallbackListener callback, List rows) {
        this.thread = thread;
        this.callback = callback;
        this.rows = rows;
    }

    @Override
    public final void run() {
        this.callback.onResult(this.rows);
    }
}
