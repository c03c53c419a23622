/*
 * Saves the preferred-language checkbox's state under its label text through
 * Common.saveLanguageSetting; ChannelFilterCallback attaches this listener only to that box.
 */
package com.bratavan.aptvnew;

import android.widget.CompoundButton;

import com.symetia.utils.Common;

final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ChannelFilterCallback owner;

    CheckedListener(ChannelFilterCallback channelFilterCallback) {
        this.owner = channelFilterCallback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A null button saves nothing.
        if (buttonView != null) {
            Common.saveLanguageSetting((String) buttonView.getText(), isChecked);
        }
    }
}
