/*
 * Cancel button for a full-screen dialog raised from AptvNew. A click dismisses only that dialog,
 * and nothing else changes.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.symetia.view.FullscreenDialog;

/**
 * Only closes the dialog; the activity state is left as it is.
 */
final class BackPressCancelClickListener implements View.OnClickListener {
    final FullscreenDialog dialog;
    final AptvNew activity;

    BackPressCancelClickListener(AptvNew aptv, FullscreenDialog fullscreenDialog) {
        this.activity = aptv;
        this.dialog = fullscreenDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
