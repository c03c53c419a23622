package com.bratavan.aptvnew;

import com.ellavik.android.engine.listeners.ContentListListener;
import com.symetia.data.AccessInfoData;
import com.symetia.data.CarouselItem;
import com.symetia.data.ScreenProperties;
import com.symetia.utils.Common;

import java.util.List;

/**
 * Receives the content list, filters it, and rebuilds the carousel adapter from thirdList.
 */
final class ContentListCallback2 implements ContentListListener {
    final ContentView adView;
    final List primaryList;
    final List secondaryList;
    final List thirdList;
    final ScreenProperties screenProperties;
    final AccessInfoData accessInfo;


    ContentListCallback2(ContentView contentView, List primary, List secondary, List third, ScreenProperties properties, AccessInfoData data) {
        adView = contentView;
        primaryList = primary;
        secondaryList = secondary;
        thirdList = third;
        screenProperties = properties;
        accessInfo = data;

    }

    @Override
    public final void onContentListReceived(List list, boolean onDemand, int totalAvailable) {
        // Stores the raw list under "onecontentlist" so it can be read back from the shared data
        // store.
        com.ellavik.android.engine.core.config.AppConfig.getInstance().dataStore.put("onecontentlist", list);
        Common.filterContentLists(primaryList, adView.primaryFilter,
                adView.secondaryFilter, secondaryList);
        List chList = Common.buildCarouselList(thirdList);
        // Ads are marked hidden on the fresh carousel list before it is shown.
        ContentView.markAdsVisibility(chList, false);
        adView.contentList = chList;
        CarouselItem carousalAdapter = new CarouselItem(
                chList);
        carousalAdapter.inflater = adView.inflater;
        // The state helper is reset before the new carousel is installed and loaded, so no old
        // state carries over.
        adView.stateHelper.reset();
        adView.currentCarousel = carousalAdapter;
        adView.loadContentList(adView.currentCarousel,
                screenProperties, accessInfo);

    }
}
