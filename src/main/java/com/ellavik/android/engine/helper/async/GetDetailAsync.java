/*
 * Looks up detail rows for one entry on a background thread and reports a single DataRecord, or
 * null, to a DetailCallback on the main thread. run asks the owner's database for the rows. It
 * posts DetailFoundNotifier for a non-empty list, DetailEmptyNotifier for null or empty, and
 * DetailErrorNotifier when anything throws.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callbacks.DetailCallback;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.List;

final class GetDetailAsync extends Thread {

	  /** The callback. */
    private final DetailCallback callback;
 
    /** The entry name. */
    private final String entryName;
    
    /** The column names. */
    private final List columnNames;
 
    /** The sort order. */
    private final String sortOrder;
    
    /** The selection. */
    private final String selection;
    final DataManager owner;


 	

    GetDetailAsync(DataManager owner, String tableName, List columnNames, DetailCallback callback)
    {	
        super();
    	this.owner = owner;
        this.entryName = tableName;
        this.columnNames = columnNames;
        // This constructor leaves selection and sort order null, so getDetails receives no filter
        // or ordering from this class.
        this.selection = null;
        this.sortOrder = null;
        this.callback = callback;
    }


    @Override
	public final void run()
    {
        Handler h = null;
        List res;
		try
        {

            // Each post is guarded by the owner's busy flag; once the flag is clear, no notifier
            // is posted and the callback never runs.
            if(owner.busy)
            {
                res = owner.database.getDetails(entryName, columnNames, selection, sortOrder);
                // Null and an empty list are both reported as empty, which guarantees
                // DetailFoundNotifier a first row to read.
                if(res==null || res.size() ==0) {
	                if(owner.busy)
	                {
		                h = new Handler(Looper.getMainLooper());
		                h.post(new DetailEmptyNotifier(this, callback));
		                return;
	                		
	                }
	
	                } else {
		                if (owner.busy) {
			                h = new Handler(Looper.getMainLooper());
			                h.post(new DetailFoundNotifier(this, callback, res));
			                return;
		                }
	                }
            }
        }
        catch(Exception exception)
        {
            if(AppConfig.getInstance().debugEnabled)
            {
                Log.e("AptvEngineImpl", (new StringBuilder("Exception GetDetailAsync ")).append(exception.getMessage()).append(" EntryName ").append(entryName).append(" columnNames ").append(columnNames).toString());
            }
            if(owner.busy)
            {
	            h = new Handler(Looper.getMainLooper());
                h.post(new DetailErrorNotifier(this, callback));
            }
        }
    }


	 

}
