/*
 * Runs on the UI thread for OtpRequestTask and stores a new indeterminate "Processing" progress
 * dialog in the activity, where the task later dismisses it.
 */
package com.bratavan.aptvnew;

import android.app.ProgressDialog;

final class ProgressDialogShower implements Runnable {
    final OtpRequestTask task;

    ProgressDialogShower(OtpRequestTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.progressDialog = ProgressDialog.show(task.activity, "", "Processing", true);
    }
}
