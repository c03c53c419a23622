/*
 * Closes the login activity when a dialog is cancelled, for example with the back button,
 * dismissing the dialog first.
 */
package com.bratavan.aptvnew;

import android.content.DialogInterface;

final class ExitOnCancelListener implements DialogInterface.OnCancelListener {
    final AptvNew activity;

    ExitOnCancelListener(AptvNew aptv) {
        this.activity = aptv;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
