/*
 * Reloads the list whenever its button changes state. In both cases it first turns off
 * canLoadMore, resets paging and clears the search flag.
 */
package com.bratavan.aptvnew;

import android.widget.CompoundButton;

/**
 * Filters list contents based on subscription toggle.
 */
final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MovieContentView screen;

	SwitchCheckListener(MovieContentView owner) {
		this.screen = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When checked, the genre and language filters are dropped and "1" is passed as the last
		// argument. When unchecked, the saved selectedGenre and selectedLanguage are used with a
		// null last argument.
		if (isChecked) {
			screen.canLoadMore = false;
			MovieContentView.resetPage(screen);
			MovieContentView.clearSearchStarted(screen);
			screen.fetchBasicResults(null, null, screen.pageNumber, "1");
		} else {
			screen.canLoadMore = false;
			MovieContentView.resetPage(screen);
			MovieContentView.clearSearchStarted(screen);
			screen.fetchBasicResults(screen.selectedGenre, screen.selectedLanguage,
					screen.pageNumber, null);
		}
	}
}
