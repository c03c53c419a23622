/*
 * Click handler for the genre tab: it gives the genre selector the selected background and then
 * opens the MovieContentView's genre popup.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class PanelTabOneClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        host.genreSelector
                .setBackgroundResource(R.drawable.categorylist_selected_bg_image);
        MovieContentView.showGenrePopup(host);
    }

    PanelTabOneClickListener(MovieContentView contentView) {
        host = contentView;
    }

    final MovieContentView host;
}
