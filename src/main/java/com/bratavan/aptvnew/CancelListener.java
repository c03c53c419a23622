/*
 * Dialog cancel listener that keeps a reference to the AptvNew activity; cancelling runs no
 * action.
 */
package com.bratavan.aptvnew;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {

    final AptvNew activity;

    CancelListener(AptvNew aptvNew) {
        this.activity = aptvNew;
    }
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
