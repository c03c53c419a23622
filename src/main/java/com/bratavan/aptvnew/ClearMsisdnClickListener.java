/*
 * On click, records the checkbox state in the app's package-named SharedPreferences under the
 * SettingScreenClearMsisdnSelection string key. When the box is checked, it also shows the
 * Restartapp message as a long toast.
 */
package com.bratavan.aptvnew;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;

final class ClearMsisdnClickListener implements View.OnClickListener {
    final SettingsScreen owner;
    final CheckBox checkBox;

    ClearMsisdnClickListener(SettingsScreen settingsScreen, CheckBox checkBox) {
        this.owner = settingsScreen;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        // Stays null when the box is unchecked; only a checked box writes "1".
        String ischecked = null;
        if (this.checkBox.isChecked()) {
            ischecked = "1";
            Toast.makeText(this.owner.context, "" + this.owner.context.getString(R.string.Restartapp), 1).show();
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("SettingsView", "ischecked = " + ischecked);
            }
        }
        SharedPreferences.Editor edit = this.owner.context.getSharedPreferences(this.owner.context.getPackageName(), 0).edit();
        edit.putString(this.owner.context.getString(R.string.SettingScreenClearMsisdnSelection), ischecked);
        // commit writes the change before onClick returns.
        edit.commit();
    }
}
