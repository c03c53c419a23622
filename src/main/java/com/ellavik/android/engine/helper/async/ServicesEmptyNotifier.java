/*
 * Runnable posted by GetOrderedServicesAsync for a null query result and after any exception; the
 * listener receives null, and no session cache entry is written.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

final class ServicesEmptyNotifier implements Runnable
{
 private final CallbackListener callback;
 final GetOrderedServicesAsync owner;

 ServicesEmptyNotifier(GetOrderedServicesAsync getorderedservicesasync, CallbackListener callbacklistener)
 {
   owner = getorderedservicesasync;
   callback = callbacklistener;
}

    public final void run()
    {
        callback.onResult(null);
    }

}
