/*
 * Click handler for the language tab: it gives the language selector the selected background and
 * then opens the MovieContentView's language popup.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class PanelTabTwoClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        host.languageSelector
                .setBackgroundResource(R.drawable.categorylist_selected_bg_image);
        MovieContentView.showLanguagePopup(host);
    }

    PanelTabTwoClickListener(MovieContentView contentView) {
        host = contentView;
    }

    final MovieContentView host;
}
