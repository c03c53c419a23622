/*
 * Completes the deferred delivery for ContentLoadCallback: whatever result code enableWifi
 * reports, the saved response and the parent's item go to the view's onSubscribeResult.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.data.response.PromoResponse;
import com.symetia.utils.NetworkCallback;

final class ContentLoadRetryCallback implements NetworkCallback {
    final ContentLoadCallback parent;
    final PromoResponse info;

    ContentLoadRetryCallback(ContentLoadCallback subscriptionResultCallback, PromoResponse promoResponse) {
        this.parent = subscriptionResultCallback;
        this.info = promoResponse;
    }

    @Override
    public final void onResult(int result) {
        this.parent.owner.onSubscribeResult(this.info, this.parent.item);
    }
}
