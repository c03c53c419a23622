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
		// The button label becomes the language filter; it is read only when the button becomes
		// checked.
		if (!isChecked) {
			return;
		}
		screen.selectedLanguage = "" + buttonView.getText();

		screen.notifyStart();

		screen.canLoadMore = false;
		MovieContentView.resetPage(screen);
		MovieContentView.clearSearchStarted(screen);

		// The listener is detached while the switch is cleared so only one fetch runs, the
		// filtered one below.
		screen.subscribedOnlyCheckBox.setOnCheckedChangeListener(null);
		screen.subscribedOnlyCheckBox.setChecked(false);
		screen.subscribedOnlyCheckBox.setOnCheckedChangeListener(screen.subscribedCheckListener);

		screen.fetchBasicResults(screen.selectedGenre, screen.selectedLanguage,
				screen.pageNumber, null);
	}
}
