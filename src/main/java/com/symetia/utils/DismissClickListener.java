/*
 * Click handler that only dismisses its dialog, with no other effect on the app or the network
 * state.
 */
package com.symetia.utils;

import android.view.View;

import com.symetia.view.FullscreenDialog;

final class DismissClickListener implements View.OnClickListener {
	final FullscreenDialog dialog;

	DismissClickListener(FullscreenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
