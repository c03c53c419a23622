/*
 * Runnable that prepares playback of a recommended item and hands it to
 * RecommendationView.showCarousel. It reads the homecouroseldata and recommendationData lists from
 * AppConfig session data and copies the item's fields into a new ScreenProperties. It then sets
 * Common.disabledFlag and passes both lists with index 0.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.AccessInfoData;
import com.symetia.data.RecommendedItem;
import com.symetia.data.ScreenProperties;
import com.symetia.utils.Common;

import java.util.List;

final class PlaybackLaunchTask implements Runnable {
    final RecommendationView owner;
    final RecommendedItem item;

    PlaybackLaunchTask(RecommendationView customRecommendationView, RecommendedItem recommendationDataItem) {
        this.owner = customRecommendationView;
        this.item = recommendationDataItem;
    }

    @Override
    public final void run() {
        List l1 = (List) AppConfig.getInstance().sessionData.get("recommendationData");
        List ll = (List) AppConfig.getInstance().sessionData.get("homecouroseldata");
        ScreenProperties commonData = new ScreenProperties();
        commonData.setHighlightedServiceId(this.item.serviceId);
        commonData.setSelectedServiceId(this.item.serviceId);
        commonData.setSelectedPriceCategory(this.item.subtitle);
        commonData.setSelectedServiceName(this.item.channelName);
        commonData.setIsAdEnabledRocmm(this.item.duration);
        commonData.setSelectedServiceTypeId(this.item.viewType2 + "");
        // Set before either showCarousel call, so it holds on both paths.
        Common.disabledFlag = true;
        // Only a showSecondImage of 1 adds an AccessInfoData built from duration, promoId and
        // viewType2; null or any other value passes null instead.
        if (this.item.showSecondImage != null && this.item.showSecondImage.equalsIgnoreCase("1")) {
            AccessInfoData dialAccess = new AccessInfoData();
            dialAccess.isAdEnabled = this.item.duration;
            dialAccess.serviceId = this.item.promoId;
            dialAccess.serviceTypeId = this.item.viewType2 + "";
            this.owner.showCarousel(ll, l1, 0, commonData, dialAccess);
            return;
        }
        this.owner.showCarousel(ll, l1, 0, commonData, null);
    }
}
