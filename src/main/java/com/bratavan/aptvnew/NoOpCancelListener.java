/*
 * Cancel handler that does nothing, so cancelling a dialog only closes it and the activity stays
 * open.
 */
package com.bratavan.aptvnew;

import android.content.DialogInterface;

final class NoOpCancelListener implements DialogInterface.OnCancelListener {
    final AptvNew activity;

    NoOpCancelListener(AptvNew aptv) {
        this.activity = aptv;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
