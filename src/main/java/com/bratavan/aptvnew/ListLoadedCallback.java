package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

/**
 * A non-empty list (the user's subscriptions that cover the channel) plays it, and an empty or null
 * list goes on to the packs that sell it.
 */
final class ListLoadedCallback implements CallbackListener {

    final ContentView owner;

    ListLoadedCallback(ContentView contentView) {
        owner = contentView;
    }

    @Override
    public final void onResult(List data) {
        if (data != null && data.size() > 0) {
            owner.notifyRefresh();
            owner.playService(null);
        } else {
            owner.unsubscribeFromService();
        }
    }
}
