/*
 * Keeps the search field's decoration in step with its text on every change. A non-empty field
 * drops its search icon and shows the clear button, and an empty field gets the left search icon
 * back and hides the clear button.
 */
package com.bratavan.aptvnew;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final MainActivity activity;

    SearchTextWatcher(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (activity.searchField.getText().toString().length() != 0) {
            activity.searchField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // 0 is View.VISIBLE; the 4 below is View.INVISIBLE, which hides the button but keeps
            // its layout space.
            activity.searchClearButton.setVisibility(0);
        } else {
            activity.searchField.setCompoundDrawablesWithIntrinsicBounds(
                activity.getResources().getDrawable(R.drawable.androidui_actionbar_search), null, null, null);
            activity.searchClearButton.setVisibility(4);
        }
    }
}
