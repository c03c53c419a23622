/*
 * Handles declining the terms from a dialog. It stores TERMS as "0" in the package-named
 * preferences and then continues into session setup.
 */
package com.bratavan.aptvnew;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class DeclineTermsClickListener implements DialogInterface.OnClickListener {
    final AptvNew activity;

    DeclineTermsClickListener(AptvNew aptv) {
        this.activity = aptv;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.termsStatus = "0";
        SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), 0).edit();
        editor.putString("TERMS", activity.termsStatus);
        // commit writes before initializeSession runs, so the stored value already matches
        // termsStatus.
        editor.commit();
        activity.initializeSession();
    }
}
