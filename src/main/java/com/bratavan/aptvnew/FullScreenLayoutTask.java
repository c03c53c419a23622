/*
 * Runnable that switches the player to full screen. It hides the screen chrome and all overlays,
 * clears the force-not-fullscreen window flag, and sizes the containers and player to the
 * landscape screen minus the title bar. It then marks the screen as orientation locked and in
 * landscape mode.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.Common;

final class FullScreenLayoutTask implements Runnable {
	
	final ContentView screen;
	
	FullScreenLayoutTask(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.notifyComplete();
		screen.setChromeVisibility(android.view.View.GONE);
		// The lock button appears only once playback has started (playing or past 500 ms) and the
		// controller is hidden. PlayerTouchListener uses the same rule for its toggle.
		if (screen.videoPlayer.isPlaying()
				|| screen.videoPlayer.getCurrentPosition() > 500) {
			if (!screen.videoPlayerController.isShowing()) {
				screen.playerLockButton.setVisibility(View.VISIBLE);
			}
		}
		screen.playerOverlayIcon.setVisibility(View.VISIBLE);
		screen.osdFull.setVisibility(View.GONE);
		screen.osdMini.setVisibility(View.GONE);
		screen.playerControl.setVisibility(View.GONE);
		screen.playerControlMini.setVisibility(View.GONE);
		screen.videoPlayerController.reset();

		((Activity) screen.context).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Each of the three views gets its own params with the same box: long side by short side
		// minus titleBarHeight. For example, 1280 by 720 with a 50 px bar gives 1280 by 670.
		screen.videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				Common.getScreenLongSide(),
				Common.getScreenShortSide() - screen.titleBarHeight));
		screen.videoContainer.requestLayout();
		screen.adContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				Common.getScreenLongSide(),
				Common.getScreenShortSide() - screen.titleBarHeight));
		screen.adContainer.requestLayout();
		screen.videoPlayer.setLayoutParams(new RelativeLayout.LayoutParams(
				Common.getScreenLongSide(),
				Common.getScreenShortSide() - screen.titleBarHeight));
		screen.videoPlayer.requestLayout();
		// changeVideoSize receives the same size as the views.
		screen.videoPlayer.changeVideoSize(
				Common.getScreenLongSide(),
				Common.getScreenShortSide()
						- screen.titleBarHeight);

		// landscapeMode is set last, so it only turns true after every layout change has been
		// applied.
		screen.orientationLocked = true;
		if (AppConfig.getInstance().bannerAdEnabled
				&& ((MainActivity) screen.context).bannerLayout != null) {
			((MainActivity) screen.context).bannerLayout
					.setVisibility(View.GONE);
		}
		screen.landscapeMode = true;
	}
}
