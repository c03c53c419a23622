/*
 * Runnable that leaves full-screen playback. It shows the screen chrome and banner again, picks
 * which overlays to show from the player state, clears the landscape flags, and restores the saved
 * layout parameters of the containers, the player and the window.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.Common;

final class ExitFullScreenLayoutTask implements Runnable {
	final ContentView screen;
	
	ExitFullScreenLayoutTask(ContentView screen) {
		this.screen = screen;
		
	}

	@Override
	public void run() {
		screen.notifyComplete();
		screen.setChromeVisibility(android.view.View.VISIBLE);
		
		ProgressBar bufferingProgressBar = (ProgressBar) screen.rootView
				.findViewById(R.id.playerprogressbar);
		if (AppConfig.getInstance().bannerAdEnabled
				&& ((MainActivity) screen.context).bannerLayout != null) {
			((MainActivity) screen.context).bannerLayout
					.setVisibility(View.VISIBLE);
		}
		screen.playerLockButton.setVisibility(View.GONE);
		// A player that is stopped at or before 500 ms counts as not started. In that case the
		// start controls show unless the splash or the buffering spinner is visible; otherwise
		// both displays are hidden.
		if (!screen.videoPlayer.isPlaying()
				&& screen.videoPlayer.getCurrentPosition() <= 500) {
			if (screen.playerSplashControl.getVisibility() == View.VISIBLE
					|| bufferingProgressBar.getVisibility() == View.VISIBLE) {
				screen.playerControl.setVisibility(View.GONE);
				screen.osdMini.setVisibility(View.GONE);
			} else {
				screen.playerControl.setVisibility(View.VISIBLE);
				screen.osdMini.setVisibility(View.VISIBLE);
			}
		} else {
			screen.osdFull.setVisibility(View.GONE);
			screen.osdMini.setVisibility(View.GONE);
		}
		screen.videoPlayerController.reset();

		// Clearing orientationLocked stops PlayerTouchListener from toggling the lock button.
		screen.orientationLocked = false;
		screen.landscapeMode = false;

		screen.videoContainer
				.setLayoutParams(screen.videoContainerLayoutParams);
		screen.videoContainer.requestLayout();
		screen.adContainer
				.setLayoutParams(screen.videoContainerLayoutParams);
		screen.adContainer.requestLayout();
		screen.videoPlayer.setLayoutParams(screen.videoPlayerLayoutParams);
		screen.videoPlayer.requestLayout();
		// The portrait video is sized to a 4:3 box across the short screen side. For example, a
		// 720 px side gives 720 by 540.
		screen.videoPlayer.changeVideoSize(
				Common.getScreenShortSide(),
				Math.round(Common.getScreenShortSide() * 3 / 4));
		((Activity) screen.context).getWindow().setAttributes(
				screen.windowLayoutParams);
	}
}
