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
            }
            // The home screen launch is posted to the main thread because this callback can arrive
            // elsewhere.
            EngineUtils.postToMainThread("alias_launchHomeScreen", activity);
        }
    };
