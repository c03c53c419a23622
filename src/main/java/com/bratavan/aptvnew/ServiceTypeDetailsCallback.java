/*
 * Builds a pack's long description and short label from full service details and caches them.
 * Services are grouped by the service type ids collected earlier; each group gets a heading and
 * numbered names, and channelCounts tallies services per type. The label joins each type's display
 * name from servicetypemodifiednames with its count. Both texts go into a NameValue stored under
 * the pack id in fullpackdetailsmap, and onto the pack, before purchase data is loaded.
 */
package com.bratavan.aptvnew;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.NameValue;

final class ServiceTypeDetailsCallback implements CallbackListener 
{
	final PackageDetailsCallback packageCallback;
	final List serviceTypeIds;
	final HashMap packDetailsMap;

	ServiceTypeDetailsCallback(PackageDetailsCallback parent, List ids, HashMap map)
	{
		packageCallback = parent;
		serviceTypeIds = ids;
		packDetailsMap = map;
	}

	@Override
	public final void onResult(List result)
	{
		boolean found = false;
		if(result != null && result.size() != 0)
		{
			String description = new String();
			String packLabel = new String();
			int serialNumber = 0;
			// The outer loop follows serviceTypeIds, so groups appear in that order and services
			// whose type is not in the list are left out.
			for(int i = 0; i<serviceTypeIds.size(); i++)
			{
				found = false;
				serialNumber = 0;
				for(int j = 0; j<result.size(); j++)
				{
					if(((String)serviceTypeIds.get(i)).equalsIgnoreCase((String)((HashMap)result.get(j)).get("SERVICE_TYPE_ID")))
					{
						// first service of this type starts a new heading
						if(!found)
						{
							// For type "1" with services A and B, the text gains a newline, the
							// heading "Live TV Channels:" and a blank line, then "1. A" and "2. B"
							// on their own lines. Unrecognised types take their SERVICE_TYPE_NAME
							// followed by a single newline.
							description += "\n";
							if(((String)serviceTypeIds.get(i)).equalsIgnoreCase("1"))
								description += "Live TV Channels:\n\n";
							else if(((String)serviceTypeIds.get(i)).equalsIgnoreCase("4"))
								description += "Videos:\n\n";
							else
								description += (String)((HashMap)result.get(j)).get("SERVICE_TYPE_NAME")+":\n";

							serialNumber = 1;
							found = true;
						}
						else
						{
							serialNumber++;
						}

						// Counts accumulate in the map owned by PackageDetailsCallback, so they
						// add to any values already there.
						if(packageCallback.channelCounts.get((String)((HashMap)result.get(j)).get("SERVICE_TYPE_ID")) == null)
							packageCallback.channelCounts.put((String)((HashMap)result.get(j)).get("SERVICE_TYPE_ID"), 1);
						else
						{
							int c = (Integer)packageCallback.channelCounts.get((String)((HashMap)result.get(j)).get("SERVICE_TYPE_ID"));
							c++;
							packageCallback.channelCounts.put((String)((HashMap)result.get(j)).get("SERVICE_TYPE_ID"), c);
						}

						description += serialNumber+". ";
						description += ((String)((HashMap)result.get(j)).get("SERVICE_NAME"));
						description += "\n";
					}
				}
			}

			HashMap modifiedNames = (HashMap)AppConfig.getInstance().sessionData.get("servicetypemodifiednames");

			for(String typeId:(Set<String>)packageCallback.channelCounts.keySet())
			{
				String channel = "Channel";
				if((Integer)packageCallback.channelCounts.get(typeId) > 1)
					channel +="s";

				// A comma goes before each later entry once the label is longer than one
				// character. Each entry is the type's modified name, its count and "Channel", with
				// "s" added above 1: a count of 3 ends in "3 Channels". Entries follow the map's
				// iteration order.
				if(packLabel.length()>1)
					packLabel +=",";
				packLabel += (String)modifiedNames.get(typeId)+" "+packageCallback.channelCounts.get(typeId)+ " " +channel;
			}

			NameValue pd = new NameValue();
			pd.setValue(description);
			pd.setName(packLabel);

			packDetailsMap.put(packageCallback.pack.pitemId, pd);
			AppConfig.getInstance().sessionData.put("fullpackdetailsmap", packDetailsMap);
			packageCallback.settingsScreen.packDescription.setText(packLabel);
			packageCallback.pack.extraData = packLabel;
			packageCallback.pack.sectionLabel = description;
			packageCallback.settingsScreen.packMoreImage.setTag(packageCallback.pack);
			packageCallback.settingsScreen.loadPurchaseData(packageCallback.pack);
		}
		else
		{
			// With no details, an empty entry is cached, the more-info image loses its tag, and
			// loading continues without a description.
			NameValue pd = new NameValue();
			packDetailsMap.put(packageCallback.pack.pitemId, pd);
			AppConfig.getInstance().sessionData.put("fullpackdetailsmap", packDetailsMap);
			packageCallback.settingsScreen.loadPurchaseData(packageCallback.pack);
			packageCallback.settingsScreen.packMoreImage.setTag(null);
			packageCallback.settingsScreen.notifyRefresh();
		}
	}  
}
