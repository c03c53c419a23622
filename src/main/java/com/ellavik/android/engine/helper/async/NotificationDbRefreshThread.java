/*
 * Refreshes the notification store on a background thread. It saves either the single given entry
 * or, when reassess is set, every notification read back from NOTIFICATION_MAINTABLE. It then
 * deletes notifications whose next trigger time has passed and feedback rows marked 200. Any
 * exception is logged and swallowed, and VoidCallbackPosterRefresh is then posted to the main
 * Looper whenever busy is still true. Work starts only if the engine's busy flag is true.
 */
package com.ellavik.android.engine.helper.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.data.model.NotificationEntry;
import com.ellavik.android.engine.data.db.DatabaseHelper;
import com.ellavik.android.engine.data.db.QueryRow;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

final class NotificationDbRefreshThread extends Thread {

    /**
     * When true, all stored notifications are re-saved and entry is ignored; when false, only
     * entry is saved.
     */
    private final boolean reassess;
    private final Context context;
    private final NotificationEntry entry;
    private final VoidCallback callback;
    final DataManager engine;

    /**
     * Creates thread that saves the given notification (or re-saves all stored ones)
     * and then deletes expired notifications and already sent feedback entries
     */
    NotificationDbRefreshThread(DataManager engine, boolean reassess, Context context, NotificationEntry entry, VoidCallback callback) {
        this.engine = engine;
        this.reassess = reassess;
        this.context = context;
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (engine.busy == true) {
            try {
                DataManager manager = null;
                if (reassess == true) {
                    // Column list passed to queryEntries when reading back the stored
                    // notifications.
                    List<String> columnNames = new ArrayList<String>();
                    columnNames.add("ACTION_TYPE");
                    columnNames.add("ALARM_TIME_HRS");
                    columnNames.add("ALARM_TIME_MINS");
                    columnNames.add("PRIMARY_DESC");
                    columnNames.add("SECONDARY_DESC");
                    columnNames.add("SERVICE_ID");
                    columnNames.add("NEXTTRIGGER_TIME");
                    columnNames.add("NOTIFICATION_ID");
                    columnNames.add("PREFETCH");
                    columnNames.add("PROGRAM_KEY");
                    columnNames.add("RT_DAYS");
                    columnNames.add("ST_DATE");
                    columnNames.add("ST_MONTH");
                    columnNames.add("ST_YEAR");
                    columnNames.add("ED_DATE");
                    columnNames.add("ED_MONTH");
                    columnNames.add("ED_YEAR");
                    columnNames.add("RT_DT_MONTH");
                    columnNames.add("RT_DT_YEAR");
                    columnNames.add("RT_DT_DATE");
                    columnNames.add("HASHCODE");
                    columnNames.add("IMG_LINK");
                    columnNames.add("AUDIO_LINK");
                    columnNames.add("DISP_TYPE");
                    columnNames.add("UNI_DESC");
                    columnNames.add("UNI_SEC_DESC");
                    columnNames.add("LANGUAGE");
                    columnNames.add("PDATA_ID");
                    // A fresh DataManager built from the context does the read, while saving still
                    // goes through the engine.
                    manager = new DataManager(context);
                    List<NotificationEntry> notifications = manager.queryEntries("NOTIFICATION_MAINTABLE", null, null, columnNames);
                    if (notifications != null) {
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("C2DM", "AptvEngineImpl Reassesing notification count" + notifications.size());
                        }
                        for (int i = 0; i < notifications.size(); i++) {
                            NotificationEntry entry = notifications.get(i);
                            if (AppConfig.getInstance().debugEnabled) {
                                // A null element is skipped by the debug log but is still passed
                                // to saveNotification.
                                if (entry != null) {
                                    Log.d("C2DM", "AptvEngineImpl Reassesing notification " + entry.notificationId);
                                }
                            }
                            engine.saveNotification(entry);
                        }
                    }
                } else {
                    engine.saveNotification(entry);
                }
                // The helper is created from the context if absent, so the delete queries below
                // have a database even when the engine had none.
                if (engine.database == null) {
                    engine.database = new DatabaseHelper(context);
                }
                // The cutoff is the current time in milliseconds since the epoch. A row with
                // NEXTTRIGGER_TIME 1000 is deleted once currentTimeMillis exceeds 1000, and a row
                // with an equal value is kept.
                String deleteQuery = "DELETE FROM NOTIFICATION_MAINTABLE " + "WHERE NEXTTRIGGER_TIME <" + System.currentTimeMillis();
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("dataStore", "deleteQuery = " + deleteQuery);
                }
                // The returned row list is used only for its size in a debug log.
                List<QueryRow> deletedRows = engine.database.query(deleteQuery);
                if (deletedRows != null) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("C2DM", "AptvEngineImpl expired notification entries count " + deletedRows.size());
                    }
                }

                // Feedback marked 200 is the set FeedbackQueryThread skips, so it is dropped here.
                String deleteFeedbackQuery = "DELETE FROM FEEDBACKTABLE "
                        + "WHERE FEEDBACKSENT_STATUS=" + "200";

                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("dataStore", "deleteQuery = " + deleteFeedbackQuery);
                }
                deletedRows = engine.database.query(deleteFeedbackQuery);
                if (deletedRows != null) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("C2DM", "AptvEngineImpl expired feedback entries count " + deletedRows.size());
                    }
                }
            } catch (Exception e) {
                // Failures in saving or deleting are only logged; execution continues on to post
                // the callback.
                if (AppConfig.getInstance().debugEnabled) {
                    Log.e("C2DM", "AptvEngineImpl exception while refreshing notification db " + e.getMessage());
                }
                e.printStackTrace();
            }
            // Posted after both success and failure, so onComplete means the refresh ended, not
            // that it succeeded.
            if (engine.busy == true) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new VoidCallbackPosterRefresh(this, callback));
            }
        }
    }
}
