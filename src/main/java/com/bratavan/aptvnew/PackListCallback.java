/*
 * Turns the purchase items returned by the data manager into pack maps for the packages screen.
 * Each open item gets a name, image, id, a running index and a subscription flag from
 * SUBSCRIPTION_DETAILS; single packs also take their first service's picture. A non-empty packs
 * list is shown in the settings section; otherwise a toast appears and the current section is
 * recreated.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.widget.Toast;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.DataManager;
import com.symetia.data.GalleryItem;
import com.symetia.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class PackListCallback implements CallbackListener {
	final MainActivity        activity;
	final DataManager         helper;
	/**
	 * List supplied by the caller; entries are only appended, so anything already in it stays in
	 * front and counts toward the non-empty check.
	 */
	final List       packs;

	PackListCallback(MainActivity mainActivity, DataManager dataManager, List packList) {
		activity = mainActivity;
		helper = dataManager;
		packs = packList;
	}

	@Override
	public final void onResult(List items) {
		if (items != null) {
			List singlePacks = new ArrayList();
			List comboPacks = new ArrayList();
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				HashMap item = (HashMap) iterator.next();
				// Items whose PITEM_CLOSED is "true" in any case are skipped and logged in debug
				// mode; a missing value counts as open.
				if (item.get("PITEM_CLOSED") == null || !((String) item.get("PITEM_CLOSED")).equalsIgnoreCase("true")) {
					HashMap pack = new HashMap();
					pack.put("groupname", Common.packagesLabel);
					pack.put("itemname", item.get("PURCHASEITEM_NAME"));
					pack.put("itemimage", item.get("IMAGEURL"));
					pack.put("pitemid", item.get("PURCHASEITEM_ID_NAME"));
					// itemCounter lives on the activity, so indexes keep growing across calls; for
					// example, if it is 5, this pack gets "5" and the next one "6".
					pack.put("itemIndex", "" + activity.itemCounter);
					activity.itemCounter = activity.itemCounter + 1;
					List columns = new ArrayList();
					columns.add("PITEM_REF_NAME");
					columns.add("PDATA_REF_NAME");
					List queryCustomEntries = helper.queryCustomEntries("SUBSCRIPTION_DETAILS", (String) item.get("PURCHASEITEM_ID_NAME"), "PITEM_REF_NAME", columns);
					// Any matching subscription row marks the pack subscribed, and only the first
					// row's PDATA_REF_NAME is kept.
					if (queryCustomEntries == null || queryCustomEntries.size() <= 0) {
						pack.put("issubscribed", "false");
					} else {
						pack.put("issubscribed", "true");
						pack.put("subscribedpadata", ((HashMap) queryCustomEntries.get(0)).get("PDATA_REF_NAME"));
						Log.e("MainActivity", "Pack Available " + ((String) item.get("PURCHASEITEM_ID_NAME")) + " is subscribed");
					}
					// Only a COMBOPACK of "true", in any case, makes a combo pack; null or any
					// other value gives a single pack.
					String comboFlag = (String) item.get("COMBOPACK");
					if (comboFlag == null || !comboFlag.equalsIgnoreCase("true")) {
						pack.put("subgroupname", "Single");
						columns.clear();
						columns.add("SERVICE_REF_ID_NAME");
						queryCustomEntries = helper.queryCustomEntries("SERVICE_REFERENCE", (String) item.get("PURCHASEITEM_ID_NAME"), "SPURCHASEITEM_ID_NAME", columns);
						if (queryCustomEntries != null && queryCustomEntries.size() > 0) {
							List serviceInfo = helper.getServiceInfo((String) ((HashMap) queryCustomEntries.get(0)).get("SERVICE_REF_ID_NAME"));
							// When the first referenced service has info, its PICTUREURI replaces
							// the IMAGEURL set above; otherwise the original image stays.
							if (serviceInfo != null && serviceInfo.size() > 0) {
								pack.put("itemimage", ((HashMap) serviceInfo.get(0)).get("PICTUREURI"));
							}
						}
						singlePacks.add(pack);
					} else {
						pack.put("subgroupname", "Combo");
						comboPacks.add(pack);
					}
				} else {
					if (AppConfig.getInstance().debugEnabled) {
						Log.e("MainActivity", "Pack " + ((String) item.get("PURCHASEITEM_ID_NAME")) + " is closed");
					}
				}
			}
			// Combo packs are listed before single packs
			Iterator packIterator = comboPacks.iterator();
			while (packIterator.hasNext()) {
				packs.add((HashMap) packIterator.next());
			}
			packIterator = singlePacks.iterator();
			while (packIterator.hasNext()) {
				packs.add((HashMap) packIterator.next());
			}
		}
		// Also reached when items is null, so a null result with an empty packs list takes the
		// no-packs path.
		if (packs.size() > 0) {
			GalleryItem galleryItem = new GalleryItem(packs);
			activity.settingsSection.setupScreen(galleryItem, Common.packagesLabel);
			activity.contentLayout.removeAllViews();
			activity.contentLayout.addView(activity.settingsSection.rootView);
		} else {
			Toast.makeText(activity, "No Packs Available", Toast.LENGTH_SHORT).show();
			activity.refresh();
			if (activity.currentPosition != -1) {
				try {
					((BaseView) activity.sections.get(activity.currentPosition)).onCreate();
				} catch (Exception e) {
					Log.i("exceptionmainactivity", "keydown" + e.getLocalizedMessage());
					e.printStackTrace();
				}
			}
		}
		// Runs on both branches, so the wait dialog is hidden twice when the list is empty.
		activity.refresh();
	}
}
