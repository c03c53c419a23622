/*
 * Click handler that calls subscribeToService only while the full display is not visible; a click
 * while it is visible does nothing.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class ShowControlsIfHiddenClickListener implements View.OnClickListener{
	final ContentView screen;
	ShowControlsIfHiddenClickListener(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View arg0) {
		if (screen.osdFull.getVisibility() != View.VISIBLE) {
			screen.subscribeToService();
		}
		
	}
}
