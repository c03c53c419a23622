/*
 * Receives the remaining viewing time for the purchase that SubscriptionCheckCallback found and
 * decides what the player screen does next. The value is written into the screen's shared fields
 * and a refresh is requested before the branching: 0 removes the stored subscription row and shows
 * the expired alert, -1 shows the network-error alert, and any other value shows the count and
 * starts playback of the parent's ref.
 */
package com.bratavan.aptvnew;

import android.view.View;

import com.ellavik.android.engine.utils.EngineUtils;

import java.security.SignatureException;

final class BalanceCallback implements RemainingTimeListener{
    final SubscriptionCheckCallback parent;

    BalanceCallback(SubscriptionCheckCallback outer, String itemRef,
            String serviceRef) {
        this.parent = outer;
        this.itemRef = itemRef;
        this.serviceRef = serviceRef;
    }

    /**
     * These are the purchase item and purchase data strings from SubscriptionCheckCallback;
     * itemRef is null when no purchase record was returned.
     */
    final String itemRef;
    final String serviceRef;
    
	@Override
	public final void onRemainingTime(long remainingTime) {
		parent.screen.startTimeMillis = remainingTime;
		parent.screen.lastSelectedId = String.valueOf(parent.screen.startTimeMillis);
		parent.screen.notifyRefresh();
		if (parent.screen.startTimeMillis == 0) {
		    // For an expired subscription its row is removed from the stored subscription details.
		    if(itemRef!=null){
	            parent.screen.stateHelper.deleteRows("SUBSCRIPTION_DETAILS",
	                            "PITEM_REF_NAME",itemRef);
		    }
			String message = ((MainActivity)parent.screen.context).getString(R.string.subscriptionexpired);
			((MainActivity)parent.screen.context).showMessageDialog("Alert", message, false);
		} else if (parent.screen.startTimeMillis == -1) {
			String title = ((MainActivity)parent.screen.context).getString(R.string.NetworkError);
			String message = ((MainActivity)parent.screen.context).getString(R.string.NetworkError1);
			((MainActivity)parent.screen.context).showMessageDialog(title, message, false);
		} else {
			if (parent.screen.lastSelectedId != null) {
				// For example, a remaining time of 45 shows "Viewing Minutes Left : 45".
				parent.screen.nowPlayingUrl = "Viewing Minutes Left : " + parent.screen.lastSelectedId;
				parent.screen.minutesLeftText.setText(parent.screen.nowPlayingUrl);
			}
			parent.screen.minutesLeftText.setVisibility(View.VISIBLE);
			// A SignatureException from buildRequestUrl is only printed, so playback below still
			// starts.
			try {
                EngineUtils.buildRequestUrl(parent.accessInfo.accessUrl, parent.accessInfo.serviceName,
                        parent.accessInfo.serviceTypeId, itemRef, serviceRef,
                        parent.accessInfo.contentName, null, parent.accessInfo.accessType);
            } catch (SignatureException e1) {
                e1.printStackTrace();
            }
			MovieContentView.startPlayback(parent.screen, parent.ref);

		}
	}
}
