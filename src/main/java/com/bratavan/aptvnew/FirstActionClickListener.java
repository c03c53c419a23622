/*
 * Click handler that asks MainActivity to show the page keyed by Common.settingsLabel; the clicked
 * view itself is not read.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.symetia.utils.Common;

final class FirstActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    FirstActionClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showPage(Common.settingsLabel);
    }
}
