/*
 * After the receiver's scheduling pass completes, fetches the next notification through the same
 * DataManager and hands the map to NotificationDataCallback. That callback reaches the receiver's
 * context through this object's receiver field.
 */
package com.bratavan.aptvnew.c2dm;

import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.helper.async.DataManager;

final class NotificationLoadCallback implements VoidCallback {
	final AptvNotificationReceiver receiver;
	final DataManager helper;

	NotificationLoadCallback(AptvNotificationReceiver notificationReceiver,
			DataManager mHelper) {
		receiver = notificationReceiver;
		helper = mHelper;
	}

	@Override
	public final void onComplete() {
		helper.fetchDataAsync(new NotificationDataCallback(
				this));
	}
}
