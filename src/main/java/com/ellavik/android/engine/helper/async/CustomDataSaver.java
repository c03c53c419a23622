/*
 * Writes one map of column values into a named database entry on a background thread, then reports
 * back on the main thread through a VoidCallback. run copies the map into ContentValues and passes
 * it to the owner's database save. It then posts SaveSuccessNotifier, or SaveErrorNotifier if
 * anything throws. Both notifiers call onComplete, so the callback fires the same way after a
 * save, an empty save or an error, as long as the owner's busy flag is still set.
 */
package com.ellavik.android.engine.helper.async;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.HashMap;
import java.util.Iterator;

final class CustomDataSaver extends Thread {

	   /** The callback. */
    private final VoidCallback callback;
 
    /** The entry name. */
    private final String entryName;
 
    /** The column values. */
    private final HashMap columnValues;
    /**
     * Supplies the busy flag, which is read before each step, and the database that receives the
     * save.
     */
    final DataManager owner;


  
    CustomDataSaver(DataManager owner, String name, HashMap hashmap,VoidCallback voidcallback)
    {
        super();
    	this.owner = owner;
        entryName = name;
        columnValues = hashmap;
		callback = voidcallback;
    }
    
    
    @Override
	public final void run()
	    {
         Handler h = null;
	        try
	        {
	            // If busy is already clear, nothing is saved and the callback is never invoked.
	            if(owner.busy)
	            {
	                if(AppConfig.getInstance().debugEnabled)
	                    Log.d("AptvEngineImpl", (new StringBuilder("Saving data in ")).append(entryName).append("with values").append(columnValues).toString());
	                ContentValues contentvalues = new ContentValues();
	                if(!columnValues.isEmpty())
	                    try
	                    {
	                        String thisKey;
	                        // Keys and values are cast to String. The put sits in the loop update,
	                        // so it runs after each key is read. A non-String entry throws and the
	                        // inner catch ends the copy, but the entries copied before it are
	                        // still saved.
	                        for(Iterator keyIterator = columnValues.keySet().iterator(); keyIterator.hasNext(); contentvalues.put(thisKey, (String)columnValues.get(thisKey)))
	                            thisKey = (String)keyIterator.next();
	
	                    }
	                    catch(Exception keyException)
	                    {
	                        if(AppConfig.getInstance().debugEnabled)
	                        {
	                            Log.e("AptvEngineImpl", (new StringBuilder("Problem while Saving CustomData ")).append(keyException.getMessage()).toString());
	                        }
	                    }
	                if(owner.busy)
	                {
	                    // An empty source map, or one whose first entry failed to cast, leaves
	                    // nothing to save. Only a warning is logged, and success is still posted
	                    // below.
	                    if(contentvalues.size() != 0)
	                        owner.database.save(entryName, contentvalues);
	                    else
	                    if(AppConfig.getInstance().debugEnabled)
	                        Log.w("AptvEngineImpl", (new StringBuilder("no Data to save for the entryName ")).append(entryName).append(" for columnvalue ").append(columnValues).toString());
	                    contentvalues.clear();
	                    if(owner.busy)
		                    {
					              // Posting to a Handler on the main looper makes the callback run
					              // on the UI thread rather than on this worker.
					              h = new Handler(Looper.getMainLooper());
					              h.post(new SaveSuccessNotifier(this, callback));
		                       }
	                }
	            }
	        }
	        catch(Exception e)
	        {
	            if(AppConfig.getInstance().debugEnabled)
	            {
	                Log.e("AptvEngineImpl", (new StringBuilder("Problem while Saving CustomData ")).append(e.getMessage()).append(" EntryName ").append(entryName).toString());
	            }
	            if(owner.busy)
	            {
			        h = new Handler(Looper.getMainLooper());
	    	        h.post(new SaveErrorNotifier(this, callback));
	            }
	        }
	    }
}
