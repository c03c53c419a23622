/*
 * When an engine task completes, asks the engine to run the splash activity's step registered
 * under the prepare-home-screen alias, on the main thread.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.utils.EngineUtils;

final class HomeScreenListener implements VoidCallback {
    final SplashActivty activity;

    HomeScreenListener(SplashActivty splashActivty) {
        this.activity = splashActivty;
    }

    @Override
    public final void onComplete() {
        EngineUtils.postToMainThread("alias_prepareHomeScreen", activity);
    }
}
