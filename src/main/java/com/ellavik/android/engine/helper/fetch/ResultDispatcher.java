/*
 * Carries one result from a worker thread to the main thread. ContentRequester.postResult builds
 * it and posts it to the main Looper. run then passes the stored values to
 * TimeStampListener.onResult in the order they were given.
 */
package com.ellavik.android.engine.helper.fetch;

import com.ellavik.android.engine.data.response.AccountEnquiryResult;
import com.ellavik.android.engine.listener.TimeStampListener;

import java.util.HashMap;
import java.util.List;

final class ResultDispatcher implements Runnable {
    final ContentRequester owner;
    private final TimeStampListener listener;

    private final List list;
    private final AccountEnquiryResult subscription;
    private final int resultCode;
    /**
     * headers holds postResult's updateMap, count its serviceStatus, and flag its completeMode;
     * run passes all of them on unchanged.
     */
    private final HashMap headers;
    private final int count;
    private final boolean flag;

    ResultDispatcher(final ContentRequester owner, final TimeStampListener listener, final List dataList, final AccountEnquiryResult subsEnquiry, final int completionCode, final HashMap updateMap, final int serviceStatus,
                     final boolean completeMode) {
        this.owner = owner;
        this.listener = listener;
        this.list = dataList;
        this.subscription = subsEnquiry;
        this.resultCode = completionCode;
        this.headers = updateMap;
        this.count = serviceStatus;
        this.flag = completeMode;
    }

    @Override
    public final void run()
    {
        listener.onResult(list, subscription, resultCode,headers,count,flag);
    }
}
