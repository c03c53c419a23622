/*
 * Stores the label of the newly checked radio button as the bandwidth status through
 * Common.setBandwidthStatus, logging it first.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.symetia.utils.Common;

final class RadioSelectionListener implements RadioGroup.OnCheckedChangeListener {
    final SettingsScreen owner;

    RadioSelectionListener(SettingsScreen settingsScreen) {
        this.owner = settingsScreen;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton check = (RadioButton) group.findViewById(checkedId);
        if (check.isChecked()) {
            Log.i("RadioButton", check.getText().toString());
            // The stored value is the button's visible text, so changing a label changes what is
            // saved.
            Common.setBandwidthStatus(check.getText().toString());
        }
    }
}
