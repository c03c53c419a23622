/*
 * Click handler whose only action is calling notifyComplete on the owning SettingsScreen.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class PackRefreshClickListener implements View.OnClickListener {
    final SettingsScreen owner;

    PackRefreshClickListener(SettingsScreen settingsScreen) {
        this.owner = settingsScreen;
    }

    @Override
    public final void onClick(View v) {
        this.owner.notifyComplete();
    }
}
