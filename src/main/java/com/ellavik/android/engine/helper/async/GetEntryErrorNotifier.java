/*
 * Runnable posted by GetEntryAsync after an exception; the listener receives null, the same value
 * the empty notifier sends.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.listener.CallbackListener;

final class GetEntryErrorNotifier implements Runnable
{
 private final CallbackListener callback;
 final GetEntryAsync owner;

 GetEntryErrorNotifier(GetEntryAsync getentryasync, CallbackListener callbacklistener)
 {
   owner = getentryasync;
   callback = callbacklistener;
}

    public final void run()
    {
        callback.onResult(null);
    }

}
