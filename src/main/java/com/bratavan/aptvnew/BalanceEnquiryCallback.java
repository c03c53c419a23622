/*
 * Filters a channel's packs by the result of a balance enquiry. Packs whose purchase data id
 * appears in the response are copied into a new list and posted to the main looper as a
 * SubscriptionPopupRunnable. A failed status or an empty response refreshes the ContentView and
 * shows an error dialog instead.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.response.BalanceEnquiryResult;
import com.ellavik.android.engine.listener.BillingListener;
import com.symetia.data.ChannelItem;

import java.util.ArrayList;
import java.util.List;

final class BalanceEnquiryCallback implements BillingListener {

    final ContentView owner;
    final List<ChannelItem> items;

    BalanceEnquiryCallback(ContentView contentView, List<ChannelItem> list) {
        owner = contentView;
        items = list;
    }

    @Override
    public final void onBalanceEnquiry(BalanceEnquiryResult data) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("ContentView", "dobalanceEnquiry balanceEnquiryResponse response");
        }
        // Any status other than 200 is handled as a network failure; a null result skips this
        // branch and falls into the next one.
        if (data != null && data.statusCode != 200) {
            owner.notifyRefresh();
            MainActivity mainActivity = (MainActivity) owner.context;
            String drawer = ((MainActivity) owner.context).getString(R.string.NetworkError);
            String drawerDescription = ((MainActivity) owner.context).getString(R.string.couldnotconnect);
            ((MainActivity) owner.context).getString(R.string.oktest);
            mainActivity.showMessageDialog(drawer, drawerDescription, false);
        } else if (data == null || data.purchaseDataIdNames == null || data.purchaseDataIdNames.size() == 0) {
            // Reached on a null result or on a response with no purchase ids, and both cases are
            // handled as too low a balance.
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("ContentView", "dobalanceEnquiry low balance");
            }
            owner.notifyRefresh();
            MainActivity mainActivity = (MainActivity) owner.context;
            String drawer = ((MainActivity) owner.context).getString(R.string.BalanceEnquiryTitle);
            String drawerDescription = ((MainActivity) owner.context).getString(R.string.BalanceEnquiryErrorMessage);
            ((MainActivity) owner.context).getString(R.string.oktest);
            mainActivity.showMessageDialog(drawer, drawerDescription, false);
        } else {
            // Keeps each item whose purchaseDataId matches any returned id, ignoring case, in the
            // original item order; e.g. items "A", "B", "C" with response ["b", "c"] give copies
            // of B and C.
            List<ChannelItem> subscribed = new ArrayList<ChannelItem>();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                // flag stays true until a match is found, and the inner loop stops at the first
                // match, so an item is added at most once even if the response lists its id twice.
                boolean flag = true;
                int l = data.purchaseDataIdNames.size();
                int j;
                for (j = 0; j < l; j++) {
                    if (items.get(i).purchaseDataId.equalsIgnoreCase((String) data.purchaseDataIdNames.get(j))) {
                        flag = false;
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("ContentView", "purchaseDataId :" + items.get(i).purchaseDataId + " data.purchaseDataIdNames.get(i) :" + (String) data.purchaseDataIdNames.get(j));
                        }
                        break;
                    }
                }
                if (!flag) {
                    // The matched item is copied field by field into a new ChannelItem rather than
                    // reused, so the popup list does not share objects with the input list.
                    ChannelItem channelItem = new ChannelItem();
                    channelItem.purchaseDataId = items.get(i).purchaseDataId;
                    channelItem.purchaseItemId = items.get(i).purchaseItemId;
                    channelItem.packageName = items.get(i).packageName;
                    channelItem.purchaseItemName = items.get(i).purchaseItemName;
                    channelItem.description = items.get(i).description;
                    channelItem.termsOfUse = items.get(i).termsOfUse;
                    channelItem.subscriptionType = items.get(i).subscriptionType;
                    subscribed.add(channelItem);
                }
            }
            // The popup inflates and attaches views, so it is posted to the main looper instead of
            // running on the thread that delivered this callback.
            new Handler(Looper.getMainLooper()).post(new SubscriptionPopupRunnable(this, subscribed));
        }
    }
}
