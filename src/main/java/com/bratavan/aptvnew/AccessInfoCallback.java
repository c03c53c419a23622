/*
 * Turns the package reply for the selected service into a list of stream choices, then starts
 * playback, an ad or a quality picker. With no accessInfo on the parent, each reply row (a
 * HashMap) becomes one AccessInfoData: in direct mode every row with a URL is kept, otherwise only
 * rows whose bandwidth matches the parent's bandwidth. With an accessInfo, the rows are ignored
 * and up to three entries are built from the cached VOD item, one per non-null URL. The filled
 * list then decides which carousel item is marked for play and what the screen does next.
 */
package com.bratavan.aptvnew;

import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.data.AccessInfoData;
import com.symetia.data.ContentItem;
import com.symetia.data.CarouselBase;
import com.symetia.data.CarouselItem;

import java.util.HashMap;
import java.util.List;

final class AccessInfoCallback implements CallbackListener {

	/**
	 * Supplies the selected service, the isDirect and bandwidth settings, the optional accessInfo
	 * and the screen that the results act on.
	 */
	final ServiceAccessCallback parent;
	/**
	 * Filled in place by onResult. ServiceAccessCallback passes a new empty list, and entries keep
	 * reply order, or low, medium, high order in the VOD branch.
	 */
	final List accessList;

	AccessInfoCallback(ServiceAccessCallback parent, List accessList) {
		this.parent = parent;
		this.accessList = accessList;

	}

