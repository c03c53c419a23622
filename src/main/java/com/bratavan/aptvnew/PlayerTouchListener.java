package com.bratavan.aptvnew;

import android.view.MotionEvent;
import android.view.View;

final class PlayerTouchListener implements View.OnTouchListener{

	final ContentView screen;

	PlayerTouchListener(ContentView screen) {
		this.screen = screen;
	}

	/**
	 * Touches are only handled once playback has started, meaning it is playing or past 500.
	 * Returns false so other listeners still get the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (screen.videoPlayer != null
				&& (screen.videoPlayer.isPlaying() || screen.videoPlayer
						.getCurrentPosition() > 500)) {
			screen.videoPlayerController.handleTouch(event);
			// Message 3 goes to mainHandler. Its meaning is defined outside PlayerHandler, which
			// only handles 1.
			screen.mainHandler.sendEmptyMessage(3);
			// In full screen, each touch toggles the lock button, but it is never shown while the
			// controller is showing.
			if (screen.orientationLocked) {
				if (screen.playerLockButton.getVisibility() == View.GONE) {
					if (!screen.videoPlayerController.isShowing()) {
						screen.playerLockButton
								.setVisibility(View.VISIBLE);
					}
				} else {
					screen.playerLockButton
							.setVisibility(View.GONE);
				}
			}
		}
		return false;
	}

}
