/*
 * Forwards the view of each spinner selection to SettingsScreen.showSelectedItem; clearing the
 * selection does nothing.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final SettingsScreen owner;

    SpinnerSelectionListener(SettingsScreen settingsScreen) {
        this.owner = settingsScreen;
    }

    @Override
    public final void onItemSelected(AdapterView arg0, View arg1, int position, long id) {
        // arg1 is the selected row's view, not the adapter's data item.
        SettingsScreen.showSelectedItem(this.owner, arg1);
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
    }
}
