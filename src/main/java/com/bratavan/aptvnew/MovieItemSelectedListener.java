/*
 * Selection listener that passes each selected view and its position to
 * MovieContentView.highlightView for the player view. It holds no state beyond that view.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the selected view and its position on; losing the selection does nothing.
 */
final class MovieItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final MovieContentView playerView;

	MovieItemSelectedListener(MovieContentView movieContentView) {
		playerView = movieContentView;
	}

	@Override
	public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
		MovieContentView.highlightView(playerView, view, i);
	}

	@Override
	public final void onNothingSelected(AdapterView adapterView) {
	}
}