	@Override
	public void onResult(List aList) {
		// A null accessInfo makes the reply rows the source; otherwise the VOD item for the
		// service is used.
		if (parent.accessInfo == null) {
			if (aList != null) {
				for (int i = 0; i < aList.size(); i++) {
					// Direct mode keeps every row so the user can pick a quality. The other branch
					// keeps only rows whose BANDWIDTHREQUIREMENT equals parent.bandwidth, ignoring
					// case: bandwidth "200" keeps a "200" row and drops a "500" one, and a row
					// without the key is dropped.
					if (parent.isDirect) {
						final AccessInfoData aInfo = new AccessInfoData();
						aInfo.serviceId = parent.properties
								.getSelectedServiceId();
						aInfo.contentId = null;
						aInfo.serviceName = parent.properties
								.getSelectedServiceName();
						aInfo.serviceTypeId = parent.properties
								.getSelectedServiceTypeId();
						aInfo.priceCategory = parent.properties
								.getSelectedPriceCategory();
						aInfo.accessType = (String) ((HashMap) aList.get(i))
								.get("ACCESS_TYPE_ID");
						aInfo.accessUrl = (String) ((HashMap) aList.get(i))
								.get("ACCESS_SERVICEURL");
						aInfo.accessBandwidth = (String) ((HashMap) aList
								.get(i)).get("BANDWIDTHREQUIREMENT");
						aInfo.isAdEnabled = parent.properties
								.getIsAdEnabledRocmm();
						// Rows without ACCESS_SERVICEURL are dropped, so every kept entry has a
						// URL to play.
						if (aInfo.accessUrl != null)
							accessList.add(aInfo);
					} else if (parent.bandwidth
							.equalsIgnoreCase((String) ((HashMap) aList.get(i))
									.get("BANDWIDTHREQUIREMENT"))) {
						final AccessInfoData aInfo = new AccessInfoData();
						aInfo.serviceId = parent.properties
								.getSelectedServiceId();
						aInfo.contentId = null;
						aInfo.serviceName = parent.properties
								.getSelectedServiceName();
						aInfo.serviceTypeId = parent.properties
								.getSelectedServiceTypeId();
						aInfo.priceCategory = parent.properties
								.getSelectedPriceCategory();
						aInfo.accessType = (String) ((HashMap) aList.get(i))
								.get("ACCESS_TYPE_ID");
						aInfo.accessUrl = (String) ((HashMap) aList.get(i))
								.get("ACCESS_SERVICEURL");
						aInfo.accessBandwidth = (String) ((HashMap) aList
								.get(i)).get("BANDWIDTHREQUIREMENT");

						aInfo.isAdEnabled = parent.properties
								.getIsAdEnabledRocmm();
						if (aInfo.accessUrl != null)
							accessList.add(aInfo);
					}
				}
			}
		} else {
			// vodContent is filled by ContentListCallback through Common.buildContentGroups and is
			// looked up here by the service id of the passed accessInfo.
			ContentItem aSet = (ContentItem) parent.screen.vodContent
					.get(parent.accessInfo.serviceId);
			if (aSet != null) {
				if (aSet.lowBandwidthUrl != null) {
					final AccessInfoData aInfo = new AccessInfoData();
					aInfo.serviceId = parent.properties
							.getSelectedServiceId();
					aInfo.contentId = aSet.contentId;
					aInfo.serviceTypeId = parent.accessInfo.serviceTypeId;
					aInfo.priceCategory = parent.properties
							.getSelectedPriceCategory();
					aInfo.serviceName = parent.properties
							.getSelectedServiceName();
					aInfo.accessType = aSet.accessType;
					aInfo.accessUrl = aSet.lowBandwidthUrl;
					// The VOD item has no bandwidth value per URL, so fixed labels 50, 200 and 500
					// tag the low, medium and high entries. The 200 and 500 labels match the
					// strings the bandwidth listeners pass to processAccessUrl.
					aInfo.accessBandwidth = "50";
					aInfo.isAdEnabled = parent.accessInfo.isAdEnabled;
					accessList.add(aInfo);
				}
				if (aSet.mediumBandwidthUrl != null) {
					final AccessInfoData aInfo = new AccessInfoData();
					aInfo.serviceId = parent.properties
							.getSelectedServiceId();
					aInfo.contentId = aSet.contentId;
					aInfo.serviceTypeId = parent.accessInfo.serviceTypeId;
					aInfo.priceCategory = parent.properties
							.getSelectedPriceCategory();
					aInfo.serviceName = parent.properties
							.getSelectedServiceName();
					aInfo.accessType = aSet.accessType;
					aInfo.accessUrl = aSet.mediumBandwidthUrl;
					aInfo.accessBandwidth = "200";
					aInfo.isAdEnabled = parent.accessInfo.isAdEnabled;
					accessList.add(aInfo);
				}

				if (aSet.highBandwidthUrl != null) {
					final AccessInfoData aInfo = new AccessInfoData();
					aInfo.serviceId = parent.properties
							.getSelectedServiceId();
					aInfo.contentId = aSet.contentId;
					aInfo.serviceTypeId = parent.accessInfo.serviceTypeId;
					aInfo.priceCategory = parent.properties
							.getSelectedPriceCategory();
					aInfo.serviceName = parent.properties
							.getSelectedServiceName();
					aInfo.accessType = aSet.accessType;
					aInfo.accessUrl = aSet.highBandwidthUrl;
					aInfo.accessBandwidth = "500";
					aInfo.isAdEnabled = parent.accessInfo.isAdEnabled;
					accessList.add(aInfo);
				}
			} else {
				Toast.makeText(parent.screen.context,
						" No url to play", 30000)
						.show();
				// A missing item returns before the play step, and unlike the empty-list case
				// below, notifyRefresh is not called.
				return;
			}
		}

		// An empty list from either branch, for example when every row lacked a URL or none
		// matched the bandwidth, ends in the message and a refresh.
		if (accessList.size() > 0) {
			// When the selected service is the highlighted one, the focused item becomes the play
			// item. Otherwise the current carousel is searched for an item whose serviceIdName
			// matches the selected id, ignoring case, and the first match wins.
			if (parent.properties.getSelectedServiceId() != null
					&& parent.properties.getSelectedServiceId()
							.equalsIgnoreCase(parent.properties
									.getHighlightedServiceId())) {
				parent.screen.playItem = parent.screen.focusedItem;
			} else {
				try {
					if (parent.screen.contentAdapter != null
							&& parent.screen.contentAdapter.currentItem != null) {
						for (final Object cBase : parent.screen.contentAdapter.currentItem.items) {
							final CarouselItem item = (CarouselItem) cBase;
							if (item != null
									&& item.serviceIdName != null
									&& item.serviceIdName
											.equalsIgnoreCase(parent.properties
													.getSelectedServiceId())) {
								parent.screen.playItem = item;
								break;
							}
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			// Direct mode hands the whole list to the quality popup; otherwise only the first
			// entry is used.
			if (parent.isDirect) {
				parent.screen
						.showQualityPopup(accessList);
			} else {
				// A pre-roll ad replaces playback only when three tests pass: the ad setting for
				// the service type is "true", the first entry's isAdEnabled is "1", and the
				// pre-roll duration for the current network mode is above zero. A failed test
				// falls through to playAccessUrl.
				if (AppConfig.getInstance().getAdSetting(
						AppConfig.getInstance().serviceType) != null) {
					if (AppConfig.getInstance().getAdSetting(
							AppConfig.getInstance().serviceType)
							.equalsIgnoreCase("true")
							&& ((AccessInfoData) accessList.get(0)).isAdEnabled != null
							&& ((AccessInfoData) accessList.get(0)).isAdEnabled
									.equalsIgnoreCase("1")) {
						if (AppConfig.getInstance().getPrerollAdDuration(
								AppConfig.getInstance().serviceType,
								EngineUtils
										.networkMode(parent.screen.context)) > 0) {
							parent.screen
									.showAd(((AccessInfoData) accessList
											.get(0)));
							// Playback is left to the ad path, so playAccessUrl is skipped.
							return;
						}
					}
				}
				parent.screen.playAccessUrl(((AccessInfoData) accessList
						.get(0)));
			}
		} else {
			Toast.makeText(parent.screen.context,
					" No url to play", 30000)
					.show();
			parent.screen.notifyRefresh();
		}
	}
}
