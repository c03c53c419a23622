/*
 * Runs on the main looper for SubscriptionListCallback and passes the channel's pack items
 * unchanged to ContentView.checkBalance, logging the call first when debug logging is on.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.ChannelItem;

import java.util.List;

final class SubscriptionListPoster implements Runnable {

    final SubscriptionListCallback parent;
    final List<ChannelItem> items;

    SubscriptionListPoster(SubscriptionListCallback callback, List<ChannelItem> items) {
        parent = callback;
        this.items = items;
    }

    @Override
    public final void run() {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("ContentView", "calling dobalanceEnquiry method");
        }
        parent.owner.checkBalance(items);
    }
}
