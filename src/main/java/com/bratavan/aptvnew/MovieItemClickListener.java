/*
 * Raw-typed item-click listener. A click calls MovieContentView.markSelected with the view and
 * position i; the row id j is ignored.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the clicked view and its position to the player view.
 */
final class MovieItemClickListener implements AdapterView.OnItemClickListener {
	final MovieContentView playerView;

	MovieItemClickListener(MovieContentView movieContentView) {
		playerView = movieContentView;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
		MovieContentView.markSelected(playerView, view, i);
	}
}
