/*
 * Click handler with no state of its own beyond the screen reference.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final ContentView screen;
	ReloadClickListener(ContentView screen) {
		this.screen = screen;
	}

	/**
	 * Shows the language list.
	 */
	@Override
	public void onClick(View v) {
		screen.showLanguagePopup();
	}
}
