/*
 * Click handler that makes the activity's search panel visible; CloseSearchClickListener hides it
 * again.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class ShowSearchClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShowSearchClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.searchPanel.setVisibility(View.VISIBLE);
    }
}
