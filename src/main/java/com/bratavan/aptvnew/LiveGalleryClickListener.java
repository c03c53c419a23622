/*
 * Item-click adapter for a ContentView's live gallery. It holds only the view and forwards each
 * tap, so the selection logic lives in onGalleryItemClick.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.AdapterView;

final class LiveGalleryClickListener implements AdapterView.OnItemClickListener {
	final ContentView screen;
	LiveGalleryClickListener(ContentView screen) {
		this.screen = screen;
	}

	/**
	 * A tap goes to onGalleryItemClick with the tapped view and its position; the id argument is
	 * not used.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		screen.onGalleryItemClick(view, position);
	}
}
