/*
 * Both views are fields of the MovieContentView passed in. Neither is null-checked, so both must
 * be set before the first click.
 */
package com.bratavan.aptvnew;

import android.view.View;

/**
 * Shows the full on-screen controls and removes the mini control from the layout.
 */
final class ShowFullControlsClickListener implements View.OnClickListener {
	final MovieContentView playerView;

	ShowFullControlsClickListener(MovieContentView movieContentView) {
		playerView = movieContentView;
	}

	@Override
	public final void onClick(View view) {
		playerView.osdFull.setVisibility(View.VISIBLE);
		playerView.playerMiniControl.setVisibility(View.GONE);
	}
}
