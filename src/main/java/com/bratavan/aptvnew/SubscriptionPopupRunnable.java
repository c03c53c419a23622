/*
 * Shows the packs left after the balance check as a clickable list under the focused channel's
 * name. The filtered items are wrapped in a SubscriptionAdapter, each is rendered through an
 * ItemListAdapter into the packlist layout of an inflated subscriptionlist view, and that view
 * goes to ContentView.notifyFocusChanged; BalanceEnquiryCallback posts this to the main looper
 * because it builds views.
 */
package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetia.adapter.ItemListAdapter;
import com.symetia.data.ChannelItem;
import com.symetia.data.SubscriptionAdapter;

import java.util.List;

final class SubscriptionPopupRunnable implements Runnable {

    final BalanceEnquiryCallback parent;
    final List<ChannelItem> items;

    SubscriptionPopupRunnable(BalanceEnquiryCallback callback, List<ChannelItem> list) {
        parent = callback;
        items = list;
    }

    @Override
    public final void run() {
        Log.d("ContentView", "need to the subscription list popup");
        // The extra byte argument selects a different SubscriptionAdapter constructor from the one
        // SubscriptionListCallback uses on raw rows, since these items are already ChannelItem
        // copies.
        SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(items, parent.owner.stateHelper, parent.owner.clickListener2, (byte) 0);
        View decorView = parent.owner.inflater.inflate(R.layout.subscriptionlist, null);
        ((TextView) decorView.findViewById(R.id.servicename)).setText(parent.owner.focusedItem.serviceName + " is available with the following packs:");
        LinearLayout listLayout = (LinearLayout) decorView.findViewById(R.id.packlist);
        ItemListAdapter itemListAdapter = new ItemListAdapter(parent.owner.context);
        subscriptionAdapter.inflater = parent.owner.inflater;
        itemListAdapter.setDataWithoutNotify(subscriptionAdapter);
        // Null items on the adapter (the balance allows none of the channel's packs) show the low
        // balance dialog; the paid channel is not played.
        if (subscriptionAdapter.items != null) {
            for (int i = 0; i < subscriptionAdapter.items.size(); i++) {
                // Each row view gets owner.clickListener, while the adapter itself was given
                // clickListener2.
                View item = itemListAdapter.getView(i, null, null);
                item.setOnClickListener(parent.owner.clickListener);
                listLayout.addView(item);
            }
            parent.owner.notifyRefresh();
            parent.owner.notifyFocusChanged(decorView, null);
            Log.i("NM", "pitemname in BE :" + subscriptionAdapter.packName);
        } else {
            parent.owner.notifyRefresh();
            MainActivity activity = (MainActivity) parent.owner.context;
            activity.showMessageDialog(activity.getString(R.string.BalanceEnquiryTitle), activity.getString(R.string.BalanceEnquiryErrorMessage), false);
        }
    }
}
