/*
 * Reads the feedback rows whose FEEDBACKSENT_STATUS is not 200 on a background thread, turns each
 * into a map and posts the list to a CallbackListener on the main thread. A null query result
 * posts NullResultPosterFeedback and an exception posts NullResultPosterFeedbackError; both
 * deliver null. Nothing runs or is posted while the engine's busy flag is false.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.data.db.QueryRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class FeedbackQueryThread extends Thread {

    private final CallbackListener callback;
    final DataManager engine;

    /**
     * Creates thread for reading the feedback entries that were not sent yet
     */
    FeedbackQueryThread(DataManager engine, CallbackListener l) {
        this.engine = engine;
        this.callback = l;
    }

    /**
     * Reads the unsent feedback entries on the background thread and posts them
     * to the callback on the main thread
     */
    @Override
    public final void run() {
        try {
            if (engine.busy == true) {
                // Rows already marked 200 are excluded; NotificationDbRefreshThread deletes
                // exactly those rows.
                String query = "SELECT * FROM FEEDBACKTABLE WHERE FEEDBACKSENT_STATUS!=" + "200";

                List<QueryRow> queryRows = engine.database.query(query);
                if (queryRows != null) {
                    List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < queryRows.size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Columns are read by position, so the table must keep N_ID,
                        // FEEDBACKSENT_STATUS, DONT_REMIND_STATUS and IGNORED as its first four
                        // columns in that order; any further columns are dropped.
                        map.put("N_ID", queryRows.get(i).values.get(0));
                        map.put("FEEDBACKSENT_STATUS", queryRows.get(i).values.get(1));
                        map.put("DONT_REMIND_STATUS", queryRows.get(i).values.get(2));
                        map.put("IGNORED", queryRows.get(i).values.get(3));
                        list.add(map);
                    }
                    // Checked again so nothing is posted if busy turned false while querying.
                    if (engine.busy == true) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new ListResultPosterFeedback(this, callback, list));
                    }
                } else {
                    if (engine.busy == true) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new NullResultPosterFeedback(this, callback));
                    }
                }
            }
        } catch (Exception e) {
            if (engine.busy == true) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new NullResultPosterFeedbackError(this, callback));
            }
        }
    }
}
