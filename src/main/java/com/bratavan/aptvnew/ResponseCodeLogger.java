/*
 * Response listener that only logs a debug line for HTTP 200 when AppConfig debugging is enabled;
 * other codes and the response body are ignored.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.core.config.AppConfig;

import java.io.InputStream;

final class ResponseCodeLogger implements FeedbackListener {
    @Override
    public final void onStatus(int responseCode) {
        if (responseCode == 200 && AppConfig.getInstance().debugEnabled) {
            Log.d("GAV", "ResponseCode 200");
        }
    }

    @Override
    public final void onResponse(InputStream inputStream) {
    }
}
