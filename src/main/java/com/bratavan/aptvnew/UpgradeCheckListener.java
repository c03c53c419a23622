/*
 * After an engine task completes, compares the config's "version" with the installed app version.
 * A higher configured version shows the upgrade dialog with "upgradeText"; otherwise the splash
 * activity releases its helpers.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.utils.EngineUtils;

final class UpgradeCheckListener implements VoidCallback {
    final SplashActivty activity;

    UpgradeCheckListener(SplashActivty splashActivty) {
        this.activity = splashActivty;
    }

    @Override
    public final void onComplete() {
        // Needs configParams to be set, as RecommendationResponseListener does. For example, 2.1
        // against 2.0 shows the dialog, while equal versions do not.
        if (EngineUtils.parseFloat((String) activity.configParams.get("version")) > EngineUtils.getAppVersion(activity)) {
            SplashActivty.showVersionUpdateDialog(activity, (String) activity.configParams.get("upgradeText"));
        } else {
            activity.releaseHelpers();
        }
    }
}
