/*
 * Click handler that asks MainActivity to show the page keyed by Common.profileLabel; the clicked
 * view itself is not read.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.symetia.utils.Common;

final class FifthActionClickListener implements View.OnClickListener {
    final MainActivity activity;

    FifthActionClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.showPage(Common.profileLabel);
    }
}
