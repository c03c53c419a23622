/*
 * Click listener whose onClick body is empty, so attaching it means a click on the control changes
 * nothing.
 */
package com.bratavan.aptvnew;

import android.view.View;

/**
 * Click handler that deliberately does nothing.
 */
final class MiniFavoriteClickListener implements View.OnClickListener {
	final MovieContentView playerView;

	MiniFavoriteClickListener(MovieContentView movieContentView) {
		playerView = movieContentView;
	}

	@Override
	public final void onClick(View view) {
	}
}
