/*
 * Acts on the remaining viewing time fetched after a purchase lookup, using the owner, access
 * entry and purchase data held by the PurchaseCallback that created it. The value is stored on the
 * ContentView as sessionStartTime and as text, and then one of three cases runs. A value of 0
 * removes the cached subscription rows and shows an expired dialog. A value of -1 builds a request
 * URL carrying "-1" as its session value and plays it. Any other value shows the minutes left and
 * plays the callback's purchaseData string directly. In both playing cases, an access type of "1"
 * opens the content through an ACTION_VIEW intent instead of the in-app player.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.data.ContentInfo;
import com.symetia.utils.Common;

import java.security.SignatureException;

 final class RemainingTimeHandler implements RemainingTimeListener{
	 final PurchaseCallback parent;
	 /**
	  * Purchase item read from the lookup response; it is null when the response had no rows,
	  * which also skips the row deletion for an expired subscription.
	  */
	 final String subscriptionServiceId;
	 /**
	  * Purchase data read from the response, distinct from parent.purchaseData, which is the value
	  * the PurchaseCallback was constructed with.
	  */
	 final String purchaseData;
	 RemainingTimeHandler(PurchaseCallback parent,String subscriptionServiceId,String purchaseData){
		 this.parent = parent;
		 this.subscriptionServiceId= subscriptionServiceId;
		 this.purchaseData = purchaseData;
	 }
		    @Override
		    public final void onRemainingTime(long remainingTime) {
				// Written before the refresh so the redraw sees the new value; for example, a
				// response of 45 gives sessionStartTime 45 and remainingText "45".
				parent.owner.sessionStartTime = remainingTime;

		        parent.owner.remainingText = String.valueOf(parent.owner.sessionStartTime);
		        parent.owner.notifyRefresh();

		        if (parent.owner.sessionStartTime == 0) {

		          if(subscriptionServiceId != null){
					  // Deletes the SUBSCRIPTION_DETAILS rows whose PITEM_REF_NAME equals the
					  // expired purchase item.
					  parent.owner.stateHelper.deleteRows("SUBSCRIPTION_DETAILS","PITEM_REF_NAME",subscriptionServiceId);
		            }

					// The cast requires the owner's context to be a MainActivity; no playback
					// starts on this path.
					MainActivity activity = (MainActivity)parent.owner.context;
					String message = ((MainActivity)parent.owner.context).getString(R.string.subscriptionexpired);
					activity.showMessageDialog("Alert", message, false);
		        }else if(parent.owner.sessionStartTime == -1) {
					parent.owner.viewingMinutesLeft.setVisibility(View.INVISIBLE);
					 if(AppConfig.getInstance().debugEnabled) {
			           		 Log.e("ContentView", "getRemaiTime");
					 }

					 String finalURL = null;
					 try {
							// The session value passed here is always "-1", because this branch
							// runs only when sessionStartTime equals -1.
							finalURL = EngineUtils.buildRequestUrl(parent.accessInfo.accessUrl, parent.accessInfo.serviceName, parent.accessInfo.serviceTypeId, subscriptionServiceId, purchaseData, parent.accessInfo.contentName, parent.owner.sessionStartTime+"", parent.accessInfo.accessType);
						} catch (SignatureException e1) {
							e1.printStackTrace();
						}
					 if(AppConfig.getInstance().debugEnabled) {
						 Log.e("ContentView", "url with token "+finalURL);
					 }
					 if(parent.accessInfo.accessType != null && parent.accessInfo.accessType.equalsIgnoreCase("1")){
						 // Signed from the access URL and the service id, independent of finalURL.
						 String url = Common.signUrl(parent.accessInfo.accessUrl, parent.accessInfo.serviceId);
				          Intent videointent = new Intent(Intent.ACTION_VIEW);
				          videointent.setData(Uri.parse(url));
						  ((Activity) parent.owner.context).startActivity(videointent);
					    
					}else{
				              boolean externalPlayback = false;
				              if(parent.accessInfo.contentId != null && parent.accessInfo.contentId.length() > 0){
				            	  externalPlayback = true;
				              }
							  // A fresh ContentInfo replaces the owner's playerListener, carrying
							  // the service name, content name and URL to play, before playback
							  // starts.
							  parent.owner.playerListener = new ContentInfo();
							  parent.owner.playerListener.title = parent.accessInfo.serviceName;
							  parent.owner.playerListener.subtitle = parent.accessInfo.contentName;
							  parent.owner.playerListener.description = finalURL;

							  try{
								  parent.owner.startPlayback(finalURL,externalPlayback,parent.accessInfo);
					    	}catch(Exception ex){
										if(AppConfig.getInstance().debugEnabled) {
											Log.e("ContentView", "Exception"+ex.getMessage());
										}
							    		ex.printStackTrace();
					    	}
				    
					}
				}else{

                    if(parent.owner.remainingText != null){
						// For a value of 45 the label reads "Viewing Minutes Left : 45", and
						// pendingUrl holds that same label text.
						parent.owner.pendingUrl = "Viewing Minutes Left : "+parent.owner.remainingText;
						parent.owner.viewingMinutesLeft.setText(parent.owner.pendingUrl);
                    }
					parent.owner.viewingMinutesLeft.setVisibility(View.VISIBLE);

                    if(AppConfig.getInstance().debugEnabled) {
	                		Log.e("ContentView", "getRemaiTime");
                    }

					 try {
							EngineUtils.buildRequestUrl(parent.accessInfo.accessUrl, parent.accessInfo.serviceName, parent.accessInfo.serviceTypeId, subscriptionServiceId, purchaseData, parent.accessInfo.contentName, null, parent.accessInfo.accessType);
						} catch (SignatureException e1) {
							e1.printStackTrace();
						}
					if(AppConfig.getInstance().debugEnabled) {
					Log.e("ContentView", "url with token "+parent.purchaseData);
					}
					if(parent.accessInfo.accessType != null && parent.accessInfo.accessType.equalsIgnoreCase("1")){
				          Intent videointent = new Intent(Intent.ACTION_VIEW);
				          // Opens parent.purchaseData as the intent's URI rather than a signed
				          // URL.
				          videointent.setData(Uri.parse(parent.purchaseData));
						  ((Activity) parent.owner.context).startActivity(videointent);
					    
					}else{
				              boolean externalPlayback = false;
				              if(parent.accessInfo.contentId != null && parent.accessInfo.contentId.length() > 0){
				            	  externalPlayback = true;
				              }
							  parent.owner.playerListener = new ContentInfo();
							  parent.owner.playerListener.title = parent.accessInfo.serviceName;
							  parent.owner.playerListener.subtitle = parent.accessInfo.contentName;
							  // The description holds parent.purchaseData, the same string passed
							  // to startPlayback below.
							  parent.owner.playerListener.description = parent.purchaseData;
					    	try{
								parent.owner.startPlayback(parent.purchaseData ,externalPlayback,parent.accessInfo);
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
