/*
 * Deletes expired guide rows through the owner's database on a worker thread, then posts the
 * callback to the main thread. The busy flag gates both the work and the post, so a cleared flag
 * means the callback never runs.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.core.config.AppConfig;

/**
 * Background removal of the service guide rows whose validity ended before the given time (the
 * server timestamp of the sync); the callback then runs on the main thread.
 */
final class RemoveExpiredThread extends Thread {

    private final long time;
    private final VoidCallback callback;
    final DataManager owner;

    RemoveExpiredThread(DataManager owner, long time, VoidCallback callback) {
        this.owner = owner;
        this.time = time;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (owner.busy) {
            try {
                // Any exception is caught and logged, so the callback below still runs after a
                // failed removal.
                owner.database.removeExpired(time);
            } catch (Exception e) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.e("AptvEngineImpl", "Exception RemoveExpiredData ::" + e.getMessage());
                }
                e.printStackTrace();
            }
            // As after a refresh, the callback follows both success and failure, while the owner
            // is still busy.
            if (owner.busy) {
                // A new Handler on the main looper makes onComplete run on the UI thread,
                // whichever thread started this one.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        callback.onComplete();
                    }
                });
            }
        }
    }
}
