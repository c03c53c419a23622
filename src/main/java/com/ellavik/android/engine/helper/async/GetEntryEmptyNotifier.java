/*
 * Runnable posted by GetEntryAsync when the entry read returns an empty list; it calls the
 * listener with null rather than with the empty list.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

final class GetEntryEmptyNotifier implements Runnable
{
 private final CallbackListener callback;
 final GetEntryAsync owner;

 GetEntryEmptyNotifier(GetEntryAsync getentryasync, CallbackListener callbacklistener)
 {
   owner = getentryasync;
   callback = callbacklistener;
}

   public final void run()
    {
        callback.onResult(null);
    }

}
