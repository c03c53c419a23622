/*
 * Continues MsisdnResponseListener's flow after the Wi-Fi switch. A result of 1 starts the splash
 * activity's server connection, and any other result does nothing.
 */
package com.bratavan.aptvnew;

import com.symetia.utils.NetworkCallback;

final class ProceedOnSuccessListener implements NetworkCallback {
    final MsisdnResponseListener activity;

    ProceedOnSuccessListener(MsisdnResponseListener msisdnResponseListener) {
        this.activity = msisdnResponseListener;
    }

    @Override
    public final void onResult(int result) {
        if (result == 1) {
            activity.activity.connectToServer();
        }
    }
}
