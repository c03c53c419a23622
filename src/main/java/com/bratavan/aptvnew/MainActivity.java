/*
 * Hosts the app's main tabbed screen, which shows one tab per service type from the cached promo
 * data and swaps a section view into a single content layout. Tab switches, the settings pages,
 * the search panel, popup menus and the back key all move through the shared indices
 * currentPosition, lastPosition and savedPosition, and these index the parallel lists promoItems
 * and sections. onCreate builds the tabs, opens either the highlighted tab or a notification's
 * service, and starts push registration, the periodic now-playing poll and an optional banner-ad
 * request. Static helpers parse the banner-ad XML into an AdTracker, then display it and send its
 * tracking requests. Other static helpers fetch a share link from a server and post it to a
 * Facebook feed.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.helper.aptvlazyloadingimpl.LazyImageLoader;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.nowplaying.NowPlayingLoader;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.model.ImageRequest;
import com.ellavik.android.engine.model.entity.RecommendationResult;
import com.ellavik.android.engine.model.data.ServiceTypeInfo;
import com.ellavik.android.engine.core.model.ServiceFragment;
import com.ellavik.android.engine.utils.EngineUtils;
import com.facebook.android.Facebook;
import com.google.android.apps.iosched.ui.widget.TabRow;
import com.symetia.data.AccessInfoData;
import com.symetia.data.AdInfo;
import com.symetia.data.AdTracker;
import com.symetia.data.GalleryItem;
import com.symetia.data.ScreenProperties;
import com.symetia.data.StateData;
import com.symetia.gcm.PushRegistrar;
import com.symetia.timer.PopupController;
import com.symetia.timer.ResultCallback;
import com.symetia.utils.Common;
import com.symetia.utils.NetworkDialogManager;
import com.symetia.utils.StringUnescaper;
import com.symetia.view.FullscreenDialog;
import com.symetia.view.MovieSearchDialog;
import com.symetia.view.StartupTipDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends Activity implements ResultCallback,
        PopupController {
    /**
     * Set to this activity in onCreate. Code elsewhere in the class casts it back to MainActivity.
     */
    Context appContext;
    /**
     * Parsed banner ad. showBannerAd reads it and expects it to be non-null.
     */
    public AdTracker adResponse;
    ProgressDialog progressDialog;
    String[] facebookPermissions;
    Facebook facebook;
    /**
     * Static, so it is shared by every instance. onCreate does its full setup only while this is
     * false and sets it to true, and onDestroy clears it.
     */
    public static boolean initialized = false;
    private static int appIconId = -1;
    private static String appName = "";
    private TabRow tabRow;
    boolean settingsShown = false;
    /**
     * Static toggle used by postToFacebook. It flips between 1 and 0 on every post attempt and is
     * shared by all instances.
     */
    public static int messageToggle = 1;
    int itemCounter = 0;
    /**
     * Index of the tab being shown, or -1 before onCreate sets it. It indexes promoItems, sections
     * and the tab row at the same time, so those three lists must stay aligned.
     */
    int currentPosition = -1;
    /**
     * Tab index remembered when a settings page opens, so that reset() can return to it.
     */
    int savedPosition = -1;
    /**
     * Index of the section shown last. Its release() is called before another section replaces it.
     */
    private int lastPosition = -1;
    /**
     * BaseView sections, one per tab that addSection accepted. Several tab indices can hold the
     * same ContentView or MovieContentView instance.
     */
    List sections = new ArrayList();
    /**
     * One ContentView shared by every carousel tab. addSection creates it on first use.
     */
    ContentView carouselSection = null;
    MovieContentView moviesSection = null;
    RecommendationView recommendationSection = null;
    private View loadingView = null;
    private View errorView = null;
    LinearLayout contentLayout = null;
    ScrollView contentScroll = null;
    ImageView moreOptionsButton = null;
    private ImageView shareButton = null;
    private ImageView searchButton = null;
    private LinearLayout backSearchLayout = null;
    LinearLayout bannerLayout = null;
    RelativeLayout searchPanel = null;
    EditText searchField = null;
    ImageView searchClearButton = null;
    /**
     * Output of sortSearchResults, filled from the keys of serviceIdMap.
     */
    List sortedResults = new ArrayList();
    /**
     * Maps a search-result HashMap to its service type id as a String. sortSearchResults uses it
     * for ordering.
     */
    HashMap serviceIdMap = new HashMap();
    RelativeLayout settingsPanel = null;
    private LinearLayout backSettingsLayout = null;
    private TextView settingsTitle = null;
    private NetworkDialogManager networkMonitor;
    /**
     * ServiceTypeInfo entries taken from the session's promo data, one per tab, in tab order.
     */
    List promoItems = new ArrayList();
    /**
     * The popup shown most recently. start() dismisses this one only.
     */
    private PopupWindow popupWindow = null;
    /**
     * Every popup created by onFocusChanged, so that complete() can dismiss them all at once.
     */
    private List popupWindows = new ArrayList();
    /**
     * Progress dialog shown by stop() and dismissed by refresh() or by the next stop().
     */
    private ProgressDialog waitDialog = null;
    SettingsScreen settingsSection = null;
    /**
     * View that received the touch listener in onViewClicked. release() detaches it again.
     */
    private View touchView = null;
    private NowPlayingLoader requestHelper = null;
    /**
     * Interval between now-playing fetches, in milliseconds. The default is 15 minutes (900000
     * ms), and onCreate replaces it with a value from a resource.
     */
    private long epgInterval = 15 * 60 * 1000L;
    int pageNumber = 1;
    /**
     * Dialog id that onCreateDialog maps to a MovieSearchDialog and that dismissVersionDialog
     * dismisses.
     */
    private int versionDialogId = 103;
    /**
     * Dialog id that onCreateDialog maps to the startup promo tip dialog.
     */
    private int promoDialogId = 104;
    private List pendingItems = new ArrayList();
    public String postUrl = null;
    FacebookSessionListener facebookCallback = new FacebookSessionListener(this,
            (byte) 0);
    /**
     * Link and message taken from the share server's reply in shareOnFacebook, then used by
     * postToFacebook.
     */
    String shareUrl = null;
    String shareMessage = null;
    /**
     * Both handlers run on the main looper. pollHandler receives message 2 from onCreate and
     * scheduleEpgFetch.
     */
    private Handler pollHandler = new WifiIpHandler(this,
            Looper.getMainLooper());
    Handler uiHandler = new ConnectionStateHandler(this,
            Looper.getMainLooper());
    BroadcastReceiver connectivityReceiver = new NetworkStateReceiver(this);
    /**
     * Name of the service that is playing when a share starts, or null. It is sent as the sn query
     * parameter.
     */
    String serviceName = null;

    /**
     * Pulls the banner ad out of an XML reply and returns it when the document ends. Event codes
     * follow XmlPullParser: 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG. An adresponse
     * element whose status is anything other than "success" (case ignored) makes the method return
     * null at once. Elements that are not recognised are skipped, but their children are still
     * visited as start tags.
     */
    public static AdTracker parseAdResponse(InputStream in) throws IOException, XmlPullParserException {
        Log.d("SN", "parseAdresponse started");
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        AdTracker item = new AdTracker();

        // Each pass of the outer loop handles one recognised start tag. The labelled inner loop
        // reads ahead to it.
        while (true) {
            int eventType;
            tagLoop:
            while (true) {
                do {
                    do {
                        eventType = parser.next();
                        // End of document: whatever has been collected so far is returned, even if
                        // no ad element appeared.
                        if (eventType == 1) {
                            return item;
                        }
                    } while (eventType != 2);

                    // Any start tag other than adresponse leaves the scan, with eventType still
                    // START_TAG, for the dispatch below. A successful adresponse simply continues
                    // the scan.
                    if (!"adresponse".equalsIgnoreCase(parser.getName())) {
                        break tagLoop;
                    }
                } while (readAttribute(parser, "status").equalsIgnoreCase("success"));

                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("banner", "Invalid Ad response...");
                }

                return null;
            }

            // Example: <media type="t"><url>U</url><alt>A</alt></media> sets imageUrl to "t",
            // impressionUrl to "U" and adType to "A". Inside media the url text goes to
            // impressionUrl, which showBannerAd loads as the image.
            if (eventType == 2 && "media".equalsIgnoreCase(parser.getName())) {
                item.imageUrl = readAttribute(parser, "type");

                int eventType2;
                do {
                    eventType2 = parser.next();
                    if (eventType2 == 2 && "url".equalsIgnoreCase(parser.getName())) {
                        // nextText() leaves the parser on the url END_TAG, so the loop condition
                        // does not mistake it for the end of media.
                        item.impressionUrl = parser.nextText().toString();
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("banner", "url :" + item.impressionUrl);
                        }
                    } else if (eventType2 == 2 && "alt".equalsIgnoreCase(parser.getName())) {
                        item.adType = parser.nextText().toString();
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("banner", "alt :" + item.adType);
                        }
                    }
                } while (eventType2 != 3 || !"media".equalsIgnoreCase(parser.getName()));
            } else if (eventType == 2 && "clickinfo".equalsIgnoreCase(parser.getName())) {
                int eventType2;
                do {
                    eventType2 = parser.next();
                    if (eventType2 == 2 && "url".equalsIgnoreCase(parser.getName())) {
                        item.clickUrl = parser.nextText().toString();
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("banner", "url :" + item.clickUrl);
                        }
                    }
                } while (eventType2 != 3 || !"clickinfo".equalsIgnoreCase(parser.getName()));
            } else if (eventType == 2 && "impressions".equalsIgnoreCase(parser.getName())) {
                // The count attribute is stored in adId. The list is recreated each time, so a
                // second impressions element replaces the URLs of the first.
                item.adId = readAttribute(parser, "count");
                item.impressionUrls = new ArrayList();

                do {
                    eventType = parser.next();
                    if (eventType == 2 && "impression".equalsIgnoreCase(parser.getName())) {
                        item.impressionUrls.add(parser.nextText().toString());
                    }
                } while (eventType != 3 || !"impressions".equalsIgnoreCase(parser.getName()));

                // This loop only logs the collected impression URLs, and only in debug mode.
                for (int i = 0; i < item.impressionUrls.size(); ++i) {
                    if (AppConfig.getInstance().debugEnabled) {
                        Log.d("banner", "impressions :" + (String) item.impressionUrls.get(i));
                    }
                }
            } else if (eventType == 2 && "apalyatrackingevents".equalsIgnoreCase(parser.getName())) {
                // The count attribute of the tracking block is stored in trackerUrl.
                item.trackerUrl = readAttribute(parser, "count");

                do {
                    int eventType2 = parser.next();
                    if (eventType2 == 2 && "tracking".equalsIgnoreCase(parser.getName())) {
                        // Each tracking child becomes an AdInfo: its event attribute goes in
                        // primaryText and its text in secondaryText. The AdInfo is stored in
                        // extraParams under the event name, so a repeated event name keeps only
                        // its last URL.
                        AdInfo info = new AdInfo(new AdTracker());
                        info.primaryText = readAttribute(parser, "event");
                        info.secondaryText = parser.nextText().toString();
                        item.extraParams.put(info.primaryText, info);
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.d("banner", "trackUrl :" + info.secondaryText);
                        }
                    }

                    if (eventType2 == 3 && "apalyatrackingevents".equalsIgnoreCase(parser.getName())) {
                        break;
                    }
                } while (true);
            }
        }
    }

    /**
     * Reads an attribute with no namespace and trims it. A missing attribute gives null.
     */
    private static String readAttribute(XmlPullParser parser, String attr) {
        String str = parser.getAttributeValue((String) null, attr);
        return str != null ? str.trim() : null;
    }

    /**
     * Shows the parsed banner only when it has an image URL. It then sends the impression URLs and
     * the "show" tracking URL, if one exists, and makes the image open the ad on click.
     */
    static void showBannerAd(MainActivity activity) {
        if (activity.adResponse.impressionUrl != null) {
            activity.bannerLayout = (LinearLayout) activity.findViewById(R.id.banneradView);
            ImageView adImage = (ImageView) activity.findViewById(R.id.addimage);
            // 190 out of 255, so the banner image is partly transparent.
            adImage.setAlpha(190);
            LazyImageLoader imageLoader = new LazyImageLoader(activity.appContext);
            ImageRequest request = new ImageRequest();
            if (activity.adResponse.impressionUrl != null) {
                String imageUrl = activity.adResponse.impressionUrl;
                request.scaleToFit = false;
                request.showLoader = false;
                request.url = imageUrl;
                request.imageView = adImage;
                imageLoader.displayImage(request);
                // Impressions are sent when the image load is requested, not after it finishes.
                AdTracker.sendImpressions(activity.adResponse.impressionUrls, activity.appContext);
                AdInfo showEvent = (AdInfo) activity.adResponse.extraParams.get("show");
                if (showEvent != null) {
                    AdTracker.sendTracker(showEvent.secondaryText,
                            activity.appContext);
                }
                adImage.setOnClickListener(new OpenUrlClickListener(activity));
            }
        }
    }

    /**
     * Adds a tab labelled with the service type name and a matching section, but only when the tab
     * row exists. Recommendation gets a new view on each call. Carousel and Movies reuse one
     * shared instance each, so several tabs can point to the same object. A type outside these
     * three adds a tab with no section, which puts later section indices out of line with tab
     * indices.
     */
    private void addSection(Common.ViewType type, String serviceType) {
        if (tabRow != null) {
            tabRow.addTab(serviceType);
            BaseView tabContent = null;

            switch (type) {
                case Recommandation:
                    recommendationSection = new RecommendationView(this);
                    tabContent = recommendationSection;
                    break;
                case Carousel:
                    if (carouselSection == null) {
                        carouselSection = new ContentView(this);
                    }

                    tabContent = carouselSection;
                    break;
                case Movies:
                    if (moviesSection == null) {
                        moviesSection = new MovieContentView(this);
                    }

                    tabContent = moviesSection;
                    break;
                default:
                    break;
            }

            if (tabContent != null) {
                // Registers this activity as the section's callback, which lets the section call
                // back into onResult, onIndexChanged and the popup methods.
                tabContent.viewCallback = this;
                sections.add(tabContent);
            }
        }
    }

    /**
     * Runs the result toast on the UI thread, so callers on any thread can report a post result.
     */
    private void notifyPostResult(boolean result) {
        this.runOnUiThread(new PostResultToast(this, result));
    }

    /**
     * Removes a view from the content layout. Any exception from the removal is only logged.
     */
    private void removeContentView(View view) {
        try {
            contentLayout.removeView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null for -1 or any out-of-range index. Callers rely on this when lastPosition or
     * currentPosition has not been set yet.
     */
    final BaseView getSection(int id) {
        return id < sections.size() && id >= 0 ? (BaseView) sections
                .get(id) : null;
    }

    /**
     * Always returns false after clearing the settings flag, so it can be used directly as a
     * boolean result.
     */
    static boolean resetSettingsShown(MainActivity activity) {
        activity.settingsShown = false;
        return false;
    }

    /**
     * Highlights the overflow button and wires each of the six menu rows to its own listener.
     * Passing the button as anchor makes onFocusChanged show the menu as a wrap-content dropdown
     * under it.
     */
    static void showOverflowMenu(MainActivity activity) {
        activity.moreOptionsButton.setBackgroundColor(Color.parseColor("#357BBF"));
        View menuView = LayoutInflater.from(activity).inflate(R.layout.overflowmenu, null);
        menuView.findViewById(R.id.packageItem).setOnClickListener(new ButtonHighlightClickListener(activity));
        menuView.findViewById(R.id.settignsItem).setOnClickListener(new FirstActionClickListener(activity));
        menuView.findViewById(R.id.helpItem).setOnClickListener(new SecondActionClickListener(activity));
        menuView.findViewById(R.id.contactusItem).setOnClickListener(new ThirdActionClickListener(activity));
        menuView.findViewById(R.id.aboutItem).setOnClickListener(new FourthActionClickListener(activity));
        menuView.findViewById(R.id.profileItem).setOnClickListener(new FifthActionClickListener(activity));
        activity.onFocusChanged(menuView, activity.moreOptionsButton);
    }

    static void noop() {
    }

    /**
     * Finds the first ContentView in sections. As a side effect it moves currentPosition to that
     * index. With no carousel tab it returns null and leaves currentPosition unchanged.
     */
    private BaseView findCarouselSection() {
        BaseView result = null;
        for (int i = 0; i < sections.size(); ++i) {
            if (sections.get(i) instanceof ContentView) {
                result = (BaseView) sections.get(i);
                currentPosition = i;
                return result;
            }
        }
        return result;
    }

    /**
     * Empties the search box. Hiding the keyboard is posted to the main looper, so it runs after
     * the current UI event finishes.
     */
    final void clearSearch() {
        searchField.setText("");
        new Handler(Looper.getMainLooper()).post(new HideKeyboardRunnable(
                this));
    }

    // Orders the search results by the service types of the promo data
    static void sortSearchResults(MainActivity activity) {
        // A TreeMap keyed by the Integer type id gives ascending numeric order and merges
        // duplicate ids. Example: tab type ids 7, 2 and 7 give the order 2, 7. Results of type "2"
        // come first, in HashMap order, then results of type "7". Results whose type is not a tab
        // are left out.
        SortedMap sortedTypes = new TreeMap();
        RecommendationResult promoData = (RecommendationResult) AppConfig.getInstance().sessionData.get("promoData");
        if (promoData.tabItems != null) {
            for (ServiceTypeInfo typeInfo : (List<ServiceTypeInfo>) promoData.tabItems) {
                sortedTypes.put(typeInfo.serviceTypeId, "" + typeInfo.serviceTypeId);
            }
            // With no tab items, sortedResults keeps its previous contents.
            if (sortedTypes.size() > 0) {
                activity.sortedResults.clear();
                for (Map.Entry entry : (Set<Map.Entry>) sortedTypes.entrySet()) {
                    int serviceType = (Integer) entry.getKey();
                    entry.getValue();
                    String serviceTypeId = String.valueOf(serviceType);
                    // Scans the whole map once for every type id, so the cost is the number of
                    // types times the number of results.
                    for (Map.Entry serviceEntry : (Set<Map.Entry>) activity.serviceIdMap.entrySet()) {
                        if (serviceTypeId.equalsIgnoreCase((String) serviceEntry.getValue())) {
                            activity.sortedResults.add((HashMap) serviceEntry.getKey());
                            Log.e("searchsorting", "sorting data for =".concat(String.valueOf(serviceTypeId)));
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepares a Facebook session from saved preferences and asks the share server for a link and
     * a message about what is playing. If the session is valid it starts ProcessingTask; otherwise
     * it starts authorization with publish_stream. The network request runs on the calling thread
     * and blocks until the whole reply has been read.
     */
    static void shareOnFacebook(MainActivity activity) {
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(0);
        activity.facebook = new Facebook(activity.getString(R.string.FbApplicationId));
        Facebook session = activity.facebook;
        // Restores the access token and its expiry from the "facebook-session" preferences. If
        // nothing was saved, the token is null and the expiry is 0.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("facebook-session", 0);
        session.setAccessToken(sharedPreferences.getString("access_token", null));
        session.setAccessExpires(sharedPreferences.getLong("expires_in", 0L));
        session.isSessionValid();
        activity.facebookPermissions = new String[]{"publish_stream"};
        // The session listener is registered before the request, so it is in place for the later
        // authorization or post.
        ListenerRegistry.addListener(activity.facebookCallback);
        ListenerRegistry.addTag(activity.facebookCallback);
        try {
            // A section counts as playing only if it is loading and its player is past 500 ms. The
            // carousel is checked before movies. If neither is playing, no sn parameter is added.
            activity.serviceName = activity.carouselSection != null && activity.carouselSection.loading
                    && activity.carouselSection.videoPlayer.getCurrentPosition() > 500 ? activity.carouselSection.playingServiceName
                    : activity.moviesSection != null && activity.moviesSection.loading
                    && activity.moviesSection.videoPlayerView.getCurrentPosition() > 500 ? activity.moviesSection.serviceName
                    : null;
            Log.i("FB", "servicename to be posted in facebook" + activity.serviceName);
            String requestUrl = "http://" + activity.getString(R.string.sgduip)
                    + "/FacebookOTARequest/OTARequest";
            Log.i("NM", "FB URL is ".concat(String.valueOf(requestUrl)));
            // Only spaces are encoded. Example: "News One" gives ?sn=News%20One.
            if (activity.serviceName != null) {
                requestUrl = requestUrl + "?sn=" + activity.serviceName.replaceAll(" ", "%20");
            }
            Log.i("FB", "getserviceurl ".concat(String.valueOf(requestUrl)));
            // Connect timeout of 60 s. The reply is read in chunks of up to 1000 bytes until
            // read() returns -1.
            HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setConnectTimeout(60000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            InputStream inputStream = connection.getInputStream();
            byte[] buffer = new byte[1000];
            StringBuilder builder = new StringBuilder();
            while (true) {
                int read = inputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                builder.append(new String(buffer, 0, read));
            }
            String response = builder.toString().trim();
            Log.i("SK", response);
            // Expects <LINK>…</LINK> and <MESSAGE>…</MESSAGE> in the reply. Example: "<LINK> u
            // </LINK><MESSAGE> m </MESSAGE>" gives shareUrl "u" and shareMessage "m" after
            // trimming.
            int linkStart = response.indexOf("<LINK>");
            int linkEnd = response.indexOf("</LINK>");
            try {
                // The early toast covers only the case where both tags are missing. If just one is
                // missing, substring throws with index -1 and the catch below shows the same
                // toast.
                if (linkStart == -1 && linkEnd == -1) {
                    Toast.makeText(activity, activity.getString(R.string.FB1), 1).show();
                    return;
                }
                // 6 is the length of "<LINK>", so the substring starts just after the opening tag.
                linkStart += 6;
                activity.shareUrl = response.substring(linkStart, linkEnd);
                activity.shareUrl = activity.shareUrl.trim();
                int messageStart = response.indexOf("<MESSAGE>");
                int messageEnd = response.indexOf("</MESSAGE>");
                if (messageStart == -1 && messageEnd == -1) {
                    Toast.makeText(activity, activity.getString(R.string.FB1), 1).show();
                    return;
                }
                // 9 is the length of "<MESSAGE>".
                messageStart += 9;
                activity.shareMessage = response.substring(messageStart, messageEnd);
                activity.shareMessage = activity.shareMessage.trim();
            } catch (Exception e) {
                Toast.makeText(activity, activity.getString(R.string.FB1), 1).show();
                return;
            }
            Log.i("FB", " urltopostfrmserveer :" + activity.shareUrl + ": messagefrmserver :" + activity.shareMessage + ":");
            if (activity.shareUrl != null) {
                activity.postUrl = activity.shareUrl;
                // A valid session posts straight away through ProcessingTask. Otherwise
                // FacebookLoginListener receives the authorization result.
                if (activity.facebook.isSessionValid()) {
                    new ProcessingTask(activity, (byte) 0).execute(new String[0]);
                    return;
                }
                activity.facebook.authorize(activity, activity.facebookPermissions,
                        new FacebookLoginListener(activity, (byte) 0));
                return;
            }
            Toast.makeText(activity, activity.getString(R.string.FB1), 1).show();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        }
    }

    /**
     * Posts shareMessage with shareUrl as the link to the user's feed, and reports success or
     * failure through a toast on the UI thread. Example across three calls with message "Hi":
     * "Hi.", then "Hi", then "Hi.".
     */
    static void postToFacebook(MainActivity activity) {
        try {
            Bundle params = new Bundle();
            String message = activity.shareMessage;
            // Alternate a trailing dot between consecutive posts
            if (messageToggle == 1) {
                message = message + ".";
                messageToggle = 0;
            } else {
                messageToggle = 1;
            }
            Log.i("NM", " Message is to post :".concat(String.valueOf(message)));
            params.putString("message", message);
            params.putString("link", activity.shareUrl);
            String response = activity.facebook.request("me/feed", params, "POST");
            Log.i("NM", "Response  :".concat(String.valueOf(response)));
            // Success means a non-empty reply that does not contain "error" anywhere. A null
            // reply, an empty reply or any exception counts as failure.
            if (response == null) {
                activity.notifyPostResult(false);
            } else if (!response.equals("") && !response.contains("error")) {
                activity.notifyPostResult(true);
            } else {
                activity.notifyPostResult(false);
            }
        } catch (Exception e) {
            activity.notifyPostResult(false);
        }
    }

    /**
     * Starts one now-playing load and queues message 2 on pollHandler after epgInterval. If the
     * handler answers message 2 by calling this method again, the fetch repeats at that period.
     */
    public final void scheduleEpgFetch() {
        requestHelper.loadNowPlaying(new EpgFetchCallback(this));
        pollHandler.sendEmptyMessageDelayed(2, epgInterval);
    }

    /**
     * Called with a tab index. Closes the search and settings panels and shows the overflow button
     * again before switching, because switchView itself does not touch these panels.
     */
    @Override
    public final void onResult(int id) {
        settingsShown = false;
        searchPanel.setVisibility(View.GONE);
        settingsPanel.setVisibility(View.GONE);
        moreOptionsButton.setVisibility(View.VISIBLE);
        clearSearch();
        currentPosition = id;
        switchView();
    }

    /**
     * The listeners installed here stay in place until release() clears them.
     */
    @Override
    public final void onViewClicked(View view) {
        touchView = view;
        contentScroll.setOnTouchListener(new DisallowInterceptOffListener(this));
        touchView.setOnTouchListener(new DisallowInterceptOnListener(this));
    }

    /**
     * Without an anchor, the popup fills the content width, and its height is the long screen side
     * minus two dimension resources. It then drops below the tab row. With an anchor it wraps its
     * content (-2) and drops below that anchor. When the tab row is hidden, the dummy view is used
     * as the anchor instead.
     */
    @Override
    public final void onFocusChanged(View contentView, View anchorView) {
        View dropAnchor = anchorView == null ? tabRow : anchorView;

        if (anchorView == null) {
            int adExtraHeight = (int) getResources().getDimension(R.dimen.alrtextraheight);
            int titleBarHeight = (int) getResources().getDimension(R.dimen.titlebarheight);
            popupWindow = new PopupWindow(contentView, contentLayout.getLayoutParams().width, Common.getScreenLongSide() - adExtraHeight - titleBarHeight, true);
        } else {
            popupWindow = new PopupWindow(contentView, -2, -2, true);
        }

        // Every popup is kept in the list so that complete() can dismiss it, even after
        // popupWindow has been replaced.
        popupWindows.add(popupWindow);
        popupWindow.setOnDismissListener(new MainActivityDismissListener(this));
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable, so that a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (tabRow.getVisibility() == View.VISIBLE) {
            popupWindow.showAsDropDown(dropAnchor);
        } else {
            View dummyView = this.findViewById(R.id.dummyview);
            popupWindow.showAsDropDown(dummyView);
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    public final void showCarousel(Common.ViewType type, List items, List groupNames, int position, ScreenProperties screenProperties, AccessInfoData accessInfoData) {
        // Only the Carousel type is handled. Other types do nothing.
        switch (type) {
            case Carousel:
                // Called for its side effect: currentPosition becomes the index of the first
                // carousel tab.
                findCarouselSection();
                tabRow.deselectAll();
                if (position != -1) {
                    // The loop stops at currentPosition or at the last promo item. Example:
                    // currentPosition 2 with five items selects tab 2. A position of -1 leaves
                    // every tab deselected.
                    Iterator iterator = promoItems.iterator();
                    int i = -1;
                    // The tab of the carousel section (found above) is highlighted.
                    while (iterator.hasNext() && i < currentPosition) {
                        iterator.next();
                        i++;
                    }

                    tabRow.selectTab(i);
                }

                // The previous section is released and the loading view replaces the current
                // content before the new data loads.
                if (getSection(lastPosition) != null) {
                    getSection(lastPosition).release();
                }

                try {
                    removeContentView(contentLayout.getChildAt(0));
                } catch (Exception ignored) {
                    contentLayout.removeAllViews();
                }

                contentLayout.addView(loadingView);
                StateData stateData = new StateData();
                ServiceTypeInfo item = (ServiceTypeInfo) promoItems.get(currentPosition);
                stateData.setServiceType("" + item.serviceTypeId);
                getSection(currentPosition).enableOverlay();

                // Builds one single-entry map per item, mapping SERVICE_ID_NAME to
                // SERVICE_TYPE_ID. Example: an item with "abc" and "3" gives {"abc"="3"}.
                List serviceIds = new ArrayList();
                HashMap serviceInfo;
                for (int counter = 0; counter < items.size(); ++counter) {
                    serviceInfo = new HashMap();
                    serviceInfo.put(((HashMap) items.get(counter)).get("SERVICE_ID_NAME"), ((HashMap) items.get(counter)).get("SERVICE_TYPE_ID"));
                    serviceIds.add(serviceInfo);
                }

                ((ContentView) getSection(currentPosition)).loadFromHome(items, groupNames, screenProperties, accessInfoData, serviceIds);
                // Recorded so the next switch releases this section.
                lastPosition = currentPosition;
                break;

            default:
                break;
        }
    }

    /**
     * Opens one settings-style page in place of the current tab. Any popup is dismissed,
     * savedPosition keeps the tab for reset(), and settingsShown is set. Each row is a HashMap
     * with a sequential "itemIndex" string starting at "0". A pageName that matches no label gives
     * an empty list, and the screen is still shown.
     */
    public final void showPage(String pageName) {
        start();
        recommendationSection = null;
        settingsShown = true;
        moreOptionsButton.setVisibility(View.GONE);
        settingsPanel.setVisibility(View.VISIBLE);
        savedPosition = currentPosition;
        tabRow.deselectAll();
        contentLayout.removeAllViews();
        if (settingsSection == null) {
            settingsSection = new SettingsScreen(this);
            settingsSection.viewCallback = this;
        }

        contentLayout.addView(loadingView);
        StateData stateData = new StateData();
        settingsSection.enableOverlay();
        settingsSection.onStateChanged(stateData);
        List items = new ArrayList();
        HashMap serviceData;

        // The packs page is built asynchronously. The wait dialog is shown and the PURCHASE_ITEM
        // query hands the items list to PackListCallback. At this point the list holds at most the
        // subscription-code row, and this method never adds the settings screen to the layout.
        if (pageName.equalsIgnoreCase(Common.packagesLabel)) {
            settingsTitle.setText("Packs");
            stop();
            String promoSubscription = (String) AppConfig.getInstance().sessionData.get("promoSubsciption");
            itemCounter = 0;
            // The subscription-code row appears only when the session value "promoSubsciption" is
            // "Enabled" (case ignored).
            if (promoSubscription != null && promoSubscription.equalsIgnoreCase("Enabled")) {
                serviceData = new HashMap();
                serviceData.put("groupname", Common.packagesLabel);
                serviceData.put("issubscribed", "false");
                serviceData.put("subgroupname", "Subscription Code");
                serviceData.put("itemimage", Common.promocodeLabel);
                serviceData.put("itemIndex", "" + itemCounter);
                ++itemCounter;
                items.add(serviceData);
            }

            DataManager dataManager = new DataManager(this);
            List col = new ArrayList();
            col.add("PURCHASEITEM_ID_NAME");
            col.add("IMAGEURL");
            col.add("COMBOPACK");
            col.add("PURCHASEITEM_NAME");
            col.add("PITEM_CLOSED");
            dataManager.queryRowsAsync("PURCHASE_ITEM", null, null, col, new PackListCallback(this, dataManager, items));
        } else {
            if (pageName.equalsIgnoreCase(Common.settingsLabel)) {
                settingsTitle.setText("Settings");
                itemCounter = 0;
                serviceData = new HashMap();
                HashMap map1 = new HashMap();
                HashMap map2 = new HashMap();
                serviceData.put("groupname", "Settings");
                serviceData.put("itemname", Common.languageLabel);
                serviceData.put("itemimage", Common.languageLabel);
                serviceData.put("subgroupname", "Settings");
                serviceData.put("itemIndex", "" + itemCounter);
                ++itemCounter;
                items.add(serviceData);
                map1.put("groupname", "Settings");
                map1.put("itemname", Common.videoQualityLabel);
                map1.put("itemimage", Common.videoQualityLabel);
                map1.put("subgroupname", "Settings");
                map1.put("itemIndex", "" + itemCounter);
                ++itemCounter;
                items.add(map1);
                map2.put("groupname", "Settings");
                map2.put("itemname", Common.notificationsLabel);
                map2.put("itemimage", Common.notificationsLabel);
                map2.put("subgroupname", "Settings");
                map2.put("itemIndex", "" + itemCounter);
                ++itemCounter;
                items.add(map2);
            } else if (pageName.equalsIgnoreCase(Common.helpLabel)) {
                settingsTitle.setText("Help");
                itemCounter = 0;
                serviceData = new HashMap();
                HashMap map1 = new HashMap();
                HashMap map2 = new HashMap();
                HashMap map3 = new HashMap();
                serviceData.put("groupname", Common.helpLabel);
                serviceData.put("itemname", Common.indicatorsLabel);
                serviceData.put("itemimage", Common.indicatorsLabel);
                serviceData.put("subgroupname", "Settings");
                serviceData.put("itemIndex", "" + itemCounter);
                ++itemCounter;
                items.add(serviceData);
                map1.put("groupname", Common.helpLabel);
                map1.put("itemname", Common.apnSettingsLabel);
                map1.put("itemimage", Common.apnSettingsLabel);
                map1.put("subgroupname", "Settings");
                map1.put("itemIndex", "" + itemCounter);
                ++itemCounter;
                items.add(map1);
                map2.put("groupname", Common.helpLabel);
                map2.put("itemname", Common.faqsLabel);
                map2.put("itemimage", Common.faqsLabel);
                map2.put("subgroupname", "Settings");
                map2.put("itemIndex", "" + itemCounter);
                ++itemCounter;
                items.add(map2);
                map3.put("groupname", Common.helpLabel);
                map3.put("itemname", Common.privacyPolicyLabel);
                map3.put("itemimage", Common.privacyPolicyLabel);
                map3.put("subgroupname", "Settings");
                map3.put("itemIndex", "" + itemCounter);
                ++itemCounter;
                items.add(map3);
            } else if (pageName.equalsIgnoreCase(Common.contactUsLabel)) {
                settingsTitle.setText("Contact Us");
                itemCounter = 0;
                serviceData = new HashMap();
                HashMap map1 = new HashMap();
                serviceData.put("groupname", Common.contactUsLabel);
                serviceData.put("itemname", Common.contactDetailsLabel);
                serviceData.put("itemimage", Common.contactDetailsLabel);
                serviceData.put("subgroupname", "Settings");
                serviceData.put("itemIndex", "" + itemCounter);
                ++itemCounter;
                items.add(serviceData);
                map1.put("groupname", Common.contactUsLabel);
                map1.put("itemname", Common.feedbackLabel);
                map1.put("itemimage", Common.feedbackLabel);
                map1.put("subgroupname", "Settings");
                map1.put("itemIndex", "" + itemCounter);
                ++itemCounter;
                items.add(map1);
            } else if (pageName.equalsIgnoreCase(Common.aboutLabel)) {
                settingsTitle.setText("About");
                serviceData = new HashMap();
                serviceData.put("groupname", Common.aboutLabel);
                PackageInfo packageInfo = null;

                try {
                    packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 128);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If the package lookup fails, no row is added and the About page is shown empty.
                if (packageInfo != null) {
                    ApplicationInfo applicationInfo = null;

                    try {
                        applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    itemCounter = 0;
                    CharSequence applicationName = "(unknown)";
                    if (applicationInfo != null) {
                        applicationName = this.getPackageManager().getApplicationLabel(applicationInfo);
                    }

                    serviceData.put("itemname", applicationName + "  " + packageInfo.versionName);
                    serviceData.put("itemname", Common.aboutLabel);
                    serviceData.put("itemimage", Common.aboutLabel);
                    serviceData.put("subgroupname", "Settings");
                    serviceData.put("itemIndex", "" + itemCounter);
                    ++itemCounter;
                    items.add(serviceData);
                }
            } else if (pageName.equalsIgnoreCase(Common.profileLabel)) {
                settingsTitle.setText("Profile");
                serviceData = new HashMap();
                serviceData.put("groupname", Common.profileLabel);
                PackageInfo packageInfo = null;

                try {
                    packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 128);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (packageInfo != null) {
                    try {
                        this.getPackageManager().getApplicationInfo(this.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    itemCounter = 0;
                    serviceData.put("itemname", Common.profileLabel);
                    serviceData.put("itemimage", Common.profileLabel);
                    serviceData.put("subgroupname", "Settings");
                    serviceData.put("itemIndex", "" + itemCounter);
                    ++itemCounter;
                    items.add(serviceData);
                }
            }

            // Replaces the loading view with the settings screen right away, because these pages
            // need no query.
            GalleryItem galItem = new GalleryItem(items);
            settingsSection.setupScreen(galItem, pageName);
            contentLayout.removeAllViews();
            contentLayout.addView(settingsSection.rootView);
        }

    }

    /**
     * Shows a full-screen message with only an OK button. goBack is passed to the OK listener.
     */
    public final void showMessageDialog(String title, String message, boolean goBack) {
        try {
            FullscreenDialog dialog = new FullscreenDialog(this);
            dialog.setContentView(R.layout.versionupdate);
            Button okButton = (Button) dialog.findViewById(R.id.okButton);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
            okButton.setText(this.getString(R.string.oktest));
            cancelButton.setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.titletext)).setText(title);
            TextView textView = (TextView) dialog.findViewById(R.id.tipText);
            textView.setText(message);
            okButton.setOnClickListener(new DismissAndExitClickListener(this, dialog, goBack));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses only the latest popup and removes it from the tracked list. Other popups stay
     * open.
     */
    @Override
    public final void start() {
        if (popupWindow != null) {
            popupWindows.remove(popupWindow);
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Called with -1 when loading failed, and then shows the error view. Any other value adds the
     * current section's root view in place of the loading view.
     */
    @Override
    public final void onIndexChanged(int type) {
        clearSearch();
        contentLayout.removeView(loadingView);
        if (type == -1) {
            contentLayout.removeAllViews();
            contentLayout.addView(errorView);
        } else {
            View tmpView = getSection(currentPosition).rootView;

            // addView throws if the view still has a parent. That is caught and only logged.
            try {
                contentLayout.addView(tmpView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the section at currentPosition. The previous section is released, the content is
     * swapped for the loading view, and the ad timer is cancelled. The tab's service type id is
     * stored in AppConfig and sent to the section with onStateChanged. Any exception appears as a
     * toast.
     */
    public final void switchView() {
        try {
            tabRow.selectTab(currentPosition);
            if (getSection(lastPosition) != null) {
                getSection(lastPosition).release();
            }

            try {
                removeContentView(contentLayout.getChildAt(0));
            } catch (Exception ex) {
                contentLayout.removeAllViews();
            }

            Common.cancelAdTimer();
            contentLayout.addView(loadingView);
            StateData stateData = new StateData();
            ServiceTypeInfo si = (ServiceTypeInfo) promoItems.get(currentPosition);
            stateData.setServiceType("" + si.serviceTypeId);
            getSection(currentPosition).enableOverlay();
            if (AppConfig.getInstance().debugEnabled) {
                Log.d("SN", "switchView ServiceType:" + stateData.getServiceType() + "***");
            }

            // The global service type has to be set before onStateChanged, so the section reads
            // the new tab's type.
            AppConfig.getInstance().serviceType = stateData.getServiceType();
            getSection(currentPosition).onStateChanged(stateData);
            lastPosition = currentPosition;
        } catch (Exception ex) {
            Toast.makeText(this, "" + ex.getLocalizedMessage(), 30000).show();
            ex.printStackTrace();
        }

    }

    /**
     * Replaces any existing wait dialog with a new indeterminate dialog that cannot be cancelled.
     */
    @Override
    public final void stop() {
        try {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }

            waitDialog = ProgressDialog.show(this, "",
                    "Please wait...", true, false);
        } catch (Exception ignore) {
        }

    }

    /**
     * Dismisses the wait dialog but keeps the reference, so a later stop() dismisses it again
     * harmlessly.
     */
    @Override
    public final void refresh() {
        try {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Dismisses every popup created by onFocusChanged and empties the list. popupWindow itself is
     * not cleared.
     */
    @Override
    public final void complete() {
        try {
            Iterator iterator = popupWindows.iterator();

            while (iterator.hasNext()) {
                PopupWindow window = (PopupWindow) iterator.next();
                window.dismiss();
            }

            popupWindows.clear();
        } catch (Exception ignore) {
        }

    }

    @Override
    public final void release() {
        contentScroll.setOnTouchListener(null);
        if (touchView != null) {
            touchView.setOnTouchListener(null);
            touchView = null;
        }

    }

    /**
     * Dismisses the dialog created for versionDialogId, which is the movie search dialog.
     */
    @Override
    public final void dismissVersionDialog() {
        dismissDialog(versionDialogId);
    }

    /**
     * Back handling, checked in order: an open settings panel returns to savedPosition, and an
     * open search panel returns to savedPosition if one is set. A carousel or movie player that is
     * loading while the tab row is hidden is stopped. Otherwise a Yes/No close confirmation is
     * shown.
     */
    @Override
    public final void reset() {
        if (settingsPanel.getVisibility() == View.VISIBLE) {
            currentPosition = savedPosition;
            switchView();
            settingsPanel.setVisibility(View.GONE);
            moreOptionsButton.setVisibility(View.VISIBLE);
        } else if (searchPanel.getVisibility() == View.VISIBLE) {
            if (savedPosition != -1) {
                currentPosition = savedPosition;
                switchView();
            }

            searchPanel.setVisibility(View.GONE);
        } else if (carouselSection != null && carouselSection.loading && tabRow.getVisibility() == View.GONE) {
            carouselSection.stopPlayerAndReset();
        } else if (moviesSection != null && moviesSection.loading && tabRow.getVisibility() == View.GONE) {
            moviesSection.stopPlayerToPortrait();
        } else {
            String messageString = Common.closeConfirmMessage;
            FullscreenDialog dialog = new FullscreenDialog(this);
            dialog.setContentView(R.layout.versionupdate);
            Button okButton = (Button) dialog.findViewById(R.id.okButton);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
            okButton.setText("Yes");
            cancelButton.setText("No");
            ((TextView) dialog.findViewById(R.id.titletext)).setText("Close");
            ((TextView) dialog.findViewById(R.id.tipText)).setText(messageString);
            okButton.setOnClickListener(new ExitClickListener(this, this, dialog));
            cancelButton.setOnClickListener(new DismissClickListener(this, dialog));
            dialog.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to super only while no settings page is showing.
        if (!settingsShown) {
            if (currentPosition != -1) {
                try {
                    sections.get(currentPosition);
                } catch (Exception ex) {
                    Log.i("exceptionmainactivity", "onActivityResult" + ex.getLocalizedMessage());
                    ex.printStackTrace();
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Passes the new orientation to the current section before the framework handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        if (currentPosition != -1) {
            try {
                BaseView resultView = (BaseView) sections.get(currentPosition);
                resultView.onPageChanged(config.orientation);
            } catch (Exception ex) {
                Log.i("exceptionmainactivity", "onConfigurationChanged" + ex.getLocalizedMessage());
                ex.printStackTrace();
            }
        }

        super.onConfigurationChanged(config);
    }

    /**
     * With the static flag clear, this builds the whole screen. With the flag already set, it only
     * clears the flag, and this instance gets no layout, tabs, listeners or receivers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!initialized) {
            initialized = true;
            setContentView(R.layout.main);
            appContext = this;
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            loadingView = layoutInflater.inflate(R.layout.loadingcontentview, null);
            errorView = layoutInflater.inflate(R.layout.errorview, null);
            tabRow = (TabRow) findViewById(R.id.tabrow);
            moreOptionsButton = (ImageView) findViewById(R.id.applicationmoreoptions);
            shareButton = (ImageView) findViewById(R.id.applicationsharelogo);
            searchButton = (ImageView) findViewById(R.id.applicationsearchlogo);
            backSearchLayout = (LinearLayout) findViewById(R.id.applicationback_search);
            searchPanel = (RelativeLayout) findViewById(R.id.searchexpanded);
            searchPanel.setVisibility(View.GONE);
            searchField = (EditText) findViewById(R.id.searchtext);
            searchField.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.androidui_actionbar_search), null, null, null);
            searchClearButton = (ImageView) findViewById(R.id.searchBoxRight);
            searchClearButton.setVisibility(View.INVISIBLE);
            settingsPanel = (RelativeLayout) findViewById(R.id.settingsexpanded);
            settingsPanel.setVisibility(View.GONE);
            backSettingsLayout = (LinearLayout) findViewById(R.id.applicationback_settings);
            settingsTitle = (TextView) findViewById(R.id.settingstitle);
            requestHelper = new NowPlayingLoader(this);
            // The screen is locked to portrait.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            contentLayout = (LinearLayout) findViewById(R.id.contentView);
            contentScroll = (ScrollView) findViewById(R.id.contentViewScroll);
            RecommendationResult recommendationResult = (RecommendationResult) AppConfig.getInstance().sessionData.get("promoData");
            HashMap hashMap = new HashMap();
            if (recommendationResult != null) {
                promoItems = recommendationResult.tabItems;
            }

            // Missing promo data leaves promoItems null. No tabs are built, and currentPosition
            // stays -1.
            if (promoItems == null) {
                Toast.makeText(this, "Invalid data from server", 30000).show();
            } else {
                currentPosition = 0;
                lastPosition = 0;

                // Routes each promo tab by its type id: 0 becomes Recommendation, 25 or 15 becomes
                // Movies, and any other id becomes Carousel. Every non-zero id is also stored in
                // hashMap as id string to display name.
                for (int count = 0; count < promoItems.size(); ++count) {
                    if (((ServiceTypeInfo) promoItems.get(count)).serviceTypeId == 0) {
                        addSection(Common.ViewType.Recommandation, ((ServiceTypeInfo) promoItems.get(count)).displayName);
                    } else if (((ServiceTypeInfo) promoItems.get(count)).serviceTypeId != 25 && ((ServiceTypeInfo) promoItems.get(count)).serviceTypeId != 15) {
                        hashMap.put(((ServiceTypeInfo) promoItems.get(count)).serviceTypeId + "", ((ServiceTypeInfo) promoItems.get(count)).displayName);
                        addSection(Common.ViewType.Carousel, ((ServiceTypeInfo) promoItems.get(count)).displayName);
                    } else {
                        hashMap.put(((ServiceTypeInfo) promoItems.get(count)).serviceTypeId + "", ((ServiceTypeInfo) promoItems.get(count)).displayName);
                        addSection(Common.ViewType.Movies, ((ServiceTypeInfo) promoItems.get(count)).displayName);
                    }

                    // A tab marked highlight "yes" (case ignored) becomes the starting tab. If
                    // several are marked, the last one wins.
                    if (((ServiceTypeInfo) promoItems.get(count)).highlight != null && ((ServiceTypeInfo) promoItems.get(count)).highlight.equalsIgnoreCase("yes")) {
                        currentPosition = count;
                    }
                }

                AppConfig.getInstance().sessionData.put("servicetypemodifiednames", hashMap);
                tabRow.setListener(this);
                String actionType = (String) AppConfig.getInstance().sessionData.get("notificationactiontype");
                String service_ID = (String) AppConfig.getInstance().sessionData.get("notificationserviceid");
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("MainActivity", "service_ID:" + service_ID + "*" + "  actionType:" + actionType + "*");
                }

                // A notification opens a specific service only when its action type is exactly "2"
                // and it carries a service id. Otherwise the starting tab is shown normally.
                if (actionType == null || !actionType.equals("2") || service_ID == null) {
                    switchView();
                } else {
                    Common.disabledFlag = true;
                    List dbColums = new ArrayList();
                    dbColums.add("SERVICE_TYPE_ID");
                    dbColums.add("SERVICE_NAME");
                    dbColums.add("GENRE");
                    dbColums.add("SERVICE_ID_NAME");
                    dbColums.add("PRICECATEGORY_VALUE");
                    // Looks up the notified service in SERVICES by SERVICE_ID_NAME and uses the
                    // first match. With no match, the starting tab is shown instead.
                    List matchServiceFragment = ((new DataManager(this)).queryEntries("SERVICES", "SERVICE_ID_NAME", service_ID, dbColums));
                    if (matchServiceFragment != null && matchServiceFragment.size() > 0) {
                        ServiceFragment serviceFragment = (ServiceFragment) matchServiceFragment.get(0);
                        // Moves currentPosition to the first carousel tab. If there is none,
                        // nothing is added to the content layout.
                        ContentView carouselSection = (ContentView) findCarouselSection();

                        if (carouselSection != null) {
                            if (getSection(lastPosition) != null) {
                                getSection(lastPosition).release();
                            }

                            try {
                                removeContentView(contentLayout.getChildAt(0));
                            } catch (Exception ex) {
                                contentLayout.removeAllViews();
                            }

                            contentLayout.addView(loadingView);
                            StateData stateData1 = new StateData();
                            stateData1.setServiceType(serviceFragment.serviceTypeId + "");
                            getSection(currentPosition).enableOverlay();
                            ScreenProperties screenProperties = new ScreenProperties();
                            screenProperties.setHighlightedServiceId(serviceFragment.serviceId);
                            // Network mode 0 selects bandwidth "50". Any other mode selects "200".
                            if (EngineUtils.networkMode(this) == 0) {
                                screenProperties.setSelectedBandwidth("50");
                            } else {
                                screenProperties.setSelectedBandwidth("200");
                            }

                            screenProperties.setSelectedPriceCategory(serviceFragment.priceCategory);
                            screenProperties.setSelectedServiceId(serviceFragment.serviceId);
                            screenProperties.setSelectedServiceName(serviceFragment.serviceName);
                            screenProperties.setSelectedServiceTypeId(serviceFragment.serviceTypeId);
                            ((ContentView) getSection(currentPosition)).changeState(stateData1, screenProperties);
                            // The tab row selection is not changed on this path. Only lastPosition
                            // is recorded.
                            lastPosition = currentPosition;
                        }
                    } else {
                        switchView();
                    }
                }
            }

            backSettingsLayout.setOnClickListener(new ViewSwitchClickListener(this));
            searchClearButton.setOnClickListener(new ClearSearchButtonClickListener(this));
            moreOptionsButton.setOnClickListener(new RefreshClickListener(this));
            shareButton.setOnClickListener(new ShareClickListener(this));
            backSearchLayout.setOnClickListener(new CloseSearchClickListener(
                    this));
            searchButton.setOnClickListener(new ShowSearchClickListener(this));
            searchField.setOnClickListener(new ClearSearchClickListener(this));
            searchField.addTextChangedListener(new SearchTextWatcher(this));
            searchField
                    .setOnEditorActionListener(new SearchEditorActionListener(
                            this));
            // Push registration is sent unless the stored notification choice equals one of the
            // two strings below (case ignored). Those strings must keep their exact spelling.
            SharedPreferences prefs = getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
            PushRegistrar pushRegistrar = new PushRegistrar(this);
            String bGetFlag = prefs.getString(this
                            .getString(R.string.SettingScreenNotificationSelection),
                    null);
            boolean bFlag = false;
            if (bGetFlag != null
                    && (bGetFlag
                    .equalsIgnoreCase("Registraion is Successful") || bGetFlag
                    .equalsIgnoreCase("DeRegistraion is Successful"))) {
                bFlag = true;
            }

            if (!bFlag) {
                pushRegistrar.sendRequest(1, false,
                        new NotificationSettingCallback(this));
            }

            // The resource gives the interval in minutes. Example: "10" gives 600000 ms.
            epgInterval = Common.parseIntOrDefault(this
                    .getString(R.string.fetchepginterval)) * 60 * 1000;
            // The first poll message is sent 1 s after startup. Later delays use epgInterval.
            pollHandler.sendEmptyMessageDelayed(2, 1000L);
            // Shows the stored notification answer as a custom bottom toast, " Ans: " followed by
            // the unescaped answer. It uses an asset font when a language name longer than one
            // character is stored. The app icon id and label are cached in static fields on the
            // same path.
            if (AppConfig.getInstance().sessionData.get("notificationquestion") != null) {
                String languageName = (String) AppConfig.getInstance().sessionData.get("notificationlanguage");
                Log.d("notification", "language".concat("" + languageName));

                try {
                    ApplicationInfo applicationInfo = this.getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 128).applicationInfo;
                    appIconId = applicationInfo.icon;
                    appName = "" + this.getApplicationContext().getPackageManager().getApplicationLabel(applicationInfo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                StringUnescaper.unescape("" + AppConfig.getInstance().sessionData.get("notificationquestion"));
                String answer = StringUnescaper.unescape("" + AppConfig.getInstance().sessionData.get("notificationanswer"));
                String displayMessage = new String();
                if (languageName != null && languageName.length() > 1) {
                    Typeface.createFromAsset(this.getApplicationContext().getAssets(), languageName);
                }

                displayMessage = displayMessage + " Ans: ".concat("" + answer);
                TextView displayTextView = new TextView(this);
                LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(200, 200);
                tvlp.gravity = 80;
                tvlp.setMargins(0, 5, 0, 100);
                displayTextView.setLayoutParams(tvlp);
                displayTextView.setTextSize(24.0F);
                displayTextView.setTextColor(-1);
                displayTextView.setBackgroundColor(Color.parseColor("#336A23"));
                displayTextView.setText(displayMessage);
                if (languageName != null && languageName.length() > 1) {
                    Typeface messageTypeface = Typeface.createFromAsset(this.getApplicationContext().getAssets(), languageName);
                    if (messageTypeface != null) {
                        displayTextView.setTypeface(messageTypeface);
                    }
                }

                Toast displayToastMessage = new Toast(this);
                displayToastMessage.setGravity(80, 0, 100);
                displayToastMessage.setDuration(1);
                displayToastMessage.setView(displayTextView);
                displayToastMessage.show();
            }

            RecommendationResult promo = (RecommendationResult) AppConfig.getInstance().sessionData.get("promoData");
            // The promo dialog opens only for a message longer than two characters with a non-null
            // type.
            if (promo != null && promo.promoMessage != null && promo.promoMessage.length() > 2) {
                if (promo.type != null) {
                    showDialog(promoDialogId);
                }
            }

            // Requests the banner ad asynchronously. BannerAdCallback receives the reply.
            if (AppConfig.getInstance().bannerAdEnabled) {
                String adUrl = "http://" + getString(R.string.adip) + "/APTV3_ADSERVER/BannerAdRequest.action?op=" + appContext.getString(R.string.adoperatornumber);
                if (AppConfig.getInstance().debugEnabled) {
                    Log.d("banner", "adUrl:".concat("" + adUrl));
                }

                HttpEngine httpEngine = new HttpEngine(appContext);
                httpEngine.getAsync(adUrl, new BannerAdCallback(this, httpEngine));
            }

            // Connectivity changes reach connectivityReceiver. NetworkDialogManager registers its
            // own receiver as well.
            this.registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            networkMonitor = new NetworkDialogManager(this);
            networkMonitor.registerReceiver();
        } else {
            initialized = false;
        }
    }

    /**
     * Dialogs created here are cached by showDialog under their id, so each one is built only
     * once. The movie search dialog reports to moviesSection.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == versionDialogId) {
            MovieSearchDialog moviesFilter = new MovieSearchDialog(this);
            moviesFilter.setSearchListener(moviesSection);
            return moviesFilter;
        } else if (id == promoDialogId) {
            StartupTipDialog promoDialog = new StartupTipDialog(this);
            RecommendationResult recommendationResult = (RecommendationResult) AppConfig.getInstance().sessionData.get("promoData");
            promoDialog.showTip(recommendationResult.promoMessage);
            promoDialog.loadPromo();
            return promoDialog;
        } else {
            return super.onCreateDialog(id);
        }
    }

    /**
     * Clearing the static flag lets the next instance run the full onCreate setup.
     */
    @Override
    protected void onDestroy() {
        networkMonitor.unregisterReceiver();
        initialized = false;
        super.onDestroy();
    }

    /**
     * Back is always consumed here. It only calls notifyReset on the current section, so the
     * default back behaviour never runs from this method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPosition != -1) {
                try {
                    BaseView resultView = (BaseView) sections.get(currentPosition);
                    resultView.notifyReset();
                } catch (Exception ex) {
                    Log.i("exceptionmainactivity", "keydown" + ex.getLocalizedMessage());
                    ex.printStackTrace();
                }
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Calls onInit on the current section before the activity pauses.
     */
    @Override
    protected void onPause() {
        if (currentPosition != -1) {
            try {
                if (sections != null && sections.size() > 0) {
                    BaseView resultView = (BaseView) sections.get(currentPosition);
                    resultView.onInit();
                }
            } catch (Exception ex) {
                Log.i("exceptionmainactivity", "onPause" + ex.getLocalizedMessage());
                ex.printStackTrace();
            }
        }

        super.onPause();
    }

    /**
     * In airplane mode a network-error dialog with goBack true is shown. Otherwise the current
     * section gets onStop2, and the same dialog is shown if there are no sections.
     */
    @Override
    protected void onResume() {
        boolean airplaneMode = false;
        // AIRPLANE_MODE_ON reads as 0 when off. A missing value also defaults to 0.
        int airPlaneMode = Settings.System.getInt(appContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
        if (airPlaneMode != 0) {
            airplaneMode = true;
        }

        String messageTitle = null;
        String messageText = null;
        String okButtontext = null;
        if (airplaneMode) {
            messageTitle = ((MainActivity) appContext).getString(R.string.NetworkError);
            messageText = ((MainActivity) appContext).getString(R.string.RequestResponseMsg2);
            okButtontext = ((MainActivity) appContext).getString(R.string.oktest);
            showMessageDialog(messageTitle, messageText, true);
        } else {
            if (currentPosition != -1) {
                try {
                    if (sections != null && sections.size() > 0) {
                        BaseView resultView = (BaseView) sections.get(currentPosition);
                        resultView.onStop2();
                    } else if (sections.isEmpty() || sections == null) {
                        messageTitle = ((MainActivity) appContext).getString(R.string.NetworkError);
                        messageText = ((MainActivity) appContext).getString(R.string.RequestResponseMsg2);
                        okButtontext = ((MainActivity) appContext).getString(R.string.oktest);
                        showMessageDialog(messageTitle, messageText, true);
                    }
                } catch (Exception ex) {
                    Log.i("exceptionmainactivity", "onResume" + ex.getLocalizedMessage());
                    ex.printStackTrace();
                }
            }
        }

        super.onResume();
    }


}
