/*
 * Builds the ordered service list for one service type, or for all types, on a background thread
 * and delivers it to a CallbackListener on the main thread. run assembles a SQL query over
 * services joined to preview_data and FAVOURITES and maps each QueryRow to a HashMap keyed by
 * column name. It also records each service's favourite status in the shared favouritelist session
 * map. When every row has a genre of at least two characters, it regroups the list by genre.
 * ServicesResultNotifier then caches and delivers the list, while a null result or any exception
 * posts ServicesEmptyNotifier, which delivers null.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.data.db.QueryRow;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GetOrderedServicesAsync extends Thread {

	   /**
     * The service type id.
     */
    private final String serviceTypeId;
    final DataManager owner;

    /**
     * The callback.
     */
    private final CallbackListener callback;
    

	
    GetOrderedServicesAsync(DataManager owner, String typeId, CallbackListener callbacklistener)
    {
        super();
    	this.owner = owner;
        serviceTypeId = typeId;
        callback = callbacklistener;
    }

    @SuppressWarnings("unchecked")
	@Override
	public final void run()
    {
    	    Handler h = null;

    		if (owner.busy) {   
	    		try
		        {
		            // Both calls sit inside the try, so a failure to open or prepare the database
		            // is reported like a failed query.
		            owner.database.open();
		            owner.database.prepareRead();
		            String baseQuery = "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED,services.LANGAUGE FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME  LEFT OUTER JOIN FAVOURITES f ON f.service_id_name = services.SERVICE_ID_NAME";
		            String condition = new String();
		            // For example, id 1 yields baseQuery plus WHERE (services.SERVICE_TYPE_ID =
		            // '1') followed by the GROUP BY and ORDER BY clause. A null id appends only
		            // that clause.
		            String query = serviceTypeId != null ? (new StringBuilder(String.valueOf(baseQuery))).append(" WHERE ").toString() : baseQuery;
		            if(serviceTypeId != null)
		            {
		                // Quotes are doubled so the id stays inside the SQL string literal
		                condition = (new StringBuilder(String.valueOf(condition))).append("(services.SERVICE_TYPE_ID = '").append(serviceTypeId.replace("'", "''")).append("')").toString();
		            }
		            query = (new StringBuilder(String.valueOf(query))).append(condition).toString();
		            // COUNT over the FAVOURITES join gives, per service group, how many favourite
		            // rows match its SERVICE_ID_NAME. Ordering by WEIGHT and then by name fixes
		            // the order that the regrouping later keeps within each genre.
		            query = (new StringBuilder(String.valueOf(query))).append(" GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY, services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY").toString();
		            if(AppConfig.getInstance().debugEnabled)
		                Log.d("dataStore", (new StringBuilder("distinctServiceQuery = ")).append(query).toString());
		            List rows = owner.database.rawQuery(query);
		            if(rows == null)
		            {
				        if(owner.busy)
				        {
			                h = new Handler(Looper.getMainLooper());
		                    h.post(new ServicesEmptyNotifier(this, callback));
				        }
		                return;
		            }
		            
		            // The favourites map is shared through session data. Entries from earlier
		            // calls are kept and updated, and a fresh map is used when none is stored yet.
		            HashMap favouritemap = (HashMap)AppConfig.getInstance().sessionData.get("favouritelist");
		            if(favouritemap == null)
		                favouritemap = new HashMap();
		            List arraylist = new ArrayList();
		            LinkedHashMap map = new LinkedHashMap();
		            boolean isFlagtrue = true;
		            for(int i = 0; i < rows.size(); i++)
		            {
		                String flag;
		                HashMap hashMap;
		                hashMap = new HashMap();
		                // Positions follow the SELECT list from 0 SERVICE_NAME to 16 LANGAUGE, and
		                // every value is cast to String.
		                hashMap.put("SERVICE_NAME", (String)((QueryRow)rows.get(i)).values.get(0));
		                hashMap.put("SERVICE_TYPE_ID", (String)((QueryRow)rows.get(i)).values.get(1));
		                flag = (String)((QueryRow)rows.get(i)).values.get(1);
		                hashMap.put("SERVICE_ID_NAME", (String)((QueryRow)rows.get(i)).values.get(2));
		                hashMap.put("GENRE", (String)((QueryRow)rows.get(i)).values.get(3));
		                hashMap.put("SEC_GENRE", (String)((QueryRow)rows.get(i)).values.get(4));
		                hashMap.put("PICTUREURI", (String)((QueryRow)rows.get(i)).values.get(5));
		                hashMap.put("EMERGENCY", (String)((QueryRow)rows.get(i)).values.get(6));
		                hashMap.put("RECORDABLE", (String)((QueryRow)rows.get(i)).values.get(7));
		                // For type id 4, FLAG1 is set to the string 1 whatever the column holds.
		                if(flag != null && flag.equalsIgnoreCase("4"))
		                    hashMap.put("FLAG1", "1");
		                else
		                    hashMap.put("FLAG1", (String)((QueryRow)rows.get(i)).values.get(8));
		                hashMap.put("FLAG2", (String)((QueryRow)rows.get(i)).values.get(9));
		                hashMap.put("PRICECATEGORY_VALUE", (String)((QueryRow)rows.get(i)).values.get(10));
		                hashMap.put("COUNT", (String)((QueryRow)rows.get(i)).values.get(11));
		                // Only a count of exactly 1 marks the service as a favourite. Null, 0 or a
		                // larger count such as 2 stores 0 under its SERVICE_ID_NAME.
		                if(((QueryRow)rows.get(i)).values.get(11) != null && ((String)((QueryRow)rows.get(i)).values.get(11)).equalsIgnoreCase("1"))
		                    favouritemap.put((String)((QueryRow)rows.get(i)).values.get(2), "1");
		                else
		                    favouritemap.put((String)((QueryRow)rows.get(i)).values.get(2), "0");
		                hashMap.put("DESCRIPTION", (String)((QueryRow)rows.get(i)).values.get(12));
		                hashMap.put("NOWPLAYING", (String)((QueryRow)rows.get(i)).values.get(13));
		                hashMap.put("NEWARRIVALS", (String)((QueryRow)rows.get(i)).values.get(14));
		                hashMap.put("EPGENABLED", (String)((QueryRow)rows.get(i)).values.get(15));
		                hashMap.put("LANGAUGE", (String)((QueryRow)rows.get(i)).values.get(16));
		                arraylist.add(hashMap);
		                // One null or single-character genre turns regrouping off for the whole
		                // list, so the list stays in query order. This also keeps null out of the
		                // sort and the equals calls below.
		                if(isFlagtrue && (((QueryRow)rows.get(i)).values.get(3) == null || ((String)((QueryRow)rows.get(i)).values.get(3)).length() <= 1))
		                    isFlagtrue = false;
		                // Each row map is a key whose value is its genre, and LinkedHashMap keeps
		                // query order. HashMap keys compare by content, so two rows with identical
		                // values share one entry.
		                map.put(hashMap, (String)((QueryRow)rows.get(i)).values.get(3));
		            }
		
		            AppConfig.getInstance().sessionData.put("favouritelist", favouritemap);
		            if(AppConfig.getInstance().debugEnabled)
		                Log.e("AptvEngineImpl", (new StringBuilder("number of items=")).append(arraylist.size()).toString());
		            // Regroup the services by genre, in the configured order when there is one
		            if(isFlagtrue)
		            {
		                // The flat list is emptied and refilled genre by genre from the map, so
		                // its length can differ from the number of rows read.
		                arraylist.clear();
		                Collection collection = map.values();
		                Object genreOrder = null;
		                // Type id 1 uses the primary genre order and 4 the secondary one. Any
		                // other id, including null, sorts the genres alphabetically instead.
		                if("1".equalsIgnoreCase(serviceTypeId))
		                    genreOrder = AppConfig.getInstance().getPrimaryGenreOrder();
		                else
		                if("4".equalsIgnoreCase(serviceTypeId))
		                    genreOrder = AppConfig.getInstance().getSecondaryGenreOrder();
		                ArrayList distinctGenres = new ArrayList();
		                // Example: genres Sports, Movies, Sports give distinct [Sports, Movies],
		                // which sort to [Movies, Sports]. Every Movies service comes first, then
		                // both Sports services in query order. Sorting uses String natural order,
		                // so case matters.
		                if(genreOrder == null)
		                {
		                    for(Iterator valueIterator = collection.iterator(); valueIterator.hasNext();)
		                    {
		                        String genre = (String)valueIterator.next();
		                        if(!distinctGenres.contains(genre))
		                            distinctGenres.add(genre);
		                    }
		
		                    Collections.sort(distinctGenres);
		                    Iterator genreIterator = distinctGenres.iterator();
		                    do
		                    {
		                        if(!genreIterator.hasNext())
		                            break;
		                        String genre = (String)genreIterator.next();
		                        Iterator entryIterator = map.entrySet().iterator();
		                        while(entryIterator.hasNext()) 
		                        {
		                            Map.Entry entry = (Map.Entry)entryIterator.next();
		                            if(genre.equals(entry.getValue()))
		                                arraylist.add((HashMap)entry.getKey());
		                        }
		                    } while(true);
		                } else
		                {
		                    // Only genres named in the configured list are emitted, in list order.
		                    // A service whose genre is not listed is left out, and a genre listed
		                    // twice adds its services twice.
		                    Iterator orderIterator = ((List)genreOrder).iterator();
		                    do
		                    {
		                        if(!orderIterator.hasNext())
		                            break;
		                        String genre = (String)orderIterator.next();
		                        Iterator entryIterator = map.entrySet().iterator();
		                        while(entryIterator.hasNext()) 
		                        {
		                            Map.Entry entry = (Map.Entry)entryIterator.next();
		                            if(genre.equals(entry.getValue()))
		                                arraylist.add((HashMap)entry.getKey());
		                        }
		                    } while(true);
		                }
		            }
				        if(owner.busy)
				        {
		    	            h = new Handler(Looper.getMainLooper());
		    	            h.post(new ServicesResultNotifier(this, serviceTypeId, arraylist, callback));
				        }
		    	            return;
		            }
		        catch(Exception exception)
		        {
		            if(AppConfig.getInstance().debugEnabled)
		            {
		                Log.e("AptvEngineImpl", (new StringBuilder("Exception GetServicesAsync ::")).append(exception.getMessage()).toString());
		            }
		            exception.printStackTrace();
				    // Exceptions deliver null through ServicesEmptyNotifier, the same as a null
				    // query result.
				    if(owner.busy)
				    {
			            h = new Handler(Looper.getMainLooper());
	                    h.post(new ServicesEmptyNotifier(this, callback));
				    }
		        }
    		}
    }


	 

}
