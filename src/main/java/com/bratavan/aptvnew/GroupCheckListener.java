package com.bratavan.aptvnew;

import android.widget.CompoundButton;

/**
 * Handles genre filter selection.
 */
final class GroupCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MovieContentView screen;

	GroupCheckListener(MovieContentView owner) {
		this.screen = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			return;
		}
		// The button label becomes the genre filter; it is read only when the button was checked.
		screen.selectedGenre = "" + buttonView.getText();

		screen.notifyStart();

		screen.canLoadMore = false;
		MovieContentView.resetPage(screen);
		MovieContentView.clearSearchStarted(screen);

		// The listener is detached while the subscribed-only switch is cleared, so the switch's
		// own fetch does not run as well as the one below.
		screen.subscribedOnlyCheckBox.setOnCheckedChangeListener(null);
		screen.subscribedOnlyCheckBox.setChecked(false);
		screen.subscribedOnlyCheckBox.setOnCheckedChangeListener(screen.subscribedCheckListener);

		screen.fetchBasicResults(screen.selectedGenre, screen.selectedLanguage,
				screen.pageNumber, null);
	}
}
