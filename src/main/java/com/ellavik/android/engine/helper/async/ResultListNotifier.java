/*
 * Runnable that passes a list of rows, possibly null, unchanged to a CallbackListener's onResult
 * on whatever thread runs it.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

final class ResultListNotifier implements Runnable
{
 private final CallbackListener callback;
 	final DataManager owner;private final List rows;

 ResultListNotifier(DataManager datamanager, CallbackListener callbacklistener, List list)
 {
   owner = datamanager;
   callback = callbacklistener;
   rows = list;
}

    public final void run()
    {
        callback.onResult(rows);
    }

}
