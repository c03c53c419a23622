/*
 * Receives the unsubscription result for a gallery item and passes it to
 * SettingsScreen.onUnsubscribeResponse. With flag set, the result is held until
 * NetworkSwitcher.enableWifi calls back into PackDetailsRetryCallback, which then delivers the
 * same result and item.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listeners.UnsubscriptionListener;
import com.ellavik.android.engine.core.response.UnsubscriptionResult;
import com.symetia.data.GalleryItem;
import com.symetia.utils.NetworkSwitcher;

final class PackDetailsLoadCallback implements UnsubscriptionListener {
    final SettingsScreen owner;
    final boolean flag;
    final GalleryItem item;

    PackDetailsLoadCallback(SettingsScreen settingsScreen, boolean flag, GalleryItem galleryItem) {
        this.owner = settingsScreen;
        this.flag = flag;
        this.item = galleryItem;
    }

    @Override
    public final void onResult(UnsubscriptionResult info) {
        if (this.flag) {
            new NetworkSwitcher(this.owner.context).enableWifi(new PackDetailsRetryCallback(this, info));
        } else {
            this.owner.onUnsubscribeResponse(info, this.item);
        }
    }
}
