/*
 * Receives the configuration record from the startup lookup. When a record arrives, its config
 * value is copied into the shared app config and its number and subscriber id are logged. In every
 * case, the splash screen then moves on to the time stamp request on the main thread.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.callbacks.DetailCallback;
import com.ellavik.android.engine.data.records.ConfigRecord;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

final class MsisdnCallback implements DetailCallback {
    final SplashActivty activity;

    MsisdnCallback(SplashActivty splashActivty) {
        this.activity = splashActivty;
    }

    @Override
    public final void onResult(DataRecord result) {
        // A null result skips the copy but the flow still continues. A non-null result is cast to
        // ConfigRecord, so any other record type throws.
        if (result != null) {
            ConfigRecord config = (ConfigRecord) result;
            AppConfig.getInstance().configValue = config.configValue;
            Log.i("NM", "copyNewDb   msisdn " + config.msisdn + " imsi   " + config.imsi);
        }
        EngineUtils.postToMainThread("alias_doTimeStampRequest", activity);
    }
}
