package com.bratavan.aptvnew;

import android.view.View;

final class CategorySelectClickListener implements View.OnClickListener{
	final ContentView screen;
	
	CategorySelectClickListener(ContentView screen) {
		this.screen = screen;
	}

	/**
	 * Highlights the genre selector before the genre list pops up.
	 */
	@Override
	public void onClick(View v) {
		screen.genreSelector
				.setBackgroundResource(R.drawable.categorylist_selected_bg_image);
		screen.showGenrePopup();
		
	}

}
