package com.bratavan.aptvnew;

import android.view.View;

/**
 * Action handler after a resume. It hides the ad controls, shows progress, and prepares the ad again.
 */
final class SkipButtonClickListener implements View.OnClickListener {
    final PreparedListener owner;

    SkipButtonClickListener(PreparedListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(View v) {
        owner.adView.adPlayerAction.setVisibility(View.GONE);
        if (owner.adView.adProgressBar != null) {
            owner.adView.adProgressBar.setVisibility(View.VISIBLE);
        }
        // The ad state is not reset here, so a resumed ad seeks back to where it stopped.
        owner.adView.prepareAd(owner.accessInfo);
    }
}
