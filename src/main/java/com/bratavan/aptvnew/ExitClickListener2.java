package com.bratavan.aptvnew;

import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.view.FullscreenDialog;

/**
 * Dismisses the dialog, finishes the activity and ends the process.
 */
final class ExitClickListener2 implements View.OnClickListener {
    final FullscreenDialog dialog;
    final AptvNew activity;

    ExitClickListener2(AptvNew aptv, FullscreenDialog fullscreenDialog) {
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
