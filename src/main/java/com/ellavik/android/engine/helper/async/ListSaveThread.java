/*
 * Saves a list of rows through the engine's database on a background thread, then posts
 * VoidCallbackPosterSave to the main Looper; if saving throws, VoidCallbackPosterSaveError is
 * posted instead. The save and each post are skipped while the engine's busy flag is false, and in
 * that case the callback is never run.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.callback.VoidCallback;

import java.util.List;

final class ListSaveThread extends Thread {

    private final List rows;
    private final VoidCallback callback;
    final DataManager engine;

    ListSaveThread(DataManager engine, List rows, VoidCallback c) {
        this.engine = engine;
        this.rows = rows;
        this.callback = c;
    }

    @Override
    public final void run() {
        try {
            if (engine.busy == true) {
                engine.database.saveRows(rows);
                if (engine.busy == true) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new VoidCallbackPosterSave(this, callback));
                }
            }
        } catch (Exception e) {
            if (engine.busy == true) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new VoidCallbackPosterSaveError(this, callback));
            }
        }
    }
}
