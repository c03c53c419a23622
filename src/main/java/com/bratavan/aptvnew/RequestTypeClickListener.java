/*
 * On click, sends a push registration request whose type depends on the checkbox: 1 when checked,
 * 2 when not. notifyStop is called on the screen first, and NotificationRegistrationCallback
 * receives the outcome.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.gcm.PushRegistrar;

final class RequestTypeClickListener implements View.OnClickListener {
    final SettingsScreen owner;
    final CheckBox checkBox;

    RequestTypeClickListener(SettingsScreen settingsScreen, CheckBox checkBox) {
        this.owner = settingsScreen;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        int requestType = this.checkBox.isChecked() ? 1 : 2;
        if (AppConfig.getInstance().debugEnabled) {
            Log.e("SettingsView", "requestType = " + requestType);
        }
        // A new PushRegistrar is built for each click.
        PushRegistrar pushRegistrar = new PushRegistrar(this.owner.context);
        this.owner.notifyStop();
        pushRegistrar.sendRequest(requestType, true, new NotificationRegistrationCallback(this));
    }
}
