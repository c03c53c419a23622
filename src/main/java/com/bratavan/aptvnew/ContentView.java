/*
 * Drives the content screen of the app: a horizontal gallery of live channels or VOD items, an
 * on-screen display (OSD) for the focused item, and a video player with an optional pre-roll ad in
 * front of it. Data arrives from async loaders (stateHelper, bitmapCache, syncHelper) whose
 * callbacks call back into methods here. These include loadContentList, loadGenreContent,
 * startPlayback, prepareAd and checkBalance. Focus changes go through bindGalleryItem, which fills
 * the OSD, schedules the snapshot loop and consumes any pending auto-play. A play request runs
 * from playService to showQualityPopup, processAccessUrl, then either showAd or playAccessUrl, and
 * finally startPlayback. Most state is shared through AppConfig.sessionData and Common statics,
 * and screen choices are saved per state key with saveCurrentProperties.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.ContentFragment;
import com.ellavik.android.engine.core.model.ServiceFragment;
import com.ellavik.android.engine.data.model.ImageRequest;
import com.ellavik.android.engine.data.response.PromoResponse;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.ImageCache;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.LazyImageLoader;
import com.ellavik.android.engine.utils.EngineUtils;
import com.google.android.apps.iosched.ui.widget.TabRow;
import com.symetia.adapter.ItemListAdapter;
import com.symetia.adapter.OnLastItemListener;
import com.symetia.data.AccessInfoData;
import com.symetia.data.PrerollAdTracker;
import com.symetia.data.CarouselItem;
import com.symetia.data.ChannelItem;
import com.symetia.data.ContentInfo;
import com.symetia.data.ContentItem;
import com.symetia.data.ItemTag;
import com.symetia.data.ScreenProperties;
import com.symetia.data.StateData;
import com.symetia.data.SubscriptionAdapter;
import com.symetia.media.MediaControllerListener;
import com.symetia.media.VideoViewExtn;
import com.symetia.media.VideoViewPlayer;
import com.symetia.timer.TriggerObserver;
import com.symetia.utils.Common;
import com.symetia.utils.NetworkSwitcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The view is final and takes part in three roles. It is told when the adapter reaches its last
 * item, which drives VOD paging. It is called back by timers and buffering events as a
 * TriggerObserver. It also receives player controller events through onQualityClick and
 * onRotationClick.
 */
public final class ContentView extends BaseView implements OnLastItemListener, TriggerObserver, MediaControllerListener {
    /**
     * Cancelled by resetAdState and onInit whenever it is set.
     */
    Timer adTimer;
    ImageView adSkipButton;
    ProgressBar adProgressBar;
    TextView adCountdownText;
    /**
     * Scheduled by prepareAd to end the pre-roll ad after the configured number of seconds;
     * cancelled by resetAdState and onInit.
     */
    Timer adPrerollTimer;
    /**
     * prepareAd reads adImage from this as the ad video link, so this field must be set before
     * prepareAd runs.
     */
    PrerollAdTracker adInfo;
    /**
     * Holds the empty list that currentGenreList returns when no screen properties are saved for
     * the current state.
     */
    List genreList;
    public String url;
    String pendingTitle;
    String pendingKey = null;
    /** Remaining viewing minutes of the pack being played (subscription type 131). */
    String remainingText = null;
    /** Reply of the consent request before a subscription, and its failure text. */
    String submitResult = null;
    String failureMessage = null;
    private LinearLayout blankSpace = null;
    /**
     * Timer to reset player and show mini osd
     */
    private Timer autoHideTimer = null;
    /**
     * Built in the constructor with a fling listener; the gallery's touch listener is attached
     * right after it.
     */
    GestureDetector gestureDetector = null;
    /**
     * Set by refreshGenreList; while it is true, loadGenreContent restores previousServiceNames
     * before filtering and then clears this flag.
     */
    boolean showingSubscribedOnly = false;
    LinearLayout genreSelector = null;
    private TextView genreSelectorText = null;
    private LinearLayout itemSelectedLayout = null;
    private ImageView gallerySelector = null;
    LinearLayout languageSelector = null;
    /**
     * Guards loadVodPage so that only one VOD page request is in flight at a time; onLastItemShown
     * also checks it before asking for the next page.
     */
    boolean fetchingVod = false;
    /**
     * False while a VOD listing is open (set in onGalleryItemClick) and true again after
     * refreshGenreList or resetState.
     */
    boolean listVisible = true;
    // The inner views of top controller area for VOD and Main heading
    RelativeLayout generalSelectionInner = null;
    RelativeLayout vodHeadingSelection = null;
    private TextView vodHeading = null;
    /**
     * The content center-top selected genre name view
     */
    TextView channelGenreName = null;
    ImageView channelGenreFav = null;
    /**
     * Rebuilt by showLanguagePopup. Index 0 is always the all-languages box, which is why
     * checkLanguageItems starts at index 1.
     */
    List<CheckBox> languageCheckBoxes = new ArrayList<CheckBox>();
    Gallery showList = null;
    private LinearLayout noContentLayout = null;
    private TextView noContentText = null;
    /**
     * The gallery view that was last bound. bindGalleryItem uses it to restore the genre label on
     * the item that loses focus.
     */
    private View selectedView = null;
    TextView subscribedChannelsText = null;
    CheckBox subscribedChannelsCheckBox = null;
    // OSD views
    RelativeLayout osdFull = null;
    private ImageView osdFullServiceImage = null;
    private TextView osdFullServiceName = null;
    private TextView osdFullDesc = null;
    private ImageView osdFullMore = null;
    ImageView osdFullFav = null;
    private LinearLayout osdFullContent = null;
    RelativeLayout osdMini = null;
    private ImageView osdMiniServiceImage = null;
    private TextView osdMiniServiceName = null;
    private TextView osdMiniDesc = null;
    private ImageView osdMiniMore = null;
    ImageView osdMiniFav = null;
    private ItemListAdapter secondaryAdapter = null;
    /**
     * The string "NA" marks that there is no snapshot; showSnapshot treats it like null and only
     * reschedules itself.
     */
    String snapshotUrl = new String("NA");
    /**
     * Written by bindGalleryItem for the focused item and copied into snapshotUrl when
     * showSnapshot next runs.
     */
    String pendingSnapshotUrl = new String("NA");
    /**
     * Adapter for the list of channel services
     */
    ItemListAdapter contentAdapter = null;
    List selectedItems = new ArrayList();
    /**
     * A list of item maps passed through Common.buildGenreList. Both the carousel data and the
     * genre popups are built from it.
     */
    List serviceNames = null;
    /**
     * The service names from the last non-empty loadGenreContent result, restored after a
     * refreshGenreList.
     */
    private List previousServiceNames = null;
    /**
     * The full carousel as loaded by loadFromHome; subscribedItems holds the filtered one when a
     * filter has produced items.
     */
    CarouselItem allItems = null;
    CarouselItem subscribedItems = null;
    /**
     * The item last bound by bindGalleryItem. Many actions read it, including favourites,
     * subscription, access requests and snapshot rules.
     */
    CarouselItem focusedItem = null;
    /**
     * The item whose stream is being started. startPlayback does nothing while it is null.
     */
    CarouselItem playItem = null;
    /**
     * Maps a service id to its list of ContentItem entries. Only the first entry is read, for live
     * previews and as a fallback stream source.
     */
    HashMap liveServices = new HashMap();
    /**
     * Maps a content id to its ContentItem. It is filled, together with liveServices, by
     * Common.buildContentGroups.
     */
    HashMap vodContent = new HashMap();
    /**
     * The video player view and controller
     */
    VideoViewExtn videoPlayer = null;
    VideoViewPlayer videoPlayerController = null;
    RelativeLayout videoContainer = null;
    RelativeLayout adContainer = null;
    /**
     * The ad player view
     */
    VideoView adVideoView = null;
    TextView adTextView = null;
    TextView adTextView2 = null;
    ImageView adPlayerAction = null;
    RelativeLayout playerControl = null;
    private ImageView playerControlThumbnail = null;
    private ImageView playerControlAction = null;
    RelativeLayout playerControlMini = null;
    private ImageView playerControlMiniThumbnail = null;
    ImageView playerControlMiniPlay = null;
    private ImageView playerControlMiniCollapse = null;
    private TextView playerControlMiniServiceName = null;
    private TextView playerControlMiniServiceDesc = null;
    ImageView playerLockButton = null;
    /**
     * While true, onPageChanged, onRotationClick and allowSensorOrientation leave the orientation
     * alone; startPlayback clears it for each new stream.
     */
    boolean playerLocked = false;
    /**
     * Read by onRotationClick to choose the opposite orientation.
     */
    boolean landscapeMode = false;
    RelativeLayout playerSplashControl = null;
    TextView playerSplashChannelName = null;
    ImageView playerSplashChannel = null;
    private TextView playerBufferStatus = null;
    private TextView playerSplashNetwork = null;
    private TextView playerSplashFooter = null;
    TextView viewingMinutesLeft = null;
    ImageView playerOverlayIcon = null;
    /**
     * The two parameter sets below are captured in onPrepare after the video area has been sized,
     * so they hold the portrait layout.
     */
    ViewGroup.LayoutParams videoContainerLayoutParams = null;
    ViewGroup.LayoutParams videoPlayerLayoutParams = null;
    WindowManager.LayoutParams windowLayoutParams = null;
    RelativeLayout serviceController = null;
    RelativeLayout titleLogo = null;
    TabRow tabRow = null;
    private RelativeLayout overlayLayout = null;
    /**
     * Delay in milliseconds between snapshot refreshes. It starts at 2000 and is replaced by
     * Common.getNetworkTimeout after each bind.
     */
    long snapshotDelay = 2000L;
    /**
     * One-based VOD page number. Opening a listing resets it to 1, and onLastItemShown increments
     * it before each further fetch.
     */
    int pageIndex = 1;
    String vodHeadingText = new String();
    String subscriptionServiceId = new String();
    String serviceTypeId = new String();
    /**
     * The service id of the focused item, saved as the highlighted service so that
     * applySavedChanges can reselect it later.
     */
    String genreKey = new String();
    /**
     * The current playing service and content ID
     */
    String playingServiceId = new String();
    /**
     * An empty string means nothing is playing. The stop paths reset these ids to new empty
     * strings.
     */
    String playingContentId = new String();
    String playingServiceName = new String();
    String accessBandwidth = new String();
    String priceCategory = new String();
    String vodCategory = new String();
    String stateId = new String();
    /**
     * Always set together with stateId. It is the key under which Common saves and loads the
     * screen properties; the value "search" marks search results.
     */
    String currentState = new String();
    String seriesPictureUri = new String();
    /**
     * Whether more VOD pages can be requested. It is reset to false when the live state loads;
     * paging stops while it is false.
     */
    boolean moreContentAvailable = false;
    /**
     * Armed by applySavedChanges when Common.disabledFlag was set, and consumed once by the next
     * bindGalleryItem to start the saved service.
     */
    private boolean autoPlayPending = false;
    // Stores the service to play while executing the other pending steps
    private ScreenProperties savedScreenProperties = null;
    private AccessInfoData savedAccessInfo = null;
    /**
     * Position of the last tapped gallery item; -1 until the first tap.
     */
    int focusedPosition = -1;
    /**
     * Position of the last bound item; -1 until the first bind. A tap at this same position opens
     * the item's VOD listing.
     */
    int selectedPosition = -1;
    /**
     * The highest buffering percent seen for the current stream; startPlayback resets it to 0.
     */
    int bufferPercent = 0;
    int titleBarHeight = 0;
    /**
     * When true, onPlaybackStarted shows the lock button once playback runs and the controller is
     * hidden.
     */
    boolean orientationLocked = false;
    /**
     * Both listeners are built once in the constructor and handed to the OSD subscription and
     * pack-details buttons.
     */
    View.OnClickListener clickListener = null;
    View.OnClickListener clickListener2 = null;
    private DeviceStatusMonitor deviceStatusMonitor = null;
    ContentInfo playerListener = null;
    public long sessionStartTime = 0L;
    public String pendingUrl = null;
    public boolean isLoading = false;
    /**
     * Maps a service id to the flag2 value of the item whose VOD listing was opened. It is cleared
     * so that only one entry exists at a time.
     */
    public HashMap itemExtras = new HashMap();
    /**
     * Message 2 on this handler is sent by hideOverlayIfNeeded when the player is past its start.
     */
    Handler mainHandler = new OverlayHandler(this, Looper.getMainLooper());
    /**
     * Carries message 1, which bindGalleryItem and loadContentList post to start the snapshot
     * refresh; showSnapshot posts it again after each round.
     */
    Handler snapshotHandler = new PlayerHandler(this, Looper.getMainLooper());
    /**
     * These listeners are shared instances so that code which detaches a listener to set a box
     * silently can reattach the same one afterwards.
     */
    CompoundButton.OnCheckedChangeListener languageCheckListener = new LanguageCheckedChangeListener(this);
    AdapterView.OnItemClickListener itemClickListener = new LiveGalleryClickListener(this);
    AdapterView.OnItemSelectedListener itemSelectListener = new ItemSelectedListener(this);
    CompoundButton.OnCheckedChangeListener subscribedCheckListener = new CheckedChangeListener(this);

    /**
     * Construction order matters. The root layout must be inflated before onPrepare looks up its
     * views, and onPrepare must run before any listener is attached, because every view field is
     * null until then.
     */
    public ContentView(Context context) {
        super(context);
        deviceStatusMonitor = new DeviceStatusMonitor(this.context);
        // Keeps the window attributes of the host activity; the context must therefore be an
        // Activity, or this cast fails.
        windowLayoutParams = ((Activity) this.context).getWindow().getAttributes();
        rootView = inflater.inflate(R.layout.contentlayout, null);

        // Title bar height in pixels, read from the dimension resource.
        titleBarHeight = (int) this.context.getResources().getDimension(R.dimen.titlebarheight);

        onPrepare();
        gestureDetector = new GestureDetector(new FlingGestureListener(this));
        showList.setOnTouchListener(new GestureTouchListener(this));
        playerLockButton.setOnClickListener(new OrientationLockClickListener(this));
        genreSelector.setOnClickListener(new CategorySelectClickListener(this));
        languageSelector.setOnClickListener(new ReloadClickListener(this));
        osdFullMore.setOnClickListener(new ShowControlsClickListener(this));
        osdMiniMore.setOnClickListener(new ShowHeaderClickListener(this));
        playerControlMiniCollapse.setOnClickListener(new HideListShowHeaderClickListener(this));
        playerControlAction.setOnClickListener(new UnlockClickListener(this));
        playerControlMiniPlay.setOnClickListener(new ShowControlsIfHiddenClickListener(this));
        showList.setOnItemClickListener(itemClickListener);
        showList.setOnItemSelectedListener(itemSelectListener);
        vodHeadingSelection.setOnClickListener(new PlaybackActionClickListener(this));
        osdFullFav.setOnClickListener(new PrimaryActionClickListener(this));
        osdMiniFav.setOnClickListener(new SecondaryActionClickListener(this));
        videoPlayer.setOnTouchListener(new PlayerTouchListener(this));

        // Event handlers for subscription button on osd full
        clickListener = new SubscriptionClickListener(this);
        // Neither listener is attached here; the code that builds the subscription buttons on the
        // full OSD attaches them.
        clickListener2 = new PackDetailsClickListener(this);
    }

