/*
 * Main-thread step after the pack details are built: it calls notifyFocusChanged on the movies
 * view with the ServiceTypeCallback's view and null.
 */
package com.bratavan.aptvnew;

final class PackDetailsRefreshRunnable implements Runnable {
    public void run() {
        host.host.moviesView.notifyFocusChanged(host.host.view, null);
    }

    PackDetailsRefreshRunnable(PackDetailsCallback callback) {
        host = callback;
    }

    final PackDetailsCallback host;
}
