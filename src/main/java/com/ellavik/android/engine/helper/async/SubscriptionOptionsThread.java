/*
 * Worker thread that looks up the open purchase items and their purchase data for one service
 * reference id, with an optional second id, and delivers them to a CallbackListener on the main
 * thread. The SQL is assembled step by step: a base join with an open parenthesis, an optional OR
 * for the second id, the closing parenthesis, an optional NETWORK filter taken from AppConfig,
 * then ordering by weight. Each row becomes a map keyed by column name. Results, null rows and
 * exceptions are each posted through a main-looper Handler, and only while the owner is busy.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.data.db.QueryRow;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SubscriptionOptionsThread extends Thread {
   final DataManager owner;
   private final String serviceRefId;
   private final String altServiceRefId;
   private final CallbackListener listener;

   SubscriptionOptionsThread(DataManager owner, String serviceRefId, String altServiceRefId, CallbackListener listener) {
      this.owner = owner;
      this.serviceRefId = serviceRefId;
      this.altServiceRefId = altServiceRefId;
      this.listener = listener;
   }

   // Doubles single quotes so the value can sit inside an SQL string literal.
   private static String escapeSql(String value) {
      return value == null ? null : value.replace("'", "''");
   }

   public final void run() {
      // When the owner is not busy, no query runs and no callback is posted.
      if (this.owner.busy) {
         try {
            // The WHERE clause ends with "AND (" still open; the later steps rely on it being
            // closed by the " )" append.
            String query = "SELECT DISTINCT pi.PURCHASEITEM_ID_NAME, pi.PURCHASEITEM_NAME, " +
                    "pd.PURCHASEDATA_ID_NAME, pd.DESCRIPTION," +
                    "pd.SUBSCRIPTION_TYPE,pd.CURRENCY,pd.MONETARY_PRICE," +
                    "pd.TOU_TERMSOFUSETEXT,pd.PCOPERATOR,pd.PCINAPP,pd.PCTHIRDPARTY," +
                    "pd.PCTHIRDPARTYDESC " +
                    " FROM purchase_item pi INNER JOIN purchase_data pd ON pi" +
                    ".PURCHASEITEM_ID_NAME = pd.PURCHASE_ITEM_REFERENCE_ID " +
                    "INNER JOIN SERVICE_REFERENCE sf ON pi.PURCHASEITEM_ID_NAME = sf" +
                    ".SPURCHASEITEM_ID_NAME WHERE pi.PITEM_CLOSED='false' AND ( " +
                    "sf.SERVICE_REF_ID_NAME='" + escapeSql(this.serviceRefId) + "'";
            String query1 = query;
            // A non-null second id adds an OR alternative inside the same parenthesis, so rows
            // matching either id pass.
            if (this.altServiceRefId != null) {
               query1 = query + "OR sf.SERVICE_REF_ID_NAME = '" + escapeSql(this.altServiceRefId) + "'";
            }
            // The parenthesis opened in the base query is closed whether or not the OR was added.
            query1 = query1 + " )";
            // A networkMode of -1 skips the filter; otherwise rows pass with NETWORK '1' or
            // networkMode+2, so networkMode 0 allows '1' or '2'.
            if (AppConfig.getInstance().networkMode != -1) {
               query1 = query1 + " AND (NETWORK='1' OR NETWORK='" + (AppConfig.getInstance().networkMode + 2) + "') ";
            }
            query1 = query1 + " ORDER BY pi.WEIGHT";
            if (AppConfig.getInstance().debugEnabled) {
               Log.d("dataStore", "showSubscriptionOptions = " + query1);
            }

            // Null rows get the empty callback rather than an empty list.
            List rows = this.owner.database.query(query1);
            if (rows == null) {
               if (this.owner.busy) {
                  (new Handler(Looper.getMainLooper())).post(new SubscriptionOptionsEmptyRunnable(this, this.listener));
               }
               return;
            }
            List result = new ArrayList();
            // Indexes 0 to 11 follow the SELECT list, so changing the selected columns means
            // updating these keys to match.
            for (int i = 0; i < rows.size(); ++i) {
               HashMap item = new HashMap();
               item.put("PURCHASEITEM_ID_NAME", ((QueryRow)rows.get(i)).values.get(0));
               item.put("PURCHASEITEM_NAME", ((QueryRow)rows.get(i)).values.get(1));
               item.put("PURCHASEDATA_ID_NAME", ((QueryRow)rows.get(i)).values.get(2));
               item.put("DESCRIPTION", ((QueryRow)rows.get(i)).values.get(3));
               item.put("SUBSCRIPTION_TYPE", ((QueryRow)rows.get(i)).values.get(4));
               item.put("CURRENCY", ((QueryRow)rows.get(i)).values.get(5));
               item.put("MONETARY_PRICE", ((QueryRow)rows.get(i)).values.get(6));
               item.put("TOU_TERMSOFUSETEXT", ((QueryRow)rows.get(i)).values.get(7));
               item.put("PCOPERATOR", ((QueryRow)rows.get(i)).values.get(8));
               item.put("PCINAPP", ((QueryRow)rows.get(i)).values.get(9));
               item.put("PCTHIRDPARTY", ((QueryRow)rows.get(i)).values.get(10));
               item.put("PCTHIRDPARTYDESC", ((QueryRow)rows.get(i)).values.get(11));
               result.add(item);
            }
            // The busy flag is read again so results finished after the owner stops being busy are
            // dropped.
            if (this.owner.busy) {
               (new Handler(Looper.getMainLooper())).post(new SubscriptionOptionsResultRunnable(this, this.listener, result));
            }
         } catch (Exception e) {
            // Any exception, including a short row, is reported to the listener as a null result.
            if (AppConfig.getInstance().debugEnabled) {
               Log.e("AptvEngineImpl", "Exception GetDetailsToSubscribe ::" + e.getMessage());
            }
            e.printStackTrace();
            if (this.owner.busy) {
               (new Handler(Looper.getMainLooper())).post(new SubscriptionOptionsErrorRunnable(this, this.listener));
            }
         }
      }
   }
}
