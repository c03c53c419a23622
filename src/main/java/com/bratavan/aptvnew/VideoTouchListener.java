/*
 * Forwards touches on the video to videoPlayer and sends message 3 to scrollHandler; it always
 * returns false, so the event keeps propagating.
 */
package com.bratavan.aptvnew;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
	final MovieContentView playerView;

	VideoTouchListener(MovieContentView movieContentView) {
		playerView = movieContentView;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		// Touches are ignored until playback is running or the position exceeds 500.
		if (playerView.videoPlayerView != null && (playerView.videoPlayerView.isPlaying() || playerView.videoPlayerView.getCurrentPosition() > 500)) {
			playerView.videoPlayer.handleTouch(motionEvent);
			playerView.scrollHandler.sendEmptyMessage(3);
			if (playerView.adPending) {
				// 8 equals View.GONE, so while adPending is set each touch toggles the lock
				// button, showing it only when videoPlayer is not showing.
				if (playerView.playerLockButton.getVisibility() == 8) {
					if (!playerView.videoPlayer.isShowing()) {
						playerView.playerLockButton.setVisibility(View.VISIBLE);
					}
				} else {
					playerView.playerLockButton.setVisibility(View.GONE);
				}
			}
		}
		return false;
	}
}
