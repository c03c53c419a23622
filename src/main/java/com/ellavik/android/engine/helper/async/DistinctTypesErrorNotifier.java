/*
 * Runnable posted by GetDistinctServiceTypesTask after an exception; the listener gets null,
 * exactly as for a null query result, and nothing is cached.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

final class DistinctTypesErrorNotifier implements Runnable
{
 private final CallbackListener callback;
 final GetDistinctServiceTypesTask owner;

 DistinctTypesErrorNotifier(GetDistinctServiceTypesTask getdistinctservicetypestask, CallbackListener callbacklistener)
 {
   owner = getdistinctservicetypestask;
   callback = callbacklistener;
}

    public final void run()
    {
        callback.onResult(null);
    }
}
