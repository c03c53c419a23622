/*
 * Handles a tap on a recommendation carousel item. It takes the RecommendedItem from the view's
 * ItemTag, stores it as the owner's selectedItem, and checks the "subscribedServices" map in
 * AppConfig sessionData for the item's serviceId. Subscribed items, and items whose thumbnailUrl
 * or backgroundUrl is null or three characters or shorter, go to postToMainThread at once. The
 * rest start an asynchronous PURCHASE_DATA query whose rows go to a SubscriptionCallback.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.ItemTag;
import com.symetia.data.RecommendedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles a tap on a carousel item: it plays directly, or first looks up purchase data before
 * subscribing.
 */
final class RecommendedItemClickListener implements android.view.View.OnClickListener {
	final RecommendationView owner;

	RecommendedItemClickListener(RecommendationView recommendationview) {
		owner = recommendationview;
	}

	@Override
	public final void onClick(View view) {
		RecommendedItem clickedItem;
		// A tag that is not an ItemTag throws ClassCastException here. A null tag or a null item
		// just makes the click do nothing.
		ItemTag itemtag = (ItemTag) view.getTag();
		RecommendedItem recommendeditem;
		if (itemtag != null
				&& (RecommendedItem) itemtag.item != null) {
			recommendeditem = (RecommendedItem) itemtag.item;
		} else {
			recommendeditem = null;
		}
		if (recommendeditem != null) {
			if (recommendeditem != null) {
				owner.selectedItem = recommendeditem;
			}
			HashMap hashmap = (HashMap) AppConfig.getInstance().sessionData
					.get("subscribedServices");
			boolean subscribed = false;
			if (hashmap != null) {
				// Any non-null value counts as subscribed; the value itself is never inspected.
				String s = (String) hashmap.get(recommendeditem.serviceId);
				if (s != null)
					subscribed = true;
			}
			// Unsubscribed items with both purchase ids load their purchase data first
			loadPurchaseData: {
				// Only unsubscribed items with a non-null thumbnailUrl and both ids longer than
				// three characters break out to the purchase lookup; all others play straight
				// away.
				if ((recommendeditem.thumbnailUrl != null) && (subscribed == false)) {
					boolean hasPurchaseIds = false;
					if (recommendeditem.thumbnailUrl != null
							&& recommendeditem.thumbnailUrl
									.length() > 3
							&& recommendeditem.backgroundUrl != null
							&& recommendeditem.backgroundUrl
									.length() > 3)
						hasPurchaseIds = true;
					if (hasPurchaseIds)
						break loadPurchaseData;
				}
				owner.postToMainThread(recommendeditem);
				return;
			}
			// Progress is stopped before the async purchase-data query; its callback finishes the
			// subscription flow.
			owner.notifyStop();
			List list = new ArrayList();
			list.add("PURCHASEDATA_ID_NAME");
			list.add("DESCRIPTION");
			list.add("PURCHASE_ITEM_REFERENCE_ID");
			list.add("SUBSCRIPTION_PERIOD");
			list.add("TOU_TERMSOFUSETEXT");
			list.add("SUBSCRIPTION_TYPE");
			clickedItem = recommendeditem;

			// thumbnailUrl is passed with the PURCHASE_ITEM_REFERENCE_ID column name and the
			// six-column list above. The callback gets this listener and the tapped item so it can
			// carry on from there.
			owner.stateHelper.queryRowsAsync("PURCHASE_DATA",
					clickedItem.thumbnailUrl,
					"PURCHASE_ITEM_REFERENCE_ID", list,
					new SubscriptionCallback(this, clickedItem));
		}
	}

}
