/*
 * Click handler for a subscription dialog action: it dismisses the dialog and then subscribes
 * through the MovieContentView with the pack id and code of the SubscriptionAdapter it was built
 * with.
 */
package com.bratavan.aptvnew;

import android.app.Dialog;
import android.view.View;

import com.symetia.data.SubscriptionAdapter;

final class DialogActionClickListener implements View.OnClickListener {
    public void onClick(View v) {
        // Any exception is printed and dropped; if dismiss throws, subscribe is not called.
        try {
            externalDlg.dismiss();
            host.subscribe(actionInfo.packId, actionInfo.packCode);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    DialogActionClickListener(MovieContentView view, Dialog dialog,
                              SubscriptionAdapter info) {
        host = view;
        externalDlg = dialog;
        actionInfo = info;
    }

    final SubscriptionAdapter actionInfo;
    final Dialog externalDlg;
    final MovieContentView host;
}
