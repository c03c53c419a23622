/*
 * Takes a purchase lookup response for an access entry and asks the owner to fetch the remaining
 * viewing time for the returned purchase item and purchase data. The result goes to a
 * RemainingTimeHandler.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.CallbackListener;
import com.symetia.data.AccessInfoData;

import java.util.HashMap;
import java.util.List;

final class PurchaseCallback implements CallbackListener {
	final ContentView owner;
	final AccessInfoData accessInfo;
	final String purchaseData;
	PurchaseCallback(ContentView owner,AccessInfoData accessInfo,String purchaseData){
		this.owner = owner;
		this.accessInfo = accessInfo;
		this.purchaseData  = purchaseData;
	}

	@Override
	public final void onResult(List values) {

		String purchaseData_id_name= "PURCHASEDATA_ID_NAME";
		String purchaseItem_id_name = "PURCHASEITEM_ID_NAME";
		String subscriptionServiceId = new String();
		// Shadows the purchaseData field; this local value from the response goes to
		// fetchRemainingTime, while the handler still reads the field through its parent.
		String purchaseData = null;
		if(values != null && values.size() > 0) {
		purchaseData = (String)(((HashMap)(values.get(0))).get(purchaseData_id_name));
		subscriptionServiceId = (String)(((HashMap)(values.get(0))).get(purchaseItem_id_name));
		} else {
		 // With no rows both values are null, and the request sends them as the text "null".
		 subscriptionServiceId = null;
		}
		owner.fetchRemainingTime(subscriptionServiceId,purchaseData,new RemainingTimeHandler(this,subscriptionServiceId,purchaseData));
		}
}
