/*
 * Builds carousel rows from the channels of a Section and binds them to one of three row layouts.
 * The public constructor creates one row per channel through the private constructor and marks it
 * from session maps of subscribed and free services. For channels other than live channels in
 * view-type-1 sections, it also joins the row to promo content and preview images held in the
 * session. getView picks the layout from the row's viewType2: 31 shows a snapshot preview, 15 and
 * 25 a movie tile with a badge, and any other value goes to bindDefaultView. bindDefaultView adds
 * EPG-based titles, a snapshot preview and an optional channel icon. Subscription is read again at
 * each bind, so that badge follows the current session.
 */
package com.symetia.data;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavik.android.engine.data.model.ContentFragment;
import com.ellavik.android.engine.core.model.PreviewDataFragment;
import com.ellavik.android.engine.data.model.Section;
import com.ellavik.android.engine.data.model.Channel;
import com.ellavik.android.engine.data.model.ImageRequest;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.LazyImageLoader;
import com.ellavik.android.engine.utils.EngineUtils;
import com.bratavan.aptvnew.R;
import com.symetia.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RecommendedItem extends CarouselBase {
	public String serviceId = null;
	public String promoId = null;
	public String contentId = null;
	public String categoryId = null;
	public String parentId = null;
	public String imageUrl = null;
	public String statusA = null;
	public String statusB = null;
	public String showSecondImage = null;
	public String duration = null;
	public String subtitle = null;
	public String sortOrder = null;
	public String genre = null;
	public String language = null;
	public String thumbnailUrl = null;
	public String backgroundUrl = null;
	public int pageIndex = -1;
	public int sequence = -1;
	public int rank = -1;
	public String subscriptionFlag = null;
	public String priceText = null;
	public String validity = null;
	public int categoryType = -1;
	public String displayTitle = null;
	public String detailText = null;
	/**
	 * Starts true and is cleared by the public constructor when the service id is a key of the
	 * "freeServices" session map. getView gives it priority over isSubscribed when choosing the
	 * badge.
	 */
	public Boolean isFree = true;
	public Boolean isSubscribed = false;
	public String channelName = null;
	/**
	 * Copied from the section's viewType and used by getView to choose the layout: 31, 15 or 25,
	 * or the default binding.
	 */
	public int viewType2 = -1;
	public String defaultImageUrl = null;
	public String extraInfo = null;
	public String extraText = null;
	/**
	 * Each row made by the private constructor gets its own loader bound to the given context; the
	 * container object built by the public constructor leaves it null.
	 */
	public LazyImageLoader imageLoader2 = null;

	/**
	 * Builds the container. When the section has no channels, items stays null and nothing is read
	 * from the session.
	 */
	public RecommendedItem(Section pcarousalitemList, Context context11) {
		if (pcarousalitemList.channels != null) {
			List<Channel> serviceList = pcarousalitemList.channels;
			// The promo lists are read once per section and are iterated below without a null
			// check, so they must be in the session whenever a channel reaches the promo lookup.
			List<ContentFragment> contentList = (List<ContentFragment>) AppConfig
					.getInstance().sessionData.get("promoContent");
			List<PreviewDataFragment> previewList = (List<PreviewDataFragment>) AppConfig
					.getInstance().sessionData.get("promoPreview");

			for (int index = 0; index < serviceList.size(); index++) {
				RecommendedItem item = new RecommendedItem(
						serviceList.get(index), pcarousalitemList.title,
						pcarousalitemList.viewType, context11);

				item.isSubscribed = false;
				// A service counts as subscribed only when its id maps to a non-null value. Here
				// the map is read again for every channel.
				HashMap<String, String> subscribedServices = (HashMap<String, String>) AppConfig
						.getInstance().sessionData.get("subscribedServices");
				if (subscribedServices != null
						&& subscribedServices
								.get(serviceList.get(index).serviceId) != null) {
					item.isSubscribed = true;
				}

				HashMap<String, String> freeServices = (HashMap<String, String>) AppConfig
						.getInstance().sessionData.get("freeServices");
				if (freeServices != null
						&& freeServices
								.containsKey(serviceList.get(index).serviceId)) {
					item.isFree = false;
				}
				// Promo linking is skipped only for live channels in sections of view type 1;
				// every other row is checked against the promo content.
				if (pcarousalitemList.viewType != 1
						|| !serviceList.get(index).isLive) {

					// link the item to its promo content and, if it has no
					// image of its own, to the promo preview image
					for (ContentFragment content : contentList) {
						// Every content whose id matches the promoId overwrites promoId and
						// displayTitle, so the last match wins. The preview picture replaces
						// imageUrl only when imageUrl is the literal "NA", compared
						// case-insensitively.
						if (content.id
								.equalsIgnoreCase(serviceList.get(index).promoId)) {
							item.promoId = serviceList.get(index).promoId;
							if (item.imageUrl != null
									&& item.imageUrl
											.equalsIgnoreCase("NA")) {
								for (PreviewDataFragment previewItem : previewList) {
									if (previewItem.id
											.equalsIgnoreCase(content.previewDataIdRef)) {
										item.imageUrl = previewItem.pictureUri;
									}
								}
							}
							item.displayTitle = content.title;
						}
					}
				}
				// Created lazily, so a section whose channel list is empty also leaves items null.
				if (items == null) {
					items = new ArrayList<CarouselBase>();
				}
				items.add(item);
			}
		}
	}

	/**
	 * Maps one channel to a row. Live and non-live channels differ only in showSecondImage and
	 * subscriptionFlag.
	 */
	private RecommendedItem(Channel pcontentFragment, String title,
			int propertyType, Context context11) {
		imageLoader2 = new LazyImageLoader(context11);
		channelName = pcontentFragment.name;
		viewType2 = propertyType;
		serviceId = pcontentFragment.serviceId;
		displayTitle = pcontentFragment.name;
		detailText = pcontentFragment.description;
		categoryId = title;
		thumbnailUrl = pcontentFragment.packItem;
		backgroundUrl = pcontentFragment.packData;
		defaultImageUrl = pcontentFragment.channelImage;
		imageUrl = pcontentFragment.image;
		statusA = "0";
		statusB = "0";
		// bindDefaultView hides the channel icon when this is "1", so non-live rows show only the
		// preview.
		if (pcontentFragment.isLive) {
			showSecondImage = "0";
		} else {
			showSecondImage = "1";
		}
		// String concatenation means this is never null. It holds the entry's ad flag as text: "1",
		// or "null" when the flag is unset; it is passed on as the ad-enabled flag.
		duration = "" + pcontentFragment.adFlag;
		subtitle = null;
		sortOrder = "0";
		// Non-live rows leave this null.
		if (pcontentFragment.isLive) {
			subscriptionFlag = "1";
		}
	}

	/**
	 * Binding reads this instance's own fields (names, URLs, isFree), while the layout choice and
	 * subscription lookup come from the row at position in newItems.items.
	 */
	@Override
	public final View getView(int position, View view, CarouselBase newItems,
			String name) {
		ItemTag holder = null;
		View layout = null;
		try {
			inflater = newItems.inflater;

			// Shared loaders are taken from the session on every bind, replacing the inherited
			// loaders when present.
			LazyImageLoader primaryLoader = (LazyImageLoader) AppConfig.getInstance().sessionData
					.get("lazyloading");
			if (primaryLoader != null) {
				imageLoader = primaryLoader;
			}

			LazyImageLoader secondaryLoader = (LazyImageLoader) AppConfig.getInstance().sessionData
					.get("lazyloading1");
			if (primaryLoader != null) {
				backgroundLoader = secondaryLoader;
			}

			switch (((RecommendedItem) newItems.items.get(position)).viewType2) {
			case 31:
			{
				List<CarouselBase> listItems = newItems.items;
				if (view == null) {
					holder = new ItemTag();
					layout = inflater.inflate(R.layout.recomendeditem, null);
					holder.iconImage = (ImageView) layout
							.findViewById(R.id.channelicon);
					holder.titleText = (TextView) layout.findViewById(R.id.bottomText);
					holder.subtitleText = (TextView) layout.findViewById(R.id.topText);
					holder.previewImage = (ImageView) layout
							.findViewById(R.id.channelpreview);
					layout.setTag(holder);
				} else {
					layout = view;
					holder = (ItemTag) layout.getTag();
				}

				holder.item = listItems.get(position);
				layout.setId(position);

				if (this.channelName != null) {
					holder.titleText.setText(this.channelName);
				}

				if (holder.iconImage != null) {
					holder.iconImage.setVisibility(View.INVISIBLE);
				}

				if (imageLoader != null) {
					ImageRequest iR = new ImageRequest();
					iR.defaultImageRes = R.drawable.default_vodafone;

					// A network mode of 2 passes true to the URL helpers; every other mode passes
					// false.
					int networkMode = EngineUtils.networkMode(context);
					if (networkMode == 2) {
						// The image is taken from the "SnapShot" variant of imageUrl with its
						// extension changed to Common.imageExtension.
						iR.url = Common.changeFileExtension(Common
								.rewriteUrlPath(imageUrl, "SnapShot", true),
								Common.imageExtension);
					} else {
						iR.url = Common.changeFileExtension(Common
								.rewriteUrlPath(imageUrl, "SnapShot", false),
								Common.imageExtension);
					}

					iR.imageView = holder.previewImage;
					imageLoader2.displayImage(iR);
				}
			}

				break;
			case 15:
			case 25:
			{
				List<CarouselBase> listItems = newItems.items;
				if (view == null) {
					holder = new ItemTag();
					layout = inflater.inflate(R.layout.recomendedmovieitem,
							null);
					holder.iconImage = (ImageView) layout.findViewById(R.id.movieimage);
					holder.subtitleText = (TextView) layout.findViewById(R.id.toptext);
					holder.leftIcon = (ImageView) layout
							.findViewById(R.id.leftIcon);
					holder.rightIcon = (ImageView) layout
							.findViewById(R.id.rightIcon);
					holder.rightIcon.setVisibility(View.GONE);
					layout.setTag(holder);
				} else {
					layout = view;
					holder = (ItemTag) layout.getTag();
				}

				holder.item = listItems.get(position);
				layout.setId(position);

				// Overwrites the field set at construction with the current session state, so the
				// badge follows subscription changes made after the list was built.
				isSubscribed = false;
				holder.subtitleText.setVisibility(View.VISIBLE);
				HashMap<String, String> subscribedServices = (HashMap<String, String>) AppConfig
						.getInstance().sessionData.get("subscribedServices");
				if (subscribedServices != null
						&& subscribedServices
								.get(((RecommendedItem) listItems.get(position)).serviceId) != null) {
					isSubscribed = true;
					holder.subtitleText.setVisibility(View.INVISIBLE);
				}

				// Free takes precedence over subscribed. The icon is made visible first and is
				// hidden when neither applies.
				holder.leftIcon.setVisibility(View.VISIBLE);
				if (isFree) {
					holder.leftIcon.setImageResource(R.drawable.icon_free);
				} else if (isSubscribed) {
					holder.leftIcon
							.setImageResource(R.drawable.icon_subscribed);
				} else {
					holder.leftIcon.setVisibility(View.GONE);
				}

				if (imageLoader2 != null) {
					ImageRequest iR = new ImageRequest();
					iR.defaultImageRes = R.drawable.default_vodafone;
					int networkMode = EngineUtils.networkMode(context);
					if (imageUrl == null
							|| imageUrl.equalsIgnoreCase("NA")) {
						if (networkMode == 2) {
							iR.url = Common.getDpImageUrl(
									defaultImageUrl, true);
						} else {
							iR.url = Common.getDpImageUrl(
									defaultImageUrl, false);
						}
					} else {
						if (networkMode == 2) {
							iR.url = Common.getDpImageUrl(imageUrl, true);
						} else {
							iR.url = Common.getDpImageUrl(imageUrl, false);
						}
					}

					iR.imageView = holder.iconImage;
					imageLoader2.displayImage(iR);
				}

				// Runs after the subscription check, so a subscribed row with detail text gets its
				// text set but stays INVISIBLE. Only a missing or "NA" detail text collapses the
				// subtitle with GONE.
				if (detailText == null
						|| detailText.equalsIgnoreCase("NA")) {
					holder.subtitleText.setVisibility(View.GONE);
				} else {
					holder.subtitleText.setText(detailText);
				}
			}
				break;
			// All other view types, including 1 and 4, use the default binding.
			default:
				layout = bindDefaultView(position, view, newItems.items);
				break;
			}
		}

		catch (Exception exe) {
			// Any failure while binding is printed, and the method returns null instead of a view.
			exe.printStackTrace();
			layout = null;
		}

		return layout;
	}

	/**
	 * Default row binding for view types other than 31, 15 and 25. It shares the badge logic with
	 * the movie tile and adds a title fallback, a channel name, a snapshot preview and an optional
	 * icon.
	 */
	private View bindDefaultView(int position, View view,
			List<CarouselBase> listItems) {
		View layout;
		ItemTag holder;
		if (view == null) {
			holder = new ItemTag();
			layout = inflater.inflate(R.layout.recomendeditem, null);

			holder.iconImage = (ImageView) layout.findViewById(R.id.channelicon);
			holder.titleText = (TextView) layout.findViewById(R.id.bottomText);
			holder.subtitleText = (TextView) layout.findViewById(R.id.topText);
			holder.channelNameText = (TextView) layout.findViewById(R.id.channelname);
			holder.previewImage = (ImageView) layout.findViewById(R.id.channelpreview);
			holder.leftIcon = (ImageView) layout
					.findViewById(R.id.leftIcon);
			holder.rightIcon = (ImageView) layout
					.findViewById(R.id.rightIcon);
			holder.rightIcon.setVisibility(View.GONE);
			layout.setTag(holder);
		} else {
			layout = view;
			holder = (ItemTag) layout.getTag();
		}

		holder.item = listItems.get(position);
		layout.setId(position);
		holder.subtitleText.setVisibility(View.VISIBLE);

		isSubscribed = false;
		HashMap<String, String> subscribedServices = (HashMap<String, String>) AppConfig
				.getInstance().sessionData.get("subscribedServices");
		if (subscribedServices != null
				&& subscribedServices.get(((RecommendedItem) listItems
						.get(position)).serviceId) != null) {
			isSubscribed = true;
			holder.subtitleText.setVisibility(View.INVISIBLE);
		}

		holder.leftIcon.setVisibility(View.VISIBLE);
		if (isFree) {
			holder.leftIcon.setImageResource(R.drawable.icon_free);
		} else if (isSubscribed) {
			holder.leftIcon.setImageResource(R.drawable.icon_subscribed);
		} else {
			holder.leftIcon.setVisibility(View.GONE);
		}

		// EPG entries are looked up by channel name. The first entry's title is used only when the
		// list holds more than one entry, so a single-entry list gives no fallback.
		List<ContentFragment> contentList = (List<ContentFragment>) AppConfig
				.getInstance().getEpgData().get(channelName);
		String msisdn = null;
		if (contentList != null && contentList.size() > 1) {
			msisdn = contentList.get(0).title;
		}

		// When no usable display title exists, the EPG title is used, or else the channel name. A
		// real display title may wrap to 3 lines for view type 1 and to 2 lines otherwise.
		if (displayTitle == null || displayTitle.equalsIgnoreCase("NA")) {
			if (msisdn != null) {
				holder.titleText.setText(msisdn);
			} else if (channelName != null) {
				holder.titleText.setText(channelName);
			}
		} else {
			if (viewType2 == 1) {
				holder.titleText.setMaxLines(3);
			} else {
				holder.titleText.setMaxLines(2);
			}
			holder.titleText.setText(displayTitle);
		}

		// Only rows whose view type is not 1 are made visible here; type-1 rows keep whatever
		// visibility the view already has.
		if (viewType2 != 1) {
			holder.channelNameText.setVisibility(View.VISIBLE);
		}
		holder.channelNameText.setText(channelName);

		if (detailText == null || detailText.equalsIgnoreCase("NA")) {
			holder.subtitleText.setVisibility(View.GONE);
		} else {
			holder.subtitleText.setText(detailText);
		}

		if (imageLoader2 != null) {
			ImageRequest iR = new ImageRequest();
			iR.defaultImageRes = R.drawable.default_vodafone;
			// imageUrl is preferred unless it is null or "NA", in which case defaultImageUrl is
			// used.
			String imagePath = defaultImageUrl;
			if (imageUrl != null && !imageUrl.equalsIgnoreCase("NA")) {
				imagePath = imageUrl;
			}

			// the preview image is taken from the "SnapShot" folder beside
			// the original file
			try {
				// The file name is prefixed with "SnapShot/", for example "a/b/c.png" becomes
				// "a/b/SnapShot/c.png", before the extension is swapped. String.replace changes
				// every occurrence of the file name in the path.
				String filename = Uri.parse(imagePath).getLastPathSegment();
				imagePath = imagePath.replace(filename, "SnapShot/" + filename);
				imagePath = Common.changeFileExtension(imagePath,
						Common.imageExtension);
			} catch (Exception exe) {
				// If any step throws, the preview falls back to the unmodified defaultImageUrl.
				imagePath = defaultImageUrl;
				exe.printStackTrace();
			}

			iR.url = imagePath;
			iR.isIcon = false;
			iR.isPreview = true;
			if (viewType2 == 4 || showSecondImage.equalsIgnoreCase("1")) {
				iR.isPreview = true;
			}

			iR.imageView = holder.previewImage;
			imageLoader2.displayImage(iR);

			// The icon is hidden for view type 4 and for non-live rows, where showSecondImage is
			// "1"; all other rows load it as an icon request.
			if (viewType2 == 4 || showSecondImage.equalsIgnoreCase("1")) {
				holder.iconImage.setVisibility(View.GONE);
			} else {
				ImageRequest iconRequest = new ImageRequest();
				iconRequest.defaultImageRes = R.drawable.default_vodafone;
				iconRequest.isIcon = true;

				// If the helper throws, the raw defaultImageUrl is used as the icon URL.
				String iconPath = defaultImageUrl;
				try {
					int type = EngineUtils.networkMode(context);
					if (type == 2) {
						iconPath = Common.getDpImageUrl(defaultImageUrl,
								true);
					} else {
						iconPath = Common.getDpImageUrl(defaultImageUrl,
								false);
					}
				} catch (Exception exe) {
					exe.printStackTrace();
				}

				iconRequest.url = iconPath;
				iconRequest.imageView = holder.iconImage;
				imageLoader2.displayImage(iconRequest);
			}
		}

		return layout;
	}
}
