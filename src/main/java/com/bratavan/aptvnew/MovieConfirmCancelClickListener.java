/*
 * Cancel button for a movie confirmation dialog. notifyRefresh on the movie view runs before the
 * dialog is dismissed, and both objects come from the constructor.
 */
package com.bratavan.aptvnew;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the host panel first, then the dialog.
 */
final class MovieConfirmCancelClickListener implements View.OnClickListener {
    public void onClick(View v) {
        host.notifyRefresh();
        externalDlg.dismiss();
    }

    MovieConfirmCancelClickListener(MovieContentView view, Dialog dialog) {
        host = view;
        externalDlg = dialog;
    }

    final Dialog externalDlg;
    final MovieContentView host;
}
