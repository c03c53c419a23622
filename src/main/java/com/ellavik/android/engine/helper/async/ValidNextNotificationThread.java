/*
 * Finds the earliest stored notification whose program key is not blacklisted and posts it as a
 * column map to a MapCallback on the main thread. run reads every row of NOTIFICATION_MAINTABLE in
 * ascending NEXTTRIGGER_TIME order and copies each row into a map keyed by column name. It then
 * walks the maps in that order, running a blacklist query per program key until one passes. The
 * result goes through MapResultPosterNotification and is null when no row passes, no rows exist or
 * anything throws. Both the work and the post depend on the engine's busy flag.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callback.MapCallback;
import com.ellavik.android.engine.data.db.DatabaseHelper;
import com.ellavik.android.engine.data.db.QueryRow;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ValidNextNotificationThread extends Thread {

    private final MapCallback callback;
    final DataManager engine;

    /**
     * Creates thread for finding the next notification that is not blacklisted
     */
    ValidNextNotificationThread(DataManager engine, MapCallback c) {
        this.engine = engine;
        this.callback = c;
    }

    /**
     * Reads the stored notifications ordered by trigger time on the background thread
     * and posts the first one whose program key is not blacklisted (or null)
     * to the callback on the main thread
     */
    @Override
    public final void run() {
        if (engine.busy == true) {
            try {

                // Ascending trigger time makes the first passing row the soonest one to fire.
                String mainQuery = "SELECT * FROM NOTIFICATION_MAINTABLE " + " ORDER BY NEXTTRIGGER_TIME";
                List<QueryRow> getRows = engine.database.query(mainQuery);
                // Starts empty rather than null, so a null query result just leads to a null
                // notification.
                List<HashMap<String, String>> notificationRows = new ArrayList<HashMap<String, String>>();

                if (getRows != null) {
                    for (int i = 0; i < getRows.size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // Values are taken by position from SELECT *, so the table's first 27
                        // columns must be in exactly this order; further columns are not copied.
                        map.put("NOTIFICATION_ID", getRows.get(i).values.get(0));
                        map.put("PRIMARY_DESC", getRows.get(i).values.get(1));
                        map.put("SECONDARY_DESC", getRows.get(i).values.get(2));
                        map.put("ST_DATE", getRows.get(i).values.get(3));
                        map.put("ST_MONTH", getRows.get(i).values.get(4));
                        map.put("ST_YEAR", getRows.get(i).values.get(5));
                        map.put("ED_DATE", getRows.get(i).values.get(6));
                        map.put("ED_MONTH", getRows.get(i).values.get(7));
                        map.put("ED_YEAR", getRows.get(i).values.get(8));
                        map.put("ALARM_TIME_HRS", getRows.get(i).values.get(9));
                        map.put("ALARM_TIME_MINS", getRows.get(i).values.get(10));
                        map.put("NEXTTRIGGER_TIME", getRows.get(i).values.get(11));
                        map.put("PROGRAM_KEY", getRows.get(i).values.get(12));
                        map.put("SERVICE_ID", getRows.get(i).values.get(13));
                        map.put("RT_DAYS", getRows.get(i).values.get(14));
                        map.put("RT_DT_DATE", getRows.get(i).values.get(15));
                        map.put("RT_DT_MONTH", getRows.get(i).values.get(16));
                        map.put("RT_DT_YEAR", getRows.get(i).values.get(17));
                        map.put("ACTION_TYPE", getRows.get(i).values.get(18));
                        map.put("PREFETCH", getRows.get(i).values.get(19));
                        map.put("HASHCODE", getRows.get(i).values.get(20));
                        map.put("IMG_LINK", getRows.get(i).values.get(21));
                        map.put("AUDIO_LINK", getRows.get(i).values.get(22));
                        map.put("DISP_TYPE", getRows.get(i).values.get(23));
                        map.put("UNI_DESC", getRows.get(i).values.get(24));
                        map.put("UNI_SEC_DESC", getRows.get(i).values.get(25));
                        map.put("LANGUAGE", getRows.get(i).values.get(26));
                        notificationRows.add(map);
                    }
                }

                HashMap<String, String> notification = null;

                for (int i = 0; i < notificationRows.size(); i++) {
                    boolean validProgramKey = true;
                    String programKey = notificationRows.get(i).get("PROGRAM_KEY");
                    // A row without a program key is never checked against the blacklist, so it
                    // always qualifies.
                    if (programKey != null) {
                        String blacklistQuery = DatabaseHelper.blacklistQuery(programKey);
                        List<QueryRow> blacklistRows = engine.database.query(blacklistQuery);
                        // Any returned row marks the key as blacklisted, and a null or empty
                        // result lets the notification through. With rows A (key k1, blacklisted)
                        // and B (key k2, not), A is skipped and B is posted.
                        if (blacklistRows != null && blacklistRows.size() > 0) {
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.d("C2DM", "AptvEngineImpl notification is blacklisted id::"
                                        + notificationRows.get(i).get("NOTIFICATION_ID") + " with program key as " + programKey);
                            }
                            validProgramKey = false;
                        }
                    }
                    if (validProgramKey == true) {
                        notification = notificationRows.get(i);
                        // Stops at the first pass, so blacklist queries run only for rows up to
                        // the chosen one.
                        break;
                    }
                }
                // Rechecks busy so no result is posted after the engine stopped being busy.
                if (engine.busy == true) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new MapResultPosterNotification(this, callback, notification));
                }
            } catch (Exception e) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.e("C2DM", "AptvEngineImpl Exception in GetValidNextNotification ::" + e.getMessage());
                }
                e.printStackTrace();
                // On any exception the callback still receives null, the same value as when no row
                // qualifies.
                if (engine.busy == true) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new MapResultPosterNotification(this, callback, null));
                }
            }
        }
    }

}
