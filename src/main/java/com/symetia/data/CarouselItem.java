/*
 * Builds and renders carousel entries from maps of service or content data. The list constructor
 * turns each raw map into an item through the private map constructor. Whenever the genre changes,
 * it inserts a blank separator item and records a genre header. It also picks a background
 * drawable from the item's place in its genre run and indexes item positions by service id.
 * getView draws either a gallery cell (separator, live service or content) or a genre header row,
 * reading selection, now-playing and subscription state from the shared session data on every
 * call. toMap writes the fields back under the keys the map constructor reads, except ItemIndex.
 */
package com.symetia.data;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.ImageRequest;
import com.ellavik.android.engine.utils.EngineUtils;
import com.bratavan.aptvnew.R;
import com.symetia.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CarouselItem extends CarouselBase {

	
	/**
	 * Creates a separator item flagged dummy with a placeholder name; the list constructor also
	 * uses it as a blank base for genre headers.
	 */
	public CarouselItem() {
		this.serviceName = "dummy";
		this.isDummy = true;
	}
	
	/**
	 * Expects a list of HashMaps in display order, with equal genres (compared ignoring case)
	 * adjacent, since each change of genre starts a new run. Example with genres A, A, B: item 0
	 * gets background_first, and item 1 gets background_last because the next genre differs. A
	 * separator is then added, and item 2, a new run with nothing after it, gets background_unic.
	 * items ends as [A0, A1, dummy, B2].
	 */
	public CarouselItem(List carouselItems) {
		// Empty strings, so the first non-empty genre counts as a change.
		String currentId = new String();
		String previousGenre = new String();
		for (int i = 0; i < carouselItems.size(); i++) {
			CarouselItem carItem = new CarouselItem((HashMap) carouselItems.get(i));
			// Stays empty for the last element, so the final item of any non-empty genre counts as
			// the end of its run.
			String nextGenre = new String();
			if (i + 1 < carouselItems.size()) {
				nextGenre = (String) ((HashMap) carouselItems.get(i + 1)).get("GENRE");
			}
			
			// Each language is used as both key and value, making the map a set of distinct
			// languages; a null language becomes a null key.
			languageSet.put(carItem.language, carItem.language);
			
			CarouselItem dummy = null;
			if (carItem.genre != null && !carItem.genre.equalsIgnoreCase(currentId)) {
				
				currentId = carItem.genre;
				dummy = new CarouselItem();
				
			   CarouselItem genre = new CarouselItem();
				genre.viewType = "genre";
				genre.genre = currentId;			  
				if(items != null) {
					// The +1 skips the separator added just below, so position equals the index
					// this genre's first item lands on. In the example, B's header gets 2 + 1 = 3,
					// the index of B2. The first genre, met while items is still null, gets 0.
					genre.position = items.size() + 1;
				} else {
					genre.position = 0;
				}
				genreItems.add(genre);
				// Marks the first item of a run; the checks below may replace this with the lone
				// or last drawable.
				carItem.backgroundRes = R.drawable.background_first;
				
			}
			// An item whose genre differs from both neighbours is alone in its run.
			if (carItem.genre != null && !carItem.genre.equalsIgnoreCase(previousGenre)
					&& !carItem.genre.equalsIgnoreCase(nextGenre)) {
				
				carItem.backgroundRes = R.drawable.background_unic;
				
			} else if (carItem.genre != null && !carItem.genre.equalsIgnoreCase(nextGenre)) {
				
				// The last item of a longer run. Items inside a run keep background_midd from the
				// map constructor, and items with a null genre keep it too.
				carItem.backgroundRes = R.drawable.background_last;
				
			}
			// items is created on the first element, so an empty input list leaves it null.
			if(items == null) {
				items = new ArrayList();
			}
			// A dummy item separates each new genre from the previous one
			if (dummy != null && i != 0) {
				items.add(dummy);
			}
			previousGenre = carItem.genre;
			
			// Records the index the item is about to take. A repeated service id keeps only the
			// later index.
			int size = items.size();
			items.add(carItem);
			indexByServiceId.put(carItem.serviceIdName, size);

		}
	}

	/**
	 * Copies one record from its map, leaving a field null when its key is missing. contentType
	 * keeps "live" unless the map has a value. flag1 and flag2 are assigned directly, so they lose
	 * their "0" default when absent.
	 */
	private CarouselItem(HashMap map) {
		this.itemIndex = (String) map.get("ItemIndex");
		this.serviceName = (String) map.get("SERVICE_NAME");
		this.episodeInfo = (String) map.get("eposideinfo");
		this.contentDuration = (String) map.get("contentduration");
		this.serviceTypeId = (String) map.get("SERVICE_TYPE_ID");
		this.serviceTypeName = (String) map.get("SERVICE_TYPE_NAME");
		this.serviceIdName = (String) map.get("SERVICE_ID_NAME");
		this.genre = (String) map.get("GENRE");
		this.actualGenre = (String) map.get("actualgenre");

		// Every record starts as a mid-run item; the list constructor changes first, last and lone
		// items.
		this.backgroundRes = R.drawable.background_midd;
		this.secGenre = (String) map.get("SEC_GENRE");
		this.pictureUri = (String) map.get("PICTUREURI");
		this.emergency = (String) map.get("EMERGENCY");
		this.flag1 = (String) map.get("FLAG1");
		this.flag2 = (String) map.get("FLAG2");
		this.priceCategoryValue = (String) map.get("PRICECATEGORY_VALUE");
		this.count = (String) map.get("COUNT");
		this.epgEnabled = (String) map.get("EPGENABLED");
		this.language = (String) map.get("LANGAUGE");
		this.contentName = (String) map.get("contentname");
		this.contentId = (String) map.get("contentid");
		this.parentImageUrl = (String) map.get("parentimageurl");
		this.contentDescription = (String) map.get("contentdescription");
		this.searchResults = (String) map.get("searchresults");
		if(map.get("contenttype") != null){
			this.contentType = (String) map.get("contenttype");
		}
		// Both maps are read from the session once, at construction; getView checks subscriptions
		// again on each draw.
		HashMap subscribedServiceIds = (HashMap) AppConfig.getInstance().sessionData.get("subscribedServices");
		HashMap freeServices = (HashMap) AppConfig.getInstance().sessionData.get("freeServices");
		if(freeServices != null){
			if(!freeServices.containsKey(this.serviceIdName) && !freeServices.containsKey(this.priceCategoryValue)){
				this.freeIconRes  = R.drawable.icon_free;
				this.isFree = true;
			}
		}
		
		
		// Only the service id is checked here, while getView also accepts the price category.
		if (subscribedServiceIds != null) {
			if (subscribedServiceIds.get(this.serviceIdName) != null) {
			this.subscribedIconRes = R.drawable.icon_subscribed;
			} 
		} 
		
	}

	/**
	 * Returns the row for position in carouselBaseItems. convertView is reused only when its tag
	 * fits the layout needed: a "dummy" string, an ItemTag, or, for content cells, an ItemTag with
	 * a description view. Any viewType other than gallery or genre returns convertView unchanged.
	 */
	@Override
	public final View getView(int position, View convertView, CarouselBase carouselBaseItems, String viewType) {

		// The inflater comes from the adapter object passed in, not from this item.
		this.inflater = carouselBaseItems.inflater;
		if (viewType.equalsIgnoreCase("gallery")) {
			CarouselItem carouselItem = (CarouselItem) ((CarouselBase) carouselBaseItems.items.get(position));
			if (carouselItem.isDummy) {
				// Separator rows reuse only views tagged "dummy", so an ItemTag view is never
				// shown as a separator.
				if (convertView == null || !"dummy".equals(convertView.getTag())) {
					convertView = inflater.inflate(R.layout.gallarydummyitem, null);
					convertView.setTag("dummy");
				}
			} else if("1".equalsIgnoreCase(((CarouselItem) carouselBaseItems.items.get(position)).serviceTypeId)){
				List items = carouselBaseItems.items;
				ItemTag holder;
				CarouselItem carouselItemService = (CarouselItem) items.get(position);
				// Any ItemTag view is reused, and the searchResults layout choice applies only
				// when a view is freshly inflated.
				if (convertView == null || !(convertView.getTag() instanceof ItemTag)) {
					
					holder = new ItemTag();
					if(carouselItemService.searchResults != null && carouselItemService.searchResults.equalsIgnoreCase("1")){
						convertView = inflater.inflate(R.layout.gallaryitem, null);
					}else{
						convertView = inflater.inflate(R.layout.gallaryitem_live, null);
					}
					holder.channelImage = (ImageView) convertView.findViewById(R.id.channel_immage);
					holder.nameText = (TextView) convertView.findViewById(R.id.chammel_name);
					holder.channelImage.setBackgroundColor(Color.parseColor("#40357BBF"));
					holder.genreText = (TextView) convertView.findViewById(R.id.chammel_genre_name);
					holder.playingNowIcon = (ImageView) convertView.findViewById(R.id.channel_playingnow);
					holder.subscriptionIcon = (ImageView) convertView.findViewById(R.id.subtype);
					holder.selectedBackground = (ImageView) convertView.findViewById(R.id.channel_imagebg);
					holder.itemBackground = (RelativeLayout) convertView.findViewById(R.id.channel_itembg);
					convertView.setTag(holder);

				} else {
					holder = (ItemTag) convertView.getTag();
				}
				
				holder.item = (CarouselBase) items.get(position);
				convertView.setId(position);

				boolean isSelectedItem = false;
				// Live items match the session's selected id by itemIndex, ignoring case.
				String carousalItemselectedId = (String)AppConfig.getInstance().sessionData.get("carousalItemselectedId");
				if(carousalItemselectedId != null && carouselItemService.itemIndex != null &&
						carouselItemService.itemIndex.equalsIgnoreCase(carousalItemselectedId)) {
					isSelectedItem = true;
				}
				// Unselected cells bring the normal background to the front; a selected cell shows
				// the highlight image instead.
				if (false == isSelectedItem) {
					holder.itemBackground.setVisibility(View.VISIBLE);
					holder.itemBackground.bringToFront();
					holder.selectedBackground.setVisibility(View.GONE);
				} else {
					holder.selectedBackground.setVisibility(View.VISIBLE);
					holder.itemBackground.setVisibility(View.INVISIBLE);
				}
				if (carouselItemService.genre != null) {
					holder.genreText.setText(carouselItemService.genre);
					// The genre label is shown on a run's first item, except at position 0 or when
					// selected, and on a lone item.
					if ((carouselItemService.backgroundRes == R.drawable.background_first && position != 0 && false == isSelectedItem)
							|| carouselItemService.backgroundRes == R.drawable.background_unic) {
						holder.genreText.setVisibility(View.VISIBLE);
					}
				}

				convertView.setBackgroundResource(carouselItemService.backgroundRes);
				if (carouselItemService.serviceName != null) {
					holder.nameText.setText(carouselItemService.serviceName);
				}
				
				
				// playingid in the session names the service now playing and is compared with
				// serviceIdName ignoring case.
				String playingid = (String) AppConfig.getInstance().sessionData.get("playingid");
				if (AppConfig.getInstance().debugEnabled) {
					Log.e("CarouselData", "playingid " + playingid);
				}
				RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
				if (carouselItemService.serviceIdName != null && carouselItemService.serviceIdName.equalsIgnoreCase(playingid)) {
					holder.playingNowIcon.setVisibility(View.VISIBLE);
					relativeLayout.setBackgroundColor(Color.parseColor("#3d6b99"));
				} else {
					relativeLayout.setBackgroundDrawable(null);
					holder.playingNowIcon.setVisibility(View.INVISIBLE);
				}
				this.subscribedIconRes = carouselItemService.subscribedIconRes;
				this.freeIconRes = carouselItemService.freeIconRes;
				HashMap subscribedServices = (HashMap) AppConfig.getInstance().sessionData.get("subscribedServices");
				if(subscribedServices != null) { 
					// A subscription is recognised by either the service id or the price category.
					if(subscribedServices.get(carouselItemService.serviceIdName) != null || 
							subscribedServices.get(carouselItemService.priceCategoryValue) != null){
						// These icon fields live on the adapter instance and are reloaded from the
						// item for each position.
						this.subscribedIconRes = R.drawable.icon_subscribed;
					}
				} 
				
				holder.subscriptionIcon.setVisibility(View.VISIBLE);
				// -1 means no icon. The subscribed icon takes precedence over the free one, and
				// with neither, the icon view is hidden.
				if(this.subscribedIconRes != -1){
					holder.subscriptionIcon.setImageResource(this.subscribedIconRes);
				}else if(this.freeIconRes != -1){
					holder.subscriptionIcon.setImageResource(this.freeIconRes);
				}else{
					holder.subscriptionIcon.setVisibility(View.INVISIBLE);
				}

				if (imageLoader != null) {
					ImageRequest req = new ImageRequest();
					req.defaultImageRes = R.drawable.default_vodafone;
					req.isServiceImage = true;
					// Replaced just below; the networkMode branch decides the final URL.
					req.url = Common.getDpImageUrl(carouselItemService.pictureUri, false);
					// context must be an Activity here, or the cast throws ClassCastException.
					if (EngineUtils.networkMode((Activity) context) == 2) {
						req.url = Common.getDpImageUrl(carouselItemService.pictureUri, true);
					} else {
						req.url = Common.getDpImageUrl(carouselItemService.pictureUri, false);
					}
					req.imageView = holder.channelImage;
					imageLoader.displayImage(req);
				}
			}else {
				List items = carouselBaseItems.items;
				ItemTag holder;
				// Reuse also requires descriptionText, which only this branch fills in, so views
				// built by the live branch are re-inflated with this layout.
				if (convertView == null || !(convertView.getTag() instanceof ItemTag)
						|| ((ItemTag) convertView.getTag()).descriptionText == null) {
					holder = new ItemTag();
					convertView = inflater.inflate(R.layout.gallaryitem, null);
					holder.channelImage = (ImageView) convertView.findViewById(R.id.channel_immage);
					holder.nameText = (TextView) convertView.findViewById(R.id.chammel_name);
					holder.channelImage.setBackgroundColor(Color.parseColor("#40357BBF"));
					holder.descriptionText = (TextView) convertView.findViewById(R.id.chammel_dec);
					holder.genreText = (TextView) convertView.findViewById(R.id.chammel_genre_name);
					holder.moreVideosIcon = (ImageView) convertView.findViewById(R.id.channel_morevideos);
					holder.playingNowIcon = (ImageView) convertView.findViewById(R.id.channel_playingnow);
					holder.subscriptionIcon = (ImageView) convertView.findViewById(R.id.subtype);
					holder.selectedBackground = (ImageView) convertView.findViewById(R.id.channel_imagebg);
					holder.itemBackground = (RelativeLayout) convertView.findViewById(R.id.channel_itembg);
					convertView.setTag(holder);
				} else {
					holder = (ItemTag) convertView.getTag();
				}

				holder.item = (CarouselBase) items.get(position);
				convertView.setId(position);
				CarouselItem service = (CarouselItem) items.get(position);
				boolean isSelectedItem = false;
				// VOD items match the selection by contentId, other content by itemIndex.
				if(service.contentType != null && service.contentType.equalsIgnoreCase("vod")) {
					String carousalItemselectedId = (String)AppConfig.getInstance().sessionData.get("carousalItemselectedId");
					if(carousalItemselectedId != null && service.contentId != null &&
							service.contentId.equalsIgnoreCase(carousalItemselectedId)) {
						isSelectedItem = true;
					}
				}else {
					String carousalItemselectedId = (String)AppConfig.getInstance().sessionData.get("carousalItemselectedId");
					if(carousalItemselectedId != null && service.itemIndex != null &&
							service.itemIndex.equalsIgnoreCase(carousalItemselectedId)) {
						isSelectedItem = true;
					}
				}
				if (false == isSelectedItem) {
					holder.itemBackground.setVisibility(View.VISIBLE);
					holder.itemBackground.bringToFront();
					holder.selectedBackground.setVisibility(View.GONE);
				} else {
					holder.selectedBackground.setVisibility(View.VISIBLE);
					holder.itemBackground.setVisibility(View.INVISIBLE);
				}
				if (service.flag1 != null && service.flag1.equalsIgnoreCase("1")) {
					holder.moreVideosIcon.setVisibility(View.VISIBLE);
				}
				if (service.genre != null) {
					holder.genreText.setText(service.genre);
					if ((service.backgroundRes == R.drawable.background_first && position != 0 && false == isSelectedItem)
							|| service.backgroundRes == R.drawable.background_unic) {
						holder.genreText.setVisibility(View.VISIBLE);
					}
				}

				convertView.setBackgroundResource(service.backgroundRes);
				if (service.serviceName != null) {
					holder.nameText.setText(service.serviceName);
				}
				// contentName, when present, replaces the service name set just above.
				if(service.contentName != null) {
					holder.nameText.setText(service.contentName);
				}
				if(service.episodeInfo != null) {
					// Service type "4" counts videos and all others count episodes; for example,
					// episodeInfo "12" shows "12 Videos" or "12 Episodes".
					if(service.serviceTypeId != null && service.serviceTypeId.equalsIgnoreCase("4")) {
						holder.descriptionText.setText(service.episodeInfo + " Videos");
					}else {
						holder.descriptionText.setText(service.episodeInfo + " Episodes");
					}
				}

				
				String playingid = (String) AppConfig.getInstance().sessionData.get("playingid");
				String playingidcontent = (String) AppConfig.getInstance().sessionData.get("playingidcontant");
				String playingidservicetype = (String) AppConfig.getInstance().sessionData.get("playingidservicetype");
				RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout2);
				// Now-playing is decided by contentId against the session's playingidcontant when
				// the item has a contentId, and by serviceIdName against playingid only when
				// contentId is null.
				if(service.contentId != null && playingidcontent != null && service.contentId.equalsIgnoreCase(playingidcontent)) {
					
					relativeLayout.setBackgroundColor(Color.parseColor("#3d6b99"));
					holder.playingNowIcon.setVisibility(View.VISIBLE);
				}else if(service.contentId == null) {
					if (service.serviceIdName != null && service.serviceIdName.equalsIgnoreCase(playingid)) {
						relativeLayout.setBackgroundColor(Color.parseColor("#3d6b99"));
						holder.playingNowIcon.setVisibility(View.VISIBLE);
					} else {
						holder.playingNowIcon.setVisibility(View.INVISIBLE);
						relativeLayout.setBackgroundDrawable(null);
					}
				}else {
					holder.playingNowIcon.setVisibility(View.INVISIBLE);
					relativeLayout.setBackgroundDrawable(null);
				}
				this.subscribedIconRes = service.subscribedIconRes;
				this.freeIconRes = service.freeIconRes;
				

				HashMap subscribedServices = (HashMap) AppConfig.getInstance().sessionData.get("subscribedServices");
				if(subscribedServices != null) { 
					if(subscribedServices.get(service.serviceIdName) != null || 
							subscribedServices.get(service.priceCategoryValue) != null){
						this.subscribedIconRes = R.drawable.icon_subscribed;
					}
				} 
				
				holder.subscriptionIcon.setVisibility(View.VISIBLE);
				if(this.subscribedIconRes != -1){
					holder.subscriptionIcon.setImageResource(this.subscribedIconRes);
				}else if(this.freeIconRes != -1){
					holder.subscriptionIcon.setImageResource(this.freeIconRes);
				}else{
					holder.subscriptionIcon.setVisibility(View.INVISIBLE);
				}

				if (imageLoader != null) {
					ImageRequest req = new ImageRequest();
					req.defaultImageRes = R.drawable.default_vodafone;
					String url = null;
					if (EngineUtils.networkMode((Activity) context) == 2) {
						url = Common.getDpImageUrl(service.pictureUri, true);
					} else {
						url = Common.getDpImageUrl(service.pictureUri, false);
					}
					// VOD images get their extension swapped to Common.imageExtension after the
					// base URL is chosen.
					if(service.contentType != null && service.contentType.equalsIgnoreCase("vod")){
						url = Common.changeFileExtension(url,Common.imageExtension);
					}
					// Marks the request as a content image rather than a service image for the
					// loader.
					req.isServiceImage = false;
					req.isContentImage = true;
					req.url = url;
					req.imageView = holder.channelImage;
					imageLoader.displayImage(req);
				}
			}

		} else if (viewType.equalsIgnoreCase("genre")) {
			List items = carouselBaseItems.genreItems;
			ItemTag holder;
			// Any non-null view is reused, and its tag is assumed to be an ItemTag from this
			// layout.
			if (convertView == null) {

				holder = new ItemTag();
				convertView = inflater.inflate(R.layout.category_list_view, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.TextView02);
				convertView.setTag(holder);

			} else {
				holder = (ItemTag) convertView.getTag();
			}

			// Rows come from genreItems, not items, so position indexes the header list built by
			// the list constructor.
			holder.nameText.setText(((CarouselItem) items.get(position)).genre);
			holder.item = (CarouselBase) items.get(position);
			convertView.setId(position);

		}

		return convertView;
	}

	/**
	 * Output fed back to the map constructor restores the same text fields except itemIndex.
	 * Layout-only values such as backgroundRes, position and the icon ids are not included.
	 */
	public final HashMap toMap() {
		HashMap map = new HashMap();
		map.put("SERVICE_NAME", this.serviceName);
		map.put("eposideinfo", this.episodeInfo);
		map.put("contentduration", this.contentDuration);
		map.put("SERVICE_TYPE_ID", this.serviceTypeId);
		map.put("SERVICE_TYPE_NAME", this.serviceTypeName);
		map.put("SERVICE_ID_NAME", this.serviceIdName);
		map.put("GENRE", this.genre);
		map.put("actualgenre", this.actualGenre);
		map.put("SEC_GENRE", this.secGenre);
		map.put("PICTUREURI", this.pictureUri);
		map.put("EMERGENCY", this.emergency);
		map.put("FLAG1", this.flag1);
		map.put("FLAG2", this.flag2);
		map.put("PRICECATEGORY_VALUE", this.priceCategoryValue);
		map.put("COUNT", this.count);
		map.put("EPGENABLED", this.epgEnabled);
		map.put("LANGAUGE", this.language);
		map.put("contentname", this.contentName);		
		map.put("contentid", this.contentId);
		map.put("parentimageurl", this.parentImageUrl);
		map.put("contentdescription", this.contentDescription);		
		map.put("searchresults", this.searchResults);
		map.put("contenttype", this.contentType);
		
		return map;
	}

	/**
	 * Drawable chosen by the map and list constructors; it stays -1 on separators and genre
	 * headers.
	 */
	public int backgroundRes = -1;

	public boolean isDummy = false;

	/**
	 * Set only on genre header entries, to the index in items of that genre's first item.
	 */
	public int position = -1;
	
	/**
	 * -1 means no icon, and getView tests both icon fields against -1.
	 */
	public int subscribedIconRes = -1;
	
	public int freeIconRes = -1;
	
	public boolean isFree = false;

	public String flag1 = "0";
	public String flag2 = "0";
	public String serviceName;
	public String episodeInfo;
	public String serviceTypeId;
	public String serviceTypeName;
	public String serviceIdName;
	public String genre;
	public String actualGenre;
	public String secGenre;
	public String pictureUri;
	public String emergency;
	public String priceCategoryValue;
	public String count = null;
	public String epgEnabled = null;
	public String language = null;
	public String searchResults = null;
	public String contentName;
	public String contentId;
	public String parentImageUrl;
	public String contentDescription;
	/**
	 * Replaced only when the map holds a contenttype value.
	 */
	public String contentType = "live";
	public String itemIndex;
	public String contentDuration = null;
	
	/**
	 * On the list-built instance, maps serviceIdName to the Integer index of that item in items.
	 */
	public HashMap indexByServiceId = new HashMap();
	/**
	 * Distinct languages seen by the list constructor, each stored as both key and value.
	 */
	public HashMap languageSet = new HashMap();
	

}
