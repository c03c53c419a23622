/*
 * Fetches the listed columns of one named entry through the engine's database on a background
 * thread and posts the list to a DetailListener on the main thread via TypeListNotifier, or via
 * TypeEmptyNotifier if anything throws. Both the query and each post are gated on the engine's
 * busy flag.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callbacks.DetailListener;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.List;

final class EntryDetailsThread extends Thread {

    private final String entryName;
    private final List columnNames;
    private final String whereClause;
    private final String orderBy;
    private final DetailListener callback;
    final DataManager engine;

    EntryDetailsThread(DataManager engine, String entryName, List columnNames, DetailListener f) {
        this.engine = engine;
        this.entryName = entryName;
        this.columnNames = columnNames;
        // The only constructor fixes whereClause and orderBy to null, so queryDetails is never
        // given a filter or ordering here.
        this.whereClause = null;
        this.orderBy = null;
        this.callback = f;
    }

    @Override
    public final void run() {
        try {
            if (engine.busy == true) {
                List listDetails = engine.database.queryDetails(entryName, columnNames, whereClause, orderBy);
                // If busy turned false during the query, no notifier is posted and the callback is
                // never called.
                if (engine.busy == true) {
                    Handler typesHandler = new Handler(Looper.getMainLooper());
                    typesHandler.post(new TypeListNotifier(this, callback, listDetails));
                }
            }
        } catch (Exception e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("AptvEngineImpl", "Exception GetDetailsAsync " + e.getMessage() + " EntryName " + entryName + " columnNames " + columnNames);
            }
            if (engine.busy == true) {
                Handler typesHandler = new Handler(Looper.getMainLooper());
                typesHandler.post(new TypeEmptyNotifier(this, callback));
            }
        }
    }
}
