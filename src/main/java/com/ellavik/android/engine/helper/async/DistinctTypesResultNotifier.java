/*
 * Runnable that delivers the distinct service type list from GetDistinctServiceTypesTask on the
 * main thread.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.List;

final class DistinctTypesResultNotifier implements Runnable
{
 private final CallbackListener callback;
 	final GetDistinctServiceTypesTask owner;private final List types;

 DistinctTypesResultNotifier(GetDistinctServiceTypesTask getdistinctservicetypestask, List list, CallbackListener callbacklistener)
 {
   owner = getdistinctservicetypestask;
   types = list;
   callback = callbacklistener;
}

    public final void run()
    {
        // The list is stored in session data under GetDistinctServiceTypes before the listener
        // runs, so code inside onResult can already read the cached copy.
        AppConfig.getInstance().sessionData.put("GetDistinctServiceTypes", types);
        callback.onResult(types);
    }
}
