/*
 * Handles a tap on a subscription pack taken from the view's ItemTag. A pack whose subscription
 * type is set and not "0" is first sent through Common.submitRequest. The reply then leads to an
 * alert, the terms dialog or a direct submit, or a failure toast. A pack with type "0" or no type
 * skips that request and goes straight to the terms dialog or the submit. Any exception is printed
 * and ends the handler.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.ItemTag;
import com.symetia.data.SubscriptionAdapter;
import com.symetia.utils.Common;

import java.util.StringTokenizer;

final class SubscriptionClickListener implements View.OnClickListener {
	final ContentView screen;
	SubscriptionClickListener(ContentView screen) {this.screen = screen;}

	@Override
	public void onClick(View view) {
		try {

			screen.notifyComplete();

			SubscriptionAdapter curdat = (SubscriptionAdapter) ((ItemTag) view.getTag()).item;
			if (AppConfig.getInstance().debugEnabled)
			Log.i("NM", "curdat.termsandconditions :"
					+ curdat.termsOfUse + "curdat.subscriptionType : "
					+ curdat.subscriptionType);
			if (curdat != null) {
				if (curdat.subscriptionType != null
						&& !curdat.subscriptionType.equalsIgnoreCase("0")) {
					// The reply is kept in submitResult. Null shows an alert, a reply starting
					// with SUCCESS continues, and one starting with FAILED ends in a toast.
					screen.submitResult = Common
							.submitRequest(
									curdat.packId, curdat.packCode);
					screen.notifyRefresh();
					if (screen.submitResult == null) {
						String message = ((MainActivity) screen.context).getString(R.string.RequestResponseMsg2);
						((MainActivity) screen.context).getString(R.string.oktest);
						((MainActivity) screen.context).showMessageDialog("Alert", message,
								false);
					} else if (screen.submitResult != null
							&& screen.submitResult.startsWith("SUCCESS")) {
						// Packs with terms of use show them in the update dialog first; packs
						// without terms are submitted at once with a network check.
						if (curdat.termsOfUse != null) {
							screen.showUpdateDialog(curdat);
						} else
							screen.submitWithNetworkCheck(
									curdat.packId, curdat.packCode);
					} else if (screen.submitResult != null
							&& screen.submitResult.startsWith("FAILED")) {
						// Reads the reply as alternating field pairs split on ';' and keeps the
						// second field of the last pair. A trailing odd field is ignored.
						StringTokenizer st = new StringTokenizer(
								screen.submitResult, ";");

						// For example, "FAILED;Low balance" skips "FAILED" and sets failureMessage
						// to "Low balance". A reply with no second field leaves failureMessage at
						// its earlier value.
						while (st.hasMoreElements()) {
							st.nextElement();
							if (st.hasMoreElements()) {
								screen.failureMessage = st
										.nextElement().toString();
							}
						}

						screen.notifyComplete();
						Toast.makeText(screen.context,
								"" + screen.failureMessage,
								30000).show();

					}

				} else {
					// Packs of type "0" skip submitRequest, so submitResult keeps its earlier
					// value.
					screen.notifyRefresh();
					if (curdat.termsOfUse != null) {
						screen.showUpdateDialog(curdat);
					} else
						screen.submitWithNetworkCheck(
								curdat.packId, curdat.packCode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
