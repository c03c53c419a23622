/*
 * Handles a tap on a list row by moving the show list's selection to the position stored in the
 * row's ItemTag, then returns key handling to this view.
 */
package com.bratavan.aptvnew;

import android.view.View;
import android.widget.AdapterView;

import com.symetia.data.CarouselBase;
import com.symetia.data.CarouselItem;
import com.symetia.data.ItemTag;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener{
	final ContentView owner;
    ItemClickListener(ContentView owner){
		this.owner = owner;
	}
    @Override public final void onItemClick(AdapterView<?> parent,
        View view, int pos, long id) {
        CarouselItem item = null;
        CarouselBase base = null;
        ItemTag tag = null;
        tag = (ItemTag)view.getTag();

        if(tag != null) {
            base = tag.item;
            try {
                // A tag item that is not a CarouselItem throws ClassCastException here, which is
                // swallowed and leaves item null.
                item = (CarouselItem)base;
            } catch (Exception ignored){

            }

            // The position must be inside the adapter's items; a position of -1 passes this check
            // and clears the genre selector background, but skips the selection.
            if(item != null && owner.contentAdapter.getItems() != null && owner.contentAdapter.getItems().size() > item.position) {
                if(item != null && item.position != -1) {
                    owner.showList.requestFocusFromTouch();
                    owner.showList.setSelection(item.position);
                }
                owner.genreSelector.setBackgroundDrawable(null);
            }
        }
        // Runs for every click, including rows without a tag.
        owner.notifyStart();
    }
}
