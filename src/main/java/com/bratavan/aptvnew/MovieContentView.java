package com.bratavan.aptvnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.Genre;
import com.ellavik.android.engine.data.model.ImageRequest;
import com.ellavik.android.engine.data.response.PromoResponse;
import com.ellavik.android.engine.core.model.MovieGenreData;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.data.model.PurchaseItemFragment;
import com.ellavik.android.engine.data.model.PurchaseDataFragment;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.ImageCache;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.LazyImageLoader;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.utils.EngineUtils;
import com.google.android.apps.iosched.ui.widget.TabRow;
import com.symetia.adapter.ItemListAdapter;
import com.symetia.adapter.OnLastItemListener;
import com.symetia.data.AccessInfoData;
import com.symetia.data.PrerollAdTracker;
import com.symetia.data.ItemTag;
import com.symetia.data.MovieListAdapter;
import com.symetia.data.ContentInfo;
import com.symetia.data.ScreenProperties;
import com.symetia.data.StateData;
import com.symetia.data.SubscriptionAdapter;
import com.symetia.data.ChannelItem;
import com.symetia.media.MediaControllerListener;
import com.symetia.media.VideoViewExtn;
import com.symetia.media.VideoViewPlayer;
import com.symetia.utils.Common;
import com.symetia.utils.NetworkSwitcher;
import com.symetia.view.OnSearchListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * The view registers itself as the gallery adapter's lazy-loading listener in onMoviesLoaded and
 * as the player's listener in startPlayback, so the adapter and the player call back into the
 * hooks below.
 */
