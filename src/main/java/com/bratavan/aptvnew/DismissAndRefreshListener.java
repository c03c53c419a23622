/*
 * Click handler for a RecommendationView dialog: calls notifyRefresh on the view, then dismisses
 * the dialog it was constructed with.
 */
package com.bratavan.aptvnew;

import android.app.Dialog;
import android.view.View;

final class DismissAndRefreshListener implements View.OnClickListener {
    final RecommendationView owner;
    final Dialog dialog;

    DismissAndRefreshListener(RecommendationView customRecommendationView, Dialog dialog) {
        this.owner = customRecommendationView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.owner.notifyRefresh();
        this.dialog.dismiss();
    }
}
