package com.bratavan.aptvnew.c2dm;

import android.util.Log;

import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.model.entry.BlacklistEntry;

final class BlacklistSaveCallback implements VoidCallback {
	final AptvC2DMPopup popup;
	final BlacklistEntry entry;

	BlacklistSaveCallback(AptvC2DMPopup aptvC2DMPopup, BlacklistEntry entry2) {
		popup = aptvC2DMPopup;
		entry = entry2;
	}

	@Override
	public final void onComplete() {
		Log.d("C2DM", "upDateDB:Saved blacklist key " + entry.key);
	}
}
