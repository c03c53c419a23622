package com.bratavan.aptvnew;

/**
 * Runs on the main thread; updates the player OSD.
 */
final class PlayerTimerTickRunnable implements Runnable {
    public void run() {
        host.host.updateOSDStatus();
    }

    PlayerTimerTickRunnable(PlayerTimerTask task) {
        host = task;
    }

    final PlayerTimerTask host;
}
