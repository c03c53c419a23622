/*
 * Receives result rows for an item picked through RecommendedItemClickListener and decides how its
 * subscription goes on. Each row overwrites the item's extraText and extraInfo, so the last row
 * wins. A null or "0" extraInfo goes straight to the confirm dialog or to the subscription. Any
 * other value first sends Common.submitRequest and acts on a reply starting with SUCCESS or
 * FAILED. Paths that need a network change call NetworkSwitcher.disableWifi and continue in
 * SubscriptionDataCallback or SubscriptionWifiCallback.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.widget.Toast;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.RecommendedItem;
import com.symetia.utils.Common;
import com.symetia.utils.NetworkSwitcher;

import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

final class SubscriptionCallback implements CallbackListener {
	final RecommendedItemClickListener itemClick;
	final RecommendedItem item;

	SubscriptionCallback(RecommendedItemClickListener itemclicklistener5, RecommendedItem recommendeditem) {
		itemClick = itemclicklistener5;
		item = recommendeditem;
	}

	@Override
	public final void onResult(List list) {

		// A null list only refreshes the owner; an empty list skips the loop and leaves extraText
		// and extraInfo as they were.
		if (list == null) {
			itemClick.owner.notifyRefresh();
			return;
		}
		for (int index = 0; index < list.size(); index++) {
			HashMap row = (HashMap) list.get(index);
			item.extraText = (String) row
					.get("TOU_TERMSOFUSETEXT");
			if (AppConfig.getInstance().debugEnabled) {
				Log.i("NM",
						(new StringBuilder(
								"finaldata.Termsandconditions :"))
								.append(item.extraText)
								.toString());
			}
			item.extraInfo = (String) row
					.get("SUBSCRIPTION_TYPE");
			if (AppConfig.getInstance().debugEnabled) {
				Log.i("NM",
						(new StringBuilder("finaldata.subscriptionType :"))
								.append(item.extraInfo)
								.toString());
			}
		}
		if (AppConfig.getInstance().debugEnabled) {
			Log.i("NM", (new StringBuilder(
					"data.termsandconditions :")).append(
					item.extraText).append(
					"finaldata.subscriptionType : ").append(
					item.extraInfo).toString());
		}
		// Here a non-null extraText opens the confirm dialog. Under the wifi approach, a network
		// type other than 2 subscribes at once, and type 2 with no connectionInfo switches
		// networks first. Every other case falls through to startSubscription at the end.
		if (item.extraInfo == null ||
				item.extraInfo.equalsIgnoreCase("0")) {
			itemClick.owner.notifyRefresh();
			if (item.extraText != null) {
				itemClick.owner.showVersionUpdateDialog(item);
				return;
			} else if (itemClick.owner.context.getString(R.string.approach)
					.equalsIgnoreCase("wifi")) {
				if (Common.getNetworkType(itemClick.owner.context) != 2) {
					itemClick.owner.startSubscription(item, false);
					return;
				} else if (AppConfig.getInstance().connectionInfo == null) {
					NetworkSwitcher networkswitcher = new NetworkSwitcher(
							itemClick.owner.context);
					networkswitcher
							.disableWifi(new SubscriptionDataCallback(
									SubscriptionCallback.this));
					return;
				}
			}
		} else {
			// The reply is kept on the owner; a null reply shows an alert dialog and stops.
			itemClick.owner.response = Common
					.submitRequest(item.thumbnailUrl,
							item.backgroundUrl);
			itemClick.owner.notifyRefresh();
			if (itemClick.owner.response == null) {
				MainActivity activity = (MainActivity) itemClick.owner.context;
				String message = ((MainActivity) itemClick.owner.context).getString(R.string.RequestResponseMsg2);
				((MainActivity) itemClick.owner.context).getString(R.string.oktest);
				activity.showMessageDialog("Alert", message, false);
				return;
			} else if (itemClick.owner.response != null) {
				// SUCCESS follows the same dialog and network choice as the extraInfo "0" path,
				// falling through to startSubscription when no branch returns.
				if (itemClick.owner.response
						.startsWith("SUCCESS")) {
					if (item.extraText != null) {
						itemClick.owner.showVersionUpdateDialog(item);
						return;
					} else if (itemClick.owner.context.getString(R.string.approach)
							.equalsIgnoreCase("wifi")) {
						if (Common.getNetworkType(itemClick.owner.context) != 2) {
							itemClick.owner.startSubscription(item, false);
							return;
						} else if (AppConfig.getInstance().connectionInfo == null) {
							NetworkSwitcher networkswitcher1 = new NetworkSwitcher(
									itemClick.owner.context);
							networkswitcher1
									.disableWifi(new SubscriptionWifiCallback(
											SubscriptionCallback.this));
							return;
						}
					}

				} else {
					// Any other reply ends here, and only one starting with FAILED shows a toast:
					// for example "FAILED;No balance" sets failureMessage to "No balance", while a
					// bare "FAILED" keeps whatever message an earlier reply left.
					if (itemClick.owner.response != null &&
							itemClick.owner.response.startsWith("FAILED")) {
						// The reply is split on ';' and each second token becomes the message, so
						// the last even-position token is kept. A trailing odd token is ignored.
						StringTokenizer stringtokenizer = new StringTokenizer(
								itemClick.owner.response, ";");
						while (stringtokenizer.hasMoreElements()) {
							stringtokenizer.nextElement();
							if (stringtokenizer.hasMoreElements()) {
								itemClick.owner.failureMessage = stringtokenizer
										.nextElement().toString();
							}
						}
						itemClick.owner.notifyComplete();
						Toast.makeText(itemClick.owner.context,
								(new StringBuilder()).append(
										itemClick.owner.failureMessage).toString(), 30000).show();
					}
					return;
				}
			}

		}
		// Reached only when neither path above returned through a dialog, an alert or a network
		// switch.
		itemClick.owner.startSubscription(item, false);
	}

}
