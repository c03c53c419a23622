/*
 * Finishes the flagged path of PackLoadCallback: for any result code, it sends the stored promo
 * response and the parent's item to onSubscribeResponse.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.data.response.PromoResponse;
import com.symetia.utils.NetworkCallback;

final class PackLoadRetryCallback implements NetworkCallback {
    final PackLoadCallback parent;
    final PromoResponse info;

    PackLoadRetryCallback(PackLoadCallback packLoadCallback, PromoResponse promoResponse) {
        this.parent = packLoadCallback;
        this.info = promoResponse;
    }

    @Override
    public final void onResult(int result) {
        this.parent.owner.onSubscribeResponse(this.info, this.parent.item);
    }
}