    /**
     * Hide the controls based on the main OSD visibility and the video
     * play status
     */
    void hideOverlayIfNeeded() {
        // The splash covers the player while a stream starts, so both control overlays are hidden
        // behind it.
        if (playerSplashControl.getVisibility() == View.VISIBLE) {
            playerControl.setVisibility(View.GONE);
            playerControlMini.setVisibility(View.GONE);
        } else if (!videoPlayer.isPlaying() && videoPlayer.getCurrentPosition() <= 500) {
            playerControl.setVisibility(View.VISIBLE);
            playerControlMini.setVisibility(View.GONE);
        } else {
            mainHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Refresh genre list
     */
    final void refreshGenreList() {
        // Marks the list as rebuilt from the current data, so the next loadGenreContent puts back
        // the previous service names first.
        showingSubscribedOnly = true;

        subscribedChannelsCheckBox.setVisibility(View.VISIBLE);
        subscribedChannelsText.setVisibility(View.VISIBLE);
        listVisible = true;
        vodHeadingSelection.setVisibility(View.GONE);
        generalSelectionInner.setVisibility(View.VISIBLE);

        // Rebuilds from the filtered carousel when one exists, otherwise from the full one. Each
        // item is turned back into a map so Common.buildGenreList can regroup it, and the result
        // replaces the source carousel.
        if (subscribedItems != null) {
            if (serviceNames == null) {
                serviceNames = new ArrayList();
            }
            serviceNames.clear();
            for (Iterator iter = subscribedItems.items.iterator(); iter.hasNext(); ) {
                serviceNames.add(((CarouselItem) iter.next()).toMap());
            }
            serviceNames = Common.buildGenreList(serviceNames);
            subscribedItems = new CarouselItem(serviceNames);
            subscribedItems.inflater = inflater;
            contentAdapter.setDataAndNotify(subscribedItems);
            // Scrolls back to the position that was bound before the rebuild, after the adapter
            // change has been posted.
            scheduleItemRefresh(selectedPosition);
        } else {
            if (serviceNames == null) {
                serviceNames = new ArrayList();
            }
            serviceNames.clear();
            for (Iterator iter = allItems.items.iterator(); iter.hasNext(); ) {
                serviceNames.add(((CarouselItem) iter.next()).toMap());
            }
            serviceNames = Common.buildGenreList(serviceNames);
            allItems = new CarouselItem(serviceNames);
            allItems.inflater = inflater;
            contentAdapter.setDataAndNotify(allItems);
            scheduleItemRefresh(selectedPosition);
        }
    }

    /**
     * Start timer to shut down the main OSD
     */
    private void startAutoHideTimer() {
        // Each call creates a new Timer whose task fires once, 3 seconds later.
        try {
            autoHideTimer = new Timer();
            autoHideTimer.schedule(new RefreshTimerTask(this), 3 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset the player state and the controls
     */
    void resetPlayer() {
        // Does nothing before the first stream has created a controller. Unlike
        // stopPlayerAndReset, it leaves the orientation as it is, and it hides the splash instead
        // of switching to the controls layout.
        if (videoPlayerController != null) {
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.playerprogressbar);
            progressBar.setVisibility(View.INVISIBLE);
            playerSplashControl.setVisibility(View.GONE);
            playerControlMini.setVisibility(View.GONE);
            loading = false;
            videoPlayerController.stop();
            videoPlayerController.hideProgress();
            playingServiceId = new String();
            playingContentId = new String();
            playerOverlayIcon.setVisibility(View.INVISIBLE);
            // Publishes the now-empty ids to the session and refreshes the adapter, so the list
            // stops marking an item as playing.
            updatePlayingIds();
        }
    }

    /**
     * Clears the VOD fetch guard and always returns false.
     */
    boolean clearFetchingVod() {
        fetchingVod = false;
        return false;
    }

    /**
     * Marks the normal list as visible and always returns true.
     */
    boolean markListVisible() {
        listVisible = true;
        return true;
    }

    /**
     * Set the preview image thumbnail
     *
     * @param b The thumbnail bitmap
     */
    void setThumbnail(Bitmap b) {
        ImageView thumbnail = playerControlThumbnail;
        // The thumbnail goes to whichever control is showing: the large one, or the mini one when
        // the large control is GONE.
        if (playerControl.getVisibility() == View.GONE) {
            thumbnail = playerControlMiniThumbnail;
        }
        if (b == null) {
            thumbnail.setImageResource(R.drawable.default_vodafone);
        } else {
            thumbnail.setImageBitmap(b);
        }

    }

    /**
     * Update the UI for the selected carousel item
     *
     * @param v The target view
     * @param p The selected position
     */
    void bindGalleryItem(View v, int p) {
        // Any exception in the binding is caught and ignored, so a failure partway leaves the OSD
        // with whatever had already been set.
        try {
            selectedPosition = p;
            TextView subText = null;
            CarouselItem item;
            // With no view, the item is taken from the adapter by position. With a view, it comes
            // from the view's ItemTag, and views tagged with a String are skipped.
            if (v == null) {
                item = (CarouselItem) contentAdapter.getItems().get(p);
            } else {
                subText = (TextView) v.findViewById(R.id.chammel_genre_name);
                if (v.getTag() instanceof String) {
                    return;
                }
                if (subText != null) {
                    subText.setVisibility(View.INVISIBLE);
                }
                ItemTag holder = (ItemTag) v.getTag();
                if (holder == null) {
                    return;
                }
                item = (CarouselItem) holder.item;
            }
            if (item != null) {
                focusedItem = item;
                // The adapter uses this session value to highlight the focused item: the content
                // id for VOD, the item index otherwise. notifyDataSetChanged then redraws the
                // list.
                if (focusedItem.contentType != null && focusedItem.contentType.equalsIgnoreCase("vod")) {
                    AppConfig.getInstance().sessionData.put("carousalItemselectedId", focusedItem.contentId);
                } else {
                    AppConfig.getInstance().sessionData.put("carousalItemselectedId", focusedItem.itemIndex);

                }
                contentAdapter.notifyDataSetChanged();
                try {
                    genreKey = focusedItem.serviceIdName;
                    // Only the favourites genre shows the heart next to the genre name, and VOD
                    // items never show a genre name.
                    if (item.actualGenre != null && item.actualGenre.equalsIgnoreCase("My Favourites")) {
                        channelGenreFav.setVisibility(View.VISIBLE);
                    } else {
                        channelGenreFav.setVisibility(View.GONE);
                    }

                    if (item.actualGenre != null) {
                        channelGenreName.setText(item.actualGenre);
                    } else {
                        channelGenreName.setText("");
                    }
                    if (focusedItem.contentType != null && focusedItem.contentType.equalsIgnoreCase("vod")) {
                        channelGenreName.setText("");
                    }
                    channelGenreName.bringToFront();
                    channelGenreName.invalidate();

                    // VOD favourites come from stateHelper. For other items the count field equal
                    // to "1" is what marks them as favourited.
                    if (focusedItem.contentType != null && focusedItem.contentType.equalsIgnoreCase("vod")) {
                        if (stateHelper.isFavorite(focusedItem.serviceIdName)) {
                            osdFullFav.setImageResource(R.drawable.icon_favourited);
                            osdMiniFav.setImageResource(R.drawable.icon_favourited);
                        } else {
                            osdFullFav.setImageResource(R.drawable.icon_favourite);
                            osdMiniFav.setImageResource(R.drawable.icon_favourite);
                        }
                    } else {
                        if (item.count != null && item.count.equalsIgnoreCase("1")) {
                            osdFullFav.setImageResource(R.drawable.icon_favourited);
                            osdMiniFav.setImageResource(R.drawable.icon_favourited);
                        } else {
                            osdFullFav.setImageResource(R.drawable.icon_favourite);
                            osdMiniFav.setImageResource(R.drawable.icon_favourite);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (focusedItem != null) {
                    try {
                        String serviceDescription = new String();
                        String dataDescription = new String();
                        String partner = focusedItem.serviceName;
                        String pictureUri = focusedItem.pictureUri;
                        int networkMode = EngineUtils.networkMode(context);
                        String snapUrl = null;
                        // The snapshot URL depends on three things: the snapshot setting for the
                        // service type, whether the network mode is 2 (the WiFi case in
                        // playAccessUrl), and whether the item is VOD. With the setting "true",
                        // the picture path is rewritten to the SnapShot folder. Otherwise the
                        // display image URL is used, and the extension is changed for VOD items
                        // only.
                        if (AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType) != null) {
                            if (AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType).equalsIgnoreCase("true")) {
                                if (networkMode == 2) {
                                    snapUrl = Common.rewriteUrlPath(focusedItem.pictureUri, "SnapShot", true);
                                } else {
                                    snapUrl = Common.rewriteUrlPath(focusedItem.pictureUri, "SnapShot", false);
                                }
                                snapUrl = Common.changeFileExtension(snapUrl, Common.imageExtension);
                            } else {
                                if (networkMode == 2) {
                                    snapUrl = Common.getDpImageUrl(focusedItem.pictureUri, true);
                                } else {
                                    snapUrl = Common.getDpImageUrl(focusedItem.pictureUri, false);
                                }
                                if (focusedItem.contentType.equalsIgnoreCase("vod")) {
                                    snapUrl = Common.changeFileExtension(snapUrl, Common.imageExtension);
                                }
                            }
                        } else {
                            if (networkMode == 2) {
                                snapUrl = Common.getDpImageUrl(focusedItem.pictureUri, true);
                            } else {
                                snapUrl = Common.getDpImageUrl(focusedItem.pictureUri, false);
                            }
                            if (focusedItem.contentType.equalsIgnoreCase("vod")) {
                                snapUrl = Common.changeFileExtension(snapUrl, Common.imageExtension);
                            }
                        }


                        if (AppConfig.getInstance().debugEnabled) {
                            Log.v("ContentView", "SnapShot = " + snapUrl);
                        }

                        ImageRequest request;

                        // The full OSD body is rebuilt from scratch on every bind; the EPG or
                        // description layouts below are added fresh.
                        osdFullContent.removeAllViews();

                        if (focusedItem != null && focusedItem.serviceIdName != null) {
                            // Schedule entries for the service, from the EPG data in AppConfig.
                            // Entry 0 only supplies the description, and entries 1 to 3 fill the
                            // three visible rows; any further entries are ignored. Each row shows
                            // characters 11 to 15 of the start time, and the date line shows its
                            // first ten characters. A start time shorter than that throws, the
                            // throw is caught, and the field keeps its previous text.
                            List listmakecontent = (List) AppConfig.getInstance().getEpgData().get(focusedItem.serviceIdName);
                            LinearLayout epgListLayout = (LinearLayout) inflater.inflate(R.layout.epglist, null);
                            osdFullContent.addView(epgListLayout);
                            if (listmakecontent != null && listmakecontent.size() > 0) {
                                for (int i = 0; i < listmakecontent.size(); i++) {
                                    TextView textDate = (TextView) epgListLayout.findViewById(R.id.epglist_date);
                                    try {
                                        textDate.setText(((ContentFragment) listmakecontent.get(i)).startTime.substring(0, 10));
                                    } catch (Exception e) {

                                    }

                                    switch (i) {
                                        case 0:
                                            dataDescription = ((ContentFragment) listmakecontent.get(i)).title;
                                            break;
                                        case 1:
                                            LinearLayout line1 = (LinearLayout) epgListLayout.findViewById(R.id.epglist_line1);
                                            TextView time1 = (TextView) epgListLayout.findViewById(R.id.epglist_time1);
                                            try {

                                                time1.setText(((ContentFragment) listmakecontent.get(i)).startTime.substring(11, 16));
                                            } catch (Exception e) {

                                            }

                                            TextView text1 = (TextView) epgListLayout.findViewById(R.id.epglist_text1);
                                            text1.setText(((ContentFragment) listmakecontent.get(i)).title);

                                            line1.setVisibility(View.VISIBLE);
                                            break;
                                        case 2:
                                            LinearLayout line2 = (LinearLayout) epgListLayout.findViewById(R.id.epglist_line2);
                                            TextView time2 = (TextView) epgListLayout.findViewById(R.id.epglist_time2);

                                            try {
                                                time2.setText(((ContentFragment) listmakecontent.get(i)).startTime.substring(11, 16));
                                            } catch (Exception e) {
                                            }

                                            TextView text2 = (TextView) epgListLayout.findViewById(R.id.epglist_text2);
                                            text2.setText(((ContentFragment) listmakecontent.get(i)).title);
                                            line2.setVisibility(View.VISIBLE);

                                            break;
                                        case 3:
                                            LinearLayout line3 = (LinearLayout) epgListLayout.findViewById(R.id.epglist_line3);
                                            TextView time3 = (TextView) epgListLayout.findViewById(R.id.epglist_time3);
                                            try {
                                                time3.setText(((ContentFragment) listmakecontent.get(i)).startTime.substring(11, 16));
                                            } catch (Exception e) {

                                            }
                                            TextView text3 = (TextView) epgListLayout.findViewById(R.id.epglist_text3);
                                            text3.setText(((ContentFragment) listmakecontent.get(i)).title);
                                            line3.setVisibility(View.VISIBLE);
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            } else {
                                // With no schedule, a non-VOD item shows a single placeholder row
                                // with its separators hidden, while a VOD item drops the EPG
                                // layout entirely.
                                if (!focusedItem.contentType.equalsIgnoreCase("vod")) {
                                    LinearLayout line1 = (LinearLayout) epgListLayout.findViewById(R.id.epglist_line1);

                                    TextView time1 = (TextView) epgListLayout.findViewById(R.id.epglist_time1);
                                    try {
                                        time1.setText("");
                                    } catch (Exception e) {

                                    }
                                    TextView text1 = (TextView) epgListLayout.findViewById(R.id.epglist_text1);

                                    text1.setText("TV guide is Coming soon...");
                                    line1.setVisibility(View.VISIBLE);
                                    epgListLayout.findViewById(R.id.line).setVisibility(View.GONE);
                                    epgListLayout.findViewById(R.id.line1).setVisibility(View.GONE);
                                    epgListLayout.findViewById(R.id.line2).setVisibility(View.GONE);

                                } else {
                                    osdFullContent.removeView(epgListLayout);
                                }
                            }

                        }

                        // VOD items replace the description with the content name, use the parent
                        // image for the channel logo, and derive the snapshot from the item's own
                        // picture. Here the extension is always changed, whichever URL rule
                        // applied.
                        if (focusedItem.contentType.equalsIgnoreCase("vod")) {
                            // VOD data
                            dataDescription = focusedItem.contentName;
                            pictureUri = focusedItem.parentImageUrl;
                            String thumPicUri = focusedItem.pictureUri;
                            int thumbNetworkMode = EngineUtils.networkMode(context);
                            String thumbUrl;
                            if (AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType) != null) {
                                if (AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType).equalsIgnoreCase("true")) {
                                    if (thumbNetworkMode == 2) {
                                        thumbUrl = Common.rewriteUrlPath(thumPicUri, "SnapShot", true);
                                    } else {
                                        thumbUrl = Common.rewriteUrlPath(thumPicUri, "SnapShot", false);
                                    }
                                } else {
                                    if (thumbNetworkMode == 2) {
                                        thumbUrl = Common.getDpImageUrl(thumPicUri, true);
                                    } else {
                                        thumbUrl = Common.getDpImageUrl(thumPicUri, false);
                                    }
                                }
                            } else {
                                if (thumbNetworkMode == 2) {
                                    thumbUrl = Common.getDpImageUrl(thumPicUri, true);
                                } else {
                                    thumbUrl = Common.getDpImageUrl(thumPicUri, false);
                                }
                            }
                            snapUrl = Common.changeFileExtension(thumbUrl, Common.imageExtension);
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.v("ContentView", "SnapShot = " + snapUrl);
                            }

                            LinearLayout voddescription = (LinearLayout) inflater.inflate(R.layout.voddescription, null);
                            osdFullContent.addView(voddescription);
                            TextView dur = (TextView) voddescription.findViewById(R.id.voddesc_duration);
                            dur.setText("Duration: " + focusedItem.contentDuration);
                            serviceDescription = focusedItem.contentDescription;
                            // A null or empty description is replaced by a fixed notice.
                            if (focusedItem.contentDescription == null || focusedItem.contentDescription.length() <= 0) {
                                serviceDescription = "Information is currently not available";
                            }
                            TextView desc = (TextView) voddescription.findViewById(R.id.voddesc_desc);
                            desc.setText(serviceDescription);
                        }
                        // Both thumbnails fall back to the default image until the snapshot loop
                        // delivers the new picture for this item.
                        playerControlMiniThumbnail.setImageResource(R.drawable.default_vodafone);
                        playerControlThumbnail.setImageResource(R.drawable.default_vodafone);
                        pendingSnapshotUrl = snapUrl;

                        if (partner != null) {
                            osdFullServiceName.setText(partner);
                            osdMiniServiceName.setText(partner);
                            playerControlMiniServiceName.setText(partner);
                        }
                        // Two separate requests load the same logo URL, one into the full OSD and
                        // one into the mini OSD.
                        request = new ImageRequest();
                        request.defaultImageRes = R.drawable.default_vodafone;
                        String imageurl = null;
                        if (networkMode == 2) {
                            imageurl = Common.getDpImageUrl(pictureUri, true);
                        } else {
                            imageurl = Common.getDpImageUrl(pictureUri, false);
                        }
                        if (focusedItem.contentType.equalsIgnoreCase("vod")) {
                            imageurl = Common.changeFileExtension(imageurl, Common.imageExtension);

                        }
                        request.url = imageurl;
                        request.imageView = osdFullServiceImage;
                        lazyLoader.displayImage(request);

                        request = new ImageRequest();
                        request.defaultImageRes = R.drawable.default_vodafone;
                        if (networkMode == 2) {
                            imageurl = Common.getDpImageUrl(pictureUri, true);
                        } else {
                            imageurl = Common.getDpImageUrl(pictureUri, false);
                        }
                        if (focusedItem.contentType.equalsIgnoreCase("vod")) {
                            imageurl = Common.changeFileExtension(imageurl, Common.imageExtension);

                        }
                        request.url = imageurl;
                        request.imageView = osdMiniServiceImage;
                        lazyLoader.displayImage(request);

                        osdFullDesc.setText(dataDescription);
                        osdMiniDesc.setText(dataDescription);
                        playerControlMiniServiceDesc.setText(dataDescription);
                        // Removing any queued message 1 before posting a new one leaves a single
                        // snapshot refresh due 3 seconds after the last focus change, so fast
                        // scrolling does not stack requests.
                        snapshotHandler.removeMessages(1);
                        snapshotHandler.sendEmptyMessageDelayed(1, 3 * 1000);

                        snapshotDelay = Common.getNetworkTimeout(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // For live items that have content, the OSD is filled again from the first
                // ContentItem of the service. This replaces the title, description and EPG set
                // above, and only a "true" snapshot setting updates pendingSnapshotUrl here.
                if (focusedItem != null && focusedItem.contentType.equalsIgnoreCase("live")) {
                    List listmakecontent = (List) liveServices.get(focusedItem.serviceIdName);

                    if (listmakecontent != null && listmakecontent.size() > 0) {

                        int networkMode = EngineUtils.networkMode(context);
                        String snapUrl = null;
                        if (AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType) != null) {
                            if (AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType).equalsIgnoreCase("true")) {
                                if (networkMode == 2) {
                                    snapUrl = Common.rewriteUrlPath(((ContentItem) listmakecontent.get(0)).previewData, "SnapShot", true);
                                } else {
                                    snapUrl = Common.rewriteUrlPath(((ContentItem) listmakecontent.get(0)).previewData, "SnapShot", false);
                                }
                                snapUrl = Common.changeFileExtension(snapUrl, Common.imageExtension);
                                pendingSnapshotUrl = snapUrl;
                            } else {
                                if (networkMode == 2) {
                                    snapUrl = Common.getDpImageUrl(((ContentItem) listmakecontent.get(0)).previewData, true);
                                } else {
                                    snapUrl = Common.getDpImageUrl(((ContentItem) listmakecontent.get(0)).previewData, false);
                                }
                                if (focusedItem.contentType.equalsIgnoreCase("vod")) {
                                    snapUrl = Common.changeFileExtension(snapUrl, Common.imageExtension);

                                }
                            }
                        } else {
                            if (networkMode == 2) {
                                snapUrl = Common.getDpImageUrl(((ContentItem) listmakecontent.get(0)).previewData, true);
                            } else {
                                snapUrl = Common.getDpImageUrl(((ContentItem) listmakecontent.get(0)).previewData, false);

                            }
                            if (focusedItem.contentType.equalsIgnoreCase("vod")) {
                                snapUrl = Common.changeFileExtension(snapUrl, Common.imageExtension);

                            }
                        }
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.v("ContentView", "SnapShot = " + snapUrl);
                        }
                        osdFullServiceName.setText(focusedItem.serviceName);

                        osdMiniServiceName.setText(focusedItem.serviceName);
                        playerControlMiniServiceName.setText(focusedItem.serviceName);
                        osdFullDesc.setText(((ContentItem) listmakecontent.get(0)).title);
                        osdMiniDesc.setText(((ContentItem) listmakecontent.get(0)).title);
                        playerControlMiniServiceDesc.setText(((ContentItem) listmakecontent.get(0)).title);

                        osdFullContent.removeAllViews();
                        LinearLayout voddescription = (LinearLayout) inflater.inflate(R.layout.voddescription, null);
                        osdFullContent.addView(voddescription);

                        TextView dur = (TextView) voddescription.findViewById(R.id.voddesc_duration);
                        dur.setText("Duration: " + ((ContentItem) listmakecontent.get(0)).duration);

                        ((TextView) voddescription.findViewById(R.id.voddesc_desc)).setText(((ContentItem) listmakecontent.get(0)).description);
                    }

                }
                hideOverlayIfNeeded();

                // Search results are never saved as screen properties; every other bind saves the
                // current selection.
                if (focusedItem != null && focusedItem.searchResults != null && focusedItem.searchResults.equalsIgnoreCase("1")) {
                } else {
                    saveCurrentProperties();
                }
                /**
                 * On loading content, start auto play process
                 */
                if (autoPlayPending) {
                    autoPlayPending = false;
                    ScreenProperties sp = savedScreenProperties;
                    AccessInfoData data = savedAccessInfo;
                    if (sp != null && (sp.getSelectedServiceTypeId() == null || sp.getSelectedServiceTypeId().equalsIgnoreCase("1"))) {
                        if (sp.getSelectedServiceId() != null) {
                            String pricecat = sp.getSelectedBandwidth();
                            boolean manualQuality = false;
                            boolean canPlay = true;

                            // In automatic mode, a missing saved bandwidth is filled from the
                            // quality settings in order: High gives "500", Medium "200", Low "50".
                            // Otherwise the network mode decides, "50" on mode 0 and "200"
                            // elsewhere. If none applies, the play is skipped. Outside automatic
                            // mode the saved value is kept and manualQuality is set for the
                            // callback.
                            if (Common.getBandwidthStatus("Always select automatically")) {
                                if (pricecat == null) {
                                    if (Common.getBandwidthStatus("High Quality")) {
                                        pricecat = "500";
                                    } else if (Common.getBandwidthStatus("Medium Quality")) {
                                        pricecat = "200";
                                    } else if (Common.getBandwidthStatus("Low Quality")) {
                                        pricecat = "50";
                                    } else if (Common.getBandwidthStatus("Always select automatically") || data.accessType.equalsIgnoreCase("1")) {
                                        if (EngineUtils.networkMode(context) == 0) {
                                            pricecat = "50";
                                        } else {
                                            pricecat = "200";
                                        }
                                    }
                                }
                                canPlay = pricecat != null;
                            } else {
                                manualQuality = true;
                            }
                            if (canPlay) {
                                notifyStop();
                                // Free services from the session travel with the request, so that
                                // ServiceAccessCallback can use them together with the chosen
                                // bandwidth.
                                HashMap freeServices = (HashMap) AppConfig.getInstance().sessionData.get("freeServices");
                                stateHelper.loadServicesAsync(sp.getSelectedServiceId(), sp.getSelectedPriceCategory(),
                                        new ServiceAccessCallback(this, freeServices, sp, data, manualQuality, pricecat));
                            }
                        }
                        // Posted whenever the saved properties qualify, even if no service id was
                        // saved.
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new CheckedUpdateTask(this, sp));
                    }
                }
                // The previous view's genre label is shown again only if its item uses the
                // first-item background; the newly bound view's label is hidden.
                if (selectedView != null) {
                    subText = (TextView) selectedView.findViewById(R.id.chammel_genre_name);
                    ItemTag previousTag = (ItemTag) selectedView.getTag();
                    if (previousTag != null) {
                        CarouselItem previousItem = (CarouselItem) previousTag.item;
                        if (previousItem != null) {
                            if (previousItem.backgroundRes == R.drawable.background_first) {
                                subText.setVisibility(View.VISIBLE);
                            } else {
                                subText.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
                selectedView = v;
                if (v != null) {
                    subText = (TextView) v.findViewById(R.id.chammel_genre_name);
                }
                if (subText != null) {
                    subText.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    void onGalleryItemClick(View view, int position) {
        try {
            // The tap position is recorded before the comparison below, so focusedPosition equals
            // the tap and selectedPosition still holds the last bound position.
            focusedPosition = position;
            ItemTag tag = (ItemTag) view.getTag();
            if (tag != null) {
                CarouselItem item = (CarouselItem) tag.item;
                if (item != null && item.contentType.equalsIgnoreCase("vod")) {
                    AppConfig.getInstance().sessionData.put("carousalItemselectedId", item.contentId);
                } else {
                    AppConfig.getInstance().sessionData.put("carousalItemselectedId", item.itemIndex);
                }
                contentAdapter.notifyDataSetChanged();
                // A second tap on the selected item opens its VOD listing
                if (item != null && item.flag1 != null && item.flag1.equalsIgnoreCase("1") && focusedPosition == selectedPosition) {
                    stateId = item.serviceTypeId;
                    vodHeadingText = item.serviceName;
                    vodCategory = item.actualGenre;
                    subscriptionServiceId = item.serviceIdName;
                    seriesPictureUri = item.pictureUri;
                    pageIndex = 1;
                    listVisible = false;
                    fetchingVod = false;
                    loadVodPage();
                    // Keeps the item's flag2, so that playService can restore it on VOD items that
                    // arrive without one.
                    itemExtras.clear();
                    itemExtras.put(item.serviceIdName, item.flag2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start the stream of the given url for the service being played
     */
    void startPlayback(String streamUrl, boolean isVod, AccessInfoData data) {
        // Both a URL and a playItem are required, and data must be non-null, because its fields
        // are read first.
        if (streamUrl != null && playItem != null) {
            playingServiceId = data.serviceId;
            playingContentId = data.contentId;
            priceCategory = data.priceCategory;
            accessBandwidth = data.accessBandwidth;
            playingServiceName = data.serviceName;
            serviceTypeId = data.serviceTypeId;
            updatePlayingIds();
            if (playItem == null || playItem.searchResults == null || !playItem.searchResults.equalsIgnoreCase("1")) {
                saveCurrentProperties();
            }
            // A normal start clears the seek-relaunch marker. It also records the service and
            // content so that onQualityClick can replay them.
            AppConfig.getInstance().sessionData.put("launchfromseek", "0");
            AppConfig.getInstance().sessionData.put("lastplayedaccessinfo", playItem.serviceIdName);
            AppConfig.getInstance().sessionData.put("lastplayedaccessinfocontent", data.contentId);
            // Shows the splash, with its channel logo and name, until onSeek sees the stream
            // running.
            setPlayerLayout(false);
            bufferPercent = 0;
            String pictureUri = playItem.pictureUri;
            ImageRequest request = new ImageRequest();
            request.defaultImageRes = R.drawable.default_vodafone;
            String imageurl;
            if (EngineUtils.networkMode(context) == 2) {
                imageurl = Common.getDpImageUrl(pictureUri, true);
            } else {
                imageurl = Common.getDpImageUrl(pictureUri, false);
            }
            // The extension rule follows the focused item's type, not the type of playItem.
            request.url = focusedItem.contentType.equalsIgnoreCase("vod") ? Common.changeFileExtension(imageurl, Common.imageExtension) : imageurl;
            request.imageView = playerSplashChannel;
            lazyLoader.displayImage(request);
            String serviceName = playItem.serviceName;
            playerSplashChannelName.setText(serviceName);
            videoPlayer.setVisibility(View.VISIBLE);
            Uri.parse("rtsp://203.0.113.10:554/sample_qvga.sdp");
            Uri.parse("rtsp://203.0.113.11:554/playlists/sample_qcif.hpl.3gp");
            // Every new stream starts unlocked, with the unlocked icon.
            playerLocked = false;
            playerLockButton.setImageResource(R.drawable.icon_unlocked);
            Uri uri = Uri.parse(streamUrl);
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("ContentView", "url to play " + streamUrl);
                Toast.makeText(context, String.valueOf(streamUrl), Toast.LENGTH_LONG).show();
            }
            VideoViewPlayer.StreamType type = VideoViewPlayer.StreamType.LIVE;
            if (isVod) {
                type = VideoViewPlayer.StreamType.VOD;
            }
            // The controller is created and started on the first stream only; later streams just
            // change its source.
            if (videoPlayerController == null) {
                videoPlayerController = new VideoViewPlayer(videoPlayer, context, uri, type);
                try {
                    videoPlayerController.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                videoPlayerController.setSource(uri, type);
            }
            videoPlayerController.setListener(this);
            ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.playerprogressbar);
            bar.setVisibility(View.INVISIBLE);
            videoPlayerController.setProgressBar(bar);
            // The ContentInfo listener is handed to the controller; isPlaybackAllowed later reads
            // the controller's playback info back for deviceStatusMonitor.
            videoPlayerController.setPlaybackInfo(playerListener);
            // Common.dataConnectionAvailable is cleared by onSelect(2); if it is clear, the stream
            // that was just set up is stopped at once.
            if (!Common.dataConnectionAvailable) {
                Toast.makeText(context, "Problem with data connection", Toast.LENGTH_SHORT).show();
                stopPlayerAndReset();
            }
        }
    }

    /**
     * Restore the last saved screen state and select the saved service
     */
    private void applySavedChanges(ScreenProperties sp, AccessInfoData accessInfoData) {
        // Any earlier pending auto-play is cleared first, so only a match found below can arm it
        // again.
        autoPlayPending = false;
        savedScreenProperties = null;
        savedAccessInfo = null;
        ScreenProperties screenProperties = sp;
        if (screenProperties == null) {
            // Without passed-in properties, those saved for the current state are used.
            screenProperties = Common.getScreenProperties(currentState);
        }
        if (screenProperties != null && (contentAdapter == null || contentAdapter.getItems() != null)) {
            Log.e("ContentView", "applyLastSavedChanges saved langauges = " + screenProperties.getSelectedLanguages());
            // The listener is detached while the box is set, so restoring the checkbox does not
            // trigger a filter change, and it is reattached afterwards.
            subscribedChannelsCheckBox.setOnCheckedChangeListener(null);
            subscribedChannelsCheckBox.setChecked(screenProperties.isSubscribedChecked());
            subscribedChannelsCheckBox.setOnCheckedChangeListener(subscribedCheckListener);
            // Filters the carousel with the saved languages and subscription choice before
            // searching it for the highlighted service.
            loadGenreContent(screenProperties.getSelectedLanguages(), screenProperties.isSubscribedChecked());
            if (screenProperties.getHighlightedServiceId() != null) {
                for (int i = 0; i < contentAdapter.getItems().size(); i++) {
                    CarouselItem item = ((CarouselItem) contentAdapter.getItems().get(i));
                    if (item != null && item.serviceIdName != null && item.serviceIdName.equalsIgnoreCase(screenProperties.getHighlightedServiceId())) {
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("ContentView", "applayLastsavedChanges    Common.autoPlayNotifNRecomm:" + Common.disabledFlag + "*");
                        }
                        // Common.disabledFlag is set by loadFromHome. Consuming it here arms
                        // auto-play just once, for the selection made below.
                        if (Common.disabledFlag) {
                            autoPlayPending = true;
                            Common.disabledFlag = false;
                        }
                        savedScreenProperties = screenProperties;
                        savedAccessInfo = accessInfoData;
                        // Selecting the matching row moves the gallery to the saved service;
                        // bindGalleryItem is where the saved properties and access info are
                        // consumed.
                        showList.requestFocusFromTouch();
                        showList.setSelection(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Update UI with the current content list
     */
    void loadContentList(CarouselItem b, ScreenProperties sp, AccessInfoData accessInfoData) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("ContentView", "loadwithDataList...");
        }
        // A null carousel, one with no items, or an empty one only refreshes and reports index -1.
        if (b == null || (b != null && b.items == null) || (b != null && b.items != null && b.items.size() == 0)) {
            notifyRefresh();
            notifyIndexChanged(-1);
            return;
        }
        // Each load creates a new image loader and new adapters. The lazy-loading listener stays
        // off until loadVodPage switches it on.
        lazyLoader = new LazyImageLoader(context);
        contentAdapter = new ItemListAdapter(context);
        secondaryAdapter = new ItemListAdapter(context);
        contentAdapter.setLazyLoadingListener((OnLastItemListener) null);
        contentAdapter.setDataWithoutNotify(b);
        contentAdapter.setLazyImageLoader(lazyLoader);
        showList.setAdapter(contentAdapter);
        notifyRefresh();
        notifyIndexChanged(0);
        // Starts the snapshot cycle for the first item right away.
        snapshotHandler.sendEmptyMessage(1);
        CarouselItem csItem = (CarouselItem) b.items.get(0);
        // Search results mark the state as "search" and skip restoring any saved screen.
        if (csItem != null && csItem.searchResults != null && csItem.searchResults.equalsIgnoreCase("1")) {
            currentState = "search";
        } else {
            applySavedChanges(sp, accessInfoData);
        }
    }

    /**
     * Collect the available bandwidths of the given service and start the play
     *
     * @param serviceId The target service Id, or null for the focused item
     */
    void playService(String serviceId) {
        String contentId = null;
        // With no id, the focused item is played. With an id, the current adapter items are
        // searched for a case-insensitive match; if none matches, nothing happens.
        CarouselItem carouselItem = focusedItem;
        playItem = focusedItem;
        if (serviceId != null) {
            playItem = null;
            CarouselItem targetItem = null;
            try {
                if (contentAdapter != null && contentAdapter.currentItem != null) {
                    for (Iterator iter = contentAdapter.currentItem.items.iterator(); iter.hasNext(); ) {
                        CarouselItem candidate = (CarouselItem) iter.next();
                        if (candidate != null && candidate.serviceIdName != null && candidate.serviceIdName.equalsIgnoreCase(serviceId)) {
                            targetItem = candidate;
                            break;
                        }
                    }
                }
                playItem = targetItem;
            } catch (Exception e) {
                targetItem = null;
                e.printStackTrace();
            }
            carouselItem = targetItem;
        }
        if (carouselItem != null) {
            // Live items without the series flag fetch their packages asynchronously, and
            // AccessUrlCallback receives the empty list to fill.
            if (carouselItem.contentType.equalsIgnoreCase("live") && !"1".equalsIgnoreCase(carouselItem.flag1)) {
                AppConfig.getInstance().serviceType = carouselItem.serviceTypeId;
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("NM", "ServiceType:  " + AppConfig.getInstance().serviceType);
                }
                ArrayList tmpList = new ArrayList();
                // request multiple bitrates if available
                stateHelper.loadPackagesAsync(carouselItem.serviceIdName, new AccessUrlCallback(this, carouselItem, tmpList));
            } else {
                AppConfig.getInstance().serviceType = carouselItem.serviceTypeId;
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("NM", "ServiceType:  " + AppConfig.getInstance().serviceType);
                }
                // After a quality change (launchfromseek "1"), the content id of the last played
                // item is reused instead of the item's own.
                if (AppConfig.getInstance().sessionData.get("launchfromseek") != null && ((String) AppConfig.getInstance().sessionData.get("launchfromseek")).equalsIgnoreCase("1")) {
                    contentId = (String) AppConfig.getInstance().sessionData.get("lastplayedaccessinfocontent");
                }
                ContentItem contentInfo;
                if (contentId != null) {
                    contentInfo = (ContentItem) vodContent.get(contentId);
                } else {
                    contentInfo = (ContentItem) vodContent.get(carouselItem.contentId);
                }

                // Falls back to the first live entry of the service when no VOD content matches.
                if (contentInfo == null) {
                    List tempList = (List) liveServices.get(carouselItem.serviceIdName);
                    if (tempList != null && tempList.size() > 0) {
                        contentInfo = (ContentItem) tempList.get(0);
                    }
                }
                if (contentInfo == null) {
                    Toast.makeText(context, " No url to play", 30000).show();
                } else {
                    List tmpList = new ArrayList();
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("ContentView", "contentdata.lowlink:" + contentInfo.lowBandwidthUrl + "*");
                        Log.d("ContentView", "contentdata.mediumlink:" + contentInfo.mediumBandwidthUrl + "*");
                        Log.d("ContentView", "contentdata.highlink:" + contentInfo.highBandwidthUrl + "*");
                    }
                    // Restores flag2 from itemExtras, so the ad flag survives on items that lost
                    // it.
                    if (carouselItem.flag2 == null && itemExtras.containsKey(carouselItem.serviceIdName)) {
                        carouselItem.flag2 = (String) itemExtras.get(carouselItem.serviceIdName);
                    }
                    // One access entry is built per available URL: low as "50", medium as "200",
                    // high as "500". For example, content with only low and high URLs yields two
                    // entries, "50" then "500".
                    if (contentInfo.lowBandwidthUrl != null) {
                        // Low bandwidth
                        AccessInfoData accessInfoData = new AccessInfoData();
                        accessInfoData.serviceId = carouselItem.serviceIdName;
                        accessInfoData.contentId = contentInfo.contentId;
                        accessInfoData.priceCategory = carouselItem.priceCategoryValue;
                        accessInfoData.serviceName = carouselItem.serviceName;
                        accessInfoData.serviceTypeId = carouselItem.serviceTypeId;
                        accessInfoData.priceCategory = carouselItem.priceCategoryValue;
                        accessInfoData.accessType = contentInfo.accessType;
                        accessInfoData.accessUrl = contentInfo.lowBandwidthUrl;
                        accessInfoData.accessBandwidth = "50";
                        accessInfoData.isAdEnabled = carouselItem.flag2;
                        tmpList.add(accessInfoData);
                    }
                    if (contentInfo.mediumBandwidthUrl != null) {
                        // Medium
                        AccessInfoData accessInfoData = new AccessInfoData();
                        accessInfoData.serviceId = carouselItem.serviceIdName;
                        accessInfoData.contentId = contentInfo.contentId;
                        accessInfoData.priceCategory = carouselItem.priceCategoryValue;
                        accessInfoData.serviceName = carouselItem.serviceName;
                        accessInfoData.serviceTypeId = carouselItem.serviceTypeId;
                        accessInfoData.priceCategory = carouselItem.priceCategoryValue;
                        accessInfoData.accessType = contentInfo.accessType;
                        accessInfoData.accessUrl = contentInfo.mediumBandwidthUrl;
                        accessInfoData.accessBandwidth = "200";
                        accessInfoData.isAdEnabled = carouselItem.flag2;
                        tmpList.add(accessInfoData);
                    }
                    if (contentInfo.highBandwidthUrl != null) {
                        // High
                        AccessInfoData accessInfoData = new AccessInfoData();
                        accessInfoData.serviceId = carouselItem.serviceIdName;
                        accessInfoData.contentId = contentInfo.contentId;
                        accessInfoData.priceCategory = carouselItem.priceCategoryValue;
                        accessInfoData.serviceName = carouselItem.serviceName;
                        accessInfoData.serviceTypeId = carouselItem.serviceTypeId;
                        accessInfoData.priceCategory = carouselItem.priceCategoryValue;
                        accessInfoData.accessType = contentInfo.accessType;
                        accessInfoData.accessUrl = contentInfo.highBandwidthUrl;
                        accessInfoData.accessBandwidth = "500";
                        accessInfoData.isAdEnabled = carouselItem.flag2;
                        tmpList.add(accessInfoData);
                    }
                    showQualityPopup(tmpList);
                }
            }
        }
    }

    /**
     * Update the content related with the selected state
     */
    void loadServiceContent(String s, ScreenProperties sp) {
        // Uses the cached one-content-per-service list when the session has it; otherwise fetches
        // it and continues in ContentListCallback.
        List list = (List) AppConfig.getInstance().sessionData.get("onecontentlist");
        if (list == null) {
            notifyStop();
            bitmapCache.fetchOneContentPerService(new ContentListCallback(this, s, sp));
        } else {
            Common.buildContentGroups(list, vodContent, liveServices, null);
            fetchServiceList(s, sp);
        }
    }

    /**
     * Mark a language list item as selected or deselected
     *
     * @param language
     * @param selected
     */
    void setLanguageChecked(String language, boolean selected) {
        // Exceptions are swallowed, so a box with a null tag stops the search silently.
        try {
            for (Iterator iter = languageCheckBoxes.iterator(); iter.hasNext(); ) {
                CheckBox checkBox = (CheckBox) iter.next();
                String checkBoxGenre = (String) checkBox.getTag();
                // Only the first box whose tag matches the language ignoring case is changed. Its
                // listener is detached while it is set, so no filter change fires.
                if (checkBoxGenre.equalsIgnoreCase(language)) {
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(selected);
                    checkBox.setOnCheckedChangeListener(languageCheckListener);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pick the access info of the given bandwidth and play it, with a preroll
     * ad when enabled
     *
     * @param tmpList
     * @param bandwidth
     */
    void processAccessUrl(List tmpList, String bandwidth) {
        AccessInfoData accessInfoData = new AccessInfoData();
        // The last entry with the requested bandwidth wins. If none matches, a blank
        // AccessInfoData is passed on, and playAccessUrl then reports that there is no URL because
        // its service id is null.
        for (Iterator iter1 = tmpList.iterator(); iter1.hasNext(); ) {
            AccessInfoData tmpData = (AccessInfoData) iter1.next();
            if (tmpData.accessBandwidth != null && tmpData.accessBandwidth.equalsIgnoreCase(bandwidth)) {
                accessInfoData = tmpData;
            }
        }
        notifyStart();
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "processAccessUrl  serviceType:" + AppConfig.getInstance().serviceType
                    + "* isAdEnabled:" + accessInfoData.isAdEnabled + "*");
            Log.d("vdopia", "serviceId:" + accessInfoData.serviceId);
        }

        // A pre-roll ad runs only when three things hold: the ad setting for the service type is
        // "true", the entry's isAdEnabled is "1", and the configured duration for the network mode
        // is above 0. Otherwise the stream is played directly.
        if (AppConfig.getAdSetting(AppConfig.getInstance().serviceType) != null) {

            if (AppConfig.getAdSetting(AppConfig.getInstance().serviceType).equalsIgnoreCase("true")) {
                if (accessInfoData.isAdEnabled != null && accessInfoData.isAdEnabled.equalsIgnoreCase("1")) {
                    int localPrerollAdDuration = AppConfig.getPrerollAdDuration(AppConfig.getInstance().serviceType, EngineUtils.networkMode(context));
                    if (localPrerollAdDuration > 0) {
                        showAd(accessInfoData);
                        return;
                    }
                }
            }
        }

        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "Ads disabled in capabilities");
        }

        playAccessUrl(accessInfoData);
    }

    /**
     * Works on the item maps in place. It copies the episode count for each SERVICE_ID_NAME from
     * the session's content counts into "eposideinfo", and copies GENRE into "actualgenre" only
     * when asked.
     */
    static void markAdsVisibility(List list, boolean copyGenre) {
        HashMap counts = (HashMap) AppConfig.getInstance().sessionData.get("contentcount");
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            HashMap item = (HashMap) iter.next();
            if (counts != null) {
                item.put("eposideinfo", counts.get(item.get("SERVICE_ID_NAME")));
            }
            if (copyGenre) {
                item.put("actualgenre", item.get("GENRE"));
            }
        }
    }

    void showGenrePopup() {
        // Nothing is shown until a full carousel exists. The popup lists the filtered carousel if
        // there is one, otherwise the full one.
        if (allItems != null) {
            View view = inflater.inflate(R.layout.genrepopup, null);
            ListView genreListView = (ListView) view.findViewById(R.id.genrelist);
            ItemListAdapter adapter = new ItemListAdapter(context);
            // The list shows the genre headers of the carousel.
            if (subscribedItems != null) {
                adapter.setSecondaryData(subscribedItems);
            } else {
                adapter.setSecondaryData(allItems);
            }
            genreListView.setAdapter(adapter);
            genreListView.setOnItemClickListener(new ItemClickListener(this));
            notifyFocusChanged(view, genreSelector);
        }
    }

    void showLanguagePopup() {
        // The language list is built once from the SERVICES table, with duplicates removed through
        // map keys and null languages dropped, and then cached in the session.
        List languages = (List) AppConfig.getInstance().sessionData.get("ContentViewLanguageList");
        if (languages == null) {
            languages = new ArrayList();
            List columns = new ArrayList();
            columns.add("LANGAUGE");
            List services = stateHelper.queryEntries("SERVICES", null, null, columns);
            HashMap uniqueLanguages = new HashMap();
            for (Iterator iter = services.iterator(); iter.hasNext(); ) {
                ServiceFragment service = (ServiceFragment) iter.next();
                uniqueLanguages.put(service.language, service.language);
            }
            for (Iterator iter = uniqueLanguages.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (entry.getKey() != null) {
                    languages.add(entry.getKey());
                }
            }
            AppConfig.getInstance().sessionData.put("ContentViewLanguageList", languages);
        }
        if (languages.size() != 0) {
            View view = inflater.inflate(R.layout.languagepopup, null);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.langaugelist);
            // Sorting works on the cached list itself. The preferred language is moved to the
            // front, and then languages with their setting enabled are moved ahead of the rest,
            // keeping their order. For example, [Tamil, English, Hindi] with Hindi preferred and
            // only English enabled becomes [English, Hindi, Tamil].
            Collections.sort(languages);
            // The user's preferred language goes first
            List ordered = new ArrayList();
            int preferredIndex = -1;
            for (int i = 0; i < languages.size(); i++) {
                if (((String) languages.get(i)).toLowerCase().equalsIgnoreCase(AppConfig.getInstance().preferredLanguage)) {
                    preferredIndex = i;
                    break;
                }
            }
            if (preferredIndex >= 0) {
                ordered.add(languages.get(preferredIndex));
            }
            for (int i = 0; i < languages.size(); i++) {
                if (i != preferredIndex) {
                    ordered.add(languages.get(i));
                }
            }
            List sorted = new ArrayList();
            for (Iterator iter = ordered.iterator(); iter.hasNext(); ) {
                String language = (String) iter.next();
                if (Common.getLanguageSetting(language)) {
                    sorted.add(language);
                }
            }
            for (Iterator iter = ordered.iterator(); iter.hasNext(); ) {
                String language = (String) iter.next();
                if (!sorted.contains(language)) {
                    sorted.add(language);
                }
            }
            // The all-languages box is added first so that it sits at index 0, ahead of the sorted
            // languages.
            languageCheckBoxes.clear();
            View allItemView = inflater.inflate(R.layout.langaugeitem, null);
            CheckBox allCheckBox = (CheckBox) allItemView.findViewById(R.id.checkBox1);
            allCheckBox.setTag(Common.allLanguagesLabel);
            allCheckBox.setText(Common.allLanguagesLabel);
            allCheckBox.setOnCheckedChangeListener(languageCheckListener);
            languageCheckBoxes.add(allCheckBox);
            layout.addView(allItemView);
            for (int i = 0; i < sorted.size(); i++) {
                View itemView = inflater.inflate(R.layout.langaugeitem, null);
                CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.checkBox1);
                checkBox.setText((CharSequence) sorted.get(i));
                checkBox.setTag(sorted.get(i));
                checkBox.setOnCheckedChangeListener(languageCheckListener);
                languageCheckBoxes.add(checkBox);
                layout.addView(itemView);
            }
            ScreenProperties properties = Common.getScreenProperties(currentState);
            if (properties != null) {
                // With saved properties, an empty saved list checks the all-languages box, and
                // every saved language is checked after it. Without saved properties, every box
                // except the first is checked.
                if (properties.getSelectedLanguages().size() == 0) {
                    try {
                        Iterator iter = languageCheckBoxes.iterator();
                        if (iter.hasNext()) {
                            CheckBox checkBox = (CheckBox) iter.next();
                            checkBox.setChecked(true);
                            checkBox.setOnCheckedChangeListener(languageCheckListener);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                for (Iterator iter = properties.getSelectedLanguages().iterator(); iter.hasNext(); ) {
                    setLanguageChecked((String) iter.next(), true);
                }
            } else {
                checkLanguageItems(true);
            }
            ((Button) view.findViewById(R.id.languageSelected)).setOnClickListener(new SubmitClickListener(this));
            languageSelector.setBackgroundResource(R.drawable.categorylist_selected_bg_image);
            notifyFocusChanged(view, languageSelector);
        }
    }

    void toggleFavourite() {
        // Toggles the favourite in stateHelper and updates both OSD icons at once.
        if (stateHelper.isFavorite(focusedItem.serviceIdName)) {
            stateHelper.removeFavorite(focusedItem.serviceIdName);
            osdFullFav.setImageResource(R.drawable.icon_favourite);
            osdMiniFav.setImageResource(R.drawable.icon_favourite);
            Toast.makeText(context, "Favourite Removed", Toast.LENGTH_SHORT).show();
        } else {
            stateHelper.addFavorite(focusedItem.serviceIdName);
            osdFullFav.setImageResource(R.drawable.icon_favourited);
            osdMiniFav.setImageResource(R.drawable.icon_favourited);
            Toast.makeText(context, "Favourite Set", Toast.LENGTH_SHORT).show();
        }
        // For non-VOD items the carousel is rebuilt, so that the favourites genre reflects the
        // change. The rebuild uses the filtered items when they exist, otherwise the service
        // names, and the result becomes the filtered carousel.
        if (focusedItem.contentType == null || !focusedItem.contentType.equalsIgnoreCase("vod")) {
            List list;
            if (subscribedItems != null) {
                if (subscribedItems.items != null && subscribedItems.items.size() != 0) {
                    list = new ArrayList();
                } else {
                    list = null;
                }
                for (Iterator iter = subscribedItems.items.iterator(); iter.hasNext(); ) {
                    list.add(((CarouselItem) iter.next()).toMap());
                }
            } else {
                list = null;
            }
            CarouselItem item;
            if (list != null) {
                item = new CarouselItem(Common.buildGenreList(list));
            } else {
                serviceNames = Common.buildGenreList(serviceNames);
                item = new CarouselItem(serviceNames);
            }
            item.inflater = inflater;
            subscribedItems = item;
            setContentVisible(false);
            contentAdapter.setDataAndNotify(item);
            scheduleItemRefresh(selectedPosition);
        }
    }

    void allowSensorOrientation() {
        try {
            // Sensor rotation is allowed only while the player is unlocked.
            if (!playerLocked) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onGallerySelected(View view, int position) {
        Log.e("ContentView", "ItemSelected");
        try {
            bindGalleryItem(view, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void fetchServiceList(String s, ScreenProperties sp) {
        // The ordered services for the state arrive in CommonListCallback, together with the
        // ScreenProperties argument.
        stateHelper.getOrderedServicesAsync(s, new CommonListCallback(this, sp));
    }

    /**
     * Show the quality selection, or pick the quality automatically
     */
    void showQualityPopup(List list) {
        // An empty list only shows a toast.
        if (list != null && list.size() == 0) {
            Toast.makeText(context, " No url to play", 30000).show();
        } else {
            View view = inflater.inflate(R.layout.qualitypopup, null);
            LinearLayout lowLayout = (LinearLayout) view.findViewById(R.id.quality_lowlink);
            LinearLayout mediumLayout = (LinearLayout) view.findViewById(R.id.quality_mediumlink);
            LinearLayout highLayout = (LinearLayout) view.findViewById(R.id.quality_highlink);
            RadioButton settingsRadio = (RadioButton) view.findViewById(R.id.quality_settings);
            RadioButton lowRadio = (RadioButton) view.findViewById(R.id.quality_lowlink_radio);
            RadioButton mediumRadio = (RadioButton) view.findViewById(R.id.quality_mediumlink_radio);
            RadioButton highRadio = (RadioButton) view.findViewById(R.id.quality_highlink_radio);
            // Shows one row per available bandwidth: "500" as high, "200" as medium, and any other
            // value as low.
            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                AccessInfoData data = (AccessInfoData) iter.next();
                if (data.accessBandwidth != null) {
                    if (data.accessBandwidth.equalsIgnoreCase("500")) {
                        highLayout.setVisibility(View.VISIBLE);
                    } else if (data.accessBandwidth.equalsIgnoreCase("200")) {
                        mediumLayout.setVisibility(View.VISIBLE);
                    } else {
                        lowLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            settingsRadio.setOnCheckedChangeListener(new AutoBitrateListener(this, list));
            lowRadio.setOnCheckedChangeListener(new BitrateListener(this, list));
            mediumRadio.setOnCheckedChangeListener(new BandwidthChangeListener200(this, list));
            highRadio.setOnCheckedChangeListener(new BandwidthChangeListener500(this, list));
            // The dialog appears only when automatic selection is off and the first entry's access
            // type is not "1". Otherwise the bandwidth is picked from the network mode: "500" on
            // mode 2, "50" on mode 0, and "200" in every other mode.
            if (!Common.getBandwidthStatus("Always select automatically")
                    && !((AccessInfoData) list.get(0)).accessType.equalsIgnoreCase("1")) {
                notifyFocusChanged(view, null);
            } else if (EngineUtils.networkMode(context) == 2) {
                processAccessUrl(list, "500");
            } else if (EngineUtils.networkMode(context) == 0) {
                processAccessUrl(list, "50");
            } else {
                processAccessUrl(list, "200");
            }
        }
    }

    private void setPlayerLayout(boolean showControls) {
        // True shows the playback controls and mini OSD; false shows the start splash and hides
        // the rest.
        if (showControls) {
            playerSplashControl.setVisibility(View.GONE);
            playerControlMini.setVisibility(View.GONE);
            playerControl.setVisibility(View.VISIBLE);
            osdMini.setVisibility(View.VISIBLE);
        } else {
            playerSplashControl.setVisibility(View.VISIBLE);
            playerControlMini.setVisibility(View.GONE);
            playerControl.setVisibility(View.GONE);
            osdMini.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one visibility to the service controller, title logo, mini OSD and tab row together.
     */
    void setChromeVisibility(int visibility) {
        serviceController.setVisibility(visibility);
        titleLogo.setVisibility(visibility);
        osdMini.setVisibility(visibility);
        tabRow.setVisibility(visibility);
    }

    /**
     * Show the network and quality details of the selection and request its
     * access info
     *
     * @param accessInfoData
     */
    void playAccessUrl(AccessInfoData accessInfoData) {
        try {
            if (deviceStatusMonitor != null) {
                deviceStatusMonitor.update(null);
            }
        } catch (Exception e) {

        }
        // A null entry, or one without a service id, only shows a toast.
        if (accessInfoData == null) {
            Toast.makeText(context, " No url to play", 30000).show();
        } else if (accessInfoData.serviceId == null) {
            Toast.makeText(context, " No url to play", 30000).show();
        } else {
            // Builds the splash text from the bandwidth and network mode. The quality level stored
            // in AppConfig is 0, 1 or 2 for "50", "200" or "500". For example, "200" on mode 1
            // gives "Playing high quality on 3G Network" with a blank footer. An unknown bandwidth
            // keeps the level unchanged and gives just "Playing ".
            String command = new String("Playing ");
            if (accessInfoData.accessBandwidth.equalsIgnoreCase("50")) {
                command += "low quality ";
                AppConfig.getInstance().qualityLevel = 0;
            } else if (accessInfoData.accessBandwidth.equalsIgnoreCase("200")) {
                command += "high quality ";
                AppConfig.getInstance().qualityLevel = 1;
            } else if (accessInfoData.accessBandwidth.equalsIgnoreCase("500")) {
                command += "wifi quality ";
                AppConfig.getInstance().qualityLevel = 2;
            }

            String status = new String();
            switch (EngineUtils.networkMode(context)) {
                // 2g
                case 0: {
                    if (accessInfoData.accessBandwidth.equalsIgnoreCase("50")) {
                        command += "on 2G Network";
                        status = "Tip: For better video quality use 3G or WiFi";
                    } else if (accessInfoData.accessBandwidth.equalsIgnoreCase("200")) {
                        command += "on 2G Network";
                        status = "Tip: Please select low feed for an optimum experience. For a better quality, switch to 3G/WiFi.";
                    }
                    else if (accessInfoData.accessBandwidth.equalsIgnoreCase("500")) {
                        command += "on 2G Network";
                        status = "Tip: Please select low feed for an optimum experience. For a better quality, switch to 3G/WiFi.";
                    }

                    break;
                }
                // 3g
                case 1: {
                    if (accessInfoData.accessBandwidth.equalsIgnoreCase("50")) {
                        command += "on 3G Network";
                        status = "                                            ";
                    } else if (accessInfoData.accessBandwidth.equalsIgnoreCase("200")) {
                        command += "on 3G Network";
                        status = "                                            ";
                    } else if (accessInfoData.accessBandwidth.equalsIgnoreCase("500")) {
                        command += "on 3G Network";
                        status = "Tip:You are on a 3G Network. Please select medium feed for an optimum experience. For a better quality, switch to WiFi/LTE.";
                    }

                    break;
                }
                // wifi
                case 2: {
                    if (accessInfoData.accessBandwidth.equalsIgnoreCase("50")) {
                        command += "on WiFi Network";
                        status = "                                            ";
                    } else if (accessInfoData.accessBandwidth.equalsIgnoreCase("200")) {
                        command += "on WiFi Network";
                        status = "Tip:You are on WiFi Network.  If you are experiencing issues in streaming please select low feed ";
                    }
                    else if (accessInfoData.accessBandwidth.equalsIgnoreCase("500")) {
                        command += "on WiFi Network";
                        status = "Tip:You are on WiFi Network.  If you are experiencing issues in streaming please select low feed ";
                    }

                    break;
                }
                default:
                    break;
            }
            playerSplashNetwork.setText(command);
            playerSplashFooter.setText(status);
            notifyStop();
            // The access info is requested again for the service and price category;
            // AccessCallback continues the play with this entry.
            stateHelper.loadServicesAsync(accessInfoData.serviceId, accessInfoData.priceCategory, new AccessCallback(this, accessInfoData));
        }
    }

    /**
     * Show "No Content" UI when no data is available
     *
     * @param languages
     */
    private void showNoContentText(List languages) {
        try {
            setContentVisible(true);
            String messageString = new String();
            // The message depends on the subscribed-only checkbox. The languages are joined with
            // commas, and no comma goes before the all-languages label. For example, [Hindi,
            // Tamil] unchecked gives "No channels available for Hindi,Tamil.", while an empty list
            // gives "No channels available.".
            if (subscribedChannelsCheckBox.isChecked()) {
                // No subscription available
                messageString = "You have not subscribed to any channels";
            } else {
                // No content available
                messageString = "No channels available";
            }
            if (languages.size() != 0) {
                messageString += " for ";
            }
            boolean isFirst = true;
            for (Iterator iter = languages.iterator(); iter.hasNext(); ) {
                String language = (String) iter.next();
                if (!isFirst && !language.equalsIgnoreCase(Common.allLanguagesLabel)) {
                    messageString += ",";
                }
                messageString += language;
                isFirst = false;
            }
            messageString += ".";
            noContentText.setText(messageString);
        } catch (Exception e) {
        }
    }

    /**
     * Prepare UI on loading the new set of content
     *
     * @param languages
     * @param showSubscriptions
     */
    final void loadGenreContent(List languages, boolean showSubscriptions) {
        subscribedChannelsCheckBox.setVisibility(View.VISIBLE);
        subscribedChannelsText.setVisibility(View.VISIBLE);

        // A list rebuilt by refreshGenreList is replaced by the last filtered source, so that
        // filtering starts from the full service names.
        if (showingSubscribedOnly && previousServiceNames != null) {
            serviceNames = previousServiceNames;
            showingSubscribedOnly = false;
        }
        serviceNames = Common.buildGenreList(serviceNames);

        HashMap surscribedServices = (HashMap) AppConfig.getInstance().sessionData.get("subscribedServices");
        CarouselItem data = null;
        // The subscribed filter also needs the subscribed services map from the session. Either
        // filter returns a CarouselItem, whose inflater is set before use.
        if (showSubscriptions) {
            data = Common.filterSubscribedServicesByLanguage(languages, surscribedServices, serviceNames);
        } else {
            data = Common.filterServicesByLanguage(languages, serviceNames);
        }
        data.inflater = inflater;

        // An empty result clears the filtered carousel and shows the no-content text. A non-empty
        // one becomes the adapter data and is remembered as the source for later rebuilds.
        if (data.items == null || ((data.items != null && data.items.size() == 0))) {
            subscribedItems = null;
            showNoContentText(languages);
        } else {
            setContentVisible(false);
            subscribedItems = data;
            previousServiceNames = serviceNames;
            contentAdapter.setDataAndNotify(data);
            scheduleItemRefresh(selectedPosition);
        }
    }

    /**
     * Check all the language items (except the all languages item)
     *
     * @param status
     */
    void checkLanguageItems(boolean status) {
        // Starts at index 1, which leaves the all-languages box unchanged. Each box is set with
        // its listener detached, so no filter change fires.
        for (int index = 1; index < languageCheckBoxes.size(); index++) {
            ((CheckBox) languageCheckBoxes.get(index)).setOnCheckedChangeListener(null);
            ((CheckBox) languageCheckBoxes.get(index)).setChecked(status);
            ((CheckBox) languageCheckBoxes.get(index)).setOnCheckedChangeListener(languageCheckListener);
        }
    }

    /**
     * Reset all the controls of the ad UI and try to play the selected service
     *
     * @param accessData
     */
    void resetAdState(AccessInfoData accessData) {
        // Returns the screen to the video container and hides the ad views. The progress bar and
        // countdown are made visible again for the next ad.
        videoContainer.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.INVISIBLE);
        if (adTextView != null) {
            adTextView.setVisibility(View.GONE);
        }
        adTextView = null;
        if (adTextView2 != null) {
            adTextView2.setVisibility(View.GONE);
        }
        adTextView2 = null;
        if (adProgressBar != null) {
            adProgressBar.setVisibility(View.VISIBLE);
        }
        if (adCountdownText != null) {
            adCountdownText.setVisibility(View.VISIBLE);
        }
        if (adSkipButton != null) {
            adSkipButton.setVisibility(View.GONE);
        }
        // Stops the ad video and drops the reference, which is how onInit and onStop2 know whether
        // an ad is active.
        if (adVideoView != null) {
            adVideoView.stopPlayback();
            adVideoView.setVisibility(View.GONE);
            adVideoView = null;
        }
        if (adPrerollTimer != null) {
            adPrerollTimer.cancel();
        }
        // Resets all of Common's ad counters and timestamps, so the next ad starts from a clean
        // state.
        Common.cancelAdTimer();
        Common.retryCount = 0;
        Common.adIndex = 0;
        Common.lastErrorCode = -1;
        Common.adPlaying = false;
        Common.lastRequestTime = 0L;
        Common.lastTimestamp = 0L;
        if (adTimer != null) {
            adTimer.cancel();
        }

        // A null argument resets the ad state only. A non-null one goes on to play the service,
        // which is what ends an ad.
        if (accessData != null) {
            playAccessUrl(accessData);
        }
    }

    /**
     * Scroll the carousel to the specified position
     *
     * @param position
     */
    final void scheduleItemRefresh(final int position) {
        // Posted to the main looper, so the scroll runs after the current adapter change has been
        // applied.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new CarouselPositionRunnable(this, position));
    }

    /**
     * Show the snapshot of the focused item, from the cache or the network
     */
    void showSnapshot() {
        snapshotUrl = pendingSnapshotUrl;
        // With no URL yet, tries again after snapshotDelay.
        if (snapshotUrl == null || snapshotUrl.equalsIgnoreCase("NA")) {
            snapshotHandler.sendEmptyMessageDelayed(1, snapshotDelay);
            return;
        }
        Bitmap bitmap = null;
        // The image cache is used for VOD items, or when the snapshot setting is not "true"; live
        // snapshots with the setting on always come from the network. The cache key is the
        // absolute hash of the URL: a hash of -42 becomes 42, while Integer.MIN_VALUE overflows
        // and stays negative.
        if (focusedItem.contentType.equalsIgnoreCase("vod")
                || AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType) == null
                || !AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType).equalsIgnoreCase("true")) {
            int hashCode = snapshotUrl.hashCode();
            if (hashCode < 0) {
                hashCode = hashCode * -1;
            }
            if (ImageCache.getInstance().cache != null && ImageCache.getInstance().cache.get(Integer.valueOf(hashCode)) != null) {
                bitmap = ImageCache.getInstance().getBitmap(hashCode);
            }
        }
        if (bitmap == null) {
            // Pending engine requests are cleared before the new one, so only the latest snapshot
            // request stays queued; StreamResponseCallback handles the reply.
            engine.clearPending();
            if (AppConfig.getInstance().debugEnabled) {
                Log.i("snapshot", "snapshot url:" + snapshotUrl);
            }
            engine.getAsync(snapshotUrl, new StreamResponseCallback(this));
        } else {
            // A cached bitmap is shown at once and the next refresh is scheduled.
            setThumbnail(bitmap);
            snapshotHandler.sendEmptyMessageDelayed(1, snapshotDelay);
        }
    }

    /**
     * Reset the view state and the player
     */
    private void resetState() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Forces portrait and stops any stream. It then clears the pending auto-play, the filters,
        // the cached content maps, the lock state and the playing ids, and shows the playback
        // controls layout.
        if (videoPlayerController != null) {
            videoPlayerController.stop();
        }
        autoPlayPending = false;
        savedScreenProperties = null;
        savedAccessInfo = null;
        genreSelectorText.setText("Genres");
        subscribedChannelsText.setText("Show only my subscribed channels");
        loading = false;
        fetchingVod = false;
        listVisible = true;
        subscribedChannelsCheckBox.setOnCheckedChangeListener(null);
        subscribedChannelsCheckBox.setChecked(false);
        subscribedChannelsCheckBox.setOnCheckedChangeListener(subscribedCheckListener);
        subscribedItems = null;
        pageIndex = 1;
        bufferPercent = 0;
        allItems = null;
        playItem = null;
        languageCheckBoxes.clear();
        selectedItems.clear();
        liveServices.clear();
        vodContent.clear();
        playerLockButton.setVisibility(View.GONE);
        playerLocked = false;
        playerLockButton.setImageResource(R.drawable.icon_unlocked);
        setContentVisible(false);
        playerOverlayIcon.setVisibility(View.INVISIBLE);
        osdFull.setVisibility(View.GONE);
        playerControlMini.setVisibility(View.GONE);
        playerControl.setVisibility(View.VISIBLE);
        osdMini.setVisibility(View.VISIBLE);
        playerSplashControl.setVisibility(View.GONE);
        vodHeadingSelection.setVisibility(View.GONE);
        generalSelectionInner.setVisibility(View.VISIBLE);
        setPlayerLayout(true);
        serviceNames = null;
        // Cancels the snapshot cycle and the pending network requests, so nothing updates the
        // screen after the reset.
        snapshotHandler.removeMessages(1);
        engine.clearPending();

        playingServiceId = new String();
        priceCategory = new String();
        accessBandwidth = new String();
        serviceTypeId = new String();
        playingServiceName = new String();
        genreKey = new String();
    }

    /**
     * Get the current selected languages list
     *
     * @return The languages list
     */
    final List currentGenreList() {
        // Returns the languages saved for the current state. Without saved properties, it returns
        // a new empty list that is kept in genreList.
        ScreenProperties properties = Common.getScreenProperties(currentState);
        if (properties != null) {
            return properties.getSelectedLanguages();
        } else {
            genreList = new ArrayList();
            return genreList;
        }
    }

    /**
     * Store the playing service ids and refresh the list
     */
    final void updatePlayingIds() {
        // The content id is written only when one is set. Without one, the earlier content id
        // entry stays in the session while the service id is overwritten.
        if (playingContentId != null && playingContentId.length() != 0) {
            AppConfig.getInstance().sessionData.put("playingid", playingServiceId);
            AppConfig.getInstance().sessionData.put("playingidcontant", playingContentId);
            AppConfig.getInstance().sessionData.put("playingidservicetype", serviceTypeId);
        } else {
            AppConfig.getInstance().sessionData.put("playingid", playingServiceId);
            AppConfig.getInstance().sessionData.put("playingidservicetype", serviceTypeId);
        }

        // Posts the adapter refresh to the main looper, so it runs after the session values are
        // written.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new NotifyAdapterRunnable(this));
    }

    /**
     * Fetch the current page of VOD content
     */
    final void loadVodPage() {
        // Switches the header to the VOD heading and hides the subscription toggle. It also
        // enables the lazy-loading listener, so that reaching the last item calls onLastItemShown.
        subscribedChannelsCheckBox.setVisibility(View.INVISIBLE);
        subscribedChannelsText.setVisibility(View.INVISIBLE);
        contentAdapter.setLazyLoadingListener(this);
        vodHeading.setText(vodHeadingText);
        vodHeadingSelection.setVisibility(View.VISIBLE);
        generalSelectionInner.setVisibility(View.GONE);
        // The busy state is signalled only for the first page; later pages load quietly.
        if (pageIndex == 1) {
            notifyStop();
        }
        if (!fetchingVod) {
            fetchingVod = true;
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("ContentView", "fetchVOD mPageIndex= " + pageIndex + " mMoreContentAvailable =" + moreContentAvailable);
            }
            // VodFetchCallback receives the page, which is asked for by heading, category, page
            // number and state.
            bitmapCache.fetchVod(vodHeadingText, vodCategory, pageIndex, stateId, new VodFetchCallback(this));

        }
    }

    /**
     * Switch to landscape mode on state change
     */
    private void showLandscapeOverlay() {
        // Both overlay switches are posted to the main looper, so they can be called from timer or
        // callback threads.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new FullScreenLayoutTask(this));
    }

    /**
     * Switch to portrait state of OSD on state change
     */
    private void showPortraitOverlay() {

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new ExitFullScreenLayoutTask(this));
    }

    /**
     * Save the current service content OSD state
     */
    final void saveCurrentProperties() {
        // Captures the highlighted and playing services, the bandwidth, the price, the languages
        // and the subscribed flag, and saves them under currentState for applySavedChanges to
        // restore.
        ScreenProperties sp = new ScreenProperties();
        sp.setHighlightedServiceId(genreKey);
        sp.setSelectedServiceId(playingServiceId);
        sp.setSelectedBandwidth(accessBandwidth);
        sp.setSelectedPriceCategory(priceCategory);
        sp.setSelectedServiceName(playingServiceName);
        sp.setSelectedLanguages(currentGenreList());
        sp.setSelectedServiceTypeId(serviceTypeId);
        sp.setSubscribedChecked(subscribedChannelsCheckBox.isChecked());
        Common.saveScreenProperties(currentState, sp);
    }

    @Override
    public final void onInit() {
        // Pauses the main stream only once it has been seen playing. onSeek sets loading, and
        // every stop path clears it.
        if (loading && videoPlayerController != null) {
            videoPlayerController.pause();
        }

        // For an active ad, its position and timestamp are stored in Common before the listeners
        // and timers are dropped.
        if (adVideoView != null) {
            adVideoView.pause();
            Common.lastErrorCode = adVideoView.getCurrentPosition();
            Common.lastRequestTime = Common.lastTimestamp;
            adVideoView.setOnPreparedListener(null);
            if (adTimer != null) {
                adTimer.cancel();
            }
            if (adPrerollTimer != null) {
                adPrerollTimer.cancel();
                Common.cancelAdTimer();
            }
        }
    }

    @Override
    public final void onPageChanged(int page) {
        // Page 2 switches to the landscape overlay and any other page to portrait; nothing changes
        // while the player is locked.
        if (!playerLocked) {
            if (page == 2) {
                showLandscapeOverlay();
            } else {
                showPortraitOverlay();
            }
        }
    }

    /**
     * Handle subscription webrequest response
     *
     * @param serviceResponse
     */
    public final void handleSubscribeResult(PromoResponse serviceResponse) {
        notifyRefresh();

        // A non-200 status shows a connection error and a null response a subscription error. A
        // result code of 0 refreshes the list and plays the focused item; any other code shows its
        // message.
        if (serviceResponse != null && serviceResponse.statusCode != 200) {
            MainActivity activity = (MainActivity) context;
            String title = ((MainActivity) context).getString(R.string.NetworkError);
            String message = ((MainActivity) context).getString(R.string.couldnotconnect);
            ((MainActivity) context).getString(R.string.oktest);
            activity.showMessageDialog(title, message, false);
        } else if (serviceResponse == null) {
            MainActivity activity = (MainActivity) context;
            String title = ((MainActivity) context).getString(R.string.Subscription);
            String message = ((MainActivity) context).getString(R.string.subscriptionproblem);
            ((MainActivity) context).getString(R.string.oktest);
            activity.showMessageDialog(title, message, false);
        } else {
            if (serviceResponse.resultCode == 0) {

                Toast.makeText(context, ((MainActivity) context).getString(R.string.SuccesfullySubscribed), 30000).show();
                if (contentAdapter != null) {
                    contentAdapter.notifyDataSetChanged();
                }
                playService(null);
            } else {
                Toast.makeText(context, Common.getResponseMessage(context, serviceResponse.resultCode), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Update UI to play an ad before the service
     *
     * @param accessInfoData
     */
    public final void showAd(final AccessInfoData accessInfoData) {
        // Stops any running stream first, then swaps the video container for the ad container.
        resetPlayer();
        videoContainer.setVisibility(View.INVISIBLE);
        osdMini.setVisibility(View.GONE);
        adContainer.setVisibility(View.VISIBLE);
        adPlayerAction = (ImageView) rootView.findViewById(R.id.adplayercontrol_action);
        adPlayerAction.setVisibility(View.GONE);
        adProgressBar = (ProgressBar) rootView.findViewById(R.id.adProgressBar);
        String adServer = context.getString(R.string.adip);
        // The ad request URL is built from string resources and the service id. A new HttpEngine
        // is used for each request, and LiveAdResponseCallback receives the reply together with
        // the access entry to play afterwards.
        String baseAdServerUrl = "http://" + adServer + "/APTV3_ADSERVER/adRequest.action?" + "SID=" + accessInfoData.serviceId + "&Mode=APP_CLIENT&op=" + context.getString(R.string.adoperatornumber);
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "adUrl:" + baseAdServerUrl);
        }
        HttpEngine serviceEngine = new HttpEngine(context);
        LiveAdResponseCallback callback = new LiveAdResponseCallback(this,
                accessInfoData, serviceEngine);
        serviceEngine.getAsync(baseAdServerUrl, callback);
    }

    @Override
    public final void onStateChanged(StateData state) {
        // Any running ad is stopped without starting a stream.
        resetAdState(null);

        stateId = state.getServiceType();
        currentState = stateId;

        // State "1" loads its ordered service list directly. Every other state first makes sure
        // the content groups exist, and state "4" also relabels the subscription toggle.
        if (state.getServiceType().equalsIgnoreCase("1")) {
            showingSubscribedOnly = false;
            moreContentAvailable = false;
            fetchServiceList(state.getServiceType(), null);
            subscribedChannelsText.setText("Show only my subscribed channels");
        } else {
            if (state.getServiceType().equalsIgnoreCase("4")) {
                subscribedChannelsText.setText("Show only my subscribed video channels");
            }
            loadServiceContent(state.getServiceType(), (ScreenProperties) null);
        }
    }

    /**
     * Does the same as onStateChanged, but keeps the ad state and the toggle text, and passes the
     * given ScreenProperties on so they can be restored.
     */
    public final void changeState(StateData state, ScreenProperties sp) {
        stateId = state.getServiceType();
        currentState = stateId;

        if (state.getServiceType().equalsIgnoreCase("1")) {
            showingSubscribedOnly = false;
            moreContentAvailable = false;
            fetchServiceList(state.getServiceType(), sp);
        } else {
            loadServiceContent(state.getServiceType(), sp);
        }
    }

    /**
     * Show the package change alert dialog
     *
     * @param packageData
     */
    public final void showUpdateDialog(final SubscriptionAdapter packageData) {
        try {
            // The dialog shows the pack's terms. Confirm passes the pack to
            // DialogRetryClickListener; cancel only dismisses it.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.versionupdate);
            Button dialogButton = (Button) dialog.findViewById(R.id.okButton);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);

            dialogButton.setText("Confirm");
            cancelButton.setText("Cancel");

            TextView titleText = (TextView) dialog.findViewById(R.id.titletext);
            titleText.setText(Common.packageConfirmationTitle);
            TextView tiptext = (TextView) dialog.findViewById(R.id.tipText);
            tiptext.setText(packageData.termsOfUse);
            dialogButton.setOnClickListener(new DialogRetryClickListener(this, dialog, packageData));
            cancelButton.setOnClickListener(new DialogDismissClickListener(this, dialog));
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request access Url for given parameters
     */
    public final void requestAccessInfo(String key, AccessInfoData interData) {
        // The service and price always come from the focused item; the key and the entry are
        // passed on to PurchaseCallback.
        stateHelper.loadServicesAsync(focusedItem.serviceIdName, focusedItem.priceCategoryValue, new PurchaseCallback(this, interData, key));
    }

    /**
     * Send the subscription request, switching off WiFi first when the
     * approach requires it
     *
     * @param serviceId       The Selected service Id
     * @param subscriptionUrl The access Info url
     */
    public final void submitWithNetworkCheck(final String serviceId, final String subscriptionUrl) {
        notifyStop();
        // Under the "wifi" approach resource, a request made on network type 2 without connection
        // info first switches WiFi off, and RetryCallback then resends it. Every other case sends
        // the request at once.
        if (context.getString(R.string.approach).equalsIgnoreCase("wifi")) {
            // on wifi network
            if (Common.getNetworkType(context) != 2) {
                sendRequest(serviceId, subscriptionUrl, false);
                return;
            }
            if (AppConfig.getInstance().connectionInfo == null) {
                isLoading = true;
                NetworkSwitcher switcher = new NetworkSwitcher(context);
                switcher.disableWifi(new RetryCallback(this, serviceId, subscriptionUrl));
                return;
            }
        }
        sendRequest(serviceId, subscriptionUrl, false);
    }

    /**
     * Submit subscription request
     *
     * @param serviceId
     * @param subscriptionUrl
     * @param isAsync
     */
    public final void sendRequest(String serviceId, String subscriptionUrl, boolean isAsync) {
        // The isAsync flag is only passed on to ResponseDispatcher.
        syncHelper.subscribe(serviceId, subscriptionUrl, new ResponseDispatcher(this, isAsync));
    }

    /**
     * Check whether the playback of selected service is eligible for existing
     * balance
     *
     * @param list
     */
    public final void checkBalance(List list) {
        // A null or empty purchase list plays the service that was being subscribed to. Otherwise
        // the purchase data ids are collected for a balance enquiry, and BalanceEnquiryCallback
        // receives the original list.
        if (list == null || (list != null && list.size() == 0)) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("ContentView", "dobalanceEnquiry sending subscription success");
            }
            notifyRefresh();
            playService(subscriptionServiceId);
        } else {
            List tmplist = new ArrayList();
            int listSize = list.size();
            for (int index = 0; index < listSize; index++) {
                tmplist.add(((ChannelItem) list.get(index)).purchaseDataId);
            }
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("ContentView", "sending dobalanceEnquiry ");
            }
            syncHelper.balanceEnquiry(tmplist, new BalanceEnquiryCallback(this, list));

        }
    }

    /**
     * Initializes the content OSD state while returning from home state
     *
     * @param keysList
     * @param languages
     * @param sp
     * @param accessInfoData
     * @param contentInfoList
     */
    public final void loadFromHome(List keysList, List languages, ScreenProperties sp, AccessInfoData accessInfoData, List contentInfoList) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("ContentView", "loadFromHome...");
        }
        // A null or empty key list reports index -1 and stops; otherwise any ad state is cleared
        // first.
        List list = keysList;
        if (list == null) {
            notifyIndexChanged(-1);
            return;
        } else if (list != null && list.size() == 0) {
            notifyIndexChanged(-1);
            return;
        } else {
            resetAdState(null);
        }
        // When the first entry is a search result, the selector and toggle labels are switched to
        // their search wording.
        String searchResults = (String) ((HashMap) list.get(0)).get("searchresults");
        if (searchResults != null && searchResults.equalsIgnoreCase("1")) {
            genreSelectorText.setText("Sections");
            subscribedChannelsText.setText("Show only my subscribed items");
        }
        List oneList = (List) AppConfig.getInstance().sessionData.get("onecontentlist");
        // Setting this flag lets applySavedChanges arm a single auto-play of the saved service.
        Common.disabledFlag = true;
        // With the cached content list, the carousel is built and loaded at once. Without it, the
        // list is fetched and HomeContentListCallback continues with the same arguments.
        if (oneList != null) {
            Common.buildContentGroups(oneList, vodContent, liveServices, contentInfoList);
            List genres = Common.buildGenreList(list);

            markAdsVisibility(genres, false);
            serviceNames = genres;
            CarouselItem carouselItem = new CarouselItem(genres);
            carouselItem.inflater = inflater;

            stateHelper.clearBusy();
            allItems = carouselItem;
            loadContentList(carouselItem, sp, accessInfoData);
        } else {
            notifyStop();
            bitmapCache.fetchOneContentPerService(new HomeContentListCallback(this, languages, contentInfoList, list, sp, accessInfoData));
        }
    }

    /**
     * Switch between the content list and the "No Content" view
     *
     * @param enable
     */
    public final void setContentVisible(boolean enable) {
        // False shows the gallery and mini OSD and then settles the player controls. True hides
        // every player overlay and the gallery behind the no-content view.
        if (!enable) {
            showList.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            itemSelectedLayout.setVisibility(View.VISIBLE);
            osdMini.setVisibility(View.VISIBLE);
            hideOverlayIfNeeded();
        } else {
            playerControl.setVisibility(View.INVISIBLE);
            playerControlMini.setVisibility(View.INVISIBLE);
            osdMini.setVisibility(View.INVISIBLE);
            osdFull.setVisibility(View.INVISIBLE);
            showList.setVisibility(View.INVISIBLE);
            noContentLayout.setVisibility(View.VISIBLE);
            itemSelectedLayout.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Resumes the player and the ad controls
     */
    @Override
    public final void onStop2() {
        // Resumes the main stream only once it had been seen playing. An active ad shows its play
        // control and hides its skip button and texts.
        if (loading && videoPlayerController != null) {
            videoPlayerController.resume();
        }
        if (adVideoView != null) {
            adPlayerAction.setVisibility(View.VISIBLE);
            if (adSkipButton != null) {
                adSkipButton.setVisibility(View.GONE);
            }
            if (adTextView != null) {
                adTextView.setVisibility(View.GONE);
            }

            if (adTextView2 != null) {
                adTextView2.setVisibility(View.GONE);
            }
        }
        // A cleared data-connection flag stops playback and shows a toast.
        if (!Common.dataConnectionAvailable) {
            Toast.makeText(context, "Problem with data connection", Toast.LENGTH_SHORT).show();
            notifyRefresh();
            stopPlayerAndReset();
        }
    }

    /**
     * Sets the ad data to use along with necessary UI
     *
     * @param accessInfoData
     */
    public final void prepareAd(AccessInfoData accessInfoData) {
        // The ad ends after the configured duration in seconds, so a duration of 10 schedules
        // AccessInfoTimerTask at 10000 ms. The skip button starts hidden.
        int localPrerollAdDuration = AppConfig.getPrerollAdDuration(AppConfig.getInstance().serviceType, EngineUtils.networkMode(context));
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "prepareAd>>> localPrerollAdDuration:" + localPrerollAdDuration);
        }
        adPrerollTimer = new Timer();
        adPrerollTimer.schedule(new AccessInfoTimerTask(this, accessInfoData), localPrerollAdDuration * 1000);
        adSkipButton = (ImageView) rootView.findViewById(R.id.adSkip);
        adSkipButton.setVisibility(View.GONE);
        adSkipButton.setOnClickListener(new CloseClickListener(this, accessInfoData));
        adCountdownText = (TextView) rootView.findViewById(R.id.textView1);
        adCountdownText.setVisibility(View.VISIBLE);
        // Without an ad video link, the ad is closed at once and the stream plays. With a link,
        // the listeners for completion, error and prepare each receive the access entry to play
        // afterwards.
        if (adInfo.adImage != null) {
            String tmpVideoLink = adInfo.adImage;
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "startPlayer start with url::" + tmpVideoLink + "*");
            }
            if (tmpVideoLink == null) {

                resetAdState(accessInfoData);
            }

            adVideoView = (VideoView) rootView.findViewById(R.id.advideoPlayer);
            adVideoView.setVisibility(View.VISIBLE);
            adVideoView.setVideoURI(Uri.parse(tmpVideoLink));
            adVideoView.requestFocus();

            adVideoView.setOnCompletionListener(new CompletionListener(this, accessInfoData));
            adVideoView.setOnErrorListener(new ErrorListener(this, accessInfoData));
            adVideoView.setOnPreparedListener(new PreparedListener(this, accessInfoData));
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "startPlayer end");
            }
        } else {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "player exit2. Need to close the Ad");
            }
            resetAdState(accessInfoData);
        }
    }

    @Override
    public final void enableOverlay() {
        // Clears the view state before the base class shows the overlay.
        resetState();
        super.enableOverlay();
    }

    @Override
    public final void onSelect(int id) {

        // Selection 2 stops playback and marks the data connection as unavailable; any other
        // selection marks it available again.
        Common.dataConnectionAvailable = true;
        if (id == 2) {
            stopPlayerAndReset();
            Common.dataConnectionAvailable = false;
        }
        super.onSelect(id);
    }

    @Override
    public final void release() {
        // Saves the current screen unless search results are showing, then resets.
        if (focusedItem != null && focusedItem.searchResults != null && focusedItem.searchResults.equalsIgnoreCase("1")) {
        } else {
            saveCurrentProperties();
        }
        resetState();
        super.release();
    }

    @Override
    public final void onSeek(int category) {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("ContentView", "onBuffering status = " + category);
        }
        // The argument is used as a buffering percent and only ever raises the shown value. For
        // example, 30 followed by 20 still shows "Buffering 30%".
        int percent = category;
        if (bufferPercent <= percent) {
            bufferPercent = percent;
        }
        String status = "Buffering " + bufferPercent + "%";
        playerBufferStatus.setText(status);
        int playerTime = videoPlayer.getCurrentPosition();
        // A negative position is treated as 510, which passes the 500 ms check below.
        if (playerTime < 0) {
            playerTime = 510;
        }

        // Once the stream plays past 500 ms, the view switches to playback: controls layout,
        // sensor rotation, overlay icon on, OSDs hidden, and loading set.
        if (videoPlayer.isPlaying() && playerTime > 500) {
            setPlayerLayout(true);
            onPlaybackStarted();
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            playerOverlayIcon.setVisibility(View.VISIBLE);
            osdFull.setVisibility(View.GONE);
            osdMini.setVisibility(View.GONE);
            playerControl.setVisibility(View.GONE);
            loading = true;
            videoPlayerController.hideProgress();
        }
    }

    /**
     * In full screen the lock button appears once playback runs, as FullScreenLayoutTask shows it
     * for a started stream.
     */
    private void onPlaybackStarted() {
        // Must run after a controller exists, since it asks the controller whether it is showing.
        if (orientationLocked && !videoPlayerController.isShowing()) {
            playerLockButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPrepare() {
        // The title logo and tab row belong to the activity layout, not to rootView, so they are
        // looked up through the activity.
        titleLogo = (RelativeLayout) ((Activity) context).findViewById(R.id.titlelogo);
        serviceController = (RelativeLayout) rootView.findViewById(R.id.servicecontroler);
        tabRow = (TabRow) ((Activity) context).findViewById(R.id.tabrow);
        showList = (Gallery) rootView.findViewById(R.id.showlist);
        noContentLayout = (LinearLayout) rootView.findViewById(R.id.nocontentLayout);
        noContentText = (TextView) rootView.findViewById(R.id.nocontentTextview);

        showList.setCallbackDuringFling(false);
        showList.setSoundEffectsEnabled(true);
        DisplayMetrics dm = new DisplayMetrics();
        int widthPixels;
        int heightPixels;

        if (dm.widthPixels > dm.heightPixels) {
            widthPixels = dm.widthPixels;
            heightPixels = dm.heightPixels;
        } else {
            widthPixels = dm.heightPixels;
            heightPixels = dm.widthPixels;
        }
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) showList.getLayoutParams();
        int currItemWidth = (int) ((Activity) context).getResources().getDimension(R.dimen.channel_gallery_iteam_width);
        int paddingWidth = (int) ((Activity) context).getResources().getDimension(R.dimen.gallery_leftspacing);
        // Shifts the gallery left, so that the first item sits at the left padding. For example, a
        // width of 480, an item of 120 and padding of 20 give a left margin of -340.
        int left = -(dm.widthPixels - currItemWidth - paddingWidth);
        lp.setMargins(left, lp.topMargin, lp.rightMargin, lp.bottomMargin);
        itemSelectedLayout = (LinearLayout) rootView.findViewById(R.id.itemSelectedLayout);
        gallerySelector = (ImageView) rootView.findViewById(R.id.galleryselector);
        genreSelector = (LinearLayout) rootView.findViewById(R.id.genreselector);
        genreSelectorText = (TextView) rootView.findViewById(R.id.genreselectordisplaytext);
        channelGenreFav = (ImageView) rootView.findViewById(R.id.channel_genre_fav);
        channelGenreName = (TextView) rootView.findViewById(R.id.chammel_genre_name_hedding);
        languageSelector = (LinearLayout) rootView.findViewById(R.id.langaugeselection);
        generalSelectionInner = (RelativeLayout) rootView.findViewById(R.id.generselectioninner);
        vodHeadingSelection = (RelativeLayout) rootView.findViewById(R.id.vodheadingselection);
        vodHeading = (TextView) rootView.findViewById(R.id.vodheading);
        subscribedChannelsText = (TextView) rootView.findViewById(R.id.showsubscribedchannelstv);
        subscribedChannelsCheckBox = (CheckBox) rootView.findViewById(R.id.showsubscribedchannelsckb);
        subscribedChannelsCheckBox.setVisibility(View.VISIBLE);
        osdFull = (RelativeLayout) rootView.findViewById(R.id.osdfull);
        osdFullServiceImage = (ImageView) rootView.findViewById(R.id.osdfull_serviceimage);
        osdFullServiceName = (TextView) rootView.findViewById(R.id.osdfull_servicename);
        osdFullDesc = (TextView) rootView.findViewById(R.id.osdfull_dec);
        osdFullMore = (ImageView) rootView.findViewById(R.id.osdfull_more);
        osdFullFav = (ImageView) rootView.findViewById(R.id.osdfull_fav);
        osdFullContent = (LinearLayout) rootView.findViewById(R.id.osdfull_content);
        osdMini = (RelativeLayout) rootView.findViewById(R.id.osdmini);
        osdMiniServiceImage = (ImageView) rootView.findViewById(R.id.osdmini_serviceimage);
        osdMiniServiceName = (TextView) rootView.findViewById(R.id.osdmini_servicename);
        osdMiniDesc = (TextView) rootView.findViewById(R.id.osdmini_dec);
        osdMiniMore = (ImageView) rootView.findViewById(R.id.osdmini_more);
        osdMiniFav = (ImageView) rootView.findViewById(R.id.osdmini_fav);
        videoPlayer = (VideoViewExtn) rootView.findViewById(R.id.videoPlayer);
        videoPlayer.setBackgroundColor(Color.TRANSPARENT);

        // The video area uses the screen's short side as its width and a 4:3 height in integer
        // arithmetic, so 480 gives 360 and 481 gives 360. The video, ad container, full OSD,
        // controls and thumbnail all get this size.
        int width = Common.getScreenShortSide();
        context.getResources().getDimension(R.dimen.videoheight);
        // 4:3 video area
        int videoHeight = Math.round(width * 3 / 4);
        videoPlayer.changeVideoSize(width, videoHeight);
        videoContainer = (RelativeLayout) rootView.findViewById(R.id.videoplayerContainer);
        adContainer = (RelativeLayout) rootView.findViewById(R.id.adView);
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, videoHeight));
        adContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, videoHeight));

        LinearLayout.LayoutParams params_linearLayout = new LinearLayout.LayoutParams(width, videoHeight);
        RelativeLayout.LayoutParams params_relativeLayout2 = new RelativeLayout.LayoutParams(params_linearLayout);
        params_relativeLayout2.addRule(RelativeLayout.BELOW, R.id.osdfull_dec);
        osdFullContent.setLayoutParams(params_relativeLayout2);

        videoContainerLayoutParams = videoContainer.getLayoutParams();
        videoPlayerLayoutParams = videoPlayer.getLayoutParams();
        playerControl = (RelativeLayout) rootView.findViewById(R.id.playercontrol);

        RelativeLayout.LayoutParams params_relativeLayout = new RelativeLayout.LayoutParams(width, videoHeight);
        playerControl.setLayoutParams(params_relativeLayout);

        osdFull.setLayoutParams(new RelativeLayout.LayoutParams(width, videoHeight));
        playerControlThumbnail = (ImageView) rootView.findViewById(R.id.playercontrol_thumbnail);

        params_relativeLayout = new RelativeLayout.LayoutParams(width, videoHeight);
        playerControlThumbnail.setLayoutParams(params_relativeLayout);
        playerControlAction = (ImageView) rootView.findViewById(R.id.playercontrol_action);
        playerLockButton = (ImageView) rootView.findViewById(R.id.playerlockbutton);
        playerControlMini = (RelativeLayout) rootView.findViewById(R.id.playercontrol_mini);
        playerControlMiniThumbnail = (ImageView) rootView.findViewById(R.id.playercontrolmini_thumbnail);
        playerControlMiniPlay = (ImageView) rootView.findViewById(R.id.playercontrolmini_play);
        playerControlMiniCollapse = (ImageView) rootView.findViewById(R.id.playercontrolmini_collapse);
        playerControlMiniServiceName = (TextView) rootView.findViewById(R.id.playercontrolmini_servicename);
        playerControlMiniServiceDesc = (TextView) rootView.findViewById(R.id.playercontrolmini_servicedesc);
        playerSplashControl = (RelativeLayout) rootView.findViewById(R.id.player_splash_control);
        playerSplashChannelName = (TextView) rootView.findViewById(R.id.player_splash_channelname);
        playerSplashChannel = (ImageView) rootView.findViewById(R.id.player_splash_channel);
        playerBufferStatus = (TextView) rootView.findViewById(R.id.player_buffer_status);
        playerSplashNetwork = (TextView) rootView.findViewById(R.id.player_splash_selectednetwork);
        playerSplashFooter = (TextView) rootView.findViewById(R.id.player_splash_footer);
        playerOverlayIcon = (ImageView) rootView.findViewById(R.id.playeroverlayicon);
        viewingMinutesLeft = (TextView) rootView.findViewById(R.id.viewingminutesleft);
        videoPlayer.requestLayout();
        blankSpace=(LinearLayout) rootView.findViewById(R.id.blankspace);
        // The blank spacer is shown only when AppConfig asks for it.
        if(AppConfig.getInstance().showBlankSpace)
            blankSpace.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onCreate() {
        // Clears the selector backgrounds that the popups set, then runs the base creation.
        genreSelector.setBackgroundDrawable(null);
        languageSelector.setBackgroundDrawable(null);
        super.onCreate();
    }

    @Override
    public final void notifyReset() {
        // While a VOD listing is open, a reset returns to the genre list instead of the base
        // behaviour.
        if (vodHeadingSelection != null && vodHeadingSelection.getVisibility() == View.VISIBLE) {
            refreshGenreList();
        } else {
            super.notifyReset();
        }
    }

    final void stopPlayerAndReset() {
        if (videoPlayerController != null) {
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.playerprogressbar);
            progressBar.setVisibility(View.INVISIBLE);
            setPlayerLayout(true);
            loading = false;
            videoPlayerController.stop();
            videoPlayerController.hideProgress();
            hideOverlayIfNeeded();
            showPortraitOverlay();
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            playingServiceId = new String();
            playingContentId = new String();
            playerOverlayIcon.setVisibility(View.INVISIBLE);
            updatePlayingIds();
        }

    }

    @Override
    public final boolean isPlaybackAllowed() {
        // Always stops playback and returns false. It runs even without a controller, and reports
        // the controller's playback info to deviceStatusMonitor before stopping.
        loading = false;
        if (videoPlayerController != null) {
            deviceStatusMonitor.update(videoPlayerController.getPlaybackInfo());
            videoPlayerController.stop();
        }
        setPlayerLayout(true);
        // The progress is hidden only when a controller exists, like the lines above.
        if (videoPlayerController != null) {
            videoPlayerController.hideProgress();
        }
        hideOverlayIfNeeded();
        showPortraitOverlay();
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playingServiceId = new String();
        playingContentId = new String();
        updatePlayingIds();
        playerOverlayIcon.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public final void onStop() {
        // Requires a controller to exist, since it is used without a check. It forces portrait and
        // clears the playing ids.
        setPlayerLayout(true);
        loading = false;
        videoPlayerController.stop();
        videoPlayerController.hideProgress();
        hideOverlayIfNeeded();
        showPortraitOverlay();
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playingServiceId = new String();
        playingContentId = new String();
        playerOverlayIcon.setVisibility(View.INVISIBLE);
        updatePlayingIds();
    }

    @Override
    public final void onLastItemShown() {
        // The next VOD page is requested only when more content is available and no fetch is
        // already running.
        if (this.moreContentAvailable && !fetchingVod) {
            pageIndex++;
            loadVodPage();
        }
    }

    public final void subscribeToService() {
        // The focused item becomes the one to play after subscribing, and ListLoadedCallback
        // continues with the loaded access info.
        playItem = focusedItem;
        notifyStop();
        stateHelper.loadServicesAsync(focusedItem.serviceIdName, focusedItem.priceCategoryValue, new ListLoadedCallback(this));
    }

    public final void unsubscribeFromService() {
        // Loads the pack details of the focused item for SubscriptionListCallback.
        stateHelper.loadPackDetailsAsync(focusedItem.serviceIdName, focusedItem.priceCategoryValue, new SubscriptionListCallback(this));
    }

    @Override
    public final void onQualityClick() {
        // Marks the replay as a seek relaunch, so that playService reuses the last played content
        // id for the quality choice.
        String pri = (String) AppConfig.getInstance().sessionData.get("lastplayedaccessinfo");
        AppConfig.getInstance().sessionData.put("launchfromseek", "1");
        playService(pri);
    }

    @Override
    public final void onRotationClick() {
        // Rotates to the orientation that landscapeMode does not name and schedules the 3-second
        // auto-hide task; nothing happens while the player is locked.
        if (!playerLocked) {
            Log.d("ContentView", "onPlayerRotationClick: " + landscapeMode);
            if (landscapeMode) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                showPortraitOverlay();
                startAutoHideTimer();
                Log.d("ContentView", "onPlayerRotationClick: " + landscapeMode);
            } else {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                showLandscapeOverlay();
                startAutoHideTimer();
                Log.d("ContentView", "onPlayerRotationClick: " + landscapeMode);
            }
        }
    }
}
