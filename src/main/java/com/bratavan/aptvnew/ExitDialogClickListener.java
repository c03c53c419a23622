/*
 * Exit button handler for the AptvNew activity; exitApp is always true, so every click dismisses
 * the dialog, finishes the activity and then kills the process through EngineUtils.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.view.FullscreenDialog;

final class ExitDialogClickListener implements View.OnClickListener {
	final AptvNew      activity;
	final FullscreenDialog dialog;
	final boolean             exitApp;

	ExitDialogClickListener(AptvNew aptvNew, FullscreenDialog fullscreenDialog) {
		activity = aptvNew;
		dialog = fullscreenDialog;
		exitApp = true;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		if (exitApp) {
			dialog.dismiss();
			activity.finish();
			EngineUtils.killApp();
		}
	}
}
