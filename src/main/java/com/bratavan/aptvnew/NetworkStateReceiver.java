/*
 * Receives connectivity broadcasts, maps the active network to 1 when connected and 2 otherwise,
 * and sends that code to the activity's uiHandler only when it differs from the one stored in
 * pageNumber.
 */
package com.bratavan.aptvnew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkStateReceiver extends BroadcastReceiver {
	final MainActivity activity;

	NetworkStateReceiver(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int i = 2;
		try {
			NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
				i = 2;
			} else {
				i = 1;
			}
			// Storing the code before sending drops repeats; for example, two connected broadcasts
			// in a row send message 1 once.
			if (activity.pageNumber != i) {
				activity.pageNumber = i;
				activity.uiHandler.sendEmptyMessage(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
