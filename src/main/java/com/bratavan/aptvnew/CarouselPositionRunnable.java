/*
 * Moves the carousel selection to the focused item's service. It looks up that service's index in
 * the current carousel item's map, falling back to the position given at construction, then
 * selects that row and binds it. Any exception is swallowed and logged only in debug mode.
 */
package com.bratavan.aptvnew;

import android.util.Log;

import com.ellavik.android.engine.core.config.AppConfig;
import com.symetia.data.CarouselItem;

final class CarouselPositionRunnable implements Runnable {
    final ContentView adView;
    final int position;

    CarouselPositionRunnable(ContentView contentView, int i) {
        adView = contentView;
        position = i;
    }

    @Override
    public final void run() {
        // Fallback used when the service id is not in the map; for example, position 3 stays 3
        // when the lookup returns null.
        int newPosition = position;
        try {
            Integer pos;
            if ((pos = (Integer) ((CarouselItem) adView.contentAdapter.currentItem).indexByServiceId.
                    get(adView.focusedItem.serviceIdName)) != null) {
                newPosition = pos;
            }
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("CarouselData", "dervied position for " + adView.focusedItem.serviceName + " = " + newPosition);
            }
            // Detaching both listeners keeps the programmatic selection from firing click or
            // select callbacks; they are put back right after focusing.
            adView.showList.setOnItemClickListener(null);
            adView.showList.setOnItemSelectedListener(null);
            adView.showList.setSelection(newPosition, true);
            adView.showList.requestFocusFromTouch();
            adView.showList.setOnItemClickListener(adView.itemClickListener);
            adView.showList.setOnItemSelectedListener(adView.itemSelectListener);
            // Binds the item now selected (the listeners were off during the selection); posting
            // this runnable again here repeated it without end.
            adView.bindGalleryItem(null, newPosition);
        } catch (Exception e) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("ContentView", "Exception while positioning the selected item "
                        + newPosition);
            }
        }
    }
}
