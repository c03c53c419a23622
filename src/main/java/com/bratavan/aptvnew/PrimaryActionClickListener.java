/*
 * Click handler that calls toggleFavourite on the screen once per tap.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class PrimaryActionClickListener implements View.OnClickListener{

	final ContentView screen;

	PrimaryActionClickListener(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View arg0) {
		screen.toggleFavourite();
		
	}

}
