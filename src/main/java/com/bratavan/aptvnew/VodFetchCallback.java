package com.bratavan.aptvnew;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.listener.ContentListener;
import com.symetia.data.CarouselBase;
import com.symetia.data.CarouselItem;
import com.symetia.data.ContentItem;
import com.symetia.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class VodFetchCallback implements ContentListener {

	final ContentView owner;

	VodFetchCallback(ContentView owner) {
		this.owner = owner;
	}

	@Override
	public final void onContentLoaded(List buffer, boolean summary, int total) {
		if (owner.cancelled) {
			owner.notifyRefresh();
			return;
		}

		owner.resetLoading();
		owner.moreContentAvailable = summary;

		if ((owner.pageIndex == 1 && (buffer == null || buffer.size() == 0))
				) {
			owner.subscribedChannelsCheckBox.setVisibility(View.VISIBLE);
			owner.subscribedChannelsText.setVisibility(View.VISIBLE);
			Toast.makeText(owner.context, " No content found",
					30000).show();
			owner.resetContentView();
			owner.vodHeadingSelection.setVisibility(View.GONE);
			owner.generalSelectionInner.setVisibility(View.VISIBLE);
			if (owner.filteredItem != null) {
				if (owner.itemList == null) {
					owner.itemList = new ArrayList<HashMap<String, String>>();
				} else {
					owner.itemList.clear();
				}
				for (CarouselBase baseItem : owner.filteredItem.items) {
					owner.itemList.add(((CarouselItem) baseItem).toMap());
				}
				owner.itemList = Common.buildGenreList(owner.itemList);

				owner.filteredItem = new CarouselItem(owner.itemList);
				owner.filteredItem.inflater = owner.inflater;
				owner.adapter.setItems(owner.filteredItem);
				owner.scheduleItemRefresh(owner.selectedPosition);

			} else {
				if (owner.itemList == null) {
					owner.itemList = new ArrayList<HashMap<String, String>>();
				} else {
					owner.itemList.clear();
				}
				for (CarouselBase baseItem : owner.currentItem.items) {
					owner.itemList.add(((CarouselItem) baseItem).toMap());
				}
				owner.itemList = Common.buildGenreList(owner.itemList);
				owner.currentItem = new CarouselItem(owner.itemList);
				owner.currentItem.inflater = owner.inflater;
				owner.adapter.setItems(owner.currentItem);
				owner.scheduleItemRefresh(owner.selectedPosition);
			}

			owner.notifyRefresh();
		} else {

			if (AppConfig.getInstance().debugEnabled) {
				Log.v("ContentView", "fetchVOD mMoreContentAvailable= "
						+ owner.moreContentAvailable);
			}

			if (owner.pageIndex == 1 && buffer != null && buffer.size() > 0) {
				owner.itemList = new ArrayList<HashMap<String, String>>();
			}
			List<HashMap<String, String>> MapList = owner.itemList;


			if (buffer != null && buffer.size() > 0) {
				Common.buildContentGroups(buffer, owner.serviceMap, owner.groupMap,
						null);
				if ( MapList == null) {
					MapList = new ArrayList<HashMap<String, String>>();
				}
				for (ContentItem bundle : owner.groupMap
						.get(owner.subscriptionServiceId)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("SERVICE_NAME", owner.vodHeadingText);
					map.put("contentname", bundle.name);
					map.put("contentduration", bundle.duration);
					map.put("parentimageurl", owner.seriesPriceCategory);
					map.put("contentdescription", bundle.description);
					map.put("SERVICE_TYPE_ID", owner.stateId);
					map.put("SERVICE_ID_NAME",
							owner.subscriptionServiceId);
					map.put("contentid", bundle.id);
					map.put("GENRE", owner.selectedGenre.actualGenre);
					map.put("PICTUREURI", bundle.imageUrl);
					map.put("contenttype", "vod");
					MapList.add(map);
				}

			}

			if (MapList != null && MapList.size() > 0) {

				owner.itemList = MapList;
				CarouselBase item = new CarouselItem(owner.itemList);
				item.inflater = owner.inflater;
				owner.setLoadingState(false);
				owner.adapter.setItems(item);
			} else {

				owner.vodHeadingSelection.setVisibility(View.GONE);
				owner.generalSelectionInner.setVisibility(View.VISIBLE);
			}
			owner.notifyRefresh();
		}
	}

}
