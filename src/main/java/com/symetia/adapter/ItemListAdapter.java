/*
 * Adapts one CarouselBase's child list to an Android list view. Each of the three setters picks a
 * list (the items or the genreItems of the given CarouselBase) and stores that object as
 * currentItem. getView then hands each row's rendering to the child CarouselBase itself, after
 * giving both parent and child the adapter's context and image loader. An optional listener is
 * told when the last row is requested, so the caller can page in more data.
 */
package com.symetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ellavik.android.engine.helper.aptvlazyloadingimpl.LazyImageLoader;
import com.symetia.data.CarouselBase;
import com.symetia.timer.TriggerObserver;

import java.util.List;

public final class ItemListAdapter extends BaseAdapter {
    /**
     * Parent object passed to every child's getView; each setter replaces it together with items.
     */
    public CarouselBase currentItem;
    private TriggerObserver viewConfig = null;
    private OnLastItemListener loadMoreListener = null;
    private LazyImageLoader lazyLoadingListener = null;
    private Context context = null;
    private List items = null;
    private LayoutInflater inflater;

    public ItemListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns null for an index at or past the end instead of throwing. Needs items to be set
     * first.
     */
    public final CarouselBase getItemAt(int index) {
        if (index >= this.items.size()) {
            return null;
        }
        return (CarouselBase) this.items.get(index);
    }

    public final List getItems() {
        return this.items;
    }

    public final void setLazyImageLoader(LazyImageLoader loadListener) {
        this.lazyLoadingListener = loadListener;
    }

    public final void setLazyLoadingListener(OnLastItemListener loadListener) {
        this.loadMoreListener = loadListener;
    }

    /**
     * Refreshes the attached view. The two setters below only swap the data and leave refreshing
     * to the caller.
     */
    public final void setDataAndNotify(CarouselBase viewConfig) {
        this.currentItem = viewConfig;
        this.items = viewConfig.items;
        notifyDataSetChanged();
    }

    public final void setDataWithoutNotify(CarouselBase viewConfig) {
        this.currentItem = viewConfig;
        this.items = viewConfig.items;
    }

    /**
     * Shows the genreItems list instead of items, under the same parent object.
     */
    public final void setSecondaryData(CarouselBase viewConfig) {
        this.currentItem = viewConfig;
        this.items = viewConfig.genreItems;
    }

    @Override
    public final int getCount() {
        return this.items == null ? -1 : this.items.size();
    }

    @Override
    public final Object getItem(int index) {
        return getItemAt(index);
    }

    @Override
    public final long getItemId(int index) {
        // The position doubles as the id, so ids follow positions rather than items when the data
        // changes.
        return (long) index;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (this.items == null) {
            return null;
        }
        View view;
        try {
            // Context and loader are reassigned on every call, so setLazyImageLoader called after
            // the data was set still reaches the next row drawn.
            this.currentItem.context = this.context;
            this.currentItem.imageLoader = this.lazyLoadingListener;
            ((CarouselBase) this.items.get(position)).imageLoader = this.lazyLoadingListener;
            ((CarouselBase) this.items.get(position)).context = this.context;
            // notify when the last row is about to be shown so more items can be loaded
            if (this.loadMoreListener != null && position == this.items.size() - 1) {
                // Example: with 20 items, requesting position 19 fires the listener. It fires
                // again each time that row is rebuilt, for instance when scrolling back to it.
                this.loadMoreListener.onLastItemShown();
            }
            // The child renders itself, given the parent object and its own viewType.
            view = ((CarouselBase) this.items.get(position)).getView(position, convertView, this.currentItem, ((CarouselBase) this.items.get(position)).viewType);
        } catch (Exception e) {
            // Any failure while building a row, such as an out-of-range position or a null parent,
            // yields an empty LinearLayout so the list keeps drawing.
            view = new LinearLayout(this.context);
        }
        return view;
    }
}
