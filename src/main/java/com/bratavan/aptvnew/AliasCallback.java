package com.bratavan.aptvnew;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.records.ConfigRecord;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.callbacks.DetailCallback;
import com.ellavik.android.engine.utils.EngineUtils;

/**
 * Callback for alias config retrieval. Triggers home screen launch.
 */
final class AliasCallback implements DetailCallback {
        final AptvNew activity;

        AliasCallback(AptvNew activity) {
            this.activity = activity;
        }

        @Override
        public final void onResult(DataRecord record) {
            // A null record keeps the alias settings as they were, yet the home screen still
            // launches.
            if (record != null) {
                ConfigRecord config = (ConfigRecord) record;
                AppConfig.getInstance().aliasName = config.name;
                AppConfig.getInstance().aliasValue = config.value;
                AppConfig.getInstance().aliasCode = config.code;
                AppConfig.getInstance().adFlag = config.adFlag;
                AppConfig.getInstance().adDuration = config.adDuration;
            }
            // The launch is posted to the main thread because this callback can arrive elsewhere.
            // The saved ad flag 1 opens the full-screen ad before the splash.
            EngineUtils.postToMainThread(AppConfig.getInstance().adFlag == 1 ? "alias_launchAdvScreen" : "alias_launchHomeScreen", activity);
        }
    };
