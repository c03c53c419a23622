/*
 * Unlocks the player on click by clearing playerLocked and switching to the unlocked icon, then
 * runs checkAccess if the full on-screen display is hidden.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class LockClickListener implements View.OnClickListener {
	final MovieContentView playerView;

	LockClickListener(MovieContentView movieContentView) {
		playerView = movieContentView;
	}

	@Override
	public final void onClick(View view) {
		playerView.playerLocked = false;
		playerView.playerLockButton.setImageResource(R.drawable.icon_unlocked);
		if (playerView.osdFull.getVisibility() != View.VISIBLE) {
			MovieContentView.checkAccess(playerView);
		}
	}
}
