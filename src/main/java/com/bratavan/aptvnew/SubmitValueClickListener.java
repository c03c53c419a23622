/*
 * Click handler that turns on debugMode and then sends the string given at construction.
 * ContinueClickListener and PasswordSubmitClickListener branch on that flag.
 */
package com.bratavan.aptvnew;

import android.view.View;

final class SubmitValueClickListener implements View.OnClickListener {
    final String value;
    final AptvNew activity;

    SubmitValueClickListener(AptvNew aptv, String string) {
        this.activity = aptv;
        this.value = string;
    }

    @Override
    public final void onClick(View v) {
        activity.debugMode = true;
        activity.sendPassword(value);
    }
}
