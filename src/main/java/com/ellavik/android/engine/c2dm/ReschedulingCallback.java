/*
 * Chains the reschedule: once DataManager finishes scheduling, it fetches the next trigger from
 * that same DataManager and passes the result to NextTriggerCallback.
 */
package com.ellavik.android.engine.c2dm;

import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.callback.VoidCallback;

final class ReschedulingCallback implements VoidCallback {
    final AptvNotifiReceiver receiver;
    private final DataManager dataStore;

    ReschedulingCallback(AptvNotifiReceiver receiver, DataManager dataStore) {
        this.receiver = receiver;
        this.dataStore = dataStore;
    }

    @Override
    public final void onComplete()
    {
        this.dataStore.fetchDataAsync(new NextTriggerCallback(this));
    }
}
