/*
 * Network callback for PurchaseConfirmClickListener: for any result code, it sets the server
 * address from the sgduip string resource, swallowing any exception, then calls subscribePack on
 * the parent's item with flag true.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.NetworkCallback;

final class PurchaseRetryCallback implements NetworkCallback {
    final PurchaseConfirmClickListener parent;

    PurchaseRetryCallback(PurchaseConfirmClickListener purchaseConfirmClickListener) {
        this.parent = purchaseConfirmClickListener;
    }

    @Override
    public final void onResult(int result) {
        try {
            AppConfig.getInstance().setServerAddress(this.parent.owner.context.getString(R.string.sgduip));
        } catch (Exception e) {
        }
        this.parent.owner.subscribePack(this.parent.item, true);
    }
}
