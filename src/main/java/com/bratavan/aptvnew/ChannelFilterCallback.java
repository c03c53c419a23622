/*
 * Builds the language filter as a column of checkboxes once the engine returns service records.
 * The distinct non-null languages of the records are sorted. When there are at least two, a
 * select-all box comes first, then the box for AppConfig's preferred language if one matches, then
 * the rest in sorted order. Each language box restores its saved state from
 * Common.getLanguageSetting and is added to owner.itemList, so SelectAllCheckedListener can toggle
 * them all. The select-all box itself stays out of that list.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.ellavik.android.engine.callbacks.DetailListener;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.core.model.ServiceFragment;
import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChannelFilterCallback implements DetailListener {
    final SettingsScreen owner;
    final LinearLayout layout;

    ChannelFilterCallback(SettingsScreen settingsScreen, LinearLayout linearLayout) {
        this.owner = settingsScreen;
        this.layout = linearLayout;
    }

    @Override
    public final void onResult(List itemList) {
        // A null result adds no views at all, not even the select-all box.
        if (itemList != null) {
            // Used as a set: putting each language as its own key drops duplicates, and a null
            // language lands on the single null key that is filtered out below.
            HashMap languages = new HashMap();
            List uiLanguages = new ArrayList();
            Iterator it = itemList.iterator();
            while (it.hasNext()) {
                // Every record must be a ServiceFragment; any other record type throws
                // ClassCastException here.
                ServiceFragment item = (ServiceFragment) ((DataRecord) it.next());
                languages.put(item.language, item.language);
            }
            for (Map.Entry entry : (Set<Map.Entry>) languages.entrySet()) {
                if (entry.getKey() != null) {
                    uiLanguages.add(entry.getKey());
                }
            }
            Collections.sort(uiLanguages);
            // Example: records in Hindi, English, Hindi and null give [English, Hindi], size 2, so
            // the select-all box is shown; a single language gets no select-all box.
            if (uiLanguages.size() > 1) {
                LinearLayout checkBoxLayout = (LinearLayout) this.owner.inflater.inflate(R.layout.aptvcheckbox, null);
                CheckBox optionCheckBox = (CheckBox) checkBoxLayout.findViewById(R.id.checkbox);
                this.owner.notifyViewClicked(optionCheckBox);
                // The listener is attached before setChecked restores the saved state, so if
                // restoring changes the box's state the listener fires once.
                optionCheckBox.setOnCheckedChangeListener(new SelectAllCheckedListener(this));
                optionCheckBox.setText(Common.allLanguagesLabel);
                optionCheckBox.setChecked(Common.getLanguageSetting(Common.allLanguagesLabel));
                this.layout.addView(checkBoxLayout);
            }
            boolean languageFound = false;
            int languageIndex = 0;
            for (int i = 0; i < uiLanguages.size(); i++) {
                // The match ignores case; with a preferred language of hindi and the list above,
                // the loop stops at index 1.
                if (((String) uiLanguages.get(i)).toLowerCase().equalsIgnoreCase(AppConfig.getInstance().preferredLanguage)) {
                    languageFound = true;
                    languageIndex = i;
                    break;
                }
            }
            // the preferred language is listed first
            if (languageFound) {
                String str = (String) uiLanguages.get(languageIndex);
                if (AppConfig.getInstance().debugEnabled) {
                    Log.e("SettingsView", "found match for the " + AppConfig.getInstance().preferredLanguage);
                }
                LinearLayout checkBoxLayout = (LinearLayout) this.owner.inflater.inflate(R.layout.aptvcheckbox, null);
                CheckBox optionCheckBox = (CheckBox) checkBoxLayout.findViewById(R.id.checkbox);
                this.owner.notifyViewClicked(optionCheckBox);
                optionCheckBox.setOnCheckedChangeListener(new CheckedListener(this));
                this.owner.itemList.add(optionCheckBox);
                optionCheckBox.setText(str);
                optionCheckBox.setChecked(Common.getLanguageSetting(str));
                this.layout.addView(checkBoxLayout);
            }
            // Skips only the preferred index already added, so with index 1 this adds English
            // alone; with no match every language is added in sorted order.
            for (int j = 0; j < uiLanguages.size(); j++) {
                if (!languageFound || j != languageIndex) {
                    LinearLayout checkBoxLayout = (LinearLayout) this.owner.inflater.inflate(R.layout.aptvcheckbox, null);
                    CheckBox optionCheckBox = (CheckBox) checkBoxLayout.findViewById(R.id.checkbox);
                    this.owner.notifyViewClicked(optionCheckBox);
                    optionCheckBox.setOnCheckedChangeListener(new OptionCheckedListener(this));
                    this.owner.itemList.add(optionCheckBox);
                    optionCheckBox.setText((String) uiLanguages.get(j));
                    optionCheckBox.setChecked(Common.getLanguageSetting((String) uiLanguages.get(j)));
                    this.layout.addView(checkBoxLayout);
                }
            }
        }
    }
}
