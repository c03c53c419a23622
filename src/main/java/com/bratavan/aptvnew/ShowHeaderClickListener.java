/*
 * Click handler that swaps the mini display for the full one by showing osdFull and hiding
 * osdMini.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class ShowHeaderClickListener implements View.OnClickListener {
	final ContentView screen;
	ShowHeaderClickListener(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.osdFull.setVisibility(View.VISIBLE);
		screen.osdMini.setVisibility(View.GONE);
	}
}
