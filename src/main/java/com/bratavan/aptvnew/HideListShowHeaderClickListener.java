/*
 * Click handler that shows the full on-screen display and hides the mini player controls, leaving
 * the mini display unchanged.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class HideListShowHeaderClickListener implements View.OnClickListener{
	final ContentView screen;
	HideListShowHeaderClickListener(ContentView screen) {
	this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.osdFull.setVisibility(View.VISIBLE);
		screen.playerControlMini.setVisibility(View.GONE);
		
	}
}
