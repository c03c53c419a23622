/*
 * Runnable that delivers the row list it was built with to a DetailListener's onResult. The same
 * list reference is passed on, without copying.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callbacks.DetailListener;

import java.util.List;

final class TypeListNotifier implements Runnable
{
    /** The callback. */
 private final DetailListener callback;
 
 /** The rows. */
 private final List rows;
 final EntryDetailsThread owner;

 TypeListNotifier(EntryDetailsThread entrydetailsthread, DetailListener detaillistener, List list)
 {
	   owner = entrydetailsthread;
   callback = detaillistener;
   rows = list;
}

    public final void run()
    {
        callback.onResult(rows);
    }
}
