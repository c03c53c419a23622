/*
 * Hides the full display. Once playback has started (playing or past 500 ms), it shows the mini
 * controls with the play button raised; before that it shows the mini display.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class ShowControlsClickListener implements View.OnClickListener {
	final ContentView screen;
	ShowControlsClickListener(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.osdFull.setVisibility(View.GONE); // hide full osd
		if (screen.videoPlayer.isPlaying()
				|| screen.videoPlayer.getCurrentPosition() > 500) {
			screen.playerControlMini.setVisibility(View.VISIBLE);
			screen.playerControlMiniPlay.bringToFront();
		} else {
			screen.osdMini.setVisibility(View.VISIBLE);
		}
	}
}
