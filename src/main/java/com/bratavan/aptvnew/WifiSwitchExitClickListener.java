/*
 * There is no try/catch: dismiss, finish and killApp run in that order. An exception from dismiss
 * or finish therefore skips killApp and goes back to the click dispatcher. Wi-Fi is not touched
 * here.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.view.FullscreenDialog;

/**
 * Dismisses the dialog, finishes the activity and ends the process.
 */
final class WifiSwitchExitClickListener implements View.OnClickListener {
    final FullscreenDialog dialog;
    final AptvNew activity;

    WifiSwitchExitClickListener(AptvNew aptv, FullscreenDialog fullscreenDialog) {
        this.activity = aptv;
        this.dialog = fullscreenDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.finish();
        EngineUtils.killApp();
    }
}
