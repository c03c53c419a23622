/*
 * Builds a query over subscription details, service references and purchase data, binds one or two
 * service ids, and posts the rows as maps to the callback on the main thread. The owner's busy
 * flag gates the run and each post. A null result or an exception posts EmptyResultRunnable, and
 * an empty list goes through ResultListNotifier.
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
 * Background lookup of the user's subscriptions that cover a service: the stored subscription
 * details whose pack lists the service, or the courtesy (price category) service when one is
 * given. An empty list means the service is not subscribed.
 */
final class SubscribedDetailsThread extends Thread {

    private final String serviceId;
    private final String courtesyServiceId;
    private final CallbackListener callback;
    final DataManager owner;

    SubscribedDetailsThread(DataManager owner, String serviceId, String courtesyServiceId,
            CallbackListener callback) {
        this.owner = owner;
        this.serviceId = serviceId;
        this.courtesyServiceId = courtesyServiceId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (owner.busy) {
            try {
                // DISTINCT drops repeated rows, such as when both service ids match the same pack.
                // The left outer join keeps subscriptions that have no stored price option, and
                // for those SUBSCRIPTION_TYPE is null.
                String query = "SELECT DISTINCT sd.PITEM_REF_NAME, sd.PDATA_REF_NAME, pd.SUBSCRIPTION_TYPE "
                        + "FROM SUBSCRIPTION_DETAILS sd INNER JOIN SERVICE_REFERENCE sf ON sd.PITEM_REF_NAME = "
                        + "sf.SPURCHASEITEM_ID_NAME LEFT OUTER JOIN PURCHASE_DATA pd ON sd.PDATA_REF_NAME = "
                        + "pd.PURCHASEDATA_ID_NAME WHERE sf.SERVICE_REF_ID_NAME = ?";
                String[] args;
                if (courtesyServiceId != null) {
                    // Appended after the WHERE clause, so it adds a second alternative, and the
                    // args order must match the placeholder order. For example, serviceId "S1" and
                    // courtesy "S2" bind as S1 then S2 and match packs that list either one.
                    query = query + " OR sf.SERVICE_REF_ID_NAME = ?";
                    args = new String[] { serviceId, courtesyServiceId };
                } else {
                    args = new String[] { serviceId };
                }
                List<QueryRow> rows = owner.database.query(query, args);
                // Null means failure. An empty list still goes to ResultListNotifier and means the
                // service is not subscribed.
                if (rows == null) {
                    if (owner.busy) {
                        new Handler(Looper.getMainLooper()).post(new EmptyResultRunnable(owner, callback));
                    }
                    return;
                }
                List<HashMap<String, String>> subscriptions = new ArrayList<HashMap<String, String>>();
                for (int i = 0; i < rows.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Keys are renamed from the column names: PITEM_REF_NAME becomes
                    // PURCHASEITEM_ID_NAME and PDATA_REF_NAME becomes PURCHASEDATA_ID_NAME. Index
                    // 2 may be null because of the outer join.
                    map.put("PURCHASEITEM_ID_NAME", rows.get(i).values.get(0));
                    map.put("PURCHASEDATA_ID_NAME", rows.get(i).values.get(1));
                    map.put("SUBSCRIPTION_TYPE", rows.get(i).values.get(2));
                    subscriptions.add(map);
                }
                // Rechecked after the query, so a flag cleared while it ran stops delivery.
                if (owner.busy) {
                    new Handler(Looper.getMainLooper()).post(new ResultListNotifier(owner, callback, subscriptions));
                }
            } catch (Exception e) {
                if (AppConfig.getInstance().debugEnabled) {
                    Log.e("AptvEngineImpl", "Exception GetSubscribedDetails ::" + e.getMessage());
                }
                e.printStackTrace();
                if (owner.busy) {
                    new Handler(Looper.getMainLooper()).post(new EmptyResultRunnable(owner, callback));
                }
            }
        }
    }
}
