/*
 * Builds the promotion screen from the session's promoData: each section becomes a titled
 * horizontal row, and each item in it becomes a tile whose view is cached by section index and
 * position, so a later rebuild rebinds data instead of inflating again. Tiles take subscription
 * state from the session's subscribedServices map, their text from the item, the EPG data or the
 * channel name, and their images through LazyImageLoader. Taps go to a shared
 * RecommendedItemClickListener. The subscription flow runs through showVersionUpdateDialog and
 * startSubscription, which sends the request through SubscriptionManager. onSubscribeResult
 * reports the reply and, on result code 0, posts PlaybackLaunchTask to the main thread.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.helper.aptvlazyloadingimpl.LazyImageLoader;
import com.ellavik.android.engine.helper.request.SubscriptionManager;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.ContentFragment;
import com.ellavik.android.engine.data.model.ImageRequest;
import com.ellavik.android.engine.data.response.PromoResponse;
import com.ellavik.android.engine.data.model.Section;
import com.ellavik.android.engine.model.entity.RecommendationResult;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.adapter.ItemListAdapter;
import com.symetia.data.CarouselBase;
import com.symetia.data.ItemTag;
import com.symetia.data.RecommendedItem;
import com.symetia.data.StateData;
import com.symetia.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class RecommendationView extends BaseView {

	public RecommendedItem selectedItem;
	/**
	 * Set by SubscriptionCallback from a reply starting with FAILED and shown there in a toast.
	 */
	String failureMessage;
	/**
	 * Raw reply of Common.submitRequest, stored here by SubscriptionCallback, which checks it for
	 * a SUCCESS or FAILED prefix.
	 */
	String response = null;
	private LinearLayout mainLayout = null;
	/**
	 * Made visible in the constructor only when AppConfig.showBlankSpace is set; otherwise it
	 * keeps the visibility given in the layout.
	 */
	private LinearLayout blankSpace = null;
	/**
	 * Refreshed in onSubscribeResult only when non-null; nothing in this class assigns it.
	 */
	public ItemListAdapter adapter = null;
	/**
	 * Maps a section index (as a string) to its on-screen row of item views.
	 */
	private HashMap rowsBySection = new HashMap();
	private List pendingItems = new ArrayList();
	public boolean enabled = false;
	/**
	 * Maps a section index, as a string, to its item views in position order. The build methods
	 * reuse the view at index j and append when j is past the end, so positions must be visited in
	 * increasing order from 0 for each new view to land at index j.
	 */
	private HashMap viewsBySection = new HashMap();
	/**
	 * One listener instance is shared by every tile built here.
	 */
	private android.view.View.OnClickListener itemClickListener = new RecommendedItemClickListener(
			this);

	/**
	 * Inflates the recommendation layout into rootView, which this class inherits along with
	 * inflater; the rows are filled in later by buildPromoSections.
	 */
	public RecommendationView(Context context1) {
		super(context1);
		rootView = inflater.inflate(R.layout.recommendation, null);
		mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
		blankSpace = (LinearLayout) rootView.findViewById(R.id.blankspace);
		if (AppConfig.getInstance().showBlankSpace) {
			blankSpace.setVisibility(0);
		}
	}

	/**
	 * Returns the tile for item j of section i. It inflates a new one the first time that position
	 * is seen and reuses the cached view after that. Text, badges and click wiring are refreshed
	 * on every call, and isSubscribed is written back onto the item.
	 */
	private View buildRecommendationView(int i, int j,
			CarouselBase carouselbase) {
		List datalist = (List) viewsBySection.get(String.valueOf(i));
		if (datalist == null) {
			datalist = new ArrayList();
			viewsBySection.put(String.valueOf(i), datalist);
		}
		ItemTag itemtag;
		View view;
		RecommendedItem recommendeditem;
		// True when j lies past the views cached for this section, for example j=3 with views
		// cached at positions 0 to 2.
		boolean newView = j >= datalist.size();
		if (newView) {
			itemtag = new ItemTag();
			view = inflater.inflate(R.layout.recomendeditem, null);
			itemtag.iconView = (ImageView) view.findViewById(R.id.channelicon);
			itemtag.bottomTextView = (TextView) view.findViewById(R.id.bottomText);
			itemtag.topTextView = (TextView) view.findViewById(R.id.topText);
			itemtag.channelNameView = (TextView) view.findViewById(R.id.channelname);
			itemtag.previewView = (ImageView) view.findViewById(R.id.channelpreview);
			itemtag.leftIcon = (ImageView) view.findViewById(R.id.leftIcon);
			itemtag.rightIcon = (ImageView) view.findViewById(R.id.rightIcon);
			// 8 is View.GONE; nothing here shows the right icon again.
			itemtag.rightIcon.setVisibility(8);
			view.setTag(itemtag);
			datalist.add(view);
		} else {
			// Reuses the view built earlier at the same position in this section.
			view = (View) datalist.get(j);
			itemtag = (ItemTag) view.getTag();
		}
		itemtag.item = carouselbase;
		// The view id is the position within its section, so the same id repeats across sections.
		view.setId(j);
		view.setOnClickListener(itemClickListener);
		recommendeditem = (RecommendedItem) carouselbase;
		itemtag.topTextView.setVisibility(0);
		// Reset first so that a reused item which lost its subscription shows as unsubscribed. It
		// counts as subscribed only if subscribedServices maps its serviceId to a non-null String.
		recommendeditem.isSubscribed = Boolean.valueOf(false);
		HashMap hashMap = (HashMap) AppConfig.getInstance().sessionData
				.get("subscribedServices");
		if (hashMap != null
				&& (String) hashMap.get(recommendeditem.serviceId) != null) {
			recommendeditem.isSubscribed = Boolean.valueOf(true);
			// 4 is View.INVISIBLE, so the top text keeps its space but is hidden for subscribed
			// items; it is removed entirely further down when detailText is absent.
			itemtag.topTextView.setVisibility(4);
		}
		// Badge priority: free wins over subscribed, and with neither the badge is removed.
		itemtag.leftIcon.setVisibility(0);
		if (recommendeditem.isFree) {
			itemtag.leftIcon.setImageResource(R.drawable.icon_free);
		} else if (recommendeditem.isSubscribed) {
			itemtag.leftIcon.setImageResource(R.drawable.icon_subscribed);
		} else {
			itemtag.leftIcon.setVisibility(8);
		}
		// The first EPG title is used only when the channel's list holds more than one entry, so a
		// list with one entry leaves fragmentTitle null.
		List contentList = (List) AppConfig.getInstance().getEpgData()
				.get(((RecommendedItem) recommendeditem).channelName);
		String fragmentTitle = null;
		if (contentList != null) {
			int size = contentList.size();
			fragmentTitle = null;
			if (size > 1) {
				ContentFragment contentfragment = (ContentFragment) contentList
						.get(0);
				fragmentTitle = contentfragment.title;
			}
		}
		if (AppConfig.getInstance().debugEnabled) {
			Log.d("recommendation", "preparePromosection seviceTypeId:"
					+ AppConfig.getInstance().serviceType + "*");
		}
		// When the snapshot setting for the current service type is "true" (case ignored), the
		// bottom text prefers displayTitle unless it is "NA", then the EPG title, then the channel
		// name, and the channel label is shown unless viewType2 is 1. Otherwise viewType2 1 gets
		// only the channel name as bottom text, and other types use the same title order and
		// always show the channel label.
		if (AppConfig.getInstance().getSnapshotSetting(AppConfig.getInstance().serviceType) != null
				&& AppConfig.getInstance().getSnapshotSetting(AppConfig.getInstance().serviceType)
						.equalsIgnoreCase("true")) {
			if (((RecommendedItem) recommendeditem).displayTitle != null
					&& !((RecommendedItem) recommendeditem).displayTitle
							.equalsIgnoreCase("NA")) {
				if (((RecommendedItem) recommendeditem).viewType2 == 1) {
					itemtag.bottomTextView.setMaxLines(3);
				} else {
					itemtag.bottomTextView.setMaxLines(2);
				}
				itemtag.bottomTextView.setText(((RecommendedItem) recommendeditem).displayTitle);
			} else if (fragmentTitle != null) {
				itemtag.bottomTextView.setText(fragmentTitle);
			} else if (((RecommendedItem) recommendeditem).channelName != null) {
				itemtag.bottomTextView
						.setText(((RecommendedItem) recommendeditem).channelName);
			}
			if (((RecommendedItem) recommendeditem).viewType2 != 1) {
				itemtag.channelNameView.setVisibility(0);
				itemtag.channelNameView
						.setText(((RecommendedItem) recommendeditem).channelName);
			}
		} else if (((RecommendedItem) recommendeditem).viewType2 != 1) {
			if (((RecommendedItem) recommendeditem).displayTitle != null
					&& !((RecommendedItem) recommendeditem).displayTitle
							.equalsIgnoreCase("NA")) {
				if (((RecommendedItem) recommendeditem).viewType2 == 1) {
					itemtag.bottomTextView.setMaxLines(3);
				} else {
					itemtag.bottomTextView.setMaxLines(2);
				}
				itemtag.bottomTextView.setText(((RecommendedItem) recommendeditem).displayTitle);
			} else if (fragmentTitle != null) {
				itemtag.bottomTextView.setText(fragmentTitle);
			} else if (((RecommendedItem) recommendeditem).channelName != null) {
				itemtag.bottomTextView
						.setText(((RecommendedItem) recommendeditem).channelName);
			}
			itemtag.channelNameView.setVisibility(0);
			itemtag.channelNameView
					.setText(((RecommendedItem) recommendeditem).channelName);
		} else if (((RecommendedItem) recommendeditem).channelName != null) {
			itemtag.bottomTextView
					.setText(((RecommendedItem) recommendeditem).channelName);
		}
		// detailText fills the top text, and a null or "NA" value removes it (View.GONE).
		if (((RecommendedItem) recommendeditem).detailText != null
				&& !((RecommendedItem) recommendeditem).detailText
						.equalsIgnoreCase("NA")) {
			itemtag.topTextView
					.setText(((RecommendedItem) recommendeditem).detailText);
		} else {
			itemtag.topTextView.setVisibility(8);
		}
		// Images load only when the view is first inflated, so a rebuild keeps the old pictures
		// even if the item's image URL changed.
		if (newView) {
			LazyImageLoader lazyimageloader = new LazyImageLoader(context);
			ImageRequest request = new ImageRequest();
			request.defaultImageRes = R.drawable.default_vodafone;
			String imageUrl = ((RecommendedItem) recommendeditem).defaultImageUrl;
			// Snapshot mode: the base is imageUrl when it is set and not "NA", else
			// defaultImageUrl. Common.rewriteUrlPath turns it into a "SnapShot" path and
			// Common.imageExtension is applied; if either throws, defaultImageUrl is used as is,
			// and the request is marked as not a DP image.
			if (AppConfig.getInstance().getSnapshotSetting(AppConfig.getInstance().serviceType) != null
					&& AppConfig.getInstance().getSnapshotSetting(AppConfig.getInstance().serviceType)
							.equalsIgnoreCase("true")) {
				if (((RecommendedItem) recommendeditem).imageUrl != null
						&& !((RecommendedItem) recommendeditem).imageUrl
								.equalsIgnoreCase("NA")) {
					imageUrl = ((RecommendedItem) recommendeditem).imageUrl;
				}
				String snapshotUrl;
				try {
					int mode = EngineUtils.networkMode(context);
					String pathUrl;
					if (mode == 2) {
						pathUrl = Common.rewriteUrlPath(imageUrl, "SnapShot", true);
					} else {
						pathUrl = Common.rewriteUrlPath(imageUrl, "SnapShot",
								false);
					}
					snapshotUrl = Common.changeFileExtension(pathUrl, Common.imageExtension);
				} catch (Exception e) {
					snapshotUrl = ((RecommendedItem) recommendeditem).defaultImageUrl;
					e.printStackTrace();
				}
				request.url = snapshotUrl;
				request.isDpImage = false;
			} else {
				// Otherwise the preview uses Common.getDpImageUrl of defaultImageUrl, with the
				// boolean following whether networkMode reports 2; on an exception imageUrl keeps
				// the raw defaultImageUrl.
				int mode = EngineUtils.networkMode(context);
				try {
					String dpUrl;
					if (mode == 2) {
						dpUrl = Common.getDpImageUrl(
								((RecommendedItem) recommendeditem).defaultImageUrl,
								true);
					} else {
						dpUrl = Common.getDpImageUrl(
								((RecommendedItem) recommendeditem).defaultImageUrl,
								false);
					}
					imageUrl = dpUrl;
				} catch (Exception e) {
					e.printStackTrace();
				}
				request.url = imageUrl;
				request.isDpImage = true;
			}
			request.cacheEnabled = true;

			if (((RecommendedItem) recommendeditem).viewType2 == 4
					|| ((RecommendedItem) recommendeditem).showSecondImage
							.equalsIgnoreCase("1")) {
				request.cacheEnabled = true;
			}
			request.imageView = itemtag.previewView;
			lazyimageloader.displayImage(request);
			// The separate channel icon is loaded only when viewType2 is not 4 and showSecondImage
			// is not "1"; otherwise the icon view is removed. showSecondImage must be non-null
			// whenever viewType2 is not 4, since it is compared directly.
			if (((RecommendedItem) recommendeditem).viewType2 != 4
					&& !((RecommendedItem) recommendeditem).showSecondImage
							.equalsIgnoreCase("1")) {
				LazyImageLoader lazyimageloader1 = new LazyImageLoader(context);
				ImageRequest iconRequest = new ImageRequest();
				iconRequest.defaultImageRes = R.drawable.default_vodafone;
				iconRequest.isDpImage = true;
				int mode = EngineUtils.networkMode(context);
				String iconUrl = ((RecommendedItem) recommendeditem).defaultImageUrl;
				try {
					if (mode == 2) {
						iconUrl = Common.getDpImageUrl(
								((RecommendedItem) recommendeditem).defaultImageUrl,
								true);
					} else {
						iconUrl = Common.getDpImageUrl(
								((RecommendedItem) recommendeditem).defaultImageUrl,
								false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				iconRequest.url = iconUrl;
				iconRequest.imageView = itemtag.iconView;
				lazyimageloader1.displayImage(iconRequest);
			} else {
				itemtag.iconView.setVisibility(8);
			}
		}
		return view;
	}

	/**
	 * Same position-based reuse as buildRecommendationView, but for the movie tile, which has only
	 * a poster, top text and badges. Subscription state and badge follow the same rules. The
	 * poster comes from imageUrl when it is set and not "NA", else from defaultImageUrl, both
	 * through Common.getDpImageUrl, and is requested only for a newly inflated view. Any exception
	 * from getDpImageUrl is not caught here and reaches buildPromoSections.
	 */
	private View buildMovieView(int i, int j, CarouselBase carouselbase) {
		List datalist = (List) viewsBySection.get(String.valueOf(i));
		if (datalist == null) {
			datalist = new ArrayList();
			viewsBySection.put(String.valueOf(i), datalist);
		}
		ItemTag itemtag;
		View view;
		boolean newView = j >= datalist.size();
		if (newView) {
			itemtag = new ItemTag();
			view = inflater.inflate(R.layout.recomendedmovieitem, null);
			itemtag.iconView = (ImageView) view.findViewById(R.id.movieimage);
			itemtag.topTextView = (TextView) view.findViewById(R.id.toptext);
			itemtag.leftIcon = (ImageView) view.findViewById(R.id.leftIcon);
			itemtag.rightIcon = (ImageView) view.findViewById(R.id.rightIcon);
			itemtag.rightIcon.setVisibility(8);
			view.setTag(itemtag);
			datalist.add(view);
		} else {
			view = (View) datalist.get(j);
			itemtag = (ItemTag) view.getTag();
		}
		itemtag.item = carouselbase;
		view.setId(j);
		view.setOnClickListener(itemClickListener);
		RecommendedItem movieItem = (RecommendedItem) carouselbase;
		movieItem.isSubscribed = Boolean.valueOf(false);
		itemtag.topTextView.setVisibility(0);
		HashMap hashMap = (HashMap) AppConfig.getInstance().sessionData
				.get("subscribedServices");
		if ((hashMap != null)
				&& ((String) hashMap
						.get(((RecommendedItem) movieItem).serviceId) != null)) {
			movieItem.isSubscribed = Boolean.valueOf(true);
			itemtag.topTextView.setVisibility(4);
		}
		itemtag.leftIcon.setVisibility(0);
		if (movieItem.isFree) {
			itemtag.leftIcon.setImageResource(R.drawable.icon_free);
		} else {
			if (movieItem.isSubscribed) {
				itemtag.leftIcon.setImageResource(R.drawable.icon_subscribed);
			} else {
				itemtag.leftIcon.setVisibility(8);
			}
		}
		if (newView) {
			LazyImageLoader lazyimageloader = new LazyImageLoader(context);
			ImageRequest request = new ImageRequest();
			request.defaultImageRes = R.drawable.default_vodafone;
			int mode = EngineUtils.networkMode(context);
			String defaultUrl;
			String imageUrl;
			if (movieItem.imageUrl != null
					&& !movieItem.imageUrl
							.equalsIgnoreCase("NA")) {
				if (mode == 2) {
					imageUrl = Common.getDpImageUrl(movieItem.imageUrl, true);
				} else {
					imageUrl = Common.getDpImageUrl(movieItem.imageUrl, false);
				}
				request.url = imageUrl;
			} else if (mode == 2) {
				defaultUrl = Common.getDpImageUrl(
						movieItem.defaultImageUrl,
						true);
				request.url = defaultUrl;
			} else {
				defaultUrl = Common.getDpImageUrl(
						movieItem.defaultImageUrl,
						false);
				request.url = defaultUrl;
			}
			request.imageView = itemtag.iconView;
			lazyimageloader.displayImage(request);
		}
		if ((movieItem.detailText != null)
				&& (!((RecommendedItem) movieItem).detailText
						.equalsIgnoreCase("NA"))) {
			itemtag.topTextView
					.setText(((RecommendedItem) movieItem).detailText);
		} else {
			itemtag.topTextView.setVisibility(8);
		}
		return view;
	}

	/**
	 * Runs PlaybackLaunchTask for the item on the main looper, so it can be called from any
	 * thread; each call creates a new Handler.
	 */
	void postToMainThread(RecommendedItem recommendeditem) {
		final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
		mainThreadHandler.post(new PlaybackLaunchTask(this, recommendeditem));
	}

	/**
	 * A non-200 status shows a network error dialog and a null reply shows a subscription problem
	 * dialog. A 200 reply refreshes the adapter, then on result code 0 toasts success and launches
	 * playback. Any other code toasts the text Common.getResponseMessage gives for it.
	 * notifyRefresh runs first in every case.
	 */
	public final void onSubscribeResult(PromoResponse subscriptionresponse,
			RecommendedItem recommendeditem) {
		notifyRefresh();
		if (subscriptionresponse != null && subscriptionresponse.statusCode != 200) {
			MainActivity activity = (MainActivity) context;
			String title = ((MainActivity) context).getString(R.string.NetworkError);
			String message = ((MainActivity) context).getString(R.string.couldnotconnect);
			((MainActivity) context).getString(R.string.oktest);
			activity.showMessageDialog(title, message, false);
		} else if (subscriptionresponse == null) {
			MainActivity activity = (MainActivity) context;
			String title = ((MainActivity) context).getString(R.string.Subscription);
			String message = ((MainActivity) context).getString(R.string.subscriptionproblem);
			((MainActivity) context).getString(R.string.oktest);
			activity.showMessageDialog(title, message, false);
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (subscriptionresponse.resultCode == 0) {
				Toast.makeText(context,
						((MainActivity) context).getString(R.string.SuccesfullySubscribed),
						30000).show();
				postToMainThread(recommendeditem);
			} else {
				Context context1 = context;
				String s = Common.getResponseMessage(context, subscriptionresponse.resultCode);
				Toast.makeText(context1, s, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Each state change creates a fresh LazyImageLoader and rebuilds; because views are cached,
	 * repeated calls rebind existing tiles and add only tiles for new positions.
	 */
	@Override
	public final void onStateChanged(StateData state) {
		lazyLoader = new LazyImageLoader(context);
		buildPromoSections();
	}

	/**
	 * Confirm goes to SubscribeConfirmListener and Cancel to DismissAndRefreshListener. The title
	 * is Common.packageConfirmationTitle and the tip is the item's extraText. Any exception while
	 * building the dialog is printed, and since show is the last step no dialog appears.
	 */
	public final void showVersionUpdateDialog(RecommendedItem recommendeditem) {
		try {
			Dialog dialog1 = new Dialog(context);
			// 1 is Window.FEATURE_NO_TITLE.
			dialog1.requestWindowFeature(1);
			dialog1.setContentView(R.layout.versionupdate);
			Button button = (Button) dialog1.findViewById(R.id.okButton);
			Button button1 = (Button) dialog1.findViewById(R.id.cancelButton);
			button.setText("Confirm");
			button1.setText("Cancel");
			TextView textview2 = (TextView) dialog1.findViewById(R.id.titletext);
			textview2.setText(Common.packageConfirmationTitle);
			TextView textview3 = (TextView) dialog1.findViewById(R.id.tipText);
			textview3.setText(recommendeditem.extraText);
			button.setOnClickListener(new SubscribeConfirmListener(this, dialog1, recommendeditem));
			button1.setOnClickListener(new DismissAndRefreshListener(this, dialog1));
			dialog1.setCancelable(true);
			dialog1.show();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Sends the subscription through SubscriptionManager with the item's thumbnailUrl and
	 * backgroundUrl, and passes flag on to ContentLoadCallback. SubscriptionDataCallback and
	 * SubscriptionWifiCallback pass true; SubscribeConfirmListener and SubscriptionCallback pass
	 * false.
	 */
	public final void startSubscription(RecommendedItem recommendeditem, boolean flag) {
		SubscriptionManager subscriptionrequest = new SubscriptionManager(
				context);
		new String();
		List list;
		if ((recommendeditem.thumbnailUrl != null)) {
			list = new ArrayList();
			list.add("PURCHASEITEM_NAME");
			List finaldata2 = stateHelper.queryEntries("PURCHASE_ITEM", "PURCHASEITEM_ID_NAME",
					recommendeditem.thumbnailUrl, list);
			if ((finaldata2 != null) && (finaldata2.size() > 0)) {
				finaldata2.get(0);
			}
		}
		if (AppConfig.getInstance().debugEnabled) {
			Log.i("RecommendationView", "subscriptionType :"
					+ recommendeditem.extraInfo);
		}
		subscriptionrequest.subscribe(recommendeditem.thumbnailUrl,
				recommendeditem.backgroundUrl, new ContentLoadCallback(this,
						flag, recommendeditem));
	}

	/**
	 * context must be an Activity; portrait is requested before the base overlay is enabled.
	 */
	@Override
	public final void enableOverlay() {
		((Activity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.enableOverlay();
	}

	@Override
	public final void release() {
		super.release();
	}

	/**
	 * Builds each section row once, then later calls rebind data into the existing views and add
	 * views for new items.
	 * promoData must be present in sharedData, or this throws.
	 */
	final void buildPromoSections() {
		RecommendationResult promoData = (RecommendationResult) AppConfig.getInstance().sessionData.get("promoData");
		if (promoData.sections != null) {
			// Section index i keys both rowsBySection and viewsBySection, so after a change in
			// section order, rows and tiles are reused by position rather than by section.
			for (int i = 0; i < promoData.sections.size(); i++) {
				Section section = (Section) promoData.sections
						.get(i);
				// Wraps the section so that its items list supplies the tiles for this row.
				RecommendedItem sectionItem = new RecommendedItem(
						section, context);
				// A promosection layout is inflated for every section on every call, but only a
				// new section's copy is attached; for a known section it is dropped.
				RelativeLayout relativelayout = (RelativeLayout) inflater
						.inflate(R.layout.promosection, null);
				HorizontalScrollView horizontalscrollview = (HorizontalScrollView) relativelayout
						.findViewById(R.id.gallery);
				LinearLayout rowLayout = (LinearLayout) rowsBySection.get(String.valueOf(i));
				// A section seen before keeps its existing on-screen row; only a new section gets
				// a new row attached.
				boolean newSection = rowLayout == null;
				if (newSection) {
					rowLayout = new LinearLayout(context);
					rowsBySection.put(String.valueOf(i), rowLayout);
					// Full width, wrapped height and horizontal (orientation 0), placed inside the
					// section's horizontal scroll view.
					rowLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
					rowLayout.setOrientation(0);
					horizontalscrollview.addView(rowLayout);
				}
				for (int j = 0; j < sectionItem.items.size(); j++) {
					CarouselBase carouselItem = (CarouselBase) sectionItem.items
							.get(j);
					View itemView = null;

					// viewType2 15 and 25 get the movie tile; every other value, 31 included, gets
					// the recommendation tile.
					switch (((RecommendedItem) carouselItem).viewType2) {
					case 15:
					case 25:
						itemView = buildMovieView(i, j, carouselItem);
						break;

					case 31:
						itemView = buildRecommendationView(i, j, carouselItem);
						break;
					default:
						itemView = buildRecommendationView(i, j, carouselItem);
					}

					// A reused view already sits in its row, so only a newly inflated view (no
					// parent) is added, and an exception from addView is swallowed.
					if (itemView.getParent() == null) {
						try {
							rowLayout.addView(itemView);
						} catch (Exception exception1) {
						}
					}
				}
				if (newSection) {
					TextView textview2 = (TextView) relativelayout
							.findViewById(R.id.sectionHeader);
					// The header is the section title upper-cased in the default locale, so title
					// must not be null.
					textview2.setText(section.title.toUpperCase());
					mainLayout.addView(relativelayout);
				}
			}
			// Reached only when sections is non-null; without a sections list nothing is built or
			// notified.
			notifyIndexChanged(0);
		}

	}
}
