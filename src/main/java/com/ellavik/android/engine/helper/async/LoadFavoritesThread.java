/*
 * Runs one joined query on a worker thread and turns each row into a map keyed by the column names
 * the service lists use. It then posts the list to the callback on the main thread. The owner's
 * busy flag gates the whole run and each post, so nothing is delivered once it is cleared. A null
 * result or any exception posts EmptyResultRunnable instead, while an empty result still posts an
 * empty list through ResultListNotifier.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.db.QueryRow;
import com.ellavik.android.engine.listener.CallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Background read of the favourite services of one service type, as rows with the keys of the
 * services list, ordered by weight and name.
 */
final class LoadFavoritesThread extends Thread {

    private final String serviceTypeId;
    private final CallbackListener callback;
    final DataManager owner;

    LoadFavoritesThread(DataManager owner, String serviceTypeId, CallbackListener callback) {
        this.owner = owner;
        this.serviceTypeId = serviceTypeId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Checked before any work. If it is false, the thread ends without calling the callback at
        // all.
        if (owner.busy) {
            try {
                // The inner join keeps only services that are favourites. The left outer join
                // keeps services with no preview data, whose PICTUREURI is then null. The type id
                // is bound to the single placeholder, not built into the text.
                String query = "SELECT services.SERVICE_NAME, services.SERVICE_TYPE_ID, services.SERVICE_ID_NAME, "
                        + "services.GENRE, services.SEC_GENRE, preview_data.PICTUREURI, services.EMERGENCY, "
                        + "services.RECORDABLE, services.FLAG1, services.FLAG2, services.PRICECATEGORY_VALUE, "
                        + "services.DESCRIPTION, services.NOWPLAYING, services.NEWARRIVALS, services.EPGENABLED, "
                        + "services.LANGAUGE FROM FAVOURITES f INNER JOIN services ON f.SERVICE_ID_NAME = "
                        + "services.SERVICE_ID_NAME LEFT OUTER JOIN preview_data ON services.PDR_ID1 = "
                        + "preview_data.PDR_ID_NAME WHERE services.SERVICE_TYPE_ID = ? "
                        + "ORDER BY services.WEIGHT, services.SERVICE_NAME";
                List<QueryRow> rows = owner.database.query(query, new String[] { serviceTypeId });
                // Null is treated as failure, distinct from an empty list, which still reaches the
                // notifier.
                if (rows == null) {
                    if (owner.busy) {
                        new Handler(Looper.getMainLooper()).post(new EmptyResultRunnable(owner, callback));
                    }
                    return;
                }
                List<HashMap<String, String>> favourites = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < rows.size(); i++) {
                    // Indexes follow the SELECT column order, from 0 for SERVICE_NAME through 15
                    // for LANGAUGE. Changing the query means changing these indexes too.
                    List<String> values = rows.get(i).values;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("SERVICE_NAME", values.get(0));
                    map.put("SERVICE_TYPE_ID", values.get(1));
                    map.put("SERVICE_ID_NAME", values.get(2));
                    map.put("GENRE", values.get(3));
                    map.put("SEC_GENRE", values.get(4));
                    map.put("PICTUREURI", values.get(5));
                    map.put("EMERGENCY", values.get(6));
                    map.put("RECORDABLE", values.get(7));
                    // As in the other service lists, type "4" always reports FLAG1 as "1".
                    if ("4".equalsIgnoreCase(values.get(1))) {
                        // For example, a row of type "4" stored with FLAG1 "0" is reported with
                        // FLAG1 "1". A null type makes equalsIgnoreCase false, so it takes the
                        // else branch.
                        map.put("FLAG1", "1");
                    } else {
                        map.put("FLAG1", values.get(8));
                    }
                    map.put("FLAG2", values.get(9));
                    map.put("PRICECATEGORY_VALUE", values.get(10));
                    // Every row here is a favourite, so its favourites count is 1.
                    map.put("COUNT", "1");
                    map.put("DESCRIPTION", values.get(11));
                    map.put("NOWPLAYING", values.get(12));
                    map.put("NEWARRIVALS", values.get(13));
                    map.put("EPGENABLED", values.get(14));
                    map.put("LANGAUGE", values.get(15));
                    favourites.add(map);
                }
                // Rechecked after the query, which may take time, so a flag cleared meanwhile
                // stops delivery.
                if (owner.busy) {
                    new Handler(Looper.getMainLooper()).post(new ResultListNotifier(owner, callback, favourites));
                }
            } catch (Exception e) {
                // The message is logged only when debug output is on, but the stack trace always
                // prints.
                if (AppConfig.getInstance().debugEnabled) {
                    Log.e("AptvEngineImpl", "Exception GetFavorites ::" + e.getMessage());
                }
                e.printStackTrace();
                // While the owner is still busy, a failure reaches the caller as an empty result
                // rather than as silence.
                if (owner.busy) {
                    new Handler(Looper.getMainLooper()).post(new EmptyResultRunnable(owner, callback));
                }
            }
        }
    }
}
