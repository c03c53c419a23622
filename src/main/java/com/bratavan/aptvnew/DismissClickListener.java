/*
 * Click handler that only dismisses the full-screen dialog it was given and leaves the app
 * running, unlike DismissAndExitClickListener with its exit flag.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.symetia.view.FullscreenDialog;

final class DismissClickListener implements View.OnClickListener {
	final MainActivity      activity;
	final FullscreenDialog dialog;

	DismissClickListener(MainActivity mainActivity, FullscreenDialog fullscreenDialog) {
		activity = mainActivity;
		dialog = fullscreenDialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
