/*
 * Runs on the main thread to show a status message and request the missing purchase items by id.
 * It builds the id list from the callback's missing items. The same list goes to
 * ContentStreamCallback so the response can be matched back to it.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.PurchaseItemFragment;

final class MissingItemsFetcher implements Runnable
{
	final PurchaseItemsCallback itemsCallback;

	MissingItemsFetcher(PurchaseItemsCallback callback)
	{
		itemsCallback = callback;
	}

	@Override
	public final void run()
	{
		itemsCallback.splashActivity.statusText.setText("Get updates for missing data...");
		if(AppConfig.getInstance().debugEnabled)
			Log.d("SplashActivty", "doFetchMissingPurchaseItem");
		List ids = new ArrayList();
		for(int i = 0; i<itemsCallback.missingItems.size(); i++)
			ids.add(((PurchaseItemFragment)itemsCallback.missingItems.get(i)).itemId);
		itemsCallback.splashActivity.cacheHelper.fetchMissingPurchaseItems(ids, new ContentStreamCallback(itemsCallback.splashActivity, itemsCallback.missingItems));
	}
}
