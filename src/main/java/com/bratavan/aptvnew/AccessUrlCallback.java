/*
 * Turns an access URL response for one carousel item into AccessInfoData entries and lets the user
 * choose among them. Each response row adds its access type, URL and bandwidth to the item's
 * service and content fields, and rows without a URL are skipped.
 */
package com.bratavan.aptvnew;

import android.widget.Toast;

import com.ellavik.android.engine.listener.CallbackListener;
import com.symetia.data.AccessInfoData;
import com.symetia.data.CarouselItem;

import java.util.HashMap;
import java.util.List;

final class AccessUrlCallback implements CallbackListener {
	 final ContentView owner;
	 final CarouselItem playbackInfo;
	 /**
	  * Caller-supplied list that entries are appended to; it is never cleared here, so entries
	  * already in it count toward the empty check below.
	  */
	 final List accessList;
	 AccessUrlCallback(ContentView owner,CarouselItem playbackInfo,List accessList){
		 this.owner = owner;
		 this.playbackInfo = playbackInfo;
		 this.accessList = accessList;
	 }

	@Override
	public final void onResult(List values) {

			if(values != null){
				for (int index = 0; index < values.size(); index++) {
					AccessInfoData data = new AccessInfoData();
					data.serviceId = playbackInfo.serviceIdName;
					data.contentId = playbackInfo.contentId;
					data.serviceName = playbackInfo.serviceName;
					data.serviceTypeId = playbackInfo.serviceTypeId;
					data.priceCategory = playbackInfo.priceCategoryValue;
					data.accessType = (String)(((HashMap)(values.get(index))).get("ACCESS_TYPE_ID"));
					data.accessUrl = (String)(((HashMap)(values.get(index))).get("ACCESS_SERVICEURL"));
					data.accessBandwidth = (String)(((HashMap)(values.get(index))).get("BANDWIDTHREQUIREMENT"));
					data.isAdEnabled = playbackInfo.flag2;
					if (data.accessUrl != null) {
						accessList.add(data);
					}
				 }
				}
			

			// A null response, or one where every row lacks a URL, shows the toast only if the
			// list held nothing before.
			if (accessList.size() <= 0) {
			Toast.makeText(owner.context, " No url to play", 30000).show();
			} else {
				owner.showQualityPopup(accessList);
			}

	}

}
