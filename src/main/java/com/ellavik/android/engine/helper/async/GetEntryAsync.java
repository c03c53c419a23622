/*
 * Reads rows of one named entry on a background thread and reports them to a CallbackListener on
 * the main thread; the column list, selection and sort order are optional. run asks the owner's
 * database for the entries. It posts GetEntryResultNotifier for a non-empty list,
 * GetEntryEmptyNotifier for an empty one and GetEntryErrorNotifier after any exception; the last
 * two both deliver null.
 */
package com.ellavik.android.engine.helper.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.List;

final class GetEntryAsync extends Thread {

	
	   /** The callback. */
    private final CallbackListener callback;
 
    /** The entry name. */
    private final String entryName;
    
    /** The column names. */
    private final List columnNames;
 
    /** The sort order. */
    private final String sortOrder;
    
    /** The selection. */
    private final String selection;
    final DataManager owner;


	
    GetEntryAsync(DataManager owner, String name, List list, String selectionArg, String sortOrderArg, CallbackListener callbacklistener)
    {	
        super();
    	this.owner = owner;
        entryName = name;
        columnNames = list;
        selection = selectionArg;
        sortOrder = sortOrderArg;
        callback = callbacklistener;
    }

    @Override
	public final void run()
    {
    	
        Handler h = null;
        try
        {
            // When the owner's busy flag is clear, the thread does nothing and the listener is
            // never called.
            if(owner.busy)
            {
                // Every entry except the built-in tables is read with the flag set
                boolean dec_flag = !entryName.equalsIgnoreCase("ACCESS") && !entryName.equalsIgnoreCase("APPLICATIONCONFIGTABLE") && !entryName.equalsIgnoreCase("CONTENT") && !entryName.equalsIgnoreCase("FAVOURITES") && !entryName.equalsIgnoreCase("PREVIEW_DATA") && !entryName.equalsIgnoreCase("PURCHASE_DATA") && !entryName.equalsIgnoreCase("PURCHASE_ITEM") && !entryName.equalsIgnoreCase("SCHEDULE") && !entryName.equalsIgnoreCase("SERVICE_REFERENCE") && !entryName.equalsIgnoreCase("SERVICES") && !entryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS");
                // The name match ignores case, so services or Services also clears the flag, while
                // any other name sets it.
                List list = owner.database.getEntries(entryName, columnNames, selection, sortOrder, dec_flag);
                // A null list throws here and is reported through the error notifier, so the
                // listener still receives null.
                if(list.isEmpty())
                {
                    if(owner.busy)
                    {
                        h = new Handler(Looper.getMainLooper());
                        h.post(new GetEntryEmptyNotifier(this, callback));
                    }
                } else if(owner.busy)
                {
                    h = new Handler(Looper.getMainLooper());
                    h.post(new GetEntryResultNotifier(this, callback, list));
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
                // Results go to the main looper so listeners can touch UI state directly.
                h = new Handler(Looper.getMainLooper());
                h.post(new GetEntryErrorNotifier(this, callback));
            }
        }
    }


	 

}
