/*
 * Worker thread that runs a service-name search and delivers matching services to a
 * CallbackListener on the main thread. It resets the owner's database, builds a LIKE query around
 * the escaped search term, and turns each row into a map keyed by column name. Null rows produce
 * an empty callback, and exceptions post a NullResultPosterSearch. A full result list is posted
 * only while the owner is busy and the owner's current searchQuery still equals this thread's
 * term, ignoring case, so a superseded search delivers nothing. Every post goes through a Handler
 * on the main looper.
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

final class SearchThread extends Thread {
   final DataManager owner;
   private final String searchTerm;
   private final CallbackListener listener;

   SearchThread(DataManager owner, String searchTerm, CallbackListener listener) {
      this.owner = owner;
      this.searchTerm = searchTerm;
      this.listener = listener;
   }

   // Doubles single quotes so the value can sit inside an SQL string literal.
   private static String escapeSql(String value) {
      return value == null ? null : value.replace("'", "''");
   }

   public final void run() {
      // The thread does nothing when the owner is not busy, and no callback follows in that case.
      if (this.owner.busy) {
         try {
            // Resets the shared database helper before the query is built and run.
            this.owner.database.reset();
            DatabaseHelper database = this.owner.database;
            // The term is escaped before it goes inside '%…%', so O'Neil becomes LIKE '%O''Neil%'.
            // Type ids 15 and 25 are excluded, and FAVOURITE counts the joined FAVOURITES rows for
            // each grouped service.
            String query = "select services.SERVICE_NAME,services.SERVICE_TYPE_ID," +
                    "services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, " +
                    "preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE," +
                    "services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, " +
                    "Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION," +
                    "services.NOWPLAYING,services.NEWARRIVALS,services.SERVICE_TYPE_NAME," +
                    "services.EPGENABLED,services.SERVICE_ID,services.LANGAUGE FROM services " +
                    "LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data" +
                    ".PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.service_id_name = services" +
                    ".SERVICE_ID_NAME WHERE (SERVICE_NAME LIKE '%" + escapeSql(this.searchTerm) + "%') " +
                    " AND (SERVICE_TYPE_ID NOT IN ('15','25') ) " +
                    " GROUP BY services.SERVICE_NAME,services.SERVICE_ID," +
                    " preview_data.PICTUREURI,services.EMERGENCY, services.WEIGHT ORDER BY " +
                    "services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID" +
                    ", preview_data.PICTUREURI,services.EMERGENCY";
            if (AppConfig.getInstance().debugEnabled) {
               Log.d("dataStore", "getSearchQuery = " + query);
            }

            // A null here is treated as a failure to deliver, not as an empty match list.
            List rows = database.query(query);
            if (rows == null) {
               if (this.owner.busy) {
                  (new Handler(Looper.getMainLooper())).post(new SearchEmptyRunnable(this, this.listener));
               }
               // Return early so the null rows never reach the loop below.
               return;
            }
            List result = new ArrayList();
            // Indexes 0 to 18 must match the SELECT column order exactly; adding or reordering a
            // selected column shifts every later key.
            for (int i = 0; i < rows.size(); ++i) {
               HashMap item = new HashMap();
               item.put("SERVICE_NAME", ((QueryRow)rows.get(i)).values.get(0));
               item.put("SERVICE_TYPE_ID", ((QueryRow)rows.get(i)).values.get(1));
               // The type id is kept as a String for the FLAG1 override below, and may be null.
               String serviceTypeId = (String)((QueryRow)rows.get(i)).values.get(1);
               item.put("SERVICE_ID_NAME", ((QueryRow)rows.get(i)).values.get(2));
               item.put("GENRE", ((QueryRow)rows.get(i)).values.get(3));
               item.put("SEC_GENRE", ((QueryRow)rows.get(i)).values.get(4));
               item.put("PICTUREURI", ((QueryRow)rows.get(i)).values.get(5));
               item.put("EMERGENCY", ((QueryRow)rows.get(i)).values.get(6));
               item.put("RECORDABLE", ((QueryRow)rows.get(i)).values.get(7));
               // For a service type of "4", FLAG1 is forced to "1" whatever the stored value is;
               // every other type copies column 8.
               if (serviceTypeId != null && serviceTypeId.equalsIgnoreCase("4")) {
                  item.put("FLAG1", "1");
               } else {
                  item.put("FLAG1", ((QueryRow)rows.get(i)).values.get(8));
               }
               item.put("FLAG2", ((QueryRow)rows.get(i)).values.get(9));
               item.put("PRICECATEGORY_VALUE", ((QueryRow)rows.get(i)).values.get(10));
               // The FAVOURITE count column is published under the key "COUNT".
               item.put("COUNT", ((QueryRow)rows.get(i)).values.get(11));
               item.put("DESCRIPTION", ((QueryRow)rows.get(i)).values.get(12));
               item.put("NOWPLAYING", ((QueryRow)rows.get(i)).values.get(13));
               item.put("NEWARRIVALS", ((QueryRow)rows.get(i)).values.get(14));
               item.put("SERVICE_TYPE_NAME", ((QueryRow)rows.get(i)).values.get(15));
               item.put("EPGENABLED", ((QueryRow)rows.get(i)).values.get(16));
               item.put("SERVICE_ID", ((QueryRow)rows.get(i)).values.get(17));
               item.put("LANGAUGE", ((QueryRow)rows.get(i)).values.get(18));
               result.add(item);
            }
            // A newer search may have replaced the owner's searchQuery while this one ran; in that
            // case the list is discarded and this listener receives nothing.
            if (this.owner.busy && this.owner.searchQuery.equalsIgnoreCase(this.searchTerm)) {
               (new Handler(Looper.getMainLooper())).post(new SearchResultRunnable(this, this.listener, result));
            }
         } catch (Exception e) {
            if (AppConfig.getInstance().debugEnabled) {
               Log.e("AptvEngineImpl", "Exception GetSearch ::" + e.getMessage());
            }
            e.printStackTrace();
            // The failure branch posts NullResultPosterSearch rather than SearchEmptyRunnable.
            if (this.owner.busy) {
               (new Handler(Looper.getMainLooper())).post(new NullResultPosterSearch(this, this.listener));
            }
         }
      }
   }
}
