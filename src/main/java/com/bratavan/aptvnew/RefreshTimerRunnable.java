/*
 * Main-looper step of RefreshTimerTask that calls the owning ContentView's hideOverlayIfNeeded.
 */
package com.bratavan.aptvnew;

final class RefreshTimerRunnable implements Runnable {

    final RefreshTimerTask parent;

    RefreshTimerRunnable(RefreshTimerTask timerTask) {
        parent = timerTask;
    }

    @Override
    public final void run() {
        parent.owner.hideOverlayIfNeeded();
    }
}
