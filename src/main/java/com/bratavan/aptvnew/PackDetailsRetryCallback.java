/*
 * Second half of the flagged path in PackDetailsLoadCallback: ignoring the result code from
 * enableWifi, it hands the stored unsubscription result and the parent's item to
 * onUnsubscribeResponse.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.core.response.UnsubscriptionResult;
import com.symetia.utils.NetworkCallback;

final class PackDetailsRetryCallback implements NetworkCallback {
    final PackDetailsLoadCallback parent;
    final UnsubscriptionResult info;

    PackDetailsRetryCallback(PackDetailsLoadCallback packDetailsLoadCallback, UnsubscriptionResult unsubscriptionResult) {
        this.parent = packDetailsLoadCallback;
        this.info = unsubscriptionResult;
    }

    @Override
    public final void onResult(int result) {
        this.parent.owner.onUnsubscribeResponse(this.info, this.parent.item);
    }
}
