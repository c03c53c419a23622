/*
 * Callback that applyPromoCode and subscribe both pass to the promo subscription worker thread.
 */
package com.ellavik.android.engine.listener;

import com.ellavik.android.engine.data.response.PromoResponse;

/**
 * Receives the result of a subscription or promo code request, or null when there is none.
 */
public interface PromoListener {
	public void onPromo(PromoResponse response);
}
