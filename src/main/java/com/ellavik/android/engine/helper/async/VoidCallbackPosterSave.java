/*
 * Runnable that ListSaveThread posts to the main Looper to call the VoidCallback's onComplete
 * after the rows were saved.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.VoidCallback;

final class VoidCallbackPosterSave implements Runnable {

    private final VoidCallback callback;
    final ListSaveThread thread;

    VoidCallbackPosterSave(ListSaveThread thread, VoidCallback callback) {
        this.thread = thread;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onComplete();
    }
}
