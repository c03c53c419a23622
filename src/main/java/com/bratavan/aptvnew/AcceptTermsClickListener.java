/*
 * Handles the accept button of the full-screen terms dialog on the splash screen. It records
 * acceptance in the app's preferences and opens the configured web address if there is one. It
 * then closes the dialog and ends the app.
 */
package com.bratavan.aptvnew;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.view.FullscreenDialog;

final class AcceptTermsClickListener implements View.OnClickListener {
    final FullscreenDialog dialog;
    final SplashActivty activity;

    AcceptTermsClickListener(SplashActivty splashActivty, FullscreenDialog fullscreenDialog) {
        this.activity = splashActivty;
        this.dialog = fullscreenDialog;
    }

    @Override
    public final void onClick(View v) {
        try {
            // The preferences file is named after the package and opened in private mode (0).
            // commit writes synchronously, so the flag is stored before the app is killed below.
            SharedPreferences.Editor editor = activity.getSharedPreferences(activity.getPackageName(), 0).edit();
            editor.putString("TERMS", "1");
            editor.commit();

            String termsUrl = AppConfig.getInstance().url;
            // With no URL configured, the viewer step is skipped but the app still closes.
            if (termsUrl != null) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(termsUrl.trim()));
                activity.startActivity(intent);
            }

            // Reached only if nothing above threw. An exception, such as no app being able to open
            // the URL, skips the dismiss, finish and kill steps.
            dialog.dismiss();
            activity.finish();
            EngineUtils.killApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
