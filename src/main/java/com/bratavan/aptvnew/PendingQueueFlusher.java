/*
 * Response listener that ignores both the status and the body; after each response it calls
 * flushQueue on the monitor when the pending queue is not empty.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

final class PendingQueueFlusher implements FeedbackListener {
    final DeviceStatusMonitor collector;

    PendingQueueFlusher(DeviceStatusMonitor collector) {
        this.collector = collector;
    }

    @Override
    public final void onStatus(int i) {
    }

    @Override
    public final void onResponse(InputStream inputStream) {
        if (collector.pendingQueue.size() != 0) {
            collector.flushQueue();
        }
    }
}
