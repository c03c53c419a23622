package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

/**
 * Runnable that delivers a null result to the listener, posted to the main looper so onResult runs
 * on the UI thread.
 */
final class NullResultPosterSearch implements Runnable {

    private final CallbackListener callback;
    final SearchThread helper;

    /**
     * Creates callback which will invoke onResult() with null
     * as an argument.
     */
    NullResultPosterSearch(SearchThread helper, CallbackListener callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(null);
    }
}
