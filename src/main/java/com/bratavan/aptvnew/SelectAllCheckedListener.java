/*
 * Listener for the select-all language box: saves its own state under its label, then sets every
 * checkbox in the screen's itemList to the same state.
 */
package com.bratavan.aptvnew;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.symetia.utils.Common;

import java.util.Iterator;

final class SelectAllCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ChannelFilterCallback owner;

    SelectAllCheckedListener(ChannelFilterCallback channelFilterCallback) {
        this.owner = channelFilterCallback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView != null) {
            Common.saveLanguageSetting((String) buttonView.getText(), isChecked);
        }
        // setChecked fires each box's own listener when its state changes, so each language's
        // setting is saved too.
        Iterator it = this.owner.owner.itemList.iterator();
        while (it.hasNext()) {
            ((CheckBox) it.next()).setChecked(isChecked);
        }
    }
}
