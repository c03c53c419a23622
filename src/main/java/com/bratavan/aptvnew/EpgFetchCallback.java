/*
 * When EPG data arrives, rebuilds the promo sections of the recommendation section. The result
 * list itself is ignored, a null section is skipped, and any failure is logged instead of thrown.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

final class EpgFetchCallback implements CallbackListener {
	final MainActivity activity;

	EpgFetchCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onResult(List list) {
		try {
			if (activity.recommendationSection != null) {
				activity.recommendationSection.buildPromoSections();
			}
		} catch (Exception e) {
			Log.i("exceptionmainactivity", "fetchEPG" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
}
