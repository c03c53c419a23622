/*
 * Posted to the main thread when the expanded banner's bytes are already cached. It reports a
 * type-2 success, result 0, to the adView's listener if one is set.
 */
package com.symetia.adview;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;

final class BannerCachedCallback implements Runnable {
    final adView view;

    BannerCachedCallback(adView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (this.view.callback != null) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("adView", "Expanded Banner data already available sent callback");
            }
            this.view.callback.onResult(2, 0);
        }
    }
}
