/*
 * Reports the outcome of a subscription request on the settings screen. A result code of 0 looks
 * up the purchase item name and the purchase data description in local storage, using the names in
 * the response, and toasts them. Any other code, or no response, toasts the message Common gives
 * for that code. The screen is refreshed on every path before the toast.
 */
package com.bratavan.aptvnew;

import android.widget.Toast;

import com.ellavik.android.engine.listener.PromoListener;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.data.model.PurchaseDataFragment;
import com.ellavik.android.engine.data.model.PurchaseItemFragment;
import com.ellavik.android.engine.data.response.PromoResponse;
import com.symetia.utils.Common;

import java.util.ArrayList;
import java.util.List;

final class SubscriptionResultCallback implements PromoListener
{
	final SettingsScreen settingsScreen;

	SubscriptionResultCallback(SettingsScreen scrn)
	{
		settingsScreen = scrn;
	}

	@Override
	public final void onPromo(PromoResponse response)
	{
		if(response != null)
		{
			if(response.resultCode == 0)
			{
				// Both texts start empty, so a failed lookup leaves a length of 0 and selects the
				// fallback message.
				String item = new String();
				String data = new String();
				if(response.purchaseItemName != null)
				{
					List<String> fields2 = new ArrayList<String>();
					fields2.add("PURCHASEITEM_NAME");
					// Only the PURCHASEITEM_NAME column is requested, and the first matching
					// record supplies the name.
					List<DataRecord> list = settingsScreen.stateHelper.queryEntries("PURCHASE_ITEM", "PURCHASEITEM_ID_NAME", response.purchaseItemName, fields2);
					if(list != null && list.size() > 0)
						item = ((PurchaseItemFragment)list.get(0)).itemName;
				}
				if(response.purchaseDataName != null)
				{
					List<String> fields2 = new ArrayList<String>();
					fields2.add("DESCRIPTION");
					List<DataRecord> list = settingsScreen.stateHelper.queryEntries("PURCHASE_DATA", "PURCHASEDATA_ID_NAME", response.purchaseDataName, fields2);
					if(list != null && list.size() > 0)
						data = ((PurchaseDataFragment)list.get(0)).description;
				}

				settingsScreen.notifyRefresh();
				if(item.length() > 0 && data.length() > 0)
					Toast.makeText(settingsScreen.context, "You have successfully subscribed to "+item+" "+data, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(settingsScreen.context, "Please close and open the application to complete the subscription.", Toast.LENGTH_SHORT).show();
			}
			else
			{
				settingsScreen.notifyRefresh();
				Toast.makeText(settingsScreen.context, Common.getResponseMessage(settingsScreen.context, response.resultCode), Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			settingsScreen.notifyRefresh();
			// A null response uses a fixed code to obtain its message.
			Toast.makeText(settingsScreen.context, Common.getResponseMessage(settingsScreen.context, 9), Toast.LENGTH_SHORT).show();
		}
	}
}
