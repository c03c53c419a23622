/*
 * Runnable that passes the non-empty list read by GetEntryAsync unchanged to the listener's
 * onResult, on the main thread where GetEntryAsync posts it.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

final class GetEntryResultNotifier implements Runnable
{
 private final CallbackListener callback;
 final GetEntryAsync owner;private final List rows;

 GetEntryResultNotifier(GetEntryAsync getentryasync, CallbackListener callbacklistener, List list)
 {
   owner = getentryasync;
   callback = callbacklistener;
   rows = list;
}

    public final void run()
    {
        callback.onResult(rows);
    }

}