public final class MovieContentView extends BaseView
    implements OnLastItemListener, MediaControllerListener, OnSearchListener
{
    Timer playerTimer;
    ImageView adSkipButton;
    ProgressBar adProgressBar;
    TextView adCountdownText;
    /**
     * Created by prepareAd to run AdTimeoutTask once the preroll duration has passed;
     * stopAdAndPlay and onInit cancel it.
     */
    Timer adTimer;
    /**
     * prepareAd reads adImage from this without a null check, so it has to be set before prepareAd
     * runs.
     */
    PrerollAdTracker adConfig;
    public String lastSelectedId;
    String serviceType;
    String pendingUrl = null;
    boolean landscape = false;
    /**
     * Set by subscribe just before it asks NetworkSwitcher to turn WiFi off while a subscription
     * waits.
     */
    boolean awaitingNetwork = false;
    /**
     * Stays null until the first non-empty onMoviesLoaded builds it; notifyReset sets it back to
     * null so that the next load builds a fresh adapter instead of swapping data into the old one.
     */
    ItemListAdapter movieAdapter = null;
    private LinearLayout blankSpace = null;
    private Timer rotationTimer = null;
    LinearLayout genreSelector = null;
    private LinearLayout itemSelectedLayout = null;
    private ImageView gallerySelector = null;
    LinearLayout languageSelector = null;
    private LinearLayout advanceSearchLayout = null;
    /**
     * Guards list loads: while it is true, fetchBasicResults and startSearch send no new request
     * and onLastItemShown does not page. In the code here it is set only by those two loaders and
     * cleared only through clearSearchInProgress.
     */
    boolean searchInProgress = false;
    RelativeLayout genreSelectionInner = null;
    RelativeLayout vodHeadingSelection = null;
    private TextView vodHeading = null;
    private TextView genreNameHeading = null;
    private ImageView genreFavIcon = null;
    Gallery showList = null;
    private LinearLayout noContentLayout = null;
    private TextView noContentText = null;
    /**
     * The gallery view highlighted before the current one, replaced on each highlightItem; it
     * stays null when highlighting is done by position alone.
     */
    private View lastHighlightedView = null;
    private TextView subscribedOnlyLabel = null;
    CheckBox subscribedOnlyCheckBox = null;
    RelativeLayout osdFull = null;
    private ImageView osdFullServiceImage = null;
    private TextView osdFullServiceName = null;
    private TextView osdFullDesc = null;
    private ImageView osdFullMore = null;
    private ImageView osdFullFav = null;
    private LinearLayout osdFullContent = null;
    RelativeLayout osdMini = null;
    private ImageView osdMiniServiceImage = null;
    private TextView osdMiniServiceName = null;
    private TextView osdMiniDesc = null;
    private ImageView osdMiniMore = null;
    private ImageView osdMiniFav = null;
    private ItemListAdapter secondaryAdapter = null;
    /**
     * "NA" is a sentinel: rotatePoster treats a null or "NA" URL (any case) as no poster and only
     * reschedules itself.
     */
    String posterUrl = new String("NA");
    /**
     * Written by highlightItem with the poster link of the newly highlighted movie; rotatePoster
     * copies it into posterUrl the next time it runs.
     */
    String nextPosterUrl = new String("NA");
    /**
     * The highlighted movie. checkAccess, startPlayback, fetchAccessUrl, fetchAccessDetails and
     * checkSubscription dereference it without a null check, so a highlight has to happen before
     * any of them runs.
     */
    MovieListAdapter selectedMovie = null;
    VideoViewExtn videoPlayerView = null;
    VideoViewPlayer videoPlayer = null;
    RelativeLayout videoContainer = null;
    RelativeLayout adContainer = null;
    VideoView adVideoView = null;
    TextView adLabel = null;
    TextView adSubLabel = null;
    ImageView adControlAction = null;
    RelativeLayout playerControl = null;
    private ImageView playerThumbnail = null;
    ImageView playerActionButton = null;
    RelativeLayout playerMiniControl = null;
    ImageView playerLockButton = null;
    /**
     * While true, onPageChanged and onRotationClick ignore orientation changes and
     * unlockOrientation leaves the orientation as it is; startPlayback and notifyReset clear it.
     */
    boolean playerLocked = false;
    private ImageView miniThumbnail = null;
    ImageView miniPlayButton = null;
    private ImageView miniCollapseButton = null;
    private TextView miniServiceName = null;
    private TextView miniServiceDesc = null;
    TextView minutesLeftText = null;
    RelativeLayout splashControl = null;
    TextView splashChannelName = null;
    ImageView splashChannelImage = null;
    private TextView bufferStatusText = null;
    private TextView selectedNetworkText = null;
    private TextView splashFooterText = null;
    ImageView playerOverlayIcon = null;
    ViewGroup.LayoutParams videoContainerParams = null;
    ViewGroup.LayoutParams videoParams = null;
    WindowManager.LayoutParams windowAttributes = null;
    /**
     * Filled in the constructor: "ALL" first, then genre names in ascending Genre.order.
     * showGenrePopup builds one radio button per entry.
     */
    List genreLabels = new ArrayList<>();
    /**
     * Filled in the constructor: "ALL" first, then the names of the top-level genres, which serve
     * as languages.
     */
    List languageLabels = new ArrayList<>();
    /**
     * Stays empty unless the constructor finds genre data, which sets it to "ALL"; it is passed as
     * the genre argument of basic list loads.
     */
    String selectedGenre = new String();
    String selectedLanguage = new String();
    RelativeLayout serviceController = null;
    RelativeLayout headerContainer = null;
    TabRow tabRow = null;
    private RelativeLayout overlayContainer = null;
    List pendingServices = new ArrayList<>();
    private boolean firstLoad = true;
    /**
     * Delay in milliseconds before rotatePoster sends handler message 1 again; highlightItem
     * replaces the 2000 ms default with Common.getNetworkTimeout.
     */
    long adDelayMillis = 2000L;
    /**
     * One-based page of the current list or search. onLastItemShown increments it before each
     * request; resetPage, onStateChanged, notifyReset and onSearch set it back to 1.
     */
    int pageNumber = 1;
    private String pendingSearchTerm = new String();
    private String pendingSearchArtist = new String();
    private String highlightedServiceId = new String();
    private String playingServiceId = new String();
    private String previousServiceId = new String();
    String serviceName = new String();
    private String playingBandwidth = new String();
    private String playingPriceCategory = new String();
    private String pendingLanguage = new String();
    private String pendingGenre = new String();
    private String pendingRating = new String();
    /**
     * onLastItemShown pages only while this is true; onStateChanged sets it to false while it
     * reloads from page 1.
     */
    boolean canLoadMore = true;
    /**
     * Position recorded by markSelected, separate from selectedPosition, which only highlightItem
     * writes.
     */
    int lastHighlightedPosition = -1;
    /**
     * Position of the last highlight, -1 before any. onMoviesLoaded clamps it to the end of a
     * reloaded list; for example a value of 20 with 8 new items becomes 7.
     */
    private int selectedPosition = -1;
    /**
     * Buffering percentage shown on the splash. onSeek only lets it rise; startPlayback and
     * notifyReset set it back to 0.
     */
    int bufferPercent = 0;
    int titleBarHeight = 0;
    boolean adPending = false;
    View.OnClickListener genreClickListener = null;
    View.OnClickListener languageClickListener = null;
    List serviceList = new ArrayList<>();
    List subscriptionList = new ArrayList<>();
    private List pendingRequests = new ArrayList<>();
    /**
     * Receives null in playAccessInfo before a new stream starts and the player's playback info in
     * isPlaybackAllowed.
     */
    private DeviceStatusMonitor bufferController = null;
    /**
     * Handed to the player through setPlaybackInfo each time startPlayback runs.
     */
    ContentInfo playerCallback = null;
    public long startTimeMillis = 0L;
    public String nowPlayingUrl = null;
    /**
     * Decides whether onLastItemShown pages the advanced search or the basic listing; startSearch
     * sets it and clearSearchStarted clears it.
     */
    boolean searchStarted = false;
    /**
     * updateControlsVisibility sends message 2 to this handler whenever the player is neither on
     * the splash nor stopped near the start.
     */
    Handler scrollHandler = new MovieOverlayHandler(this, Looper.getMainLooper());
    /**
     * Message 1 is sent once at construction, 3 s after each highlight, and again by rotatePoster
     * after adDelayMillis; all of them go to the main looper.
     */
    Handler autoHideHandler = new PosterRotationHandler(this, Looper.getMainLooper());
    /**
     * Kept in a field so that the code that unchecks the checkbox can detach it first and reattach
     * the same instance afterwards.
     */
    CompoundButton.OnCheckedChangeListener subscribedCheckListener = new SwitchCheckListener(this);
    AdapterView.OnItemClickListener galleryItemClickListener = new MovieGalleryClickListener(this);
    AdapterView.OnItemSelectedListener gallerySelectListener = new MovieGallerySelectedListener(this);

    /**
     * Builds the genre and language label lists from the first MovieGenreData record in the
     * session's recommendation data, then inflates the layout, looks up the views in onPrepare and
     * attaches the click listeners. The context has to be an Activity, because the window
     * attributes and several views are read through it.
     */
    public MovieContentView(Context context)
    {
        super(context);
        bufferController = new DeviceStatusMonitor(this.context);
        // The cast to Activity fails for any other kind of context.
        windowAttributes = ((Activity) this.context).getWindow().getAttributes();
        // The layout has to be inflated before onPrepare, because onPrepare looks up every view in
        // rootView.
        rootView = inflater.inflate(R.layout.moviecontentlayout, null);
        // The session must already contain the "recommendationData" list; the loop dereferences it
        // without a null check.
        List recommendations = (List) AppConfig.getInstance().sessionData.get("recommendationData");
        HashMap genreMap = new HashMap<>();
        // Records of any other fragment type are skipped; the break at the end of the body stops
        // the loop after the first matching record, so later genre records are never read.
        for (DataRecord recommendation : (List<DataRecord>) recommendations) {
            if (recommendation.fragmentType != "MovieGenreData") {
                continue;
            }
            MovieGenreData genreData = (MovieGenreData) recommendation;
            if (genreData.genres != null && genreData.genres.size() > 0) {
                // "ALL" goes first in both lists only when genre data exists. With no genres both
                // lists stay empty and the selections stay empty strings.
                genreLabels.add("ALL");
                languageLabels.add("ALL");
                selectedGenre = "ALL";
                selectedLanguage = "ALL";
                // Top-level genres become language labels; their children are gathered by name, so
                // two children with the same name under different languages collapse into one map
                // entry, the last one put.
                for (Genre language : (List<Genre>) genreData.genres) {
                    languageLabels.add(language.name);
                    if (language.children != null) {
                        for (int i = 0; i < language.children.size(); i++) {
                            Genre genre = (Genre) language.children.get(i);
                            genreMap.put(genre.name, genre);
                        }
                    }
                }
            }
            break;
        }
        List orders = new ArrayList<>();
        // Sorts the orders ascending and then adds the names whose order matches each value in
        // turn; for example children with orders 3, 1 and 2 are added as the order-1 name, then
        // order 2, then order 3.
        for (Genre genre : (Collection<Genre>) genreMap.values()) {
            orders.add(Integer.valueOf(genre.order));
        }
        Collections.sort(orders);
        for (Integer order : (List<Integer>) orders) {
            int orderValue = order;
            for (Genre genre : (Collection<Genre>) genreMap.values()) {
                if (genre.order == orderValue) {
                    genreLabels.add(genre.name);
                    genreMap.remove(genre);
                }
            }
        }
        // Reads the title bar height from dimension resources, converted to whole pixels.
        titleBarHeight = (int) this.context.getResources().getDimension(R.dimen.titlebarheight);
        // Has to run before the listener wiring below, which dereferences the views that onPrepare
        // looks up.
        onPrepare();
        playerLockButton.setOnClickListener(new MovieOrientationLockClickListener(this));
        genreSelector.setOnClickListener(new PanelTabOneClickListener(this));
        languageSelector.setOnClickListener(new PanelTabTwoClickListener(this));
        osdFullMore.setOnClickListener(new PlaybackControlsClickListener(this));
        osdMiniMore.setOnClickListener(new ControlsShowClickListener(this));
        miniCollapseButton.setOnClickListener(new ShowFullControlsClickListener(this));
        playerActionButton.setOnClickListener(new LockClickListener(this));
        miniPlayButton.setOnClickListener(new ControlsClickListener(this));
        showList.setOnItemClickListener(new MovieItemClickListener(this));
        showList.setOnItemSelectedListener(new MovieItemSelectedListener(this));
        vodHeadingSelection.setOnClickListener(new HideSearchClickListener(this));
        advanceSearchLayout.setOnClickListener(new AdvanceSearchClickListener(this));
        osdFullFav.setOnClickListener(new NoOpClickListener(this));
        osdMiniFav.setOnClickListener(new MiniFavoriteClickListener(this));
        // Touches on the video surface go to VideoTouchListener.
        this.videoPlayerView.setOnTouchListener(new VideoTouchListener(this));
        // These two listeners are only stored here, not attached to any view in this constructor.
        genreClickListener = new MovieSubscriptionClickListener(this);
        languageClickListener = new MoviePackDetailsClickListener(this);
        // Sends the first message 1 at once, starting the handler's cycle before any movie is
        // highlighted.
        autoHideHandler.sendEmptyMessage(1);
    }

    /**
     * Starts page pageNumber of an advanced search, 15 items per page, and sets searchStarted so
     * that later pages continue the search. notifyStop runs even when the guard below skips the
     * request.
     */
    private void startSearch()
    {
        searchStarted = true;
        notifyStop();
        // Shares the searchInProgress guard with fetchBasicResults, so a search is skipped while
        // any list load is running. The search terms are read from AppConfig sessionData, not from
        // fields of this view.
        if (!searchInProgress) {
            searchInProgress = true;
            bitmapCache.fetchMovieAdvancedSearch((String) AppConfig.getInstance().sessionData.get("MovieSearchMovieName"),
                    (String) AppConfig.getInstance().sessionData.get("MovieSearchArtists"),
                    (String) AppConfig.getInstance().sessionData.get("MovieSearchLanguage"),
                    (String) AppConfig.getInstance().sessionData.get("MovieSearchGenre"),
                    (String) AppConfig.getInstance().sessionData.get("MovieSearchRating"),
                    (String) AppConfig.getInstance().sessionData.get("MovieSearchSort"), pageNumber, "15",
                    new MovieListLoadCallback(this));
        }
    }

    /**
     * Static bridge used by helper classes; sets the page back to 1 and returns the new value.
     */
    static int resetPage(MovieContentView contentView)
    {
        contentView.pageNumber = 1;
        return 1;
    }

    /**
     * Stops playback and clears the playing ids without changing orientation or switching to the
     * control layout, unlike stopPlayerToPortrait; showAd calls it before an ad takes the screen.
     * With no player created yet it does nothing.
     */
    private void stopPlayerAndReset()
    {
        if (videoPlayer != null) {
            ((ProgressBar) rootView.findViewById(R.id.playerprogressbar)).setVisibility(4);
            splashControl.setVisibility(8);
            playerMiniControl.setVisibility(8);
            loading = false;
            videoPlayer.stop();
            videoPlayer.hideProgress();
            playingServiceId = new String();
            previousServiceId = new String();
            playerOverlayIcon.setVisibility(4);
            // Publishes the now-empty playing id so that the adapter redraws without a playing
            // mark.
            broadcastNowPlaying();
        }
    }

    /**
     * Static bridge for callbacks; always returns false, the new value.
     */
    static boolean clearSearchStarted(MovieContentView contentView)
    {
        contentView.searchStarted = false;
        return false;
    }

    /**
     * Static bridge that lifts the list-load guard; always returns false, the new value.
     */
    static boolean clearSearchInProgress(MovieContentView contentView)
    {
        contentView.searchInProgress = false;
        return false;
    }

    /**
     * Passing null makes loadAccessInfo fall back to the currently selected movie.
     */
    static void playSelected(MovieContentView contentView)
    {
        contentView.loadAccessInfo((MovieListAdapter) null);
    }

    /**
     * Lets the sensor choose the orientation again (Android value 4) unless the player is locked.
     * Any exception, such as a context that is not an Activity, is printed and ignored.
     */
    static void unlockOrientation(MovieContentView contentView)
    {
        try {
            if (!contentView.playerLocked) {
                ((Activity) contentView.context).setRequestedOrientation(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the poster on the full control's thumbnail, or on the mini control's when the full
     * control is GONE (8); a null bitmap shows the default drawable.
     */
    private void setPosterImage(Bitmap bitmap)
    {
        ImageView thumbnail = this.playerThumbnail;
        if (playerControl.getVisibility() == 8) {
            thumbnail = miniThumbnail;
        }
        if (bitmap == null) {
            thumbnail.setImageResource(R.drawable.default_vodafone);
        } else {
            thumbnail.setImageBitmap(bitmap);
        }
    }

    /**
     * Makes a gallery entry the selected movie and refreshes everything derived from it: the
     * session selection, the adapter, the heading icon, both OSD panels, the description panel,
     * the poster link and the delayed message 1. With a null view the item comes from the adapter
     * by position; otherwise from the view's ItemTag. The whole body sits in a catch-all, so any
     * exception, such as a position of -1 with no view, silently ends the update.
     */
    private void highlightItem(View view, int position)
    {
        try {
            // Stored before any check, so the position is kept even when the view turns out to be
            // untagged.
            this.selectedPosition = position;
            MovieListAdapter item;
            if (view == null) {
                item = (MovieListAdapter) movieAdapter.getItems().get(position);
            } else {
                TextView genreName = (TextView) view.findViewById(R.id.chammel_genre_name);
                if (genreName != null) {
                    genreName.setVisibility(4);
                }
                ItemTag tag = (ItemTag) view.getTag();
                // Untagged views are filler items with no movie behind them, so nothing else is
                // updated.
                if (tag == null) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.w("ContentView", "dummy item highlighted");
                    }
                    return;
                }
                item = (MovieListAdapter) tag.item;
            }
            if (item != null) {
                if (item == null) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.w("MoviesView", "dummy item highlighted");
                    }
                } else {
                    selectedMovie = item;
                    // markSelected writes the same session key; notifyDataSetChanged makes the
                    // gallery redraw with the new selection.
                    AppConfig.getInstance().sessionData.put("carousalItemselectedId", selectedMovie.movieId);
                    movieAdapter.notifyDataSetChanged();
                    try {
                        highlightedServiceId = selectedMovie.movieId;
                        // Only an item titled "My Favorites" (any case) shows the favourite icon
                        // next to the heading.
                        if (item.title != null && item.title.equalsIgnoreCase("My Favorites")) {
                            genreFavIcon.setVisibility(0);
                        } else {
                            genreFavIcon.setVisibility(8);
                        }
                        genreNameHeading.bringToFront();
                        genreNameHeading.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (lastHighlightedView != null) {
                        lastHighlightedView.findViewById(R.id.chammel_genre_name);
                        lastHighlightedView.getTag();
                    }
                    // Remembers this view even when it is null, which happens for position-only
                    // highlights.
                    lastHighlightedView = view;
                    TextView genreName = view != null ? (TextView) view.findViewById(R.id.chammel_genre_name) : null;
                    if (genreName != null) {
                        genreName.setVisibility(4);
                    }
                    if (selectedMovie != null) {
                        try {
                            String movieName = selectedMovie.title;
                            int networkType = EngineUtils.networkMode(context);
                            String snapshotUrl;
                            if (AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType) != null) {
                                if (AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType)
                                        .equalsIgnoreCase("true")) {
                                    snapshotUrl = networkType == 2 ? Common.rewriteUrlPath(selectedMovie.previewUrl, "SnapShot", true)
                                            : Common.rewriteUrlPath(selectedMovie.previewUrl, "SnapShot", false);
                                } else {
                                    snapshotUrl = networkType == 2 ? Common.getDpImageUrl(selectedMovie.previewUrl, true)
                                            : Common.getDpImageUrl(selectedMovie.previewUrl, false);
                                }
                            } else {
                                snapshotUrl = networkType == 2 ? Common.getDpImageUrl(selectedMovie.previewUrl, true)
                                        : Common.getDpImageUrl(selectedMovie.previewUrl, false);
                            }
                            Common.changeFileExtension(snapshotUrl, Common.imageExtension);
                            osdFullContent.removeAllViews();
                            String description = selectedMovie.description;
                            String fullDescription = (selectedMovie.description == null || selectedMovie.description.length() <= 0
                                    ? "Information is currently not available" : description)
                                    + " \n Stars: \n" + selectedMovie.cast;
                            String imageUrl = selectedMovie.previewUrl;
                            String posterSource;
                            // Picks the poster source: when the snapshot setting for the service
                            // type is "true", the preview URL path is rewritten to its "SnapShot"
                            // form; when it is any other value or absent, the dp image URL is
                            // used. Network mode 2 passes true to either helper.
                            if (AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType) != null) {
                                if (AppConfig.getSnapshotSetting(AppConfig.getInstance().serviceType)
                                        .equalsIgnoreCase("true")) {
                                    posterSource = networkType == 2 ? Common.rewriteUrlPath(selectedMovie.previewUrl, "SnapShot", true)
                                            : Common.rewriteUrlPath(selectedMovie.previewUrl, "SnapShot", false);
                                } else {
                                    posterSource = networkType == 2 ? Common.getDpImageUrl(selectedMovie.previewUrl, true)
                                            : Common.getDpImageUrl(selectedMovie.previewUrl, false);
                                }
                            } else {
                                posterSource = networkType == 2 ? Common.getDpImageUrl(selectedMovie.previewUrl, true)
                                        : Common.getDpImageUrl(selectedMovie.previewUrl, false);
                            }
                            String posterLink = Common.changeFileExtension(posterSource, Common.imageExtension);
                            LinearLayout descriptionLayout = (LinearLayout) inflater.inflate(R.layout.voddescription, null);
                            osdFullContent.addView(descriptionLayout);
                            ((TextView) descriptionLayout.findViewById(R.id.voddesc_duration)).setText(selectedMovie.duration);
                            ((TextView) descriptionLayout.findViewById(R.id.voddesc_desc)).setText(selectedMovie.title);
                            // Both thumbnails fall back to the default image until rotatePoster
                            // shows the poster stored in nextPosterUrl below.
                            miniThumbnail.setImageResource(R.drawable.default_vodafone);
                            playerThumbnail.setImageResource(R.drawable.default_vodafone);
                            nextPosterUrl = posterLink;
                            osdFullServiceName.setText(" Duration: " + selectedMovie.duration);
                            osdMiniServiceName.setText(" Duration: " + selectedMovie.duration);
                            miniServiceName.setText(movieName);
                            // The full and mini OSD images both load the dp image of the preview
                            // URL, with its extension changed, through the lazy loader; each
                            // request names the view it fills.
                            ImageRequest fullRequest = new ImageRequest();
                            fullRequest.defaultImageRes = R.drawable.default_vodafone;
                            fullRequest.url = Common.changeFileExtension(networkType == 2 ? Common.getDpImageUrl(imageUrl, true)
                                    : Common.getDpImageUrl(imageUrl, false), Common.imageExtension);
                            fullRequest.imageView = osdFullServiceImage;
                            lazyLoader.displayImage(fullRequest);
                            ImageRequest miniRequest = new ImageRequest();
                            miniRequest.defaultImageRes = R.drawable.default_vodafone;
                            miniRequest.url = Common.changeFileExtension(networkType == 2 ? Common.getDpImageUrl(imageUrl, true)
                                    : Common.getDpImageUrl(imageUrl, false), Common.imageExtension);
                            miniRequest.imageView = osdMiniServiceImage;
                            lazyLoader.displayImage(miniRequest);
                            if (AppConfig.getInstance().debugEnabled) {
                                Log.e("MoviesView", "Updated Description1:".concat(String.valueOf(fullDescription)));
                            }
                            osdFullDesc.setText(movieName);
                            osdMiniDesc.setText(movieName);
                            miniServiceDesc.setText(movieName);
                            // Removing the pending message first keeps rapid highlights from
                            // stacking several message-1 runs; only the last highlight's 3 s delay
                            // is left.
                            autoHideHandler.removeMessages(1);
                            autoHideHandler.sendEmptyMessageDelayed(1, 3000L);
                            // Later poster rotations wait for the network-dependent timeout
                            // instead of the default.
                            adDelayMillis = Common.getNetworkTimeout(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (selectedMovie != null) {
                        // This rebuilds the panel that was built a few lines above, so the panel
                        // finally shows the duration plus the description, or the fallback
                        // sentence when it is empty, followed by the cast.
                        osdFullContent.removeAllViews();
                        LinearLayout descriptionLayout = (LinearLayout) inflater.inflate(R.layout.voddescription, null);
                        osdFullContent.addView(descriptionLayout);
                        ((TextView) descriptionLayout.findViewById(R.id.voddesc_duration)).setText(selectedMovie.duration);
                        TextView descriptionText = (TextView) descriptionLayout.findViewById(R.id.voddesc_desc);
                        String description = selectedMovie.description;
                        descriptionText.setText((selectedMovie.description == null || selectedMovie.description.length() <= 0
                                ? "Information is currently not available" : description)
                                + " \n Stars: \n " + selectedMovie.cast);
                    }
                    // Applies the right player controls for the new selection and then saves the
                    // highlight state under the screen key.
                    updateControlsVisibility();
                    saveHighlightState();
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Static bridge for position-only highlights, for example after the list is reloaded.
     */
    static void highlightPosition(MovieContentView contentView, int position)
    {
        contentView.highlightItem(null, position);
    }

    /**
     * Static bridge through which the poster download callback shows its bitmap.
     */
    static void showPoster(MovieContentView contentView, Bitmap bitmap)
    {
        contentView.setPosterImage(bitmap);
    }

    /**
     * Records a click position and, when the view carries a tag, stores the movie id as the
     * carousel selection and redraws the gallery; untagged views only update the position.
     */
    static void markSelected(MovieContentView contentView, View view, int position)
    {
        contentView.lastHighlightedPosition = position;
        ItemTag tag = (ItemTag) view.getTag();
        if (tag != null) {
            MovieListAdapter item = (MovieListAdapter) tag.item;
            if (item != null) {
                AppConfig.getInstance().sessionData.put("carousalItemselectedId", item.movieId);
                Log.i("NM", "carousalItemselectedId :" + item.movieId);
            }
            contentView.movieAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Static bridge for ad callbacks; ends the ad and plays the given access entry.
     */
    static void finishAd(MovieContentView contentView, AccessInfoData data)
    {
        contentView.stopAdAndPlay(data);
    }

    /**
     * Static bridge for the quality listeners; plays the entry whose bandwidth matches.
     */
    static void selectQuality(MovieContentView contentView, List accessList, String bandwidth)
    {
        contentView.pickAccessByBandwidth(accessList, bandwidth);
    }

    // Keeps the last entry whose bandwidth matches, then plays it directly or after a preroll ad
    private void pickAccessByBandwidth(List accessList, String bandwidth)
    {
        // When nothing matches, the result is this fresh AccessInfoData with a null serviceId and
        // null isAdEnabled, so the ad branch is skipped and playAccessInfo shows "No url to play".
        // Example: entries 50, 200 and 500 with bandwidth "200" give the 200 entry.
        AccessInfoData data = new AccessInfoData();
        for (AccessInfoData candidate : (List<AccessInfoData>) accessList) {
            if (candidate.accessBandwidth == null || !candidate.accessBandwidth.equalsIgnoreCase(bandwidth)) {
                candidate = data;
            }
            data = candidate;
        }
        notifyStart();
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "processAccessUrl  serviceType:" + AppConfig.getInstance().serviceType + "*");
        }
        // A preroll ad plays only when three conditions hold together: the ad setting for the
        // service type is "true", the entry's isAdEnabled is "1", and the preroll duration for the
        // current network mode is above zero.
        if (AppConfig.getAdSetting(AppConfig.getInstance().serviceType) != null) {
            if (AppConfig.getAdSetting(AppConfig.getInstance().serviceType).equalsIgnoreCase("true")
                    && data.isAdEnabled != null && data.isAdEnabled.equalsIgnoreCase("1")) {
                if (AppConfig.getPrerollAdDuration(AppConfig.getInstance().serviceType,
                        EngineUtils.networkMode(context)) > 0) {
                    showAd(data);
                    return;
                }
            }
        }
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "Ads disabled in capabilities");
        }
        playAccessInfo(data);
    }

    /**
     * true shows the playback controls and mini OSD; false shows the splash screen used while a
     * stream is loading and hides both.
     */
    private void setPlayerLayout(boolean flag)
    {
        if (flag) {
            splashControl.setVisibility(8);
            playerMiniControl.setVisibility(8);
            playerControl.setVisibility(0);
            osdMini.setVisibility(0);
        } else {
            splashControl.setVisibility(0);
            playerMiniControl.setVisibility(8);
            playerControl.setVisibility(8);
            osdMini.setVisibility(8);
        }
    }

    // In landscape the lock button appears once playback runs, as FullscreenLayoutRunnable shows
    // it for a started stream.
    private void onPlayerReady()
    {
        if (landscape && !videoPlayer.isShowing()) {
            playerLockButton.setVisibility(0);
        }
    }

    /**
     * Static bridge that shows or hides the service controller, header, mini OSD and tab row
     * together with one visibility value.
     */
    static void setChromeVisibility(MovieContentView contentView, int visibility)
    {
        contentView.serviceController.setVisibility(visibility);
        contentView.headerContainer.setVisibility(visibility);
        contentView.osdMini.setVisibility(visibility);
        contentView.tabRow.setVisibility(visibility);
    }

    static void highlightView(MovieContentView contentView, View view, int position)
    {
        contentView.highlightItem(view, position);
    }

    /**
     * Starts playback of one access entry. It records the playing service, price category,
     * bandwidth and name, publishes the playing id, fills the splash text from bandwidth and
     * network mode, saves the state, and asks stateHelper for the services with a
     * MoviePlaybackUrlCallback that carries the entry on. A null entry or a null serviceId only
     * shows a toast. accessBandwidth must not be null, because it is compared without a check.
     */
    private void playAccessInfo(AccessInfoData accessinfodata)
    {
        try {
            // bufferController is cleared before each new stream; any failure here is ignored so
            // that playback still goes ahead.
            if (bufferController != null) {
                bufferController.update(null);
            }
        } catch (Exception exception) {}
        if (accessinfodata == null) {
            Toast.makeText(context, " No url to play", 30000).show();
        } else if (accessinfodata.serviceId == null) {
            Toast.makeText(context, " No url to play", 30000).show();
        } else {
            playingServiceId = accessinfodata.serviceId;
            playingPriceCategory = accessinfodata.priceCategory;
            playingBandwidth = accessinfodata.accessBandwidth;
            serviceName = accessinfodata.serviceName;
            broadcastNowPlaying();
            String s = new String("Playing ");
            String s1 = new String();
            // Bandwidths 50, 200 and 500 map to quality levels 0, 1 and 2. Any other value adds no
            // quality words and leaves the level unchanged.
            if (accessinfodata.accessBandwidth.equalsIgnoreCase("50")) {
                s = s + "low quality ";
                AppConfig.getInstance().qualityLevel = 0;
            } else if (accessinfodata.accessBandwidth.equalsIgnoreCase("200")) {
                s = s + "high quality ";
                AppConfig.getInstance().qualityLevel = 1;
            } else if (accessinfodata.accessBandwidth.equalsIgnoreCase("500")) {
                s = s + "wifi quality ";
                AppConfig.getInstance().qualityLevel = 2;
            }
            // Going by the messages, network mode 0 is 2G, 1 is 3G and 2 is WiFi. Example:
            // bandwidth "200" on mode 1 gives "Playing high quality on 3G Network" with a footer
            // of spaces only. Other modes add nothing.
            switch (EngineUtils.networkMode(context)) {
                case 0:
                    if (accessinfodata.accessBandwidth.equalsIgnoreCase("50")) {
                        s = s + "on 2G Network";
                        s1 = "Tip: For better video quality use 3G or WiFi";
                        break;
                    }
                    if (accessinfodata.accessBandwidth.equalsIgnoreCase("200")) {
                        s = s + "on 2G Network";
                        s1 = "Tip: Please select low feed for an optimum experience. For a better quality, switch to 3G/WiFi.";
                        break;
                    }
                    if (accessinfodata.accessBandwidth.equalsIgnoreCase("500")) {
                        s = s + "on 2G Network";
                        s1 = "Tip: Please select low feed for an optimum experience. For a better quality, switch to 3G/WiFi.";
                    }
                    break;
                case 1:
                    if (accessinfodata.accessBandwidth.equalsIgnoreCase("50")) {
                        s = s + "on 3G Network";
                        s1 = "                                            ";
                        break;
                    }
                    if (accessinfodata.accessBandwidth.equalsIgnoreCase("200")) {
                        s = s + "on 3G Network";
                        s1 = "                                            ";
                        break;
                    }
                    if (accessinfodata.accessBandwidth.equalsIgnoreCase("500")) {
                        s = s + "on 3G Network";
                        s1 = "Tip:You are on a 3G Network. Please select medium feed for an optimum experience. For a better quality, switch to WiFi/LTE.";
                    }
                    break;
                case 2:
                    if (accessinfodata.accessBandwidth.equalsIgnoreCase("50")) {
                        s = s + "on WiFi Network";
                        s1 = "                                            ";
                        break;
                    }
                    if (accessinfodata.accessBandwidth.equalsIgnoreCase("200")) {
                        s = s + "on WiFi Network";
                        s1 = "Tip:You are on WiFi Network.  If you are experiencing issues in streaming please select low feed ";
                        break;
                    }
                    if (accessinfodata.accessBandwidth.equalsIgnoreCase("500")) {
                        s = s + "on WiFi Network";
                        s1 = "Tip:You are on WiFi Network.  If you are experiencing issues in streaming please select low feed ";
                    }
                    break;
                default:
                    break;
            }
            selectedNetworkText.setText(s);
            splashFooterText.setText(s1);
            saveHighlightState();
            notifyStop();
            // The stream URL is resolved asynchronously; MoviePlaybackUrlCallback receives the
            // same entry.
            stateHelper.loadServicesAsync(accessinfodata.serviceId, accessinfodata.priceCategory,
                    new MoviePlaybackUrlCallback(this, accessinfodata));
        }
    }

    /**
     * Builds the quality choices for a movie, or for the selected movie when given null, from the
     * ItemRecord cached in the session under its id. Non-null imageUrl, description and link
     * fields become entries with bandwidth "50", "200" and "500", in that order, each carrying the
     * movie's id, title, type, price category and ad flag. The list then goes to showQualityPopup
     * even when it is empty.
     */
    private void loadAccessInfo(MovieListAdapter item)
    {
        notifyRefresh();
        MovieListAdapter selectedMovie = this.selectedMovie;
        if (item == null) {
            item = selectedMovie;
        }
        if (item != null) {
            // Per-item access URLs come from an ItemRecord stored in AppConfig sessionData under
            // the service id. Without one, nothing is offered and no popup appears.
            ItemRecord itemrecord = (ItemRecord) AppConfig.getInstance().sessionData.get(item.movieId);
            if (itemrecord != null) {
                List accessList = new ArrayList<>();
                if (itemrecord.imageUrl != null) {
                    AccessInfoData data = new AccessInfoData();
                    data.serviceId = item.movieId;
                    data.priceCategory = item.priceCategory;
                    data.serviceName = item.title;
                    data.serviceTypeId = item.serviceType;
                    data.priceCategory = item.priceCategory;
                    data.accessType = itemrecord.quality;
                    data.accessUrl = itemrecord.imageUrl;
                    data.accessBandwidth = "50";
                    data.isAdEnabled = item.adEnabled;
                    accessList.add(data);
                }
                if (itemrecord.description != null) {
                    AccessInfoData data = new AccessInfoData();
                    data.serviceId = item.movieId;
                    data.priceCategory = item.priceCategory;
                    data.serviceName = item.title;
                    data.serviceTypeId = item.serviceType;
                    data.priceCategory = item.priceCategory;
                    data.accessType = itemrecord.quality;
                    data.accessUrl = itemrecord.description;
                    data.accessBandwidth = "200";
                    data.isAdEnabled = item.adEnabled;
                    accessList.add(data);
                }
                if (itemrecord.link != null) {
                    AccessInfoData data = new AccessInfoData();
                    data.serviceId = item.movieId;
                    data.priceCategory = item.priceCategory;
                    data.serviceName = item.title;
                    data.serviceTypeId = item.serviceType;
                    data.priceCategory = item.priceCategory;
                    data.accessType = itemrecord.quality;
                    data.accessUrl = itemrecord.link;
                    data.accessBandwidth = "500";
                    data.isAdEnabled = item.adEnabled;
                    accessList.add(data);
                }
                showQualityPopup(accessList);
            }
        }
    }

    /**
     * Shows a row for each bandwidth on offer, then either chooses automatically or presents the
     * popup. Any non-null bandwidth other than 500 or 200 shows the low row. With the "Always
     * select automatically" setting on, mode 2 picks "500", mode 0 picks "50" and other modes pick
     * "200"; for example on mode 0 with entries 50 and 200 the 50 entry plays at once and the
     * popup is never shown.
     */
    private void showQualityPopup(List accessList)
    {
        View view = inflater.inflate(R.layout.qualitypopup, null);
        LinearLayout lowLayout = (LinearLayout) view.findViewById(R.id.quality_lowlink);
        LinearLayout mediumLayout = (LinearLayout) view.findViewById(R.id.quality_mediumlink);
        LinearLayout highLayout = (LinearLayout) view.findViewById(R.id.quality_highlink);
        RadioButton autoRadio = (RadioButton) view.findViewById(R.id.quality_settings);
        RadioButton lowRadio = (RadioButton) view.findViewById(R.id.quality_lowlink_radio);
        RadioButton mediumRadio = (RadioButton) view.findViewById(R.id.quality_mediumlink_radio);
        RadioButton highRadio = (RadioButton) view.findViewById(R.id.quality_highlink_radio);
        for (AccessInfoData data : (List<AccessInfoData>) accessList) {
            if (data.accessBandwidth != null) {
                if (data.accessBandwidth.equalsIgnoreCase("500")) {
                    highLayout.setVisibility(0);
                    continue;
                }
                if (data.accessBandwidth.equalsIgnoreCase("200")) {
                    mediumLayout.setVisibility(0);
                    continue;
                }
                lowLayout.setVisibility(0);
            }
        }
        // Each radio button gets its own listener holding the same access list; the automatic
        // option has one too.
        autoRadio.setOnCheckedChangeListener(new AutoQualityListener(this, accessList));
        lowRadio.setOnCheckedChangeListener(new LowQualityListener(this, accessList));
        mediumRadio.setOnCheckedChangeListener(new MediumQualityListener(this, accessList));
        highRadio.setOnCheckedChangeListener(new HighQualityListener(this, accessList));
        if (Common.getBandwidthStatus("Always select automatically")) {
            if (EngineUtils.networkMode(context) == 2) {
                pickAccessByBandwidth(accessList, "500");
            } else if (EngineUtils.networkMode(context) == 0) {
                pickAccessByBandwidth(accessList, "50");
            } else {
                pickAccessByBandwidth(accessList, "200");
            }
        } else {
            // Without automatic selection the popup view is passed to notifyFocusChanged with no
            // anchor view, unlike the filter popups, which pass their selector.
            notifyFocusChanged(view, null);
        }
    }

    // true shows the "no content" layout in place of the gallery
    private void setNoContentVisible(boolean flag)
    {
        if (!flag) {
            showList.setVisibility(0);
            noContentLayout.setVisibility(8);
            itemSelectedLayout.setVisibility(0);
        } else {
            showList.setVisibility(4);
            noContentLayout.setVisibility(0);
            itemSelectedLayout.setVisibility(4);
        }
    }

    /**
     * Hands the screen over to a preroll ad. It stops any current stream, swaps the video
     * container for the ad container, hides the ad action control, and requests an ad for the
     * entry's service from the ad server named in string resources. The answer arrives
     * asynchronously in AdResponseCallback, which also receives the entry and the HttpEngine it
     * was sent with.
     */
    private void showAd(AccessInfoData accessInfo)
    {
        stopPlayerAndReset();
        videoContainer.setVisibility(4);
        osdMini.setVisibility(8);
        adContainer.setVisibility(0);
        adControlAction = (ImageView) rootView.findViewById(R.id.adplayercontrol_action);
        adControlAction.setVisibility(8);
        adProgressBar = (ProgressBar) rootView.findViewById(R.id.adProgressBar);
        String adUrl = "http://" + context.getString(R.string.adip)
                + "/APTV3_ADSERVER/adRequest.action?SID=" + accessInfo.serviceId + "&Mode=APP_CLIENT&op="
                + context.getString(R.string.adoperatornumber);
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "adUrl:".concat(String.valueOf(adUrl)));
        }
        HttpEngine httpEngine = new HttpEngine(context);
        httpEngine.getAsync(adUrl, new AdResponseCallback(this, accessInfo, httpEngine));
    }

    /**
     * Tears down every part of the ad, in any state: ad labels hidden and dropped, ad video
     * stopped and dropped, timers cancelled, and the shared ad counters in Common set back to
     * zero, -1 and false. Then it plays the entry, if one is given; onStateChanged passes null to
     * tear down without playing.
     */
    private void stopAdAndPlay(AccessInfoData accessinfodata)
    {
        videoContainer.setVisibility(0);
        adContainer.setVisibility(4);
        if (adLabel != null) {
            adLabel.setVisibility(8);
        }
        adLabel = null;
        if (adSubLabel != null) {
            adSubLabel.setVisibility(8);
        }
        adSubLabel = null;
        // The progress bar and countdown are made visible again so that the next ad starts with
        // them shown.
        if (adProgressBar != null) {
            adProgressBar.setVisibility(0);
        }
        if (adCountdownText != null) {
            adCountdownText.setVisibility(0);
        }
        if (adSkipButton != null) {
            adSkipButton.setVisibility(8);
        }
        if (adVideoView != null) {
            adVideoView.stopPlayback();
            adVideoView.setVisibility(8);
            adVideoView = null;
        }
        if (adTimer != null) {
            adTimer.cancel();
        }
        Common.cancelAdTimer();
        Common.retryCount = 0;
        Common.adIndex = 0;
        Common.lastErrorCode = -1;
        Common.adPlaying = false;
        Common.lastRequestTime = 0L;
        Common.lastTimestamp = 0L;
        if (playerTimer != null) {
            playerTimer.cancel();
        }
        if (accessinfodata != null) {
            playAccessInfo(accessinfodata);
        }
    }

    /**
     * Static entry point once a stream URL is known; a null URL is ignored. selectedMovie must be
     * set, because its preview image and title fill the splash.
     */
    static void startPlayback(MovieContentView contentView, String url)
    {
        if (url != null) {
            // onQualityClick reads this entry back to offer the same movie again.
            AppConfig.getInstance().sessionData.put("lastplayedaccessinfomovie", contentView.selectedMovie);
            // The splash stays up, with buffering progress, until onSeek sees real playback.
            contentView.setPlayerLayout(false);
            contentView.bufferPercent = 0;
            String imageUrl = contentView.selectedMovie.previewUrl;
            ImageRequest request = new ImageRequest();
            request.defaultImageRes = R.drawable.default_vodafone;
            request.url = Common.changeFileExtension(EngineUtils.networkMode(contentView.context) == 2
                    ? Common.getDpImageUrl(imageUrl, true) : Common.getDpImageUrl(imageUrl, false),
                    Common.imageExtension);
            request.imageView = contentView.splashChannelImage;
            contentView.lazyLoader.displayImage(request);
            String movieName = contentView.selectedMovie.title;
            contentView.splashChannelName.setText(movieName);
            contentView.videoPlayerView.setVisibility(0);
            Uri uri = Uri.parse(url);
            contentView.loading = false;
            contentView.playerLocked = false;
            contentView.playerLockButton.setImageResource(R.drawable.icon_unlocked);
            if (AppConfig.getInstance().debugEnabled) {
                Log.e("MovieView", "Url to play=".concat(String.valueOf(uri)));
                Toast.makeText(contentView.context, "URL:".concat(String.valueOf(url)), 1).show();
            }
            VideoViewPlayer.StreamType type = VideoViewPlayer.StreamType.VOD;
            // The first stream creates and starts the player; later streams reuse it through
            // setSource. Either way the listener, progress bar and playback info are attached
            // again below.
            if (contentView.videoPlayer == null) {
                contentView.videoPlayer = new VideoViewPlayer(contentView.videoPlayerView, contentView.context, uri, type);
                try {
                    contentView.videoPlayer.start();
                } catch (Exception e) {
                    Log.i("SRT", "Exception" + e.getMessage());
                    e.printStackTrace();
                }
            } else {
                contentView.videoPlayer.setSource(uri, type);
            }
            contentView.videoPlayer.setListener(contentView);
            ProgressBar bar = (ProgressBar) contentView.rootView.findViewById(R.id.playerprogressbar);
            bar.setVisibility(4);
            contentView.videoPlayer.setProgressBar(bar);
            contentView.videoPlayer.setPlaybackInfo(contentView.playerCallback);
            // When onSelect has marked the data connection unavailable, the stream is stopped at
            // once and the screen goes back to portrait.
            if (!Common.dataConnectionAvailable) {
                Toast.makeText(contentView.context, "Problem with data connection", 0).show();
                contentView.stopPlayerToPortrait();
            }
        }
    }

    // Shows the next poster from the memory cache, or downloads it first
    static void rotatePoster(MovieContentView contentView)
    {
        contentView.posterUrl = contentView.nextPosterUrl;
        if (contentView.posterUrl != null && !contentView.posterUrl.equalsIgnoreCase("NA")) {
            // The cache key is the absolute value of the URL's hash code; for example a hash of
            // -12345 looks up key 12345.
            int hashCode = contentView.posterUrl.hashCode();
            if (hashCode < 0) {
                hashCode *= -1;
            }
            Bitmap bitmap;
            if (ImageCache.getInstance().cache != null
                    && ImageCache.getInstance().cache.get(Integer.valueOf(hashCode)) != null) {
                bitmap = ImageCache.getInstance().getBitmap(hashCode);
            } else {
                bitmap = null;
            }
            // A cached poster is shown and the next message 1 is scheduled here; on a cache miss,
            // pending engine requests are cleared and the poster is downloaded through
            // StreamCallback, and no message is scheduled here.
            if (bitmap != null) {
                contentView.setPosterImage(bitmap);
                contentView.autoHideHandler.sendEmptyMessageDelayed(1, contentView.adDelayMillis);
            } else {
                contentView.engine.clearPending();
                contentView.engine.getAsync(contentView.posterUrl, new StreamCallback(contentView));
            }
        } else {
            contentView.autoHideHandler.sendEmptyMessageDelayed(1, contentView.adDelayMillis);
        }
    }

    /**
     * Builds the genre filter popup with one radio button per label, the current genre checked.
     * The check is set before the listener is attached, so pre-checking does not fire
     * GroupCheckListener. The popup goes to notifyFocusChanged with the genre selector as anchor.
     */
    static void showGenrePopup(MovieContentView contentView)
    {
        View view = contentView.inflater.inflate(R.layout.moviefilterpopu, null);
        LinearLayout filterList = (LinearLayout) view.findViewById(R.id.filterlist);
        for (int i = 0; i < contentView.genreLabels.size(); i++) {
            View itemView = contentView.inflater.inflate(R.layout.radiobuttonitem, null);
            RadioButton button = (RadioButton) itemView.findViewById(R.id.radiobutton1);
            button.setText((CharSequence) contentView.genreLabels.get(i));
            if (contentView.selectedGenre.equalsIgnoreCase((String) contentView.genreLabels.get(i))) {
                button.setChecked(true);
            }
            button.setOnCheckedChangeListener(new GroupCheckListener(contentView));
            filterList.addView(itemView);
        }
        contentView.notifyFocusChanged(view, contentView.genreSelector);
    }

    /**
     * Language counterpart of showGenrePopup: same order of checking before attaching
     * SecondGroupCheckListener, anchored on the language selector.
     */
    static void showLanguagePopup(MovieContentView contentView)
    {
        View view = contentView.inflater.inflate(R.layout.moviefilterpopu, null);
        LinearLayout filterList = (LinearLayout) view.findViewById(R.id.filterlist);
        for (int i = 0; i < contentView.languageLabels.size(); i++) {
            View itemView = contentView.inflater.inflate(R.layout.radiobuttonitem, null);
            RadioButton button = (RadioButton) itemView.findViewById(R.id.radiobutton1);
            button.setText((CharSequence) contentView.languageLabels.get(i));
            if (contentView.selectedLanguage.equalsIgnoreCase((String) contentView.languageLabels.get(i))) {
                button.setChecked(true);
            }
            button.setOnCheckedChangeListener(new SecondGroupCheckListener(contentView));
            filterList.addView(itemView);
        }
        contentView.notifyFocusChanged(view, contentView.languageSelector);
    }

    /**
     * Three cases: while the splash is visible both control layouts are hidden; a player that is
     * not playing and is at position 500 or less shows the full control; anything else is passed
     * to scrollHandler as message 2.
     */
    private void updateControlsVisibility()
    {
        if (splashControl.getVisibility() == 0) {
            playerControl.setVisibility(8);
            playerMiniControl.setVisibility(8);
        } else if (!videoPlayerView.isPlaying() && videoPlayerView.getCurrentPosition() <= 500) {
            playerControl.setVisibility(0);
            playerMiniControl.setVisibility(8);
        } else {
            scrollHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Posting to the main looper lets timer threads and callbacks call this; the layout change
     * happens later on the UI thread.
     */
    private void showPortraitLayout()
    {
        new Handler(Looper.getMainLooper()).post(new LayoutResetRunnable(this));
    }

    /**
     * Static entry point: with the movie's ItemRecord already in the session it goes straight to
     * fetchAccessDetails; otherwise it clears the package and service lists and fetches the movie
     * details, which FragmentParseCallback parses. A null movie id counts as not cached.
     */
    static void checkAccess(MovieContentView contentView)
    {
        contentView.notifyStop();
        if ((contentView.selectedMovie.movieId != null
                ? (ItemRecord) AppConfig.getInstance().sessionData.get(contentView.selectedMovie.movieId) : null) != null) {
            contentView.fetchAccessDetails();
        } else {
            contentView.serviceList.clear();
            contentView.subscriptionList.clear();
            contentView.bitmapCache.fetchMovieDetails(contentView.selectedMovie.movieId,
                    new FragmentParseCallback(contentView));
        }
    }

    /**
     * The adapter is refreshed through a post to the main thread, so callers on other threads can
     * use this; onMoviesLoaded writes null under the same key.
     */
    private void broadcastNowPlaying()
    {
        AppConfig.getInstance().sessionData.put("playingmovieid", playingServiceId);
        new Handler(Looper.getMainLooper()).post(new RefreshAdapterRunnable(this));
    }

    /**
     * Snapshots the highlighted and playing service together with bandwidth, price category, name
     * and the subscribed-only check, and saves them under the screen key "Mo".
     */
    private void saveHighlightState()
    {
        ScreenProperties properties = new ScreenProperties();
        properties.setHighlightedServiceId(highlightedServiceId);
        properties.setSelectedServiceId(playingServiceId);
        properties.setSelectedBandwidth(playingBandwidth);
        properties.setSelectedPriceCategory(playingPriceCategory);
        properties.setSelectedServiceName(serviceName);
        // subscribedOnlyCheckBox must already be set by onPrepare.
        properties.setSubscribedChecked(subscribedOnlyCheckBox.isChecked());
        if (AppConfig.getInstance().debugEnabled) {
            Log.e("ContentView", "Saving highlighted service " + highlightedServiceId);
        }
        Common.saveScreenProperties("Mo", properties);
    }

    /**
     * Posted to the main looper for the same reason as showPortraitLayout.
     */
    private void showLandscapeLayout()
    {
        new Handler(Looper.getMainLooper()).post(new FullscreenLayoutRunnable(this));
    }

    /**
     * Schedules PlayerTimerTask once, 3 s later, on a new Timer each time it is called.
     */
    private void startRotationTimer()
    {
        try {
            rotationTimer = new Timer();
            rotationTimer.schedule(new PlayerTimerTask(this), 3000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onInit()
    {
        // Only a stream that has really started is paused. Before the buffering check sets
        // loading, nothing is paused.
        if (loading && videoPlayer != null) {
            videoPlayer.pause();
        }
        // An ad in progress is paused: its position goes into Common.lastErrorCode,
        // lastRequestTime takes lastTimestamp, the prepared listener is removed, and both timers
        // are cancelled.
        if (adVideoView != null) {
            adVideoView.pause();
            Common.lastErrorCode = adVideoView.getCurrentPosition();
            Common.lastRequestTime = Common.lastTimestamp;
            adVideoView.setOnPreparedListener(null);
            if (playerTimer != null) {
                playerTimer.cancel();
            }
            if (adTimer != null) {
                adTimer.cancel();
                Common.cancelAdTimer();
            }
        }
    }

    /**
     * Orientation 2 selects the landscape layout and anything else the portrait one; a locked
     * player ignores the change.
     */
    @Override
    public final void onPageChanged(int orientation)
    {
        if (!playerLocked) {
            if (orientation == 2) {
                showLandscapeLayout();
            } else {
                showPortraitLayout();
            }
        }
    }

    /**
     * Handles the result of a subscription request. A status other than 200 shows a network error
     * dialog, and a null response shows a subscription problem dialog. Otherwise the matching
     * package (by purchaseItemName) and service (by serviceId) are marked subscribed with the
     * response times, and saved when both are found. Result code 0 then records the package's
     * services as subscribed and reopens the quality choice; any other code only shows its
     * message.
     */
    public final void onSubscriptionResult(PromoResponse response, String serviceId)
    {
        notifyRefresh();
        if (response != null && response.statusCode != 200) {
            MainActivity activity = (MainActivity) this.context;
            String title = ((MainActivity) this.context).getString(R.string.NetworkError);
            String message = ((MainActivity) this.context).getString(R.string.couldnotconnect);
            ((MainActivity) this.context).getString(R.string.oktest);
            activity.showMessageDialog(title, message, false);
        } else {
            if (response != null) {
                Iterator iterator = serviceList.iterator();
                PurchaseItemFragment subscriptionPackage;
                while (true) {
                    if (!iterator.hasNext()) {
                        subscriptionPackage = null;
                        break;
                    }
                    subscriptionPackage = (PurchaseItemFragment) iterator.next();
                    if (subscriptionPackage.itemId.equalsIgnoreCase(response.purchaseItemName)) {
                        subscriptionPackage.subscribed = true;
                        subscriptionPackage.startDate = response.startTime;
                        subscriptionPackage.endDate = response.endTime;
                        break;
                    }
                }
                Iterator iterator1 = subscriptionList.iterator();
                PurchaseDataFragment subscriptionService;
                while (true) {
                    if (!iterator1.hasNext()) {
                        subscriptionService = null;
                        break;
                    }
                    subscriptionService = (PurchaseDataFragment) iterator1.next();
                    if (subscriptionService.id.equalsIgnoreCase(serviceId)) {
                        subscriptionService.subscribed = true;
                        subscriptionService.startDate = response.startTime;
                        subscriptionService.endDate = response.endTime;
                        break;
                    }
                }
                // Only a pair that was found together is saved. The flags set above stay in memory
                // even when the result code below is not 0.
                if (subscriptionPackage != null && subscriptionService != null) {
                    List updated = new ArrayList<>();
                    updated.add(subscriptionPackage);
                    updated.add(subscriptionService);
                    stateHelper.saveEntriesAsync(updated, new SubscribedPacksSavedCallback(this));
                }
                if (response.resultCode == 0) {
                    // The session map goes from service id to package item id; for example package
                    // P with serviceIds s1 and s2 adds s1→P and s2→P, and any existing entries are
                    // kept.
                    HashMap subscribed = (HashMap) AppConfig.getInstance().sessionData.get("subscribedServices");
                    if (subscribed == null) {
                        subscribed = new HashMap<>();
                    }
                    if (subscriptionPackage != null && subscriptionPackage.serviceIds != null) {
                        for (String id : (List<String>) subscriptionPackage.serviceIds) {
                            subscribed.put(id, subscriptionPackage.itemId);
                        }
                    }
                    AppConfig.getInstance().sessionData.put("subscribedServices", subscribed);
                    Toast.makeText(this.context,
                            ((MainActivity) this.context).getString(R.string.SuccesfullySubscribed), 30000).show();
                    if (movieAdapter != null) {
                        movieAdapter.notifyDataSetChanged();
                    }
                    // After a successful subscription the quality flow for the selected movie runs
                    // again, so the movie can play at once.
                    loadAccessInfo((MovieListAdapter) null);
                    return;
                }
                Toast.makeText(this.context, Common.getResponseMessage(this.context, response.resultCode), 0).show();
                return;
            }
            MainActivity activity = (MainActivity) this.context;
            String title = ((MainActivity) this.context).getString(R.string.Subscription);
            String message = ((MainActivity) this.context).getString(R.string.subscriptionproblem);
            ((MainActivity) this.context).getString(R.string.oktest);
            activity.showMessageDialog(title, message, false);
        }
    }

    /**
     * Arms the ad timeout, prepares the skip button and countdown, and loads the ad video from
     * adConfig.adImage with completion, error and prepared listeners, all holding the same access
     * entry. The timeout is the preroll duration in seconds for the service type and network mode;
     * for example 15 gives 15000 ms. With no ad image the ad is ended and the entry plays at once.
     */
    public final void prepareAd(AccessInfoData data)
    {
        int prerollDuration = AppConfig.getPrerollAdDuration(AppConfig.getInstance().serviceType,
                EngineUtils.networkMode(context));
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("vdopia", "prepareAd>>> localPrerollAdDuration:".concat(String.valueOf(prerollDuration)));
        }
        adTimer = new Timer();
        adTimer.schedule(new AdTimeoutTask(this, data), prerollDuration * 1000);
        adSkipButton = (ImageView) rootView.findViewById(R.id.adSkip);
        adSkipButton.setVisibility(8);
        adSkipButton.setOnClickListener(new AdCloseClickListener(this, data));
        adCountdownText = (TextView) rootView.findViewById(R.id.textView1);
        adCountdownText.setVisibility(0);
        if (adConfig.adImage != null) {
            String adVideoUrl = adConfig.adImage;
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "startPlayer start with url::" + adVideoUrl + "*");
            }
            if (adVideoUrl == null) {
                stopAdAndPlay(data);
            }
            adVideoView = (VideoView) rootView.findViewById(R.id.advideoPlayer);
            adVideoView.setVisibility(0);
            adVideoView.setVideoURI(Uri.parse(adVideoUrl));
            adVideoView.requestFocus();
            adVideoView.setOnCompletionListener(new AdCompletionListener(this, data));
            adVideoView.setOnErrorListener(new AdErrorListener(this, data));
            adVideoView.setOnPreparedListener(new AdPreparedListener(this, data));
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "startPlayer end");
            }
        } else {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("vdopia", "player exit2. Need to close the Ad");
            }
            stopAdAndPlay(data);
        }
    }

    @Override
    public final void onStateChanged(StateData statedata)
    {
        // Ends any ad without starting playback, then reloads page 1 of the current genre and
        // language with paging suspended.
        stopAdAndPlay(null);
        canLoadMore = false;
        pageNumber = 1;
        // Detaching the listener before unchecking keeps the reset from firing SwitchCheckListener
        // and its own reload; the same instance is attached again afterwards.
        subscribedOnlyCheckBox.setOnCheckedChangeListener(null);
        subscribedOnlyCheckBox.setChecked(false);
        subscribedOnlyCheckBox.setOnCheckedChangeListener(subscribedCheckListener);
        fetchBasicResults(selectedGenre, selectedLanguage, pageNumber, null);
        notifyIndexChanged(0);
    }

    /**
     * Takes a loaded page of movies. The first non-empty result builds the adapter and image
     * loader and sets the data before attaching the adapter; later results replace the data and
     * reselect the last position on the main thread. A null or empty item list shows the
     * no-content message instead.
     */
    public final void onMoviesLoaded(MovieListAdapter content)
    {
        // Clears the playing mark so that freshly loaded items are drawn as not playing.
        AppConfig.getInstance().sessionData.put("playingmovieid", null);
        if (content.items != null && content.items.size() != 0) {
            if (movieAdapter == null) {
                content.inflater = inflater;
                lazyLoader = new LazyImageLoader(context);
                movieAdapter = new ItemListAdapter(context);
                movieAdapter.setLazyLoadingListener(this);
                movieAdapter.setDataWithoutNotify(content);
                movieAdapter.setLazyImageLoader(lazyLoader);
                showList.setAdapter(movieAdapter);
                setNoContentVisible(false);
            } else {
                setNoContentVisible(false);
                movieAdapter.setDataAndNotify(content);
                // A shorter new list (a filter, a search) cannot keep a position past its end.
                int position = Math.min(this.selectedPosition, content.items.size() - 1);
                new Handler(Looper.getMainLooper()).post(new SelectItemRunnable(this, position));
            }
        } else {
            setNoContentVisible(true);
            noContentText.setText(" No Movies are Available");
        }
    }

    /**
     * Shows a confirmation dialog with no title bar (window feature 1) holding the pack's terms of
     * use; both buttons' listeners receive the dialog, and the confirm listener also receives the
     * pack. Any failure while building it is printed and ignored.
     */
    public final void showConfirmDialog(SubscriptionAdapter pack)
    {
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.versionupdate);
            Button okButton = (Button) dialog.findViewById(R.id.okButton);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
            okButton.setText("Confirm");
            cancelButton.setText("Cancel");
            ((TextView) dialog.findViewById(R.id.titletext)).setText(Common.packageConfirmationTitle);
            ((TextView) dialog.findViewById(R.id.tipText)).setText(pack.termsOfUse);
            okButton.setOnClickListener(new DialogActionClickListener(this, dialog, pack));
            cancelButton.setOnClickListener(new MovieConfirmCancelClickListener(this, dialog));
            dialog.setCancelable(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves services for the selected movie; SubscriptionCheckCallback receives both the access
     * entry and the URL.
     */
    public final void fetchAccessUrl(String url, AccessInfoData accessinfodata)
    {
        stateHelper.loadServicesAsync(selectedMovie.movieId, selectedMovie.priceCategory,
                new SubscriptionCheckCallback(this, accessinfodata, url));
    }

    /**
     * When the "approach" string resource is "wifi", network type 2 and no known msisdn, WiFi is
     * turned off first and ErrorDismissCallback carries the ids on; every other case subscribes at
     * once.
     */
    public final void subscribe(String packageId, String serviceId)
    {
        notifyStop();
        if (context.getString(R.string.approach).equalsIgnoreCase("wifi")) {
            if (Common.getNetworkType(context) != 2) {
                doSubscribe(packageId, serviceId, false);
                return;
            }
            if (AppConfig.getInstance().msisdn == null) {
                awaitingNetwork = true;
                new NetworkSwitcher(context).disableWifi(new ErrorDismissCallback(this, packageId, serviceId));
                return;
            }
        }
        doSubscribe(packageId, serviceId, false);
    }

    /**
     * Loads one page of the basic listing; a "1" filter with null genre and language is the
     * subscribed-only listing. While another load is running, the request is dropped rather than
     * queued and only notifyRefresh runs.
     */
    public final void fetchBasicResults(String genre, String language, int page, String filter)
    {
        if (AppConfig.getInstance().debugEnabled) {
            Log.d("MovieHomeScreen", "fetchBasicResults");
        }
        notifyStop();
        if (searchInProgress) {
            notifyRefresh();
        } else {
            searchInProgress = true;
            bitmapCache.fetchMovieBasicSearch(genre, language, page, filter, new MovieBasicSearchCallback(this));
        }
    }

    /**
     * The flag and the service id travel with ChannelResponseCallback to the subscription result.
     */
    public final void doSubscribe(String packageId, String serviceId, boolean flag)
    {
        syncHelper.subscribe(packageId, serviceId, new ChannelResponseCallback(this, flag, serviceId));
    }

    /**
     * The condition reduces to a non-null, non-empty list. For such a list it sends each pack's
     * purchaseDataId in one balance enquiry; a null or empty list skips the enquiry and goes
     * straight back to the quality flow.
     */
    public final void doBalanceEnquiry(List packs)
    {
        if (packs != null && (packs == null || packs.size() != 0)) {
            List packIds = new ArrayList<>();
            int size = packs.size();
            for (int i = 0; i < size; i++) {
                packIds.add(((ChannelItem) packs.get(i)).purchaseDataId);
            }
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("MoviesView", "sending dobalanceEnquiry ");
            }
            syncHelper.balanceEnquiry(packIds, new MovieBalanceEnquiryCallback(this, packs));
        } else {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("MoviesView", "dobalanceEnquiry sending subscription success");
            }
            notifyRefresh();
            loadAccessInfo((MovieListAdapter) null);
        }
    }

    @Override
    public final void onStop2()
    {
        // Mirrors onInit: a stream that onSeek marked as running is resumed, and an ad shows its
        // action control with the skip button and labels hidden.
        if (loading && videoPlayer != null) {
            videoPlayer.resume();
        }
        if (adVideoView != null) {
            adControlAction.setVisibility(0);
            if (adSkipButton != null) {
                adSkipButton.setVisibility(8);
            }
            if (adLabel != null) {
                adLabel.setVisibility(8);
            }
            if (adSubLabel != null) {
                adSubLabel.setVisibility(8);
            }
        }
        if (!Common.dataConnectionAvailable) {
            Toast.makeText(context, "Problem with data connection", 0).show();
            stopPlayerToPortrait();
        }
    }

    /**
     * Returns the screen to its first state: portrait, player stopped, checkbox unchecked without
     * firing its listener, adapter dropped, paging and buffering set back to the start, texts
     * cleared, lock released, control layout shown, pending engine requests cleared and playing
     * ids emptied, all before the base reset runs.
     */
    @Override
    public final void notifyReset()
    {
        ((Activity) context).setRequestedOrientation(1);
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
        subscribedOnlyCheckBox.setOnCheckedChangeListener(null);
        subscribedOnlyCheckBox.setChecked(false);
        subscribedOnlyCheckBox.setOnCheckedChangeListener(subscribedCheckListener);
        loading = false;
        movieAdapter = null;
        pageNumber = 1;
        bufferPercent = 0;
        setNoContentVisible(false);
        osdFullServiceName.setText("");
        osdMiniServiceName.setText("");
        miniServiceName.setText("");
        osdFullDesc.setText("");
        osdMiniDesc.setText("");
        miniServiceDesc.setText("");
        osdFull.setVisibility(8);
        playerLockButton.setVisibility(8);
        playerLocked = false;
        playerLockButton.setImageResource(R.drawable.icon_unlocked);
        playerMiniControl.setVisibility(8);
        playerControl.setVisibility(0);
        osdMini.setVisibility(0);
        splashControl.setVisibility(8);
        vodHeadingSelection.setVisibility(8);
        genreSelectionInner.setVisibility(0);
        setPlayerLayout(true);
        engine.clearPending();
        playingServiceId = new String();
        playingPriceCategory = new String();
        playingBandwidth = new String();
        serviceName = new String();
        highlightedServiceId = new String();
        playerOverlayIcon.setVisibility(4);
        super.notifyReset();
    }

    /**
     * State 2 stops playback and marks the data connection unavailable; any other state marks it
     * available. startPlayback and onStop2 check this flag.
     */
    @Override
    public final void onSelect(int state)
    {
        Common.dataConnectionAvailable = true;
        if (state == 2) {
            stopPlayerToPortrait();
            Common.dataConnectionAvailable = false;
        }
        super.onSelect(state);
    }

    @Override
    public final void enableOverlay()
    {
        super.enableOverlay();
    }

    /**
     * Reports buffering and watches for playback to really start. The percentage only grows: 30
     * followed by 20 still shows "Buffering 30%". Once the player plays past position 500, the
     * control layout is shown, the lock button appears in landscape, orientation goes back to the
     * sensor, both OSDs and the control are hidden, and loading is set so that onInit and onStop2
     * pause and resume the stream.
     */
    @Override
    public final void onSeek(int percent)
    {
        if (this.bufferPercent <= percent) {
            this.bufferPercent = percent;
        }
        String status = "Buffering " + this.bufferPercent + "%";
        bufferStatusText.setText(status);
        int currentPosition = videoPlayerView.getCurrentPosition();
        int position = currentPosition < 0 ? currentPosition * 510 : currentPosition;
        if (videoPlayerView.isPlaying() && position > 500) {
            setPlayerLayout(true);
            onPlayerReady();
            ((Activity) context).setRequestedOrientation(4);
            playerOverlayIcon.setVisibility(0);
            osdFull.setVisibility(8);
            osdMini.setVisibility(8);
            playerControl.setVisibility(8);
            loading = true;
            videoPlayer.hideProgress();
        }
    }

    /**
     * Looks up and sizes every view this screen uses; the header and tab row are found in the
     * Activity, not in rootView. Most fields read by other methods are first assigned here.
     */
    @Override
    public final void onPrepare()
    {
        lazyLoader = new LazyImageLoader(context);
        headerContainer = (RelativeLayout) ((Activity) context).findViewById(R.id.titlelogo);
        serviceController = (RelativeLayout) rootView.findViewById(R.id.servicecontroler);
        tabRow = (TabRow) ((Activity) context).findViewById(R.id.tabrow);
        showList = (Gallery) rootView.findViewById(R.id.showlist);
        noContentLayout = (LinearLayout) rootView.findViewById(R.id.nocontentLayout);
        noContentText = (TextView) rootView.findViewById(R.id.nocontentTextview);
        showList.setCallbackDuringFling(false);
        // Example: a 1080 px wide screen with a 300 px item and 20 px spacing gives a left margin
        // of -760.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) showList.getLayoutParams();
        int itemWidth = (int) ((Activity) context).getResources().getDimension(R.dimen.channel_gallery_iteam_width);
        int leftSpacing = (int) ((Activity) context).getResources().getDimension(R.dimen.gallery_leftspacing);
        // Negative left margin pins the selected gallery item to the left edge
        layoutParams.setMargins(-(metrics.widthPixels - itemWidth - leftSpacing), layoutParams.topMargin,
                layoutParams.rightMargin, layoutParams.bottomMargin);
        itemSelectedLayout = (LinearLayout) rootView.findViewById(R.id.itemSelectedLayout);
        gallerySelector = (ImageView) rootView.findViewById(R.id.galleryselector);
        gallerySelector.setImageResource(R.drawable.carousal_currentmovieitem_overlay);
        genreSelector = (LinearLayout) rootView.findViewById(R.id.genreselector);
        genreFavIcon = (ImageView) rootView.findViewById(R.id.channel_genre_fav);
        genreNameHeading = (TextView) rootView.findViewById(R.id.chammel_genre_name_hedding);
        languageSelector = (LinearLayout) rootView.findViewById(R.id.langaugeselection);
        advanceSearchLayout = (LinearLayout) rootView.findViewById(R.id.movieadvancesearchlayout);
        genreSelectionInner = (RelativeLayout) rootView.findViewById(R.id.generselectioninner);
        vodHeadingSelection = (RelativeLayout) rootView.findViewById(R.id.vodheadingselection);
        vodHeading = (TextView) rootView.findViewById(R.id.vodheading);
        subscribedOnlyLabel = (TextView) rootView.findViewById(R.id.showsubscribedchannelstv);
        subscribedOnlyLabel.setText("Show only my subscribed movies");
        subscribedOnlyCheckBox = (CheckBox) rootView.findViewById(R.id.showsubscribedchannelsckb);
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
        videoPlayerView = (VideoViewExtn) rootView.findViewById(R.id.videoPlayer);
        videoPlayerView.setBackgroundColor(0);
        context.getResources().getDimension(R.dimen.videoheight);
        // The player area is 3:4 of the screen's short side, for example 720 by 540, and the same
        // box is applied to the video and ad containers, the control, the full OSD and its
        // thumbnail.
        int height = Math.round(Common.getScreenShortSide() * 3 / 4);
        videoPlayerView.changeVideoSize(Common.getScreenShortSide(), height);
        videoContainer = (RelativeLayout) rootView.findViewById(R.id.videoplayerContainer);
        adContainer = (RelativeLayout) rootView.findViewById(R.id.adView);
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(Common.getScreenShortSide(), height));
        adContainer.setLayoutParams(new RelativeLayout.LayoutParams(Common.getScreenShortSide(), height));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Common.getScreenShortSide(), height);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(params);
        // Rule 3 is RelativeLayout.BELOW: the full OSD content sits under the description text.
        contentParams.addRule(3, R.id.osdfull_dec);
        osdFullContent.setLayoutParams(contentParams);
        // Captured after the portrait sizing above, so these hold the portrait sizes.
        videoContainerParams = videoContainer.getLayoutParams();
        videoParams = videoPlayerView.getLayoutParams();
        playerControl = (RelativeLayout) rootView.findViewById(R.id.playercontrol);
        playerControl.setLayoutParams(new RelativeLayout.LayoutParams(Common.getScreenShortSide(), height));
        osdFull.setLayoutParams(new RelativeLayout.LayoutParams(Common.getScreenShortSide(), height));
        playerThumbnail = (ImageView) rootView.findViewById(R.id.playercontrol_thumbnail);
        playerThumbnail.setLayoutParams(new RelativeLayout.LayoutParams(Common.getScreenShortSide(), height));
        playerActionButton = (ImageView) rootView.findViewById(R.id.playercontrol_action);
        playerMiniControl = (RelativeLayout) rootView.findViewById(R.id.playercontrol_mini);
        playerLockButton = (ImageView) rootView.findViewById(R.id.playerlockbutton);
        miniThumbnail = (ImageView) rootView.findViewById(R.id.playercontrolmini_thumbnail);
        miniPlayButton = (ImageView) rootView.findViewById(R.id.playercontrolmini_play);
        miniCollapseButton = (ImageView) rootView.findViewById(R.id.playercontrolmini_collapse);
        miniServiceName = (TextView) rootView.findViewById(R.id.playercontrolmini_servicename);
        miniServiceDesc = (TextView) rootView.findViewById(R.id.playercontrolmini_servicedesc);
        splashControl = (RelativeLayout) rootView.findViewById(R.id.player_splash_control);
        splashChannelName = (TextView) rootView.findViewById(R.id.player_splash_channelname);
        splashChannelImage = (ImageView) rootView.findViewById(R.id.player_splash_channel);
        bufferStatusText = (TextView) rootView.findViewById(R.id.player_buffer_status);
        selectedNetworkText = (TextView) rootView.findViewById(R.id.player_splash_selectednetwork);
        splashFooterText = (TextView) rootView.findViewById(R.id.player_splash_footer);
        playerOverlayIcon = (ImageView) rootView.findViewById(R.id.playeroverlayicon);
        minutesLeftText = (TextView) rootView.findViewById(R.id.viewingminutesleft);
        videoPlayerView.requestLayout();
        blankSpace = (LinearLayout) rootView.findViewById(R.id.blankspace);
        if (AppConfig.getInstance().showBlankSpace) {
            blankSpace.setVisibility(0);
        }
        // The ad container stays INVISIBLE, still taking up its space, until showAd shows it.
        adContainer.setVisibility(4);
    }

    /**
     * The filter selectors lose their background drawables before the base creation runs.
     */
    @Override
    public final void onCreate()
    {
        genreSelector.setBackgroundDrawable(null);
        languageSelector.setBackgroundDrawable(null);
        super.onCreate();
    }

    /**
     * Full stop for network loss and similar cases: control layout, player stopped, controls
     * updated, portrait layout and orientation, ids cleared and published. Without a player it
     * does nothing.
     */
    final void stopPlayerToPortrait()
    {
        if (videoPlayer != null) {
            ((ProgressBar) rootView.findViewById(R.id.playerprogressbar)).setVisibility(4);
            setPlayerLayout(true);
            loading = false;
            videoPlayer.stop();
            videoPlayer.hideProgress();
            updateControlsVisibility();
            showPortraitLayout();
            ((Activity) context).setRequestedOrientation(1);
            playingServiceId = new String();
            previousServiceId = new String();
            playerOverlayIcon.setVisibility(4);
            broadcastNowPlaying();
        }
    }

    /**
     * Always returns false after sending the player's playback info to bufferController and
     * returning the screen to the portrait control layout with no playing id.
     */
    @Override
    public final boolean isPlaybackAllowed()
    {
        loading = false;
        if (videoPlayer != null) {
            bufferController.update(videoPlayer.getPlaybackInfo());
        }
        setPlayerLayout(true);
        videoPlayer.hideProgress();
        updateControlsVisibility();
        showPortraitLayout();
        ((Activity) context).setRequestedOrientation(1);
        playingServiceId = new String();
        broadcastNowPlaying();
        return false;
    }

    /**
     * Player stop hook: it resets to the portrait control layout and clears the playing id.
     * videoPlayer is used without a check, so a player has to exist when this is called.
     */
    @Override
    public final void onStop()
    {
        loading = false;
        setPlayerLayout(true);
        videoPlayer.stop();
        videoPlayer.hideProgress();
        playerOverlayIcon.setVisibility(4);
        updateControlsVisibility();
        showPortraitLayout();
        ((Activity) context).setRequestedOrientation(1);
        playingServiceId = new String();
        broadcastNowPlaying();
    }

    @Override
    public final void onLastItemShown()
    {
        // Example: on page 1 the next request asks for page 2. Nothing is requested while a load
        // is running or while paging is suspended.
        if (canLoadMore && !searchInProgress) {
            pageNumber++;
            if (searchStarted) {
                subscribedOnlyCheckBox.setOnCheckedChangeListener(null);
                subscribedOnlyCheckBox.setChecked(false);
                subscribedOnlyCheckBox.setOnCheckedChangeListener(subscribedCheckListener);
                startSearch();
            } else if (subscribedOnlyCheckBox.isChecked()) {
                // The subscribed-only list pages on as SwitchCheckListener fetched it.
                fetchBasicResults(null, null, pageNumber, "1");
            } else {
                fetchBasicResults(selectedGenre, selectedLanguage, pageNumber, null);
            }
        }
    }

    /**
     * Without a cached ItemRecord for the selected movie it only refreshes; otherwise it loads
     * pack details, and SubscriptionDetailsCallback receives the record's entries.
     */
    public final void checkSubscription()
    {
        ItemRecord itemrecord = (ItemRecord) AppConfig.getInstance().sessionData.get(selectedMovie.movieId);
        if (itemrecord == null) {
            notifyRefresh();
        } else {
            List packages = itemrecord.entries;
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("MoviesView", "checkSubscription getting the details");
            }
            stateHelper.loadPackDetailsAsync(selectedMovie.movieId, selectedMovie.priceCategory,
                    new SubscriptionDetailsCallback(this, packages));
        }
    }

    /**
     * Without a cached ItemRecord it only refreshes; otherwise it resolves services through
     * SubscribedDetailsCallback.
     */
    public final void fetchAccessDetails()
    {
        if ((ItemRecord) AppConfig.getInstance().sessionData.get(selectedMovie.movieId) == null) {
            notifyRefresh();
        } else {
            notifyStop();
            stateHelper.loadServicesAsync(selectedMovie.movieId, selectedMovie.priceCategory,
                    new SubscribedDetailsCallback(this));
        }
    }

    @Override
    public final void onQualityClick()
    {
        // Offers quality again for the movie last passed to startPlayback; when none is stored,
        // loadAccessInfo falls back to the selected movie.
        loadAccessInfo((MovieListAdapter) AppConfig.getInstance().sessionData.get("lastplayedaccessinfomovie"));
    }

    /**
     * Flips orientation according to the landscape field, which this method does not change, and
     * schedules PlayerTimerTask 3 s later; a locked player ignores the click.
     */
    @Override
    public final void onRotationClick()
    {
        if (!playerLocked) {
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("MoviesView", "onPlayerRotationClick: " + landscape);
            }
            if (landscape) {
                ((Activity) context).setRequestedOrientation(1);
                showPortraitLayout();
                startRotationTimer();
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("MoviesView", "onPlayerRotationClick: " + landscape);
                }
            } else {
                ((Activity) context).setRequestedOrientation(0);
                showLandscapeLayout();
                startRotationTimer();
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("MoviesView", "onPlayerRotationClick: " + landscape);
                }
            }
        }
    }

    /**
     * Starts a fresh advanced search: the version dialog is dismissed if a view callback exists,
     * pending services are cleared, and the checkbox is unchecked without firing its listener.
     */
    @Override
    public final void onSearch()
    {
        if (viewCallback != null) {
            viewCallback.dismissVersionDialog();
        }
        pendingServices.clear();
        subscribedOnlyCheckBox.setOnCheckedChangeListener(null);
        subscribedOnlyCheckBox.setChecked(false);
        subscribedOnlyCheckBox.setOnCheckedChangeListener(subscribedCheckListener);
        // A new search starts from its first page, whatever page the list was scrolled to.
        pageNumber = 1;
        startSearch();
    }
}
