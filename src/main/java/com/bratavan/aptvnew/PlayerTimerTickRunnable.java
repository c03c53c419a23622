/*
 * Main-thread tick that calls MovieContentView.unlockOrientation with the view held by its
 * PlayerTimerTask.
 */
package com.bratavan.aptvnew;

final class PlayerTimerTickRunnable implements Runnable {
    public void run() {
        MovieContentView.unlockOrientation(host.host);
    }

    PlayerTimerTickRunnable(PlayerTimerTask task) {
        host = task;
    }

    final PlayerTimerTask host;
}
