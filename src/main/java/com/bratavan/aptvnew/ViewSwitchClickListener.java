/*
 * Leaves the settings panel: calls resetSettingsShown, restores currentPosition from savedPosition
 * before switchView so the earlier section comes back, then hides the panel and shows the
 * more-options button.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class ViewSwitchClickListener implements View.OnClickListener {
	final MainActivity activity;

	ViewSwitchClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onClick(View view) {
		MainActivity.resetSettingsShown(activity);
		activity.currentPosition = activity.savedPosition;
		activity.switchView();
		activity.settingsPanel.setVisibility(View.GONE);
		activity.moreOptionsButton.setVisibility(View.VISIBLE);
	}
}
