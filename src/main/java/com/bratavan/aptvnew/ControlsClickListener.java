/*
 * On a click, runs MovieContentView.checkAccess for the attached player view, but only while its
 * full on-screen display is not visible.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class ControlsClickListener implements View.OnClickListener {
	final MovieContentView playerView;

	ControlsClickListener(MovieContentView movieContentView) {
		playerView = movieContentView;
	}

	@Override
	public final void onClick(View view) {
		if (playerView.osdFull.getVisibility() != View.VISIBLE) {
			MovieContentView.checkAccess(playerView);
		}
	}
}
