/*
 * Reacts to connectivity broadcasts for a NetworkDialogManager according to the mode in
 * Common.currentUrl. In "wifi" mode it points the server and notification addresses at the
 * secondary values on Wi-Fi or WiMAX, and at the primary values on any other network. In "nonwifi"
 * mode a Wi-Fi or WiMAX connection brings up a prompt whose Ok starts the switch away from Wi-Fi
 * and whose Exit ends the app. Other modes, and broadcasts with no connected network, change
 * nothing.
 */
package com.symetia.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.bratavan.aptvnew.R;
import com.symetia.view.FullscreenDialog;

final class NetworkStateReceiver extends BroadcastReceiver {

	final NetworkDialogManager owner;

	NetworkStateReceiver(NetworkDialogManager manager) {
		super();
		owner = manager;
	}


	@Override
	public final void onReceive(Context context, Intent intent) {
	try
	{
		ConnectivityManager cm = (ConnectivityManager) owner.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null
				&& activeNetwork.isConnected();
		if (isConnected) {
			if(AppConfig.getInstance().debugEnabled){Log.d("Network", "approachWifi:"
					+ Common.currentUrl);}
			if (Common.currentUrl.equalsIgnoreCase("wifi")) {
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
						|| activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX) {
					AppConfig.getInstance().setSgduIp(
							owner.context.getString(R.string.sgduipsecondary));
					AppConfig.getInstance().setNotificationIp(
							owner.context
									.getString(R.string.notificationipsecondary));
				} else if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI
						|| activeNetwork.getType() != ConnectivityManager.TYPE_WIMAX) {
					// For any connection that is not Wi-Fi or WiMAX, the primary addresses are
					// restored.
					AppConfig.getInstance().setSgduIp(
							owner.context.getString(R.string.sgduip));
					AppConfig.getInstance().setNotificationIp(
							owner.context.getString(R.string.notificationip));

				}
			} else if (Common.currentUrl.equalsIgnoreCase("nonwifi")) {
				// defaultFlag makes the dialog appear only once until a non-Wi-Fi network resets
				// it, or until the screen it was shown on closes with it unanswered.
				if ((!(Common.defaultFlag) || NetworkDialogManager.promptLost())
						&& ((activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork
								.getType() == ConnectivityManager.TYPE_WIMAX))) {
					// The flag is set before the dialog is built, so a later broadcast on Wi-Fi
					// does not stack a second prompt.
					Common.defaultFlag = true;
					FullscreenDialog dialog = new FullscreenDialog(
							owner.context);
					dialog.setContentView(R.layout.versionupdate);
					Button okButton = (Button) dialog
							.findViewById(R.id.okButton);
					Button noButton = (Button) dialog
							.findViewById(R.id.cancelButton);
					okButton.setText("Ok");
					noButton.setText("Exit");
					TextView mTextView = (TextView) dialog
							.findViewById(R.id.titletext);
					mTextView.setText("Info");
					mTextView = (TextView) dialog.findViewById(R.id.tipText);
					mTextView.setText(Common.wifiSwitchMessage);

					// Ok dismisses the prompt and starts turning Wi-Fi off through
					// RetryClickListener, while Exit ends the app.
					okButton.setOnClickListener(new RetryClickListener(owner,
							dialog));
					noButton.setOnClickListener(new CancelClickListener(owner,
							dialog));
					dialog.setCancelable(false);
					dialog.show();
					// The prompt is recorded so promptLost() can tell, on the next broadcast,
					// whether it was left open on a closing screen; the context must be an
					// Activity for the cast below.
					NetworkDialogManager.prompt = dialog;
					NetworkDialogManager.promptScreen = (Activity) owner.context;

					
				} else if ((activeNetwork.getType() != ConnectivityManager.TYPE_WIFI && activeNetwork
						.getType() != ConnectivityManager.TYPE_WIMAX)) {
					Common.defaultFlag = false;
				}
			}

		}
	}catch(Exception e)
	{
		e.printStackTrace();
	}
	}
}
