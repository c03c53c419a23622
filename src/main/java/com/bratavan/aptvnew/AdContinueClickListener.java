/*
 * Click handler for the ad's continue control: it hides that control, shows the ad progress bar
 * when one exists, and asks the MovieContentView to prepare the ad again with the preparing
 * listener's access info.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class AdContinueClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        listener.host.adControlAction.setVisibility(View.GONE);
        if (listener.host.adProgressBar != null) {
            listener.host.adProgressBar.setVisibility(View.VISIBLE);
        }
        listener.host.prepareAd(listener.accessInfo);
    }

    AdContinueClickListener(AdPreparedListener preparedListener) {
        listener = preparedListener;
    }

    final AdPreparedListener listener;
}
