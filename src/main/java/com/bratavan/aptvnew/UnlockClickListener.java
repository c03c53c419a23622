/*
 * Each click unlocks the player and shows the unlocked icon, without changing the requested
 * orientation. It then calls subscribeToService only while the full display is hidden.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class UnlockClickListener implements View.OnClickListener{
	final ContentView screen;

	UnlockClickListener(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View arg0) {
		screen.playerLocked = false;
		screen.playerLockButton
				.setImageResource(R.drawable.icon_unlocked);
		if (screen.osdFull.getVisibility() != View.VISIBLE) {
			screen.subscribeToService();
		}
	}

}
