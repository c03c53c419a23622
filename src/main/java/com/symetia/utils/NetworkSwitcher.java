/*
 * Turns Wi-Fi off or on for a caller and reports through its NetworkCallback when the expected
 * connectivity change is seen. disableWifi and enableWifi record the callback, set state to 3 or 4
 * and register ConnectivityReceiver. The receiver posts a code to the main-thread MessageHandler,
 * which calls the callback and then stop(). Only disableWifi arms a 60-second timeout, which
 * reports code 5 instead.
 */
package com.symetia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

public final class NetworkSwitcher {

    Context context;

    public NetworkSwitcher(Context context) {
        this.context = context;
    }

    /**
     * Cleared by stop(), so codes arriving after the first one no longer reach the callback.
     */
    boolean active = true;
    NetworkCallback callback;
    /**
     * Holds 3 while waiting to leave Wi-Fi and 4 while waiting for Wi-Fi; ConnectivityReceiver
     * reads it.
     */
    int state;
    private static int attempts = 0;

    private BroadcastReceiver receiver = new ConnectivityReceiver(this);
    Handler handler = new MessageHandler(this, Looper.getMainLooper());
    Timer timeoutTimer = null;

    private void registerReceiver() {
        active = true;
        try {
            context.registerReceiver(receiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        active = false;
        try {
            // Unregistering twice throws, and the catch lets stop() be called again without
            // effect.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean disableWifi(NetworkCallback callback) {
        boolean flag = true;
        try {
            this.callback = callback;

            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(false);
            state = 3;
            attempts = 0;
            try {
                timeoutTimer = new Timer();
                timeoutTimer.schedule(new TimeoutTask(this), (60L * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
            registerReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        // Returns false only if getting or using the WifiManager throws; timer and registration
        // failures are caught and logged.
        return flag;
    }

    public final boolean enableWifi(NetworkCallback callback) {
        boolean flag = true;
        try {
            this.callback = callback;

            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(true);
            state = 4;
            registerReceiver();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

}
