/*
 * Finds session purchase entries that have no matching stored purchase item and schedules a fetch
 * for them. Each entry in the session's purchaseItems is compared by item id, ignoring case, with
 * the stored items. Unmatched entries become new PurchaseItemFragment objects in missingItems. If
 * any are missing, MissingItemsFetcher runs on the main looper; otherwise the splash screen goes
 * on to save session data.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import com.ellavik.android.engine.callbacks.DetailListener;
import com.ellavik.android.engine.data.model.PurchaseItemFragment;
import com.ellavik.android.engine.data.response.PurchaseItemEntry;
import com.ellavik.android.engine.utils.EngineUtils;

final class PurchaseItemsCallback implements DetailListener
{
	final SplashActivty splashActivity;
	final List missingItems;

	PurchaseItemsCallback(SplashActivty parent, List items)
	{
		splashActivity = parent;
		missingItems = items;
	}

	@Override
	public void onResult(List items)
	{
		if(items != null)
		{
			// collect entries that have no stored purchase item
			boolean found = false;
			for(int i = 0; i<splashActivity.dataSession.purchaseItems.size(); i++)
			{
				found = false;
				for(int j = 0; j<items.size(); j++)
				{
					// Stored items with a null id are skipped rather than compared.
					if(((PurchaseItemFragment)items.get(j)).itemId != null && ((PurchaseItemFragment)items.get(j)).itemId.equalsIgnoreCase(((PurchaseItemEntry)splashActivity.dataSession.purchaseItems.get(i)).itemId))
					{
						found = true;
						break;
					}
				}
				if(!found)
				{
					PurchaseItemFragment item = new PurchaseItemFragment();
					item.itemId = ((PurchaseItemEntry)splashActivity.dataSession.purchaseItems.get(i)).itemId;
					// The purchase data reference is kept in itemName so that MissingDataCallback
					// can match purchase-data records by it.
					item.itemName = ((PurchaseItemEntry)splashActivity.dataSession.purchaseItems.get(i)).purchaseDataIdRef;
					item.price = ((PurchaseItemEntry)splashActivity.dataSession.purchaseItems.get(i)).price;
					item.duration = ((PurchaseItemEntry)splashActivity.dataSession.purchaseItems.get(i)).duration;
					missingItems.add(item);
				}
			}

			if(missingItems.size()>0)
				new Handler(Looper.getMainLooper()).post(new MissingItemsFetcher(this));
			else
				EngineUtils.postToMainThread("alias_saveSessionData", splashActivity);
		}
		else
		{
			EngineUtils.postToMainThread("alias_saveSessionData", splashActivity);
		}
	}
}
