/*
 * Handles the purchase lookup response for one access entry and starts playback of it. The first
 * response row supplies the purchase data, the purchase item and a subscription type. Together
 * with the stored AccessInfoData, these values feed EngineUtils.buildRequestUrl. An access type of
 * "1" skips that URL and opens a signed access URL through an ACTION_VIEW intent. Otherwise,
 * network type 2 plays directly, subscription type "131" hands the URL back to
 * ContentView.requestAccessInfo, and every other case also plays directly.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.data.AccessInfoData;
import com.symetia.utils.Common;

import java.security.SignatureException;
import java.util.HashMap;
import java.util.List;

final class AccessCallback implements CallbackListener{
	/**
	 * Screen that receives the outcome through its refresh, request and playback methods; its
	 * context must be an Activity for the intent branch.
	 */
	final ContentView owner;
	final AccessInfoData  accessInfo;
	AccessCallback(ContentView owner,AccessInfoData  accessInfo){
		this.owner = owner;
		this.accessInfo = accessInfo;
	}
	@Override public final void onResult(List values) {
		// Stays null if buildRequestUrl throws SignatureException, and that null is then what
		// reaches requestAccessInfo or startPlayback.
		String finalURL = null;
		owner.notifyRefresh();
		// Empty defaults give the URL builder and the later equalsIgnoreCase call a value when the
		// response has no rows; only the first row is ever read.
		String purchaseData = new String();
		String subscriptionServiceId = new String();
		String subscriptionType = new String();
		if(values != null && values.size() > 0) {
		 purchaseData = (String)(((HashMap)(values.get(0))).get("PURCHASEDATA_ID_NAME"));
		 subscriptionServiceId = (String)(((HashMap)(values.get(0))).get("PURCHASEITEM_ID_NAME"));
		 subscriptionType = (String)(((HashMap)(values.get(0))).get("SUBSCRIPTION_TYPE"));
		 
		}
	     
		 if(AppConfig.getInstance().debugEnabled) {
			 Log.e("ContentView", "purchaseData :"+purchaseData);
			 Log.e("ContentView", "purchaseItem :"+subscriptionServiceId);
			 Log.e("ContentView", "subscriptionType :"+subscriptionType);
		 }
		 
		 try {
			// Built before the branch so the "131" path can pass it on; the direct-play paths
			// rebuild it with the same arguments.
			finalURL = EngineUtils.buildRequestUrl(accessInfo.accessUrl,accessInfo.serviceName,accessInfo.serviceTypeId,subscriptionServiceId,purchaseData,accessInfo.contentName,null,accessInfo.accessType);
		} catch (SignatureException e1) {
			e1.printStackTrace();
		}
		if(accessInfo.accessType != null && accessInfo.accessType.equalsIgnoreCase("1")){
			// Signs the raw access URL with the service id; the URL built above plays no part on
			// this path.
			String url = Common.signUrl(accessInfo.accessUrl, accessInfo.serviceId);
			if(AppConfig.getInstance().debugEnabled) {
				Log.e("ContentView", "url with token "+url);
			}
		    Intent videointent = new Intent(Intent.ACTION_VIEW);
		    videointent.setData(Uri.parse(url));
		    ((Activity)owner.context).startActivity(videointent);
		    
		}else{
			boolean externalPlayback = false;
		    // Any non-empty content id, for example "42", marks playback as external; null or ""
		    // leaves it false.
		    if(accessInfo.contentId != null && accessInfo.contentId.length() > 0){
		    	externalPlayback = true;
		    }
			
		    if(Common.getNetworkType(owner.context) == 2){
		    	
		    	try {
					finalURL = EngineUtils.buildRequestUrl(accessInfo.accessUrl, accessInfo.serviceName, accessInfo.serviceTypeId, subscriptionServiceId, purchaseData, accessInfo.contentName, null, accessInfo.accessType);
				} catch (SignatureException e1) {
					e1.printStackTrace();
				}
				if(AppConfig.getInstance().debugEnabled) {
					Log.e("ContentView", "url with token "+finalURL);
				}
		        owner.viewingMinutesLeft.setVisibility(View.INVISIBLE);
	                // An exception from startPlayback is logged and swallowed, so a playback
	                // failure does not propagate out of the callback.
	                try{
					owner.startPlayback(finalURL,externalPlayback,accessInfo);
					}catch(Exception ex){
						if(AppConfig.getInstance().debugEnabled) {
							Log.e("ContentView", "Exception"+ex.getMessage());
						}
						ex.printStackTrace();
					}
		    }else{
		    	if(subscriptionType.equalsIgnoreCase("131")){
		    		if(AppConfig.getInstance().debugEnabled) {
						Log.e("ContentView", "subscriptionType  :"+subscriptionType);
					}
		    		// Hands the URL built before the branch, with the same access entry, back to
		    		// the owner instead of playing it here.
		    		owner.requestAccessInfo(finalURL, accessInfo);
		    	}else{
		    		if(AppConfig.getInstance().debugEnabled) {
				    Log.e("ContentView", "data.accessUrl : "+accessInfo.accessUrl+" data.serviceName :"+accessInfo.serviceName);
		    		}
				 try {
					finalURL = EngineUtils.buildRequestUrl(accessInfo.accessUrl, accessInfo.serviceName, accessInfo.serviceTypeId, subscriptionServiceId, purchaseData, accessInfo.contentName, null, accessInfo.accessType);
				} catch (SignatureException e1) {
					e1.printStackTrace();
				}
				if(AppConfig.getInstance().debugEnabled) {
					Log.e("ContentView", "url with token "+finalURL);
				}
		        owner.viewingMinutesLeft.setVisibility(View.INVISIBLE);
	                try{
					owner.startPlayback(finalURL,externalPlayback,accessInfo);
					}catch(Exception ex){
						if(AppConfig.getInstance().debugEnabled) {
							Log.e("ContentView", "Exception"+ex.getMessage());
						}
						ex.printStackTrace();
					}
		    	}
		    }
		}
	}
}
