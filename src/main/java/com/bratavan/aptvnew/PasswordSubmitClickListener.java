/*
 * Submit button handler. Only while debugMode is set does it read the password field, clear the
 * field when non-empty, and send the value captured at construction. Otherwise it shows the
 * clicksendpas toast.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.Toast;

final class PasswordSubmitClickListener implements View.OnClickListener {
    final String value;
    final AptvNew activity;

    PasswordSubmitClickListener(AptvNew aptv, String string) {
        this.activity = aptv;
        this.value = string;
    }

    @Override
    public final void onClick(View v) {
        if (activity.debugMode) {
            activity.savedPassword = activity.passwordField.getText().toString();

            if (activity.savedPassword != null && activity.savedPassword.length() > 0) {
                activity.passwordField.setText("");
            }

            // sendPassword receives the constructor string, not the typed text. The typed text is
            // kept separately in savedPassword.
            activity.sendPassword(value);
        } else {
            Toast.makeText(activity, activity.getString(R.string.clicksendpas), 1).show();
        }
    }
}
