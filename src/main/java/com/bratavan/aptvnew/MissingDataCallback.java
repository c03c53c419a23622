/*
 * Merges parsed purchase records with the items that were reported missing, then saves the result.
 * Each requested item is compared with every parsed record. Purchase-item records match on item id
 * and purchase-data records match on the requested item's name, both ignoring case. Matches take
 * the requested price and duration and are flagged fetched. The matched list goes to an async save
 * whose completion, like an empty or null feed, leads to saving session data.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.ellavik.android.engine.listener.ParseCallback;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.data.model.PurchaseDataFragment;
import com.ellavik.android.engine.data.model.PurchaseItemFragment;
import com.ellavik.android.engine.utils.EngineUtils;

final class MissingDataCallback implements ParseCallback
{
	final ContentStreamCallback streamCallback;

	MissingDataCallback(ContentStreamCallback ss)
	{
		streamCallback = ss;
	}

	@Override
	public void onParsed(List feed)
	{
		if(feed != null && feed.size()>0)
		{
			if(AppConfig.getInstance().debugEnabled)
				Log.d("SplashActivty", "doFetchMissingPurchaseItem data found::"+feed.size());
			// Collects matched records; a record that matches several requested items is added
			// once per match.
			List toStore = new ArrayList();
			for(int i = 0; i<streamCallback.items.size(); i++)
			{
				for(int j = 0; j < feed.size(); j++)
				{
					// fragmentType is compared with ==, by reference, not by content.
					if(((DataRecord)feed.get(j)).fragmentType == "PURCHASE_ITEM")
					{
						if(((PurchaseItemFragment)feed.get(j)).itemId.equalsIgnoreCase(((PurchaseItemFragment)streamCallback.items.get(i)).itemId))
						{
							PurchaseItemFragment item = (PurchaseItemFragment)feed.get(j);
							item.price = ((PurchaseItemFragment)streamCallback.items.get(i)).price;
							item.duration = ((PurchaseItemFragment)streamCallback.items.get(i)).duration;
							item.fetched = true;
							toStore.add(item);
							if(AppConfig.getInstance().debugEnabled)
								Log.d("SplashActivty", "PurchaseItemFragment"+item.rowId);
						}
					}
					else if(((DataRecord)feed.get(j)).fragmentType == "PURCHASE_DATA")
					{
						// Purchase-data ids are matched against itemName, which
						// PurchaseItemsCallback fills from the entry's purchase data reference.
						if(((PurchaseDataFragment)feed.get(j)).id.equalsIgnoreCase(((PurchaseItemFragment)streamCallback.items.get(i)).itemName))
						{
							PurchaseDataFragment data = (PurchaseDataFragment)feed.get(j);
							data.price = ((PurchaseItemFragment)streamCallback.items.get(i)).price;
							data.duration = ((PurchaseItemFragment)streamCallback.items.get(i)).duration;
							data.fetched = true;
							toStore.add(data);
							if(AppConfig.getInstance().debugEnabled)
								Log.d("SplashActivty", "PurchaseDataFragment"+data.id);
						}
					}
				}
			}
			if(AppConfig.getInstance().debugEnabled)
				Log.d("SplashActivty", "number of item to save"+toStore.size());
			// Runs even when nothing matched, so an empty list is still passed to the save.
			streamCallback.splashActivity.dataHelper.saveEntriesAsync(toStore, new SaveCompleteCallback(this));
		}
		else
		{
			EngineUtils.postToMainThread("alias_saveSessionData", streamCallback.splashActivity);
		}
	}
}
