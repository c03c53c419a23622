/*
 * One listener is shared by all the language checkboxes of a ContentView, and each box is
 * identified by its String tag. A change to the all-languages box, matched by tag ignoring case,
 * is pushed to every box through checkLanguageItems. A change to any other box recomputes the
 * all-languages box from the rest.
 */
package com.bratavan.aptvnew;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.symetia.utils.Common;

/**
 * Keeps the "all languages" checkbox in sync with the individual language boxes.
 */
final class LanguageCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ContentView adView;

    LanguageCheckedChangeListener(ContentView contentView) {
        adView = contentView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        try {
            // Unchecking any box also clears "all languages".
            if (!isChecked)
                adView.setLanguageChecked(Common.allLanguagesLabel, isChecked);
            // The tag is compared ignoring case, so "ALL" and "all" style variants of the label
            // are treated alike.
            String spnCheck = (String) buttonView.getTag();
            // Toggling "all languages" sets every language box to match it.
            if (spnCheck != null && spnCheck.equalsIgnoreCase(Common.allLanguagesLabel)) {
                adView.checkLanguageItems(isChecked);
            } else {
                // Example with language boxes A, B and C all checked: unchecking B already cleared
                // all-languages above, and the loop stops at A with checkAll false. Checking B
                // again while A and C are checked keeps checkAll true, so all-languages is
                // checked.
                boolean checkAll = true;
                // "All languages" is checked only when every other box matches the new state. A
                // box without a tag throws here, and the empty catch swallows it.
                for (CheckBox checkBox : adView.languageCheckBoxes) {
                    String itrLabel = (String) checkBox.getTag();
                    // The all-languages box itself is skipped, so its own stale state never blocks
                    // the result.
                    if (!itrLabel.equalsIgnoreCase(Common.allLanguagesLabel)) {
                        if (checkBox.isChecked() != isChecked) {
                            checkAll = false;
                            break;
                        }
                    }
                }
                if (checkAll)
                    adView.setLanguageChecked(Common.allLanguagesLabel, isChecked);
            }
        } catch (Exception e) {

        }
    }
}
