package com.bratavan.aptvnew;

import android.view.View;

/**
 * Click handler that deliberately does nothing.
 */
final class NoOpClickListener2 implements View.OnClickListener {
	final MovieContentView playerView;

	NoOpClickListener2(MovieContentView movieContentView) {
		playerView = movieContentView;
	}

	@Override
	public final void onClick(View view) {
	}
}
