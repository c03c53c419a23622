/*
 * Phone state listener that records GSM signal strength. Each change stores the raw value as "N
 * asu" and a coarse level label in AppConfig's runtime values. It then asks the owning
 * DeviceStatusMonitor to report the signal, even when reading the strength fails.
 */
package com.bratavan.aptvnew;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.utils.Common;

final class SignalStrengthListener extends PhoneStateListener {
    final DeviceStatusMonitor owner;

    /**
     * Package-visible constructor; the byte argument is not read and the call only forwards to the
     * private constructor.
     */
    SignalStrengthListener(DeviceStatusMonitor owner, byte unused) {
        this(owner);
    }

    private SignalStrengthListener(DeviceStatusMonitor owner) {
        this.owner = owner;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        try {
            String signalValue = String.valueOf(signalStrength.getGsmSignalStrength()) + " asu";
            String signalLevel;
            int asu = signalStrength.getGsmSignalStrength();
            // 99 is the GSM value for unknown strength. The bands are 0–2 or 99 unknown or none,
            // 3–4 poor, 5–7 moderate, 8–11 good and 12 or more great, so 9 asu gives GOOD.
            if (asu <= 2 || asu == 99) {
                signalLevel = "UNKNOWN_OR_NONE";
            } else if (asu >= 12) {
                signalLevel = "GREAT";
            } else if (asu >= 8) {
                signalLevel = "GOOD";
            } else if (asu >= 5) {
                signalLevel = "MODERATE";
            } else {
                signalLevel = "POOR";
            }
            AppConfig.getInstance().runtimeValues.put(Common.networkStrengthKey, signalValue);
            AppConfig.getInstance().runtimeValues.put(Common.networkStrengthLevelKey, signalLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DeviceStatusMonitor.reportSignal(owner);
    }
}
