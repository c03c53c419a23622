/*
 * Network-change callback that ignores its result code, for callers that need no follow-up after
 * the switch.
 */
package com.bratavan.aptvnew;

import com.symetia.utils.NetworkCallback;

final class NoOpResultListener implements NetworkCallback {
    final RestoreWifiExitClickListener owner;

    NoOpResultListener(RestoreWifiExitClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int result) {
    }
}
