/*
 * Handles the continue button on the login screen. It reads the number field into
 * savedOperatorCode and the password field into savedPassword, and starts the OTP verification
 * task when both are filled. Otherwise it tells the user which input is missing.
 */
package com.bratavan.aptvnew;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

final class ContinueClickListener implements View.OnClickListener {
    final AptvNew activity;

    ContinueClickListener(AptvNew aptv) {
        this.activity = aptv;
    }

    @Override
    public final void onClick(View v) {
        activity.savedOperatorCode = activity.mobileNumberField.getText().toString();

        // An empty number goes to the invalid-number toast. There is no trimming, so a number made
        // only of spaces passes this check.
        if (!activity.savedOperatorCode.equalsIgnoreCase("")) {
            activity.savedPassword = activity.passwordField.getText().toString();

            // A non-empty password starts the verification task. Otherwise debugMode decides the
            // reply: a toast when false, a modal dialog when true.
            if (activity.savedPassword != null && activity.savedPassword.length() > 0) {
                // Cleared before the task is started; the task fills in this field with the
                // server response.
                activity.savedCountryCode = "";
                new OtpRequestTask(activity).execute(new String[0]);
            } else if (!activity.debugMode) {
                Toast.makeText(activity, activity.getString(R.string.clicksendpas), 1).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The dialog cannot be cancelled, so its Close button is the way out, and
                // AptvNewDismissListener runs when it closes.
                builder.setMessage(activity.getString(R.string.PasswordIncorrect))
                        .setCancelable(false)
                        .setNeutralButton("Close", new DialogClickListener(activity));
                AlertDialog alert = builder.create();
                alert.setTitle(activity.getString(R.string.Wrongcode));
                alert.setOnDismissListener(new AptvNewDismissListener(activity));
                alert.show();
            }
        } else {
            activity.showInvalidMobileToast();
        }
    }
}
