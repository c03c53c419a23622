/*
 * Prepares the description shown for a pack from its list of services. It first gathers the
 * distinct service type ids, then looks for a cached name/value entry under the pack id in the
 * session's fullpackdetailsmap. A hit fills the pack's label and details at once. A miss asks for
 * full details and hands the work to ServiceTypeDetailsCallback. A null or empty result caches an
 * empty entry and loads purchase data without details.
 */
package com.bratavan.aptvnew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.GalleryItem;
import com.symetia.data.NameValue;

final class PackageDetailsCallback implements CallbackListener 
{
	final SettingsScreen settingsScreen;
	final GalleryItem pack;
	/**
	 * Per service type counts, filled by ServiceTypeDetailsCallback to build the label.
	 */
	final HashMap<String, Integer> channelCounts;

	PackageDetailsCallback(SettingsScreen scrn, GalleryItem p, HashMap<String, Integer> c)
	{
		settingsScreen = scrn;
		pack = p;
		channelCounts = c;
	}

	@Override
	public final void onResult(List result)
	{
		boolean found = false;
		if(result != null && result.size() != 0)
		{
			// collect the distinct service type ids of the pack
			List<String> serviceTypes = new ArrayList<String>();
			// Removes duplicates ignoring case, so ids "1", "1", "4" give the list "1", "4".
			for(int i = 0; i<result.size(); i++)
			{
				found = false;
				for(int j = 0; j<serviceTypes.size(); j++)
				{
					if(serviceTypes.get(j).equalsIgnoreCase((String)((HashMap)result.get(i)).get("SERVICE_TYPE_ID")))
					{
						found = true;
						break;
					}
				}

				if(!found)
					serviceTypes.add((String)((HashMap)result.get(i)).get("SERVICE_TYPE_ID"));
			}

			HashMap packDetailsMap = (HashMap)AppConfig.getInstance().sessionData.get("fullpackdetailsmap");

			// A fresh map reaches session data only when ServiceTypeDetailsCallback stores it
			// after the details arrive.
			if(packDetailsMap == null)
				packDetailsMap = new HashMap();

			NameValue pd = (NameValue)packDetailsMap.get(pack.pitemId);
			if(pd != null)
			{
				settingsScreen.packDescription.setText(pd.getName());
				pack.extraData = pd.getName();
				pack.sectionLabel = pd.getValue();
				settingsScreen.packMoreImage.setTag(pack);
				settingsScreen.loadPurchaseData(pack);
			}
			else
			{
				// notifyStop is called before the second request; the details callback then loads
				// purchase data.
				settingsScreen.notifyStop();
				settingsScreen.stateHelper.getPackDetailsAsync(pack.pitemId, new ServiceTypeDetailsCallback(this, serviceTypes, packDetailsMap));
			}
		}	
		else
		{
			HashMap packDetailsMap = (HashMap)AppConfig.getInstance().sessionData.get("fullpackdetailsmap");

			if(packDetailsMap == null)
				packDetailsMap = new HashMap();
			NameValue pd = new NameValue();
			packDetailsMap.put(pack.pitemId, pd);
			AppConfig.getInstance().sessionData.put("fullpackdetailsmap", packDetailsMap);
			settingsScreen.loadPurchaseData(pack);
			settingsScreen.packMoreImage.setTag(null);
			settingsScreen.notifyRefresh();
		}
	}
}
