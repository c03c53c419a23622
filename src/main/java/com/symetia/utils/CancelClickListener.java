/*
 * Handles the Exit button of the Wi-Fi prompt: it dismisses the prompt first and then ends the
 * whole app through EngineUtils.killApp.
 */
package com.symetia.utils;

import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.view.FullscreenDialog;

final class CancelClickListener implements View.OnClickListener {
	final FullscreenDialog dialog;
	final NetworkDialogManager owner;

	CancelClickListener(NetworkDialogManager owner,FullscreenDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		EngineUtils.killApp();
	}

}
