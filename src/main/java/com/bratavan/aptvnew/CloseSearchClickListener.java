/*
 * Hides the search panel and, when a position was saved as search results were shown, restores
 * that position and switches the view back.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class CloseSearchClickListener implements View.OnClickListener {
    final MainActivity activity;

    CloseSearchClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // -1 means no position was saved, so the current view stays as it is.
        if (activity.savedPosition != -1) {
            activity.currentPosition = activity.savedPosition;
            activity.switchView();
        }

        activity.searchPanel.setVisibility(View.GONE);
    }
}
