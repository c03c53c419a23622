/*
 * Runs once the popup's feedback status has been saved. It asks DataManager to schedule from the
 * given entry with the flag false, whereas the boot and alarm paths pass null and true. It then
 * chains to FeedbackSavedCallback, and later links read its helper and context fields.
 */
package com.bratavan.aptvnew.c2dm;

import android.content.Context;
import android.util.Log;

import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.NotificationEntry;

final class FeedbackSaveCallback implements VoidCallback {
	final AptvC2DMPopup popup;
	final DataManager helper;
	final NotificationEntry entry;
	final Context context;

	FeedbackSaveCallback(AptvC2DMPopup aptvC2DMPopup, DataManager mHelper,
			NotificationEntry notifyEntry, Context ctx) {
		popup = aptvC2DMPopup;
		helper = mHelper;
		entry = notifyEntry;
		context = ctx;
	}

	@Override
	public final void onComplete() {
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("C2DM", "saveFeedBackStatus:SaveData");
		}
		helper.scheduleNotificationAsync(entry, context,
				false, new FeedbackSavedCallback(this));
	}
}
