/*
 * Dismisses the given full-screen dialog on click and, only when built with shouldExit true, then
 * ends the process through EngineUtils.killApp; with false the app keeps running.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.view.FullscreenDialog;

final class DismissAndExitClickListener implements View.OnClickListener {
	final MainActivity      activity;
	final FullscreenDialog dialog;
	final boolean             exitApp;

	DismissAndExitClickListener(MainActivity mainActivity, FullscreenDialog fullscreenDialog, boolean shouldExit) {
		activity = mainActivity;
		dialog = fullscreenDialog;
		exitApp = shouldExit;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
		if (exitApp) {
			EngineUtils.killApp();
		}
	}
}
