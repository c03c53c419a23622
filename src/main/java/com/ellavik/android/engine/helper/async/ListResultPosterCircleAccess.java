/*
 * Runnable that CircleAccessUrlThread posts to the main Looper to hand the chosen access rows,
 * which may be an empty list, to the listener's onResult on the main thread.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

final class ListResultPosterCircleAccess implements Runnable {

    private final CallbackListener callback;
    private final List rows;
    final CircleAccessUrlThread thread;

    ListResultPosterCircleAccess(CircleAccessUrlThread thread, CallbackListener callback, List rows) {
        this.thread = thread;
        this.callback = callback;
        this.rows = rows;
    }

    @Override
    public final void run() {
        this.callback.onResult(this.rows);
    }
}
