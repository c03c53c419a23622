/*
 * Gathers device state and posts failure reports built from it. update is the entry point and the
 * only place that fills pendingQueue, so no report goes out before an update with a non-null
 * argument. For a failed playback it appends a report map and starts a timed request, whose
 * DownloadSpeedCallback gets this monitor and the start time. reportDownloadSpeed hands off to
 * flushQueue, which removes one report, lays it over a snapshot of AppConfig.runtimeValues and
 * posts it with a PendingQueueFlusher. The queue and the global runtimeValues map are the state
 * shared across these calls.
 */
package com.bratavan.aptvnew;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.http.HttpEngine;
import com.symetia.data.ContentInfo;
import com.symetia.utils.Common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the device state around playback in AppConfig.runtimeValues (battery, signal strength and
 * level, download speed, IP address, access point) and, when a stream fails, sends a report of the
 * failed playback with that state to the content server (sgduip), one queued report at a time.
 */
final class DeviceStatusMonitor {
    /**
     * Used for the receiver registration, the system services, the package meta data and every
     * HttpEngine this monitor creates.
     */
    private final Context context;
    /** A battery reading is reported once per playback attempt. */
    boolean batteryMonitoring = false;
    /** Failure reports waiting to be sent, oldest first. */
    final List pendingQueue = new ArrayList();
    /**
     * Registered on the application context rather than on the context passed in, so the
     * registration is tied to the application.
     */
    private BatteryReceiver batteryReceiver = null;
    /**
     * Created once per monitor; the null check in startListening keeps it from being handed to
     * TelephonyManager.listen a second time.
     */
    private SignalStrengthListener signalListener = null;

    DeviceStatusMonitor(Context context) {
        this.context = context;
    }

