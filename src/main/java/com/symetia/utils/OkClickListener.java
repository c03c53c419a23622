/*
 * Handles the Ok button of the network error dialog: it dismisses the dialog and ends the app,
 * printing rather than rethrowing any exception from either step.
 */
package com.symetia.utils;

import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.view.FullscreenDialog;

final class OkClickListener implements View.OnClickListener {
	final FullscreenDialog dialog;
	final NetworkDialogManager owner;

	OkClickListener(NetworkDialogManager owner, FullscreenDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		try {
			dialog.dismiss();
			EngineUtils.killApp();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
