/*
 * Runnable that reports an empty result for an EntryDetailsThread by calling the DetailListener
 * with null on the thread that runs it.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callbacks.DetailListener;

final class TypeEmptyNotifier implements Runnable
{
 private final DetailListener callback;
 final EntryDetailsThread owner;

 TypeEmptyNotifier(EntryDetailsThread entrydetailsthread, DetailListener detaillistener)
 {
	   owner = entrydetailsthread;
   callback = detaillistener;
}

    public final void run()
    {
        callback.onResult(null);
    }
}
