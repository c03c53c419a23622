/*
 * Receives a promo response and routes it to ContentView.handleSubscribeResult, directly when
 * refresh is false, or after NetworkSwitcher.enableWifi reports back through
 * DeferredResponseCallback when refresh is true.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.data.response.PromoResponse;
import com.ellavik.android.engine.listener.PromoListener;
import com.symetia.utils.NetworkSwitcher;

final class ResponseDispatcher implements PromoListener {

    final ContentView owner;
    final boolean refresh;

    ResponseDispatcher(ContentView contentView, boolean flag) {
        owner = contentView;
        refresh = flag;
    }

    @Override
    public final void onPromo(PromoResponse promoResponse) {
        // With refresh set, handling waits for the network switch to finish, so the result is
        // never handled before Wi-Fi is enabled.
        if (refresh) {
            new NetworkSwitcher(owner.context).enableWifi(new DeferredResponseCallback(this, promoResponse));
            return;
        } else {
            owner.handleSubscribeResult(promoResponse);
            return;
        }
    }
}
