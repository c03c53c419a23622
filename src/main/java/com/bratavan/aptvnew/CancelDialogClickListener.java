/*
 * Click handler that asks its SettingsScreen to refresh through notifyRefresh, then dismisses the
 * dialog it was built with.
 */
package com.bratavan.aptvnew;

import android.app.Dialog;
import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
    final SettingsScreen owner;
    final Dialog dialog;

    CancelDialogClickListener(SettingsScreen settingsScreen, Dialog dialog) {
        this.owner = settingsScreen;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.owner.notifyRefresh();
        this.dialog.dismiss();
    }
}
