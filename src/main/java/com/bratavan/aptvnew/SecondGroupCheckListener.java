package com.bratavan.aptvnew;

import android.widget.CompoundButton;

/**
 * Handles language filter selection.
 */
final class SecondGroupCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MovieContentView screen;

	SecondGroupCheckListener(MovieContentView owner) {
		this.screen = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button label becomes the language filter; it is read whether the button was checked
		// or unchecked.
		screen.selectedLanguage = "" + buttonView.getText();

		screen.resetListState();

		screen.canLoadMore = false;
		screen.resetPaging();
		screen.clearResults();

		// The listener is detached while the switch is cleared so only one fetch runs, the
		// filtered one below.
		screen.subscribedOnlyCheck.setOnCheckedChangeListener(null);
		screen.subscribedOnlyCheck.setChecked(false);
		screen.subscribedOnlyCheck.setOnCheckedChangeListener(screen.subscribedCheckListener);

		screen.fetchBasicResults(screen.selectedGenre, screen.selectedLanguage,
				screen.pageNumber, null);
	}
}
