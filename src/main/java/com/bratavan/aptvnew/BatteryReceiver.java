/*
 * Receives battery broadcasts, stores the level and scale as "level/scale" text in AppConfig's
 * runtime values, and asks the owning DeviceStatusMonitor to report the battery when its
 * monitoring flag is on.
 */
package com.bratavan.aptvnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.Common;

final class BatteryReceiver extends BroadcastReceiver {
    final DeviceStatusMonitor owner;
    int batteryScale = -1;
    int batteryLevel = -1;

    BatteryReceiver(DeviceStatusMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // Missing extras default to -1, which gives "-1/-1"; a reading of 45 on a scale of 100
            // is stored as "45/100".
            batteryLevel = intent.getIntExtra("level", -1);
            batteryScale = intent.getIntExtra("scale", -1);
            AppConfig.getInstance().runtimeValues.put(Common.batteryStrengthKey, batteryLevel + "/" + batteryScale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (owner.batteryMonitoring) {
            DeviceStatusMonitor.reportBattery(owner);
        }
    }
}
