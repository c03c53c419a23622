/*
 * Receives the subscription result on whatever thread calls onPromo and posts a SubscribeUiUpdater
 * to the main looper, so the dialog's views are changed only on the main thread.
 */
package com.bratavan.aptvnew.c2dm;

import android.os.Handler;
import android.os.Looper;

import com.ellavik.android.engine.listener.PromoListener;
import com.ellavik.android.engine.data.response.PromoResponse;

final class SubscribeResultCallback implements PromoListener {
	final PopupButtonListener parent;

	SubscribeResultCallback(PopupButtonListener popupButtonListener) {
		parent = popupButtonListener;
	}

	@Override
	public final void onPromo(PromoResponse result) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new SubscribeUiUpdater(this, result));
	}
}
