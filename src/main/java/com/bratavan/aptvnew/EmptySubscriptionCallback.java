/*
 * Receives the result of the fallback subscription-details query that PackDetailsCallback starts
 * when its pack detail rows are empty.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

final class EmptySubscriptionCallback implements CallbackListener {
    EmptySubscriptionCallback(PackDetailsCallback callback) {
        host = callback;
    }

    @Override
    public void onResult(List data) {
        if (data != null) {
            data.size();
        }
    }

    final PackDetailsCallback host;
}
