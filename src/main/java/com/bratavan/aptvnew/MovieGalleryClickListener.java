/*
 * Item-click listener for a movie gallery. Every tap goes to MovieContentView.markSelected with
 * the movie view, the tapped row view and its position.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.AdapterView;

/**
 * Delegates model row clicks to movie selection logic.
 */
final class MovieGalleryClickListener implements AdapterView.OnItemClickListener {
	final MovieContentView screen;

	MovieGalleryClickListener(MovieContentView owner) {
		this.screen = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The view and position go to onItemClicked; the row id is not used.
		MovieContentView.markSelected(screen, view, position);
	}
}
