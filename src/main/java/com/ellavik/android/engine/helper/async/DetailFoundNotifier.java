/*
 * Runnable that delivers a GetDetailAsync lookup result to a DetailCallback on the thread of the
 * Handler it is posted to.
 */
package com.ellavik.android.engine.helper.async;

import com.ellavik.android.engine.callbacks.DetailCallback;
import com.ellavik.android.engine.data.records.DataRecord;

import java.util.List;

final class DetailFoundNotifier implements Runnable
{
 private final DetailCallback callback;
 
 /** The rows. */
 private final List rows;
 final GetDetailAsync owner;

 DetailFoundNotifier(GetDetailAsync getdetailasync, DetailCallback detailcallback, List list)
 {
   owner = getdetailasync;
   callback = detailcallback;
   rows = list;
}

    public final void run()
    {
        // Only the first row is delivered. GetDetailAsync posts this only for a non-empty list, so
        // get(0) always has a row to read.
        DataRecord datarecord = (DataRecord)rows.get(0);
        callback.onResult(datarecord);
    }
}
