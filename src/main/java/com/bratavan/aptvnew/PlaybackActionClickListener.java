package com.bratavan.aptvnew;

import android.view.View;

final class PlaybackActionClickListener implements View.OnClickListener {
	
	final ContentView screen;

	PlaybackActionClickListener(ContentView screen) {
		this.screen = screen;
	}

	/**
	 * Hands the playback action to the screen.
	 */
	@Override
	public void onClick(View arg0) {
		screen.handlePlaybackAction();
		
	}

}
