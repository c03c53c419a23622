/*
 * Worker thread that loads the services in one pack and delivers them to a CallbackListener on the
 * main thread. It first looks the pack id up in SUBSCRIPTION_DETAILS to set one shared subscribed
 * flag, "0" or "1". It then reads the pack rows from the session cache under "getPackDetails" plus
 * the pack id, or queries the database on a miss, and writes them back to that cache. Each row
 * becomes a map holding the flag and four columns. Results, null rows and exceptions are each
 * posted through a main-looper Handler, and only while the owner's busy flag is set.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.data.db.DatabaseHelper;
import com.ellavik.android.engine.data.db.QueryRow;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class PackDetailsThread extends Thread {
   final DataManager owner;
   private final String packId;
   private final CallbackListener listener;

   PackDetailsThread(DataManager owner, String packId, CallbackListener listener) {
      this.owner = owner;
      this.packId = packId;
      this.listener = listener;
   }

   public final void run() {
      // If the owner is not busy, the thread does no work and the listener gets no callback.
      if(this.owner.busy) {
         try {
            List columns = new ArrayList();
            columns.add("PITEM_REF_NAME");
            List subscriptions = this.owner.database.queryTable("SUBSCRIPTION_DETAILS", columns, "PITEM_REF_NAME", this.packId, false);
            String subscribed;
            // A null result and an empty result both count as not subscribed, so the flag is "1"
            // only when at least one matching row exists.
            if(subscriptions == null) {
               subscribed = "0";
            } else if(subscriptions.size() == 0) {
               subscribed = "0";
            } else {
               subscribed = "1";
            }

            // Session cache keyed per pack; for example, pack id "P7" uses the key
            // "getPackDetails" followed by "P7".
            List rows = (List)AppConfig.getInstance().sessionData.get("getPackDetails" + this.packId);
            if(rows == null) {
               rows = this.owner.database.query(DatabaseHelper.buildPackDetailsQuery(this.packId));
            }

            if(rows == null) {
               // The busy flag is checked again before each post, so work that finishes after the
               // owner stops being busy is dropped silently.
               if(this.owner.busy) {
                  (new Handler(Looper.getMainLooper())).post(new PackDetailsEmptyRunnable(this, this.listener));
               }
            } else {
               // The put runs on cache hits as well, storing the same list again.
               AppConfig.getInstance().sessionData.put("getPackDetails" + this.packId, rows);
               List result = new ArrayList();

               // Column positions 0 to 3 follow the order of the pack-details query; every map
               // gets the same subscribed flag.
               for(int i = 0; i < rows.size(); ++i) {
                  HashMap item = new HashMap();
                  item.put("PACKSUBSCRIBED", subscribed);
                  item.put("SERVICE_REF_ID_NAME", ((QueryRow)rows.get(i)).values.get(0));
                  item.put("SERVICE_NAME", ((QueryRow)rows.get(i)).values.get(1));
                  item.put("SERVICE_TYPE_ID", ((QueryRow)rows.get(i)).values.get(2));
                  item.put("SERVICE_TYPE_NAME", ((QueryRow)rows.get(i)).values.get(3));
                  result.add(item);
               }

               if(this.owner.busy) {
                  (new Handler(Looper.getMainLooper())).post(new PackDetailsResultRunnable(this, this.listener, result));
               }
            }
         } catch (Exception e) {
            // Any failure, including a row with fewer than four values, ends up here and is
            // reported as a null result.
            if(AppConfig.getInstance().debugEnabled) {
               Log.e("AptvEngineImpl", "Exception GetPackDetails ::" + e.getMessage());
            }

            e.printStackTrace();
            if(this.owner.busy) {
               (new Handler(Looper.getMainLooper())).post(new PackDetailsErrorRunnable(this, this.listener));
            }
         }
      }

   }
}
