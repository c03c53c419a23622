/*
 * Links the boot chain together. After AptvBootReceiver's scheduling pass completes, onComplete
 * fetches the next notification with the same DataManager and hands the result to
 * BootDataCallback. BootDataCallback reads its context from this object.
 */
package com.bratavan.aptvnew.c2dm;

import android.content.Context;

import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.helper.async.DataManager;

final class BootLoadCallback implements VoidCallback {
	final AptvBootReceiver receiver;
	final DataManager helper;
	final Context context;

	BootLoadCallback(AptvBootReceiver bootReceiver, DataManager mHelper,
			Context ctx) {
		receiver = bootReceiver;
		helper = mHelper;
		context = ctx;
	}

	@Override
	public final void onComplete() {
		helper.fetchDataAsync(new BootDataCallback(this));
	}
}
