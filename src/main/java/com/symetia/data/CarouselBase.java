/*
 * Base shared by carousel adapters and items. It holds the item, genre and pending lists, the
 * inflater and image loaders, and a view type defaulting to "gallery". Its getView returns null,
 * so subclasses build the views.
 */
package com.symetia.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ellavik.android.engine.helper.aptvlazyloadingimpl.LazyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarouselBase {
	public Context context = null;
	public List items;
	public List genreItems = new ArrayList();
	public List pendingItems = new ArrayList();
	public String viewType = "gallery";
	public View getView(int position, View convertView, CarouselBase carouselBaseItems,
			String viewType) {
		
		return null;
	}
	public LayoutInflater inflater = null;
	public LazyImageLoader imageLoader = null;
	public LazyImageLoader backgroundLoader = null;
}