    /**
     * Called when a playback starts (null) and when it fails (what was playing). Both refresh the
     * device state; a failure is also queued as a report and sent once the download speed is
     * measured.
     */
    final void update(ContentInfo playbackInfo) {
        // Runs on every update, but only the first call registers anything.
        startListening();
        batteryMonitoring = true;
        // This refreshes the IP address and access point on every call. flushQueue reads
        // runtimeValues when it sends, so a report carries the state at sending time, not at
        // queueing time.
        readNetworkDetails();
        if (playbackInfo != null) {
            // Each field goes through putValue, so a null title, subtitle, description or error
            // value leaves its key out instead of storing null.
            HashMap report = new HashMap();
            putValue(report, "serviceName", playbackInfo.title);
            putValue(report, "contentName", playbackInfo.subtitle);
            putValue(report, "url", playbackInfo.description);
            // what, extra and position of the last player error (media ErrorListener)
            putValue(report, "errorWhat", Common.pendingValue);
            putValue(report, "errorExtra", Common.pendingName);
            putValue(report, "errorPosition", Common.pendingToken);
            // Epoch milliseconds of when the report was queued, not of when it is sent.
            report.put("time", String.valueOf(System.currentTimeMillis()));
            // Queued before the speed request starts, so the report is already waiting when the
            // measurement ends and the queue is flushed.
            pendingQueue.add(report);
            // startsWith is case-sensitive, so an upper-case scheme or any non-http scheme such as
            // rtsp skips the measurement.
            String url = playbackInfo.description;
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                // The speed is measured on the failed stream's own address.
                new HttpEngine(context).getAsync(url, new DownloadSpeedCallback(this, System.currentTimeMillis()));
            } else {
                // Without a fetchable address, the queue is flushed at once and no new speed is
                // measured for this report.
                reportDownloadSpeed(this);
            }
        }
    }

    /**
     * Skips null values, so a missing field is absent from the posted parameters rather than
     * present as null.
     */
    private static void putValue(HashMap map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Registers the battery receiver and the signal listener on the first update; both keep
     * the device state current from then on.
     */
    private void startListening() {
        // The field is assigned before registering, so a registerReceiver call that throws is not
        // retried on later updates.
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver(this);
            try {
                context.getApplicationContext().registerReceiver(batteryReceiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (signalListener == null) {
            // Same pattern as the receiver: the field is assigned first, so a failed listen call
            // is not retried.
            signalListener = new SignalStrengthListener(this, (byte) 0);
            try {
                // A missing telephony service or a refused listen call ends in the catch, and the
                // listener stays assigned.
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the device's IPv4 address and the access point of the active network.
     */
    private void readNetworkDetails() {
        try {
            // Every non-loopback IPv4 address overwrites the previous one, so the last address
            // enumerated wins. For example, with Wi-Fi and cellular both up, the stored address
            // belongs to whichever interface is listed later.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        AppConfig.getInstance().runtimeValues.put(Common.ipAddressKey, address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // When there is no active network or no extra info, the value stored by an earlier
            // call stays in runtimeValues.
            if (networkInfo != null && networkInfo.getExtraInfo() != null) {
                AppConfig.getInstance().runtimeValues.put(Common.defaultAccessPointKey, networkInfo.getExtraInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void reportBattery(DeviceStatusMonitor monitor) {
        // Clears batteryMonitoring, which update sets again on the next attempt; otherwise this
        // method only logs, and only in debug mode.
        monitor.batteryMonitoring = false;
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("DeviceStatus", "battery " + AppConfig.getInstance().runtimeValues.get(Common.batteryStrengthKey));
        }
    }

    /**
     * Changes no state; in debug mode it logs the strength and level already held in
     * runtimeValues.
     */
    static void reportSignal(DeviceStatusMonitor monitor) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("DeviceStatus", "signal " + AppConfig.getInstance().runtimeValues.get(Common.networkStrengthKey)
                    + " " + AppConfig.getInstance().runtimeValues.get(Common.networkStrengthLevelKey));
        }
    }

    /**
     * The speed measurement ended (or was skipped): the queued reports can go out.
     */
    static void reportDownloadSpeed(DeviceStatusMonitor monitor) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("DeviceStatus", "download speed " + AppConfig.getInstance().runtimeValues.get(Common.downloadSpeedKey));
        }
        // Each call sends at most one report; the rest wait in the queue.
        monitor.flushQueue();
    }

    /**
     * A plain read/write loop that runs until read returns -1. The buffer length sets the chunk
     * size, and neither stream is closed here.
     */
    static void copyStream(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
    }

    /**
     * Sends the oldest queued report with the current device state; PendingQueueFlusher sends the
     * next one when the server answers.
     */
    final void flushQueue() {
        // An empty queue makes the call a no-op, so an extra flush sends nothing.
        if (pendingQueue.size() == 0) {
            return;
        }
        // The report is removed before the post is made, so if the post fails it is not put back.
        HashMap report = (HashMap) pendingQueue.remove(0);
        HashMap params = new HashMap();
        // Device state is read now, at send time. Keys absent from runtimeValues are skipped, and
        // present values are turned into text with String.valueOf.
        String[] keys = {Common.batteryStrengthKey, Common.networkStrengthKey, Common.networkStrengthLevelKey,
                Common.downloadSpeedKey, Common.ipAddressKey, Common.defaultAccessPointKey};
        for (String key : keys) {
            Object value = AppConfig.getInstance().runtimeValues.get(key);
            if (value != null) {
                params.put(key, String.valueOf(value));
            }
        }
        // Report fields are added last, so on a key clash they override the device values.
        params.putAll(report);
        String server = "";
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // The host comes from the application's sgduip meta-data entry.
            server = bundle.getString("sgduip");
        } catch (Exception e) {
            // without the meta data the server stays empty
        }
        HttpEngine engine = new HttpEngine(context);
        engine.setBodyParams(params);
        // Always plain http. The body parameters set above travel with this post, and the
        // PendingQueueFlusher receives the answer.
        engine.postAsync("http://" + server + "/RequestResponse/DeviceStatus", new PendingQueueFlusher(this));
    }
}
