/*
 * Exit button for a full-screen dialog raised by SplashActivty. A click tears things down in a
 * fixed order: the dialog is dismissed first, then the activity is finished, and last
 * EngineUtils.killApp ends the app.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.view.FullscreenDialog;

/**
 * Closes the dialog, finishes the activity and ends the process.
 */
final class AccountEnquiryExitClickListener implements View.OnClickListener {
    final FullscreenDialog dialog;
    final SplashActivty activity;

    /**
     * Both references are kept for the click. Neither is checked for null, so a null one raises an
     * exception, which onClick only prints.
     */
    AccountEnquiryExitClickListener(SplashActivty splashActivty, FullscreenDialog fullscreenDialog) {
        this.activity = splashActivty;
        this.dialog = fullscreenDialog;
    }

    @Override
    public final void onClick(View v) {
        // Any exception is only printed, so a failed dismiss stops the remaining exit steps.
        try {
            dialog.dismiss();
            activity.finish();
            EngineUtils.killApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
