/*
 * Runnable posted by ButtonHighlightClickListener; when run on the main thread it asks that
 * listener's activity to show the packages page.
 */
package com.bratavan.aptvnew;

import com.symetia.utils.Common;

final class DelayedActionRunnable implements Runnable {
    final ButtonHighlightClickListener clicker;

    DelayedActionRunnable(ButtonHighlightClickListener clicker) {
        this.clicker = clicker;
    }

    @Override
    public final void run() {
        clicker.activity.showPage(Common.packagesLabel);
    }
}
