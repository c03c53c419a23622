/*
 * Runnable that opens the service info dialog on the host held by its ActivityTimerTask.
 */
package com.bratavan.aptvnew;

final class StartupTask implements Runnable {
    final ActivityTimerTask owner;

    StartupTask(ActivityTimerTask activityTimerTask) {
        this.owner = activityTimerTask;
    }

    @Override
    public final void run() {
        AptvNew.showServiceInfoDialog(this.owner.host);
    }
}
