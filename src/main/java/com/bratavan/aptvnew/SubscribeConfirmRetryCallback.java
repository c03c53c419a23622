/*
 * Network callback that PackSubscribeClickListener uses after disabling wifi for an unsubscribe.
 * For any result code, it sets the server address from the sgduip string resource, ignoring
 * failures, then calls unsubscribePack on the item with flag true.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.GalleryItem;
import com.symetia.utils.NetworkCallback;

final class SubscribeConfirmRetryCallback implements NetworkCallback {
    final PackSubscribeClickListener parent;
    final GalleryItem item;

    SubscribeConfirmRetryCallback(PackSubscribeClickListener packSubscribeClickListener, GalleryItem galleryItem) {
        this.parent = packSubscribeClickListener;
        this.item = galleryItem;
    }

    @Override
    public final void onResult(int result) {
        try {
            AppConfig.getInstance().setServerAddress(this.parent.owner.context.getString(R.string.sgduip));
        } catch (Exception e) {
        }
        this.parent.owner.unsubscribePack(this.item, true);
    }
}
