/*
 * Receives the promo response for a recommended item and passes it to
 * RecommendationView.onSubscribeResult. When flag is set, delivery waits until
 * NetworkSwitcher.enableWifi reports back through ContentLoadRetryCallback, which then makes the
 * same call with the same response and item.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.PromoListener;
import com.ellavik.android.engine.data.response.PromoResponse;
import com.symetia.data.RecommendedItem;
import com.symetia.utils.NetworkSwitcher;

final class ContentLoadCallback implements PromoListener {
    final RecommendationView owner;
    final boolean flag;
    final RecommendedItem item;

    ContentLoadCallback(RecommendationView customRecommendationView, boolean flag, RecommendedItem recommendationDataItem) {
        this.owner = customRecommendationView;
        this.flag = flag;
        this.item = recommendationDataItem;
    }

    @Override
    public final void onPromo(PromoResponse info) {
        if (this.flag) {
            new NetworkSwitcher(this.owner.context).enableWifi(new ContentLoadRetryCallback(this, info));
        } else {
            this.owner.onSubscribeResult(info, this.item);
        }
    }
}
