/*
 * Completion callback for saving a blacklist row. It holds the popup and the row, and when the
 * save is reported finished it logs the row's programKey.
 */
package com.bratavan.aptvnew.c2dm;

import android.util.Log;

import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.data.model.BlacklistRow;

final class BlacklistSaveCallback implements VoidCallback {
	final AptvC2DMPopup popup;
	final BlacklistRow entry;

	BlacklistSaveCallback(AptvC2DMPopup aptvC2DMPopup, BlacklistRow entry2) {
		popup = aptvC2DMPopup;
		entry = entry2;
	}

	@Override
	public final void onComplete() {
		Log.d("C2DM", "upDateDB:Saved blacklist key " + entry.programKey);
	}
}
