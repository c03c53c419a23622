/*
 * Reports a cached full-screen ad as a type-1 success, result 0, to the adView's listener when one
 * is set.
 */
package com.symetia.adview;

final class FullscreenSuccessCallback implements Runnable {
    final adView view;

    FullscreenSuccessCallback(adView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.view.callback != null) {
            this.view.callback.onResult(1, 0);
        }
    }
}
