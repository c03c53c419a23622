/*
 * Dismisses a full-screen dialog, then passes the login activity and Common's permission list to
 * android.support.v4.app.a.a.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.symetia.utils.Common;
import com.symetia.view.FullscreenDialog;

final class PermissionRequestClickListener implements View.OnClickListener {
    final FullscreenDialog dialog;
    final AptvNew activity;
    final boolean shouldRequest;

    PermissionRequestClickListener(AptvNew aptv, FullscreenDialog fullscreenDialog) {
        this.activity = aptv;
        this.dialog = fullscreenDialog;
        // shouldRequest is always true from this constructor, so the call in onClick runs on every
        // click.
        this.shouldRequest = true;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        if (shouldRequest) {
            android.support.v4.app.a.a(activity, Common.getPermissionList());
        }
    }
}
