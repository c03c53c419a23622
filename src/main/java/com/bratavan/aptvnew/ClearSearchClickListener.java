/*
 * Click handler that empties the activity's search field by setting its text to an empty string.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
    final MainActivity activity;

    ClearSearchClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.searchField.setText("");
    }
}
