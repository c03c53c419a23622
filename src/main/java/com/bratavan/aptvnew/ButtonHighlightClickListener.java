/*
 * On click, calls the activity's stop method, paints the clicked view blue, then posts a
 * DelayedActionRunnable to the main thread, which opens the packages page.
 */
package com.bratavan.aptvnew;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

final class ButtonHighlightClickListener implements View.OnClickListener {
    final MainActivity activity;

    ButtonHighlightClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.stop();
        view.setBackgroundColor(Color.parseColor("#347BBE"));
        // Posting defers the page switch until the current click handling has returned.
        new Handler(Looper.getMainLooper()).post(new DelayedActionRunnable(this));
    }
}
