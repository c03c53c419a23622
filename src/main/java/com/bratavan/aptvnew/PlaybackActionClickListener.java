package com.bratavan.aptvnew;

import android.view.View;

final class PlaybackActionClickListener implements View.OnClickListener {
	
	final ContentView screen;

	PlaybackActionClickListener(ContentView screen) {
		this.screen = screen;
	}

	/**
	 * A tap on the VOD heading goes back from the VOD listing to the genre list.
	 */
	@Override
	public void onClick(View arg0) {
		screen.refreshGenreList();
		
	}

}
