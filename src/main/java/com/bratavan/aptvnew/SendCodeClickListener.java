/*
 * Send-code button handler. It closes the full-screen dialog and turns Wi-Fi off with
 * MobileDataReloadCallback as the follow-up. It then shows the loading view and starts the
 * activity's timeout timer.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.symetia.utils.NetworkSwitcher;
import com.symetia.view.FullscreenDialog;

final class SendCodeClickListener implements View.OnClickListener {
    final FullscreenDialog dialog;
    final AptvNew activity;

    SendCodeClickListener(AptvNew aptv, FullscreenDialog fullscreenDialog) {
        this.activity = aptv;
        this.dialog = fullscreenDialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            dialog.dismiss();
            NetworkSwitcher switcher = new NetworkSwitcher(activity);
            switcher.disableWifi(new MobileDataReloadCallback(this));
            // If an earlier step throws, this and the timer are skipped, because the catch below
            // ends the handler.
            activity.showLoading();
            AptvNew.startTimeoutTimer(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
