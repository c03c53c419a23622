package com.bratavan.aptvnew;

import android.view.View;

/**
 * Skip handler. It hides the ad controls, shows progress, and hands off to content playback.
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
        // The ad state is not reset here. Control passes straight to starting the content.
        owner.adView.startContentPlayback(owner.accessInfo);
    }
}
