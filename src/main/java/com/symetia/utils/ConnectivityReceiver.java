/*
 * Watches connectivity broadcasts for a NetworkSwitcher and reports when the switch it waits for
 * has happened. State 4 waits for a connected Wi-Fi or WiMAX network and sends message 1. State 3
 * waits for a connected network of any other type and sends message 2. Both messages go to the
 * switcher's main-thread handler.
 */
package com.symetia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityReceiver extends BroadcastReceiver {
    final NetworkSwitcher owner;

    ConnectivityReceiver(NetworkSwitcher switcher) {
        super();
        owner = switcher;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {

            ConnectivityManager cm = (ConnectivityManager) owner.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A broadcast with no connected network, such as Wi-Fi just going down, is ignored and
            // the wait goes on.
            boolean isConnected = activeNetwork != null
                    && activeNetwork.isConnected();
            if (isConnected) 
            {
                if ((owner.state == 4)
                		&& ((activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) || (activeNetwork
                                .getType() == ConnectivityManager.TYPE_WIMAX))) {
                    owner.handler.sendEmptyMessage(1);
                } else if ((owner.state == 3)
                        && (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI)
                        && (activeNetwork.getType() != ConnectivityManager.TYPE_WIMAX)) 
                {
                	try
                	{
                		// Cancelling here keeps the 60-second timeout from also firing after the
                		// switch has succeeded.
                		owner.timeoutTimer.cancel();
                	}catch(Exception e)
                	{
                		e.printStackTrace();
                	}
                    owner.handler.sendEmptyMessage(2);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
