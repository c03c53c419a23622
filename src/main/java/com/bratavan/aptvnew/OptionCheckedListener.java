/*
 * Saves a language checkbox's state under its label text through Common.saveLanguageSetting;
 * ChannelFilterCallback attaches this listener to every language box except the preferred one.
 */
package com.bratavan.aptvnew;

import android.widget.CompoundButton;

import com.symetia.utils.Common;

final class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ChannelFilterCallback owner;

    OptionCheckedListener(ChannelFilterCallback channelFilterCallback) {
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
