/*
 * Click handler that asks MainActivity to show the page keyed by Common.helpLabel; the clicked
 * view itself is not read.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.symetia.utils.Common;

final class SecondActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    SecondActionClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showPage(Common.helpLabel);
    }
}
