/*
 * Selection listener for a movie gallery. Each selection is passed to
 * MovieContentView.highlightView with the selected view and its position. onNothingSelected has an
 * empty body, so losing the selection changes nothing.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tracks current item selection inside the list.
 */
final class MovieGallerySelectedListener implements AdapterView.OnItemSelectedListener {
	final MovieContentView screen;

	MovieGallerySelectedListener(MovieContentView owner) {
		this.screen = owner;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selection can change by focus or keys without a click; no selection leaves state
		// unchanged.
		MovieContentView.highlightView(screen, view, position);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
	}
}
