/*
 * Holds a promo response until the network switch started by ResponseDispatcher reports back, then
 * passes it to ContentView.handleSubscribeResult; the integer result is ignored.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.data.response.PromoResponse;
import com.symetia.utils.NetworkCallback;

final class DeferredResponseCallback implements NetworkCallback {

    final ResponseDispatcher parent;
    final PromoResponse response;

    DeferredResponseCallback(ResponseDispatcher dispatcher, PromoResponse promoResponse) {
        parent = dispatcher;
        response = promoResponse;
    }

    @Override
    public final void onResult(int i) {
        parent.owner.handleSubscribeResult(response);
    }
}
