/*
 * Toggles the player lock. A locked player is released to sensor orientation and an unlocked one
 * is pinned to landscape, with the button icon swapped to match.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

final class OrientationLockClickListener implements View.OnClickListener {
	final ContentView screen;
	OrientationLockClickListener(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (screen.playerLocked) {
			((Activity) screen.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			screen.playerLockButton.setImageResource(R.drawable.icon_unlocked);
		} else {
			((Activity) screen.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			screen.playerLockButton.setImageResource(R.drawable.icon_locked);
		}
		// The flag flips after the branch, so the test above reads the state from before this
		// click.
		screen.playerLocked = !screen.playerLocked;
	}
}
