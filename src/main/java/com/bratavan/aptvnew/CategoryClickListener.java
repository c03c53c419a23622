/*
 * On click, switches the genre selector to its selected background, then opens the genre popup for
 * the owning screen through SettingsScreen.showGenrePopup.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {
    final SettingsScreen owner;

    CategoryClickListener(SettingsScreen settingsScreen) {
        this.owner = settingsScreen;
    }

    @Override
    public final void onClick(View v) {
        this.owner.genreSelector.setBackgroundResource(R.drawable.categorylist_selected_bg_image);
        SettingsScreen.showGenrePopup(this.owner);
    }
}
