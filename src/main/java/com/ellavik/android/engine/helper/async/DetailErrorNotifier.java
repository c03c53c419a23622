/*
 * Runnable that GetDetailAsync posts after an exception; it calls the DetailCallback with null, so
 * the callback sees errors and empty results alike.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callbacks.DetailCallback;

final class DetailErrorNotifier implements Runnable
{
 private final DetailCallback callback;
 final GetDetailAsync owner;

 DetailErrorNotifier(GetDetailAsync getdetailasync, DetailCallback detailcallback)
 {
   owner = getdetailasync;
   callback = detailcallback;
}

    public final void run()
    {
        callback.onResult(null);
    }
}
