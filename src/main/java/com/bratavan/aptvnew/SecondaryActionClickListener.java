/*
 * Click handler holding only the screen reference; each tap calls toggleFavourite once.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class SecondaryActionClickListener implements View.OnClickListener {
	final ContentView screen;

	SecondaryActionClickListener(ContentView screen) {
		this.screen = screen;
	}

	/**
	 * Same favourite action as PrimaryActionClickListener.
	 */
	@Override
	public void onClick(View arg0) {
		screen.toggleFavourite();
	}
}
