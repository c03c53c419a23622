/*
 * Forwards a gallery selection, with its view and position, to onGallerySelected; clearing the
 * selection does nothing.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final ContentView screen;
	ItemSelectedListener(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public void onItemSelected(AdapterView arg0, View view, int position, long id) {
		screen.onGallerySelected(view, position);
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}
}
