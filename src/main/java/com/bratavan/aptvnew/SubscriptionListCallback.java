/*
 * Handles the rows listing the packs that sell the focused channel. A non-empty result becomes
 * ChannelItems that are posted to the main looper for a balance check through
 * SubscriptionListPoster; an empty result either shows a pack list or plays the channel, and a
 * null result shows a subscription problem dialog.
 */
package com.bratavan.aptvnew;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.CallbackListener;
import com.symetia.adapter.ItemListAdapter;
import com.symetia.data.ChannelItem;
import com.symetia.data.SubscriptionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class SubscriptionListCallback implements CallbackListener {

    final ContentView owner;

    SubscriptionListCallback(ContentView contentView) {
        owner = contentView;
    }

    @Override
    public final void onResult(List data) {
        if (data != null) {
            if (data.size() > 0) {
                // Each row is a HashMap keyed by column name; packageName joins PURCHASEITEM_NAME
                // and DESCRIPTION with a space, e.g. "Gold" and "Monthly" give "Gold Monthly", and
                // a missing column appears as "null" in that text.
                List<ChannelItem> items = new ArrayList<ChannelItem>();
                int count = data.size();
                for (int i = 0; i < count; i++) {
                    ChannelItem item = new ChannelItem();
                    item.purchaseItemId = (String) ((HashMap) data.get(i)).get("PURCHASEITEM_ID_NAME");
                    item.purchaseDataId = (String) ((HashMap) data.get(i)).get("PURCHASEDATA_ID_NAME");
                    item.packageName = (String) ((HashMap) data.get(i)).get("PURCHASEITEM_NAME") + " " + (String) ((HashMap) data.get(i)).get("DESCRIPTION");
                    item.purchaseItemName = (String) ((HashMap) data.get(i)).get("PURCHASEITEM_NAME");
                    item.description = (String) ((HashMap) data.get(i)).get("DESCRIPTION");
                    item.termsOfUse = (String) ((HashMap) data.get(i)).get("TOU_TERMSOFUSETEXT");
                    item.subscriptionType = (String) ((HashMap) data.get(i)).get("SUBSCRIPTION_TYPE");
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("ContentView", "channel not subscribed the details are PItem " + item.purchaseItemId + " Pdata " + item.purchaseDataId + " Package " + item.packageName);
                    }
                    items.add(item);
                }
                // Posting moves checkBalance onto the main thread, and the return skips the play
                // and error steps below.
                new Handler(Looper.getMainLooper()).post(new SubscriptionListPoster(this, items));
                return;
            }
            // Reached only with an empty non-null list: no pack sells the channel, so the adapter
            // has no items and the free channel plays below.
            SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(data, owner.stateHelper, owner.clickListener2);
            View decorView = owner.inflater.inflate(R.layout.subscriptionlist, null);
            ((TextView) decorView.findViewById(R.id.servicename)).setText(owner.focusedItem.serviceName + " is available with the following packs:");
            LinearLayout listLayout = (LinearLayout) decorView.findViewById(R.id.packlist);
            ItemListAdapter itemListAdapter = new ItemListAdapter(owner.context);
            subscriptionAdapter.inflater = owner.inflater;
            itemListAdapter.setDataWithoutNotify(subscriptionAdapter);
            // If the adapter does have items, each row view is built with clickListener and the
            // list is passed on, and the return skips playback.
            if (subscriptionAdapter.items != null) {
                for (int i = 0; i < subscriptionAdapter.items.size(); i++) {
                    View item = itemListAdapter.getView(i, null, null);
                    item.setOnClickListener(owner.clickListener);
                    listLayout.addView(item);
                }
                owner.notifyRefresh();
                owner.notifyFocusChanged(decorView, null);
                return;
            }
        }
        // The refresh runs on both the play path and the error path.
        owner.notifyRefresh();
        if (data != null) {
            owner.playService(null);
        } else {
            // The pack lookup failed, so it is unknown whether the channel is paid: it is not played.
            MainActivity activity = (MainActivity) owner.context;
            activity.showMessageDialog(activity.getString(R.string.Subscription), activity.getString(R.string.subscriptionproblem), false);
        }
    }
}
