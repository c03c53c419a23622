/*
 * Dialog button handler that finishes the login activity, whichever button was pressed.
 */
package com.bratavan.aptvnew;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    final AptvNew activity;

    FinishClickListener(AptvNew aptv) {
        this.activity = aptv;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
