/*
 * Handler on a given Looper that drives the movie player's overlay by message code. Code 2 resets
 * a showing video player, swaps the full controls for the mini control and schedules a code 3 for
 * ten seconds later. Code 3 makes the mini control invisible, and any other code is ignored.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Message 2 swaps the full player controls for the mini control; message 3 hides the mini control.
 */
final class MovieOverlayHandler extends Handler {
	final MovieContentView playerView;

	MovieOverlayHandler(MovieContentView movieContentView, Looper looper) {
		super(looper);
		playerView = movieContentView;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 2:
				// Null and not-showing players are both skipped, so message 2 also works before
				// videoPlayer exists.
				if (playerView.videoPlayer != null && playerView.videoPlayer.isShowing()) {
					playerView.videoPlayer.reset();
				}
				playerView.playerControl.setVisibility(View.GONE);
				playerView.playerMiniControl.setVisibility(View.VISIBLE);
				// Raises the mini play button above its siblings so it is drawn on top and gets
				// touches first.
				playerView.miniPlayButton.bringToFront();
				// Hide the mini control again after ten seconds
				Message message2 = obtainMessage(3);
				// Sent through scrollHandler, although the message comes from this handler's
				// obtainMessage.
				playerView.scrollHandler.sendMessageDelayed(message2, 10000);
				return;
			case 3:
				// 4 is View.INVISIBLE, which keeps the layout space in place.
				playerView.playerMiniControl.setVisibility(4);
				break;
			default:
				break;
		}
	}
}
