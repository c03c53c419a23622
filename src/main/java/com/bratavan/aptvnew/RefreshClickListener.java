/*
 * On click, calls MainActivity.noop and then opens the overflow menu through
 * MainActivity.showOverflowMenu for the stored activity.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final MainActivity activity;

	RefreshClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(View view) {
		MainActivity.noop();
		MainActivity.showOverflowMenu(activity);
	}
}
