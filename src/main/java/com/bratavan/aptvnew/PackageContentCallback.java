/*
 * Receives the purchase content for one pack. On success it caches the list under the pack id in a
 * session map and redraws the pack's purchase options; the screen is refreshed either way.
 */
package com.bratavan.aptvnew;

import java.util.HashMap;
import java.util.List;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.GalleryItem;

final class PackageContentCallback implements CallbackListener
{
	final SettingsScreen settingsScreen;
	final HashMap contentMap;
	final GalleryItem pack;

	PackageContentCallback(SettingsScreen scrn, HashMap map, GalleryItem p)
	{
		settingsScreen = scrn;
		contentMap = map;
		pack = p;
	}

	@Override
	public final void onResult(List result)
	{
		if(result == null)
			settingsScreen.notifyRefresh();
		else
		{
			contentMap.put(pack.pitemId, result);
			// Putting the map into session data lets the cached list outlive this callback.
			AppConfig.getInstance().sessionData.put("preparecontentScreen", contentMap);
			settingsScreen.packDetailsLayout.removeAllViews();
			settingsScreen.showPurchaseOptions(pack, result);
			settingsScreen.notifyRefresh();
		}
	}
}
