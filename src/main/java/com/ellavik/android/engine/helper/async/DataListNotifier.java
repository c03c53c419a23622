/*
 * Runnable that hands a list of rows to a CallbackListener's onResult when run; the Handler it is
 * posted to decides which thread the listener runs on.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

 final class DataListNotifier implements Runnable
{
 private final CallbackListener callback;
 private final List rows;
 final DataManager owner;

 DataListNotifier(DataManager datamanager, CallbackListener callbacklistener, List list)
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
