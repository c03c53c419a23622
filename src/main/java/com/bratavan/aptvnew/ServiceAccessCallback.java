/*
 * Handles the reply of a service access check and, when access is allowed, loads the service's
 * packages with an AccessInfoCallback. Before that load it sets the global service type from the
 * selected service. It passes itself to the callback so the callback can read the screen,
 * properties, accessInfo, isDirect and bandwidth.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.CallbackListener;
import com.symetia.data.AccessInfoData;
import com.symetia.data.ScreenProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class ServiceAccessCallback implements CallbackListener {
	final ContentView screen;
	final HashMap serviceMap;
	final ScreenProperties properties;
	final AccessInfoData accessInfo;
	final boolean isDirect;
	final String bandwidth;
	
	ServiceAccessCallback(ContentView screen, HashMap serviceMap, ScreenProperties properties, AccessInfoData accessInfo, boolean isDirect, String bandwidth) {
		this.screen = screen;
		this.serviceMap = serviceMap;
		this.properties = properties;
		this.accessInfo = accessInfo;
		this.isDirect = isDirect;
		this.bandwidth = bandwidth;
	}

	@Override
	public void onResult(List arg0) {

		// Access goes ahead when the reply is non-empty, or when serviceMap is given and holds
		// neither the selected service id nor its price category. Because && binds tighter than
		// ||, a non-empty reply alone is enough.
		if (arg0 != null && arg0.size() > 0
				|| (serviceMap != null
						&& !serviceMap.containsKey(properties
								.getSelectedServiceId()) && !serviceMap
						.containsKey(properties.getSelectedPriceCategory()))) {
			screen.notifyRefresh();

			final List list = new ArrayList();
			AppConfig.getInstance().serviceType = properties
					.getSelectedServiceTypeId();
			if (AppConfig.getInstance().debugEnabled) {
				Log.d("NM", "ServiceType:  "
						+ AppConfig.getInstance().serviceType);
			}
			screen.stateHelper.loadPackagesAsync(properties
					.getSelectedServiceId(), new AccessInfoCallback(this, list));

		} else {
			// notifyRefresh runs on both branches; only the success branch goes on to load
			// packages.
			screen.notifyRefresh();
		}
	}
}
