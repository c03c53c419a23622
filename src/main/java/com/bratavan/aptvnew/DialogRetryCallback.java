/*
 * Network callback for SubscribeConfirmListener: for any result code it sets the AppConfig server
 * address from the sgduip string resource, then calls startSubscription with the listener's item
 * and true.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.NetworkCallback;

final class DialogRetryCallback implements NetworkCallback {
    final SubscribeConfirmListener owner;

    DialogRetryCallback(SubscribeConfirmListener dialogButtonClick) {
        this.owner = dialogButtonClick;
    }

    @Override
    public final void onResult(int result) {
        try {
            // A failure here is swallowed, so the subscription still restarts.
            AppConfig.getInstance().setServerAddress(this.owner.owner.context.getString(R.string.sgduip));
        } catch (Exception e) {
        }
        this.owner.owner.startSubscription(this.owner.item, true);
    }
}
