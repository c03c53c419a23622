/*
 * Measures download speed from a test response. The whole body is read into memory, its byte count
 * is divided by the seconds elapsed since startTime, and the result is stored in AppConfig as Kbps
 * text. The owning DeviceStatusMonitor is then asked to report download speed, even when the
 * stream is null or reading fails.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.Common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

final class DownloadSpeedCallback implements FeedbackListener {
    final DeviceStatusMonitor owner;
    final long startTime;

    DownloadSpeedCallback(DeviceStatusMonitor owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    @Override
    public final void onStatus(int i) {
    }

    @Override
    public final void onResponse(InputStream inputStream) {
        if (inputStream != null) {
            try {
                ByteArrayOutputStream tempStream = new ByteArrayOutputStream();
                DeviceStatusMonitor.copyStream(inputStream, tempStream, new byte[4096]);
                // Elapsed milliseconds are cut to whole seconds before dividing: 204800 bytes over
                // 2500 ms gives 204800 / 2 = 102400, then / 1024.0 = 100.0.
                double kbps = (tempStream.toByteArray().length / ((System.currentTimeMillis() - startTime) / 1000L)) / 1024.0;
                // stored rounded down to three decimal places
                AppConfig.getInstance().runtimeValues.put(Common.downloadSpeedKey,
                    ((double) ((int) (kbps * Math.pow(10.0, 3.0)))) / Math.pow(10.0, 3.0) + "Kbps");
            } catch (Exception e) {
            }
        }

        DeviceStatusMonitor.reportDownloadSpeed(owner);
    }
}
