/*
 * Looks up, on a background thread, the access URLs of one service reference within the configured
 * circle and delivers them to a CallbackListener on the main thread. run queries the engine's
 * database, groups the rows by bandwidth, keeps for each bandwidth the first access type in the
 * "live" sort order, and posts the list through ListResultPosterCircleAccess. A null query result
 * or any exception posts one of the null-result posters instead. Each step depends on the engine's
 * shared busy flag.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.data.db.QueryRow;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

final class CircleAccessUrlThread extends Thread {

    private final String query;
    private final CallbackListener listener;
    /**
     * Shared engine: its busy flag gates the work and each post, and its database runs the query.
     */
    final DataManager engine;

    /**
     * Creates thread for looking up the circle specific access URLs of a service
     */
    CircleAccessUrlThread(DataManager engine, String q, CallbackListener l) {
        this.engine = engine;
        this.query = q;
        this.listener = l;
    }

    /**
     * Looks up the access URLs on the background thread, picks one access type per
     * bandwidth following the configured "live" sort order and posts the result
     * to the listener on the main thread
     */
    @Override
    public final void run() {
        // If busy is false when the thread starts, nothing is queried and the listener is never
        // called.
        if (engine.busy == true) {
            try {

                // Quotes in the reference id are doubled to keep it one SQL literal. The LIKE
                // patterns match the configured circle id or 0 only when framed by commas, so
                // ',3,7,' matches circle 7 but '3,7' does not.
                String accessQuery = "SELECT ACCESS_SERVICEURL, ACCESS_TYPE_ID, BANDWIDTHREQUIREMENT FROM ACCESS WHERE "
                        + "(SERVICE_REFERENCE_ID =" + "'" + String.valueOf(query).replace("'", "''") + "'" + " )"
                        + " AND" + " (CIRCLE_ID LIKE " + "'%,"
                        + AppConfig.getInstance().circleId + ",%'" + " OR CIRCLE_ID LIKE '%,0,%') ORDER BY BANDWIDTHREQUIREMENT";
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("dataStore", "getAccessQuery = " + accessQuery);
                }

                List<QueryRow> rows = engine.database.query(accessQuery);

                if (rows != null) {
                    HashMap<Integer, HashMap<Integer, String>> accessList = new LinkedHashMap<Integer, HashMap<Integer, String>>();
                    for (int i = 0; i < rows.size(); i++) {
                        // Each bandwidth is grouped once, when first met, by scanning all rows
                        // with the same bandwidth text. Rows (u1,1,500), (u2,2,500), (u3,1,1000)
                        // give {500:{1:u1,2:u2}, 1000:{1:u3}}, and a repeated type at one
                        // bandwidth keeps the later URL. A non-numeric value throws into the error
                        // path.
                        if (accessList.get(Integer.parseInt(rows.get(i).values.get(2))) == null) {
                            HashMap<Integer, String> accessTypes = new HashMap<Integer, String>();
                            for (int j = 0; j < rows.size(); j++) {
                                if (rows.get(i).values.get(2).equalsIgnoreCase(rows.get(j).values.get(2))) {
                                    accessTypes.put(Integer.parseInt(rows.get(j).values.get(1)),
                                            rows.get(j).values.get(0));
                                    if (AppConfig.getInstance().debugEnabled) {
                                        Log.d("AptvEngineImpl", "All records bandwidth:" + rows.get(i).values.get(2) + "  accessType:" + rows.get(j).values.get(1) + "  service_url:" + EngineUtils.decodeBase64(rows.get(j).values.get(0)));
                                    }
                                }
                            }
                            accessList.put(
                                    Integer.parseInt(rows.get(i).values.get(2)),
                                    accessTypes);
                        }
                    }

                    // The bandwidths are kept in insertion order, so the result list follows the
                    // ORDER BY on bandwidth.
                    Iterator<Integer> iterator = accessList.keySet().iterator();
                    List<HashMap<String, String>> accessRows = new ArrayList<HashMap<String, String>>();

                    while (iterator.hasNext()) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        Integer order = iterator.next();
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("AptvEngineImpl", "fetching urls of serviceType:" + AppConfig.getInstance().serviceType + "*");
                        }
                        // Without a sort list or a "live" entry no row is added, so an empty list,
                        // not null, is posted.
                        HashMap<String, String> sortList = EngineUtils.getSortOrders(AppConfig.getInstance().serviceType, "live");
                        if (sortList != null) {
                            if (sortList.get("live") != null) {
                                String sortOrder = sortList.get("live");
                                // The first listed id present at this bandwidth wins: with "live"
                                // = "2,1" the example yields u2 for 500 and u3 for 1000. Empty
                                // pieces are skipped, and a bandwidth with none of the listed
                                // types adds nothing.
                                String[] ids = sortOrder.split(",");
                                for (int i = 0; i < ids.length; i++) {
                                    boolean breakFlag = false;
                                    if (ids[i].length() > 0) {
                                        if (accessList.get(order).get(Integer.parseInt(ids[i])) != null) {
                                            map.put("ACCESS_SERVICEURL", EngineUtils.decodeBase64(accessList.get(order).get(Integer.parseInt(ids[i]))));
                                            map.put("ACCESS_TYPE_ID", Integer.parseInt(ids[i]) + "");
                                            map.put("BANDWIDTHREQUIREMENT", String.valueOf(order));
                                            accessRows.add(map);
                                            if (AppConfig.getInstance().debugEnabled) {
                                                Log.d("AptvEngineImpl", "Sort ordered Bandwidth:" + order + " accesstype:" + ids[i] + "  url:" + EngineUtils.decodeBase64(accessList.get(order).get(Integer.parseInt(ids[i]))));
                                            }
                                            breakFlag = true;
                                        }
                                        if (breakFlag == true) {
                                            break;
                                        }
                                    }

                                }

                            }
                        }
                    }
                    // busy is checked again after the work so no result is delivered once it
                    // turned false; the Handler on the main Looper runs onResult on the main
                    // thread.
                    if (engine.busy == true) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new ListResultPosterCircleAccess(this, listener, accessRows));
                    }
                } else {
                    // A null query result and an exception both deliver null, so the listener
                    // cannot tell them apart.
                    if (engine.busy == true) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new NullResultPosterCircleAccess(this, listener));
                    }
                }
            } catch (Exception e) {
                // The message is logged only when debugEnabled is set, but the stack trace is
                // printed in every case.
                if (AppConfig.getInstance().debugEnabled) {
                    Log.e("AptvEngineImpl", "Exception GetCircleSpecficAccessURL ::" + e.getMessage());
                }
                e.printStackTrace();
                if (engine.busy == true) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new NullResultPosterCircleAccessError(this, listener));
                }
            }
        }
    }
}
