/*
 * Connection-check callback bound to a SendCodeClickListener. Only result 2 calls loadAppConfig on
 * that listener's activity; any other value is dropped.
 */
package com.bratavan.aptvnew;

import com.symetia.utils.NetworkCallback;

/**
 * Reloads the app config when the connection check reports 2; other results are ignored.
 */
final class MobileDataReloadCallback implements NetworkCallback {
    final SendCodeClickListener owner;

    MobileDataReloadCallback(SendCodeClickListener sendCodeClickListener) {
        this.owner = sendCodeClickListener;
    }

    @Override
    public final void onResult(int result) {
        if (result == 2) {
            owner.activity.loadAppConfig();
        }
    }
}
