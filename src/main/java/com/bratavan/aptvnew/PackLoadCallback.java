/*
 * Receives the promo response for a gallery item and passes it to
 * SettingsScreen.onSubscribeResponse. With flag set, delivery waits until
 * NetworkSwitcher.enableWifi answers through PackLoadRetryCallback, which makes the same call.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.PromoListener;
import com.ellavik.android.engine.data.response.PromoResponse;
import com.symetia.data.GalleryItem;
import com.symetia.utils.NetworkSwitcher;

final class PackLoadCallback implements PromoListener {
    final SettingsScreen owner;
    final boolean flag;
    final GalleryItem item;

    PackLoadCallback(SettingsScreen settingsScreen, boolean flag, GalleryItem galleryItem) {
        this.owner = settingsScreen;
        this.flag = flag;
        this.item = galleryItem;
    }

    @Override
    public final void onPromo(PromoResponse info) {
        // Without the flag, the response goes straight through on the calling thread.
        if (this.flag) {
            new NetworkSwitcher(this.owner.context).enableWifi(new PackLoadRetryCallback(this, info));
        } else {
            this.owner.onSubscribeResponse(info, this.item);
        }
    }
}
