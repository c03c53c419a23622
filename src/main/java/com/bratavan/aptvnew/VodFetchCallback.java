/*
 * Receives one page of VOD content for the selected service and loads it into the owner's content
 * list. Results are dropped while the owner's list is visible. An empty first page shows a toast,
 * switches to the general selection view and rebuilds a genre list from the subscribed items, or
 * from all items when there are none. Otherwise, the page is grouped, its items for the current
 * subscription service become row maps appended to serviceNames, and the accumulated list is
 * shown.
 */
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
	public final void onResult(List buffer, boolean summary, int total) {
		// Once the list is visible, a late page result only triggers a refresh and is otherwise
		// ignored.
		if (owner.listVisible) {
			owner.notifyRefresh();
			return;
		}

		owner.clearFetchingVod();
		// The summary flag records whether more pages can be requested.
		owner.moreContentAvailable = summary;

		if ((owner.pageIndex == 1 && (buffer == null || buffer.size() == 0))
				) {
			owner.subscribedChannelsCheckBox.setVisibility(View.VISIBLE);
			owner.subscribedChannelsText.setVisibility(View.VISIBLE);
			Toast.makeText(owner.context, " No content found",
					30000).show();
			owner.markListVisible();
			owner.vodHeadingSelection.setVisibility(View.GONE);
			owner.generalSelectionInner.setVisibility(View.VISIBLE);
			if (owner.subscribedItems != null) {
				if (owner.serviceNames == null) {
					owner.serviceNames = new ArrayList<HashMap<String, String>>();
				} else {
					owner.serviceNames.clear();
				}
				// Each item becomes a map so Common.buildGenreList can regroup them; the result
				// replaces serviceNames, and a new CarouselItem wraps it for the adapter.
				for (Object baseItem : owner.subscribedItems.items) {
					owner.serviceNames.add(((CarouselItem) baseItem).toMap());
				}
				owner.serviceNames = Common.buildGenreList(owner.serviceNames);

				owner.subscribedItems = new CarouselItem(owner.serviceNames);
				owner.subscribedItems.inflater = owner.inflater;
				owner.contentAdapter.setDataAndNotify(owner.subscribedItems);
				owner.scheduleItemRefresh(owner.selectedPosition);

			} else {
				if (owner.serviceNames == null) {
					owner.serviceNames = new ArrayList<HashMap<String, String>>();
				} else {
					owner.serviceNames.clear();
				}
				for (Object baseItem : owner.allItems.items) {
					owner.serviceNames.add(((CarouselItem) baseItem).toMap());
				}
				owner.serviceNames = Common.buildGenreList(owner.serviceNames);
				owner.allItems = new CarouselItem(owner.serviceNames);
				owner.allItems.inflater = owner.inflater;
				owner.contentAdapter.setDataAndNotify(owner.allItems);
				owner.scheduleItemRefresh(owner.selectedPosition);
			}

			owner.notifyRefresh();
		} else {

			if (AppConfig.getInstance().debugEnabled) {
				Log.v("ContentView", "fetchVOD mMoreContentAvailable= "
						+ owner.moreContentAvailable);
			}

			// Page 1 with data starts a new list, and later pages append to it; for example, 10
			// items on page 1 and then 5 on page 2 show 15 rows.
			if (owner.pageIndex == 1 && buffer != null && buffer.size() > 0) {
				owner.serviceNames = new ArrayList<HashMap<String, String>>();
			}
			List<HashMap<String, String>> MapList = owner.serviceNames;


			if (buffer != null && buffer.size() > 0) {
				// Fills vodContent and liveServices from the page; only the liveServices entry for
				// subscriptionServiceId is read below.
				Common.buildContentGroups(buffer, owner.vodContent, owner.liveServices,
						null);
				if ( MapList == null) {
					MapList = new ArrayList<HashMap<String, String>>();
				}
				for (ContentItem bundle : (List<ContentItem>) owner.liveServices
						.get(owner.subscriptionServiceId)) {
					HashMap<String, String> map = new HashMap<String, String>();
					// Each row takes its service name, image, type id and genre from the owner and
					// the rest from the content item; contenttype is always "vod".
					map.put("SERVICE_NAME", owner.vodHeadingText);
					map.put("contentname", bundle.name);
					map.put("contentduration", bundle.duration);
					map.put("parentimageurl", owner.seriesPictureUri);
					map.put("contentdescription", bundle.description);
					map.put("SERVICE_TYPE_ID", owner.stateId);
					map.put("SERVICE_ID_NAME",
							owner.subscriptionServiceId);
					map.put("contentid", bundle.contentId);
					map.put("GENRE", owner.focusedItem.actualGenre);
					map.put("PICTUREURI", bundle.previewData);
					map.put("contenttype", "vod");
					MapList.add(map);
				}

			}

			// A later page with no items still re-sets the adapter with the rows gathered so far,
			// because MapList is then the existing serviceNames.
			if (MapList != null && MapList.size() > 0) {

				owner.serviceNames = MapList;
				CarouselBase item = new CarouselItem(owner.serviceNames);
				item.inflater = owner.inflater;
				owner.clearFetchingVod();
				owner.contentAdapter.setDataAndNotify(item);
			} else {

				// Reached only when no rows have been gathered at all; the VOD heading is hidden
				// and the general selection shown.
				owner.vodHeadingSelection.setVisibility(View.GONE);
				owner.generalSelectionInner.setVisibility(View.VISIBLE);
			}
			owner.notifyRefresh();
		}
	}

}
