package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

/**
 * Runnable that delivers a null result to the listener; it is meant to be posted to the main
 * looper.
 */
final class NullResultPosterEngine implements Runnable {

    private final CallbackListener callback;
    final DataManager engine;

    /**
     * Creates callback which will invoke onResult() with null
     * as an argument.
     */
    NullResultPosterEngine(DataManager engine, CallbackListener callback) {
        this.engine = engine;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(null);
    }
}
