/*
 * Receives the SUBSCRIPTION_DETAILS query that PackDetailsListCallback makes when a pack has no
 * detail rows; only the result's size is read.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

final class EmptyListCallback implements CallbackListener {

    final PackDetailsListCallback parent;

    EmptyListCallback(PackDetailsListCallback callback) {

        parent = callback;
    }

    @Override
    public final void onResult(List data) {
        if (data != null) {
            data.size();
        }

    }

}
