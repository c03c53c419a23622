/*
 * Click handler for a dialog button that refreshes the owning ContentView first and then dismisses
 * the dialog it was built with.
 */
package com.bratavan.aptvnew;

import android.app.Dialog;
import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {

    final ContentView owner;
    final Dialog dialog;

    DialogDismissClickListener(ContentView contentView, Dialog dialog1) {
        owner = contentView;
        dialog = dialog1;
    }

    @Override
    public final void onClick(View view) {
        owner.notifyRefresh();
        dialog.dismiss();
    }
}
