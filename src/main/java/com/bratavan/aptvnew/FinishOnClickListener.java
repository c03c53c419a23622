/*
 * Click handler that finishes the activity and then dismisses the dialog, printing any exception.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.symetia.view.FullscreenDialog;

final class FinishOnClickListener implements View.OnClickListener {
	final AptvNew activity;
	final FullscreenDialog dialog;
	FinishOnClickListener(AptvNew activity, FullscreenDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			// Both calls share one try block, so a failure in finish skips dismiss.
			activity.finish();
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
