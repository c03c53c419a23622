/*
 * Receives the outcome of a network check for the splash screen. A result of 2 continues to the
 * service request, and any other value shows the network-error dialog.
 */
package com.bratavan.aptvnew;

import com.symetia.utils.NetworkCallback;

final class ConnectionResultListener implements NetworkCallback {
    final SplashActivty activity;

    ConnectionResultListener(SplashActivty splashActivty) {
        this.activity = splashActivty;
    }

    @Override
    public final void onResult(int result) {
        // Only the value 2 counts as success here; every other code falls through to the error
        // dialog.
        if (result == 2) {
            SplashActivty.startServiceRequest(activity);
        } else {
            activity.showUpdateDialog(((SplashActivty) activity.appContext).getString(R.string.NetworkError), ((SplashActivty) activity.appContext).getString(R.string.couldnotconnect), ((SplashActivty) activity.appContext).getString(R.string.oktest));
        }
    }
}
