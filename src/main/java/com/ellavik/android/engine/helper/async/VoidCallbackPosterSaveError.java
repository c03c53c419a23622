/*
 * Runnable that ListSaveThread posts when saving throws; it calls onComplete exactly as
 * VoidCallbackPosterSave does, so the callback sees no error.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callback.VoidCallback;

final class VoidCallbackPosterSaveError implements Runnable {

    private final VoidCallback callback;
    final ListSaveThread thread;

    VoidCallbackPosterSaveError(ListSaveThread thread, VoidCallback callback) {
        this.thread = thread;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onComplete();
    }
}
