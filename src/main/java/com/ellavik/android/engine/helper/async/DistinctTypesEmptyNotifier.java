/*
 * Runnable that GetDistinctServiceTypesTask posts when its query returns null; it calls the
 * listener with null and, unlike the result path, caches nothing in session data.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

final class DistinctTypesEmptyNotifier implements Runnable
{
 private final CallbackListener callback;
 final GetDistinctServiceTypesTask owner;

 DistinctTypesEmptyNotifier(GetDistinctServiceTypesTask getdistinctservicetypestask, CallbackListener callbacklistener)
 {
   owner = getdistinctservicetypestask;
   callback = callbacklistener;
}

    public final void run()
    {
        callback.onResult(null);    
    }

}
