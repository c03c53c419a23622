/*
 * Receives a loaded item list, marks its ads visible, builds the genre list from it and hands a
 * carousel of those genres to ContentView with the stored screen properties.
 */
package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.CallbackListener;
import com.symetia.data.CarouselItem;
import com.symetia.data.ScreenProperties;
import com.symetia.utils.Common;

import java.util.List;

final class CommonListCallback implements CallbackListener {

    final ContentView owner;
    final ScreenProperties properties;

    CommonListCallback(ContentView contentView, ScreenProperties screenProperties) {
        owner = contentView;
        properties = screenProperties;
    }

    @Override
    public final void onResult(List data) {
        CarouselItem carouselItem = null;
        if (data != null) {
            ContentView.markAdsVisibility(data, true);
            List genres = Common.buildGenreList(data);
            owner.serviceNames = genres;
            carouselItem = new CarouselItem(genres);
            carouselItem.inflater = owner.inflater;
        }
        // Busy state is cleared and loadContentList is called even when data is null, so a failed
        // load still ends the busy state and passes on a null carousel.
        owner.stateHelper.clearBusy();
        owner.allItems = carouselItem;
        owner.loadContentList(carouselItem, properties, null);
    }
}
