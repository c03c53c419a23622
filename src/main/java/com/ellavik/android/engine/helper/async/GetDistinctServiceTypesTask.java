/*
 * Loads one summary row per service type on a background thread and hands the list to a
 * CallbackListener on the main thread. run opens the owner's database and runs a grouped query
 * over SERVICES joined to SERVICETYPE and PREVIEW_DATA. It turns each QueryRow into a map, and
 * DistinctTypesResultNotifier then caches and delivers the list. A null result goes through the
 * empty notifier and an exception through the error notifier; both deliver null.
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

 final class GetDistinctServiceTypesTask extends Thread {

	
	 private final CallbackListener callback;
	 final DataManager owner;

    GetDistinctServiceTypesTask(DataManager owner, CallbackListener callbacklistener)
    {   super();
        this.owner = owner;
        callback = callbacklistener;
    }

    public final void run()
    {
	  	    	         Handler h = null;
	  	    	        // The busy flag is checked before any work and again before every post. If
	  	    	        // it is clear, the listener is never called.
	  	    	        if(owner.busy)
	  	    	        {
	  	    	            try
	  	    	            {
	  	    	                owner.database.open();
	  	    	                // Rows with SERVICE_TYPE_ID 7 are filtered out. The grouping
	  	    	                // yields one row per type, COUNT is the number of services in it,
	  	    	                // and the MAX aggregates pick one name and one genre per group.
	  	    	                List rows = owner.database.rawQuery("SELECT DISTINCT s.SERVICE_TYPE_ID,PREVIEW_DATA.pictureuri,MAX(s.SERVICE_TYPE_NAME) AS SERVICE_TYPE_NAME, Count(s.service_id)  as COUNT ,MAX(s.GENRE) AS GENRE  FROM SERVICES s LEFT OUTER JOIN SERVICETYPE st on s.SERVICE_TYPE_ID = st.SERVICETYPE_ID  LEFT OUTER JOIN PREVIEW_DATA on  st.SERVICETYPE_URL = PREVIEW_DATA.PDR_ID_NAME   WHERE s.SERVICE_TYPE_ID != '7' GROUP BY s.SERVICE_TYPE_ID");
	  	    	                ArrayList arraylist;
	  	    	                // Only null counts as empty here. A query with no rows produces an
	  	    	                // empty list, which is delivered and cached as a normal result.
	  	    	                if(rows == null)
	  	    	                {
	  	    	                	 if(owner.busy) {
				   	    	            	h = new Handler(Looper.getMainLooper());
				   	    	            	h.post(new DistinctTypesEmptyNotifier(this, callback));
	  	    	                	 }
	  	    	                    return;
	  	    	                }
	  	    	                arraylist = new ArrayList();
	  	    	                for(int i = 0; i < rows.size(); i++)
	  	    	                {
	  	    	                    HashMap distinctServiceobj = new HashMap();
	  	    	                    // Column positions follow the SELECT list: 0 id, 1 picture
	  	    	                    // uri, 2 name, 3 count, 4 genre. Each value is cast to String,
	  	    	                    // so a non-String value throws and takes the error path.
	  	    	                    distinctServiceobj.put("SERVICE_TYPE_ID", (String)((QueryRow)rows.get(i)).values.get(0));
	  	    	                    distinctServiceobj.put("PICTUREURI", (String)((QueryRow)rows.get(i)).values.get(1));
	  	    	                    distinctServiceobj.put("SERVICE_TYPE_NAME", (String)((QueryRow)rows.get(i)).values.get(2));
	  	    	                    distinctServiceobj.put("COUNT", (String)((QueryRow)rows.get(i)).values.get(3));
	  	    	                    distinctServiceobj.put("GENRE", (String)((QueryRow)rows.get(i)).values.get(4));
	  	    	                    arraylist.add(distinctServiceobj);
	  	    	                }
	  	    	    	            if(owner.busy) {
				    	            	h = new Handler(Looper.getMainLooper());
				    	            	h.post(new DistinctTypesResultNotifier(this, arraylist, callback));
	  	    	    	            }
	  	    	    	            
	  	    	            }
	  	    	            catch(Exception exception)
	  	    	            {
	  	    	                if(AppConfig.getInstance().debugEnabled)
	  	    	                {
	  	    	                    Log.e("AptvEngineImpl", (new StringBuilder("Exception in GetDistinctServiceTypes ")).append(exception.getMessage()).toString());
	  	    	                }
	  	    	                exception.printStackTrace();
								if (owner.busy) {
									h = new Handler(Looper.getMainLooper());
									h.post(new DistinctTypesErrorNotifier(this, callback));

								}

	  	    	            }
	  	    	           
	  	    	        }
    }

  
}
