/*
 * On click, hides the player view's vodHeadingSelection and shows genreSelectionInner, so the
 * inner genre selector takes the heading area's place.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class HideSearchClickListener implements View.OnClickListener {
	final MovieContentView playerView;

	HideSearchClickListener(MovieContentView movieContentView) {
		playerView = movieContentView;
	}

	@Override
	public final void onClick(View view) {
		playerView.vodHeadingSelection.setVisibility(View.GONE);
		playerView.genreSelectionInner.setVisibility(View.VISIBLE);
	}
}
