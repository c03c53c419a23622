/*
 * Runnable that copies the selected languages into the screen's genreList and restores the saved
 * state of the subscribed-channels checkbox.
 */
package com.bratavan.aptvnew;

import com.symetia.data.ScreenProperties;

final class CheckedUpdateTask implements Runnable {
	final ContentView screen;
	final ScreenProperties properties;

	CheckedUpdateTask(ContentView screen, ScreenProperties properties) {
		this.screen = screen;
		this.properties = properties;
	}

	@Override
	public void run() {
		screen.genreList = properties.getSelectedLanguages();
		// The listener is attached before setChecked, so restoring the saved state also fires
		// subscribedCheckListener when the state changes.
		screen.subscribedChannelsCheckBox
				.setOnCheckedChangeListener(screen.subscribedCheckListener);
		screen.subscribedChannelsCheckBox
				.setChecked(properties.isSubscribedChecked());

	}
}
