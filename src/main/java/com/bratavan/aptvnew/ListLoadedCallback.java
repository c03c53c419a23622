package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.CallbackListener;

import java.util.List;

/**
 * A non-empty list shows the error dialog, and an empty or null list goes on to unsubscribe.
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
