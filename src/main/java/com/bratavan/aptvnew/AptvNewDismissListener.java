/*
 * Dismiss listener for dialogs shown by the AptvNew activity; onDismiss does nothing, so closing
 * the dialog starts no follow-up work.
 */
package com.bratavan.aptvnew;

import android.content.DialogInterface;

final class AptvNewDismissListener implements DialogInterface.OnDismissListener {
    final AptvNew activity;

    AptvNewDismissListener(AptvNew aptvNew) {
        activity = aptvNew;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
