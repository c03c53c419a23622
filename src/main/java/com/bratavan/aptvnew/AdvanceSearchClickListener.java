/*
 * Click handler that asks the Activity behind the movie view's context to show managed dialog 103.
 * That context must be an Activity, or the cast throws ClassCastException.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.view.View;

/**
 * Opens the advanced movie search: dialog 103, which MainActivity.onCreateDialog builds as a
 * MovieSearchDialog reporting to the movies section and dismissVersionDialog closes.
 */
final class AdvanceSearchClickListener implements View.OnClickListener {
	final MovieContentView playerView;

	AdvanceSearchClickListener(MovieContentView movieContentView) {
		playerView = movieContentView;
	}

	@Override
	public final void onClick(View view) {
		((Activity) playerView.context).showDialog(103);
	}
}
