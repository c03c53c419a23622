/*
 * Home-screen content-list callback. It caches the raw list in session data, then passes it to
 * Common.buildContentGroups together with the view's vodContent and liveServices lists and
 * secondaryList. It then builds a genre carousel from thirdList and hands it to loadContentList
 * with the stored screen properties and access info. The constructor keeps every list by
 * reference, so the callback and its creator share them.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.ContentListener;
import com.symetia.data.AccessInfoData;
import com.symetia.data.CarouselItem;
import com.symetia.data.ScreenProperties;
import com.symetia.utils.Common;

import java.util.List;

/**
 * Receives the content list, filters it, and rebuilds the carousel adapter from thirdList.
 */
final class HomeContentListCallback implements ContentListener {
    final ContentView adView;
    final List primaryList;
    final List secondaryList;
    /**
     * Read only when onResult runs, so its contents at that moment decide what the carousel shows.
     */
    final List thirdList;
    final ScreenProperties screenProperties;
    final AccessInfoData accessInfo;


    /**
     * The lists are stored by reference, so anything the caller changes in them before onResult is
     * seen here.
     */
    HomeContentListCallback(ContentView contentView, List primary, List secondary, List third, ScreenProperties properties, AccessInfoData data) {
        adView = contentView;
        primaryList = primary;
        secondaryList = secondary;
        thirdList = third;
        screenProperties = properties;
        accessInfo = data;

    }

    @Override
    public final void onResult(List list, boolean onDemand, int totalAvailable) {
        // Stores the raw list under "onecontentlist" so it can be read back from the shared data
        // store.
        com.ellavik.android.engine.core.config.AppConfig.getInstance().sessionData.put("onecontentlist", list);
        Common.buildContentGroups(list, adView.vodContent,
                adView.liveServices, secondaryList);
        List chList = Common.buildGenreList(thirdList);
        // Ads are marked hidden on the fresh carousel list before it is shown.
        ContentView.markAdsVisibility(chList, false);
        // serviceNames is set to the same list instance the adapter is built from.
        adView.serviceNames = chList;
        CarouselItem carousalAdapter = new CarouselItem(
                chList);
        // The adapter gets the view's inflater before it is installed and loaded.
        carousalAdapter.inflater = adView.inflater;
        // The state helper is reset before the new carousel is installed and loaded, so no old
        // state carries over.
        adView.stateHelper.clearBusy();
        // Replaces the previous carousel adapter; from here on loadContentList works with the new
        // one.
        adView.allItems = carousalAdapter;
        adView.loadContentList(adView.allItems,
                screenProperties, accessInfo);

    }
}
