/*
 * Runnable that reports an empty detail lookup from GetDetailAsync by calling the DetailCallback
 * with null, the same value DetailErrorNotifier sends.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callbacks.DetailCallback;

final class DetailEmptyNotifier implements Runnable
{
 private final DetailCallback callback;
 final GetDetailAsync owner;

 DetailEmptyNotifier(GetDetailAsync getdetailasync, DetailCallback detailcallback)
 {
   owner = getdetailasync;
   callback = detailcallback;
}

    public final void run()
    {
        callback.onResult(null);
    }
}
