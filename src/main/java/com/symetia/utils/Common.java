/*
 * Collects static helpers and shared state for an app that shows services and content: it filters
 * and groups service and content records into carousel, genre and per-service lists, parses an XML
 * ad response, builds signed and density-specific URLs, and reports network state and permissions.
 * Most helpers read or write maps kept in AppConfig.getInstance().sessionData. The settings
 * helpers fall back to Java-serialized files when a map is missing from that session, but the
 * update helpers change only the session, so one of the file-writing methods must run afterwards
 * for a change to reach disk. buildContentGroups writes AppConfig's serviceType, which
 * getNetworkTimeout later reads, so the order of those calls matters. Every file read goes through
 * readObjectFromFile, which resolves only classes accepted by isReadableClass.
 */
package com.symetia.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.ellavik.android.engine.data.fragment.AccessFragment;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.data.model.ContentFragment;
import com.ellavik.android.engine.core.model.PreviewDataFragment;
import com.ellavik.android.engine.core.model.ScheduleFragment;
import com.ellavik.android.engine.core.model.SnapshotConfig;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;
import com.bratavan.aptvnew.R;
import com.symetia.data.Applicationbg;
import com.symetia.data.CacheSerialization;
import com.symetia.data.ContentItem;
import com.symetia.data.ScreenProperties;
import com.symetia.data.CarouselItem;
import com.symetia.view.FullscreenDialog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All members are static and shared across the whole process. None of the mutable fields or
 * session-map updates are synchronized, so callers on different threads work on the same copy of
 * each.
 */
public final class Common {

    /**
     * Each file holds one Java-serialized object, in this order: the screen-properties cache, the
     * language settings map, the bandwidth map and the Applicationbg object. Writers use an
     * ObjectOutputStream and readers go through readObjectFromFile.
     */
    public static String screenPropertiesFilePath = "/sdcard/tvapp_save_object.bin";
    public static String settingsFilePath = "/sdcard/tvapp_save_object1.bin";
    public static String bandwidthFilePath = "/sdcard/tvapp_save_object2.bin";
    public static String applicationFilePath = "/sdcard/tvapp_save_object3.bin";

    public static String profileLabel = "Profile";
    public static String packagesLabel = "Packages";
    public static String myAccountLabel = "MyAccount";
    public static String settingsLabel = "Settings";
    public static String languageLabel = "Language";
    public static String videoQualityLabel = "Video Quality";
    public static String notificationsLabel = "Notifications";
    public static String helpLabel = "Help";
    public static String contactUsLabel = "Contact Us";
    public static String aboutLabel = "About";
    public static String indicatorsLabel = "Indicators";
    public static String apnSettingsLabel = "APN Settings";
    public static String faqsLabel = "FAQs";
    public static String privacyPolicyLabel = "Privacy Policy";
    public static String contactDetailsLabel = "Contact Details";
    public static String feedbackLabel = "Feedback";
    public static String promocodeLabel = "Promocode";

    public static String networkStrengthKey = "NetworkStrength";
    public static String networkStrengthLevelKey = "NetworkStrengthLevel";
    public static String downloadSpeedKey = "DownloadSpeed";
    public static String batteryStrengthKey = "BatteryStrength";
    public static String ipAddressKey = "IPAddress";
    public static String defaultAccessPointKey = "DefaultAccessPoint";

    public static String imageExtension = "jpg";
    public static String allLanguagesLabel = "All Languages";

    /**
     * Density bucket read by getDpImageUrl; until something assigns it, image URLs resolve to the
     * mdpi folder.
     */
    public static int displayDensity = DisplayMetrics.DENSITY_MEDIUM;
    public static Boolean defaultFlag = false;
    public static String currentUrl = null;
    public static boolean dataConnectionAvailable = true;
    public static boolean disabledFlag = false;
    public static String getCodeUrl = "http://tvportal.example/AppMsisdn/GetCode";
    public static String checkCodeUrl = "http://tvportal.example/AppMsisdn/CheckCode";
    public static String getMsisdnUrl = "http://tvportal.example/AppMsisdn/GetMsisdn";
    public static String feedbackUrl = "http://tvportal.example/tvapp/pages/feedback.jsp";
    public static String faqsUrl = "http://tvportal.example/tvapp/pages/faqs.jsp";
    public static String apnSettingsUrl = "http://tvportal.example/tvapp/pages/apnSettings.jsp";
    public static String indicatorsUrl = "http://tvportal.example/tvapp/pages/indicators.jsp";
    public static String privacyPolicyUrl = "http://tvportal.example/tvapp/pages/privacyPolicy.jsp";
    public static String aboutUsUrl = "http://tvportal.example/tvapp/pages/aboutUs.jsp";
    public static String disclaimerUrl = "http://tvportal.example/tvapp/pages/disclaimer.jsp";
    public static String cgRequestUrl = "http://tvportal.example/CGRequestDetails/CGRequest";
    public static String closeConfirmMessage = "Are you sure you want to close Orbit Play ?";
    public static String wifiSwitchMessage = "Application cannot work properly with WiFi connection. Do you want to switch off WiFi and proceed ?";
    public static String noDataNetworkMessage = "Sorry! Not able to connect due to unavailability of data network. Please ensure you are connected to data network.";
    public static String packageConfirmationTitle = "Package Confirmation";
    public static String pendingValue = null;
    public static String pendingName = null;
    public static String pendingToken = null;
    /**
     * Screen dimensions set and read through the accessors below; they stay 0 until a setter runs.
     */
    public static int screenShortSide;
    public static int screenLongSide;
    public static int retryCount = 0;
    public static String lastMessage;
    public static int adIndex = 0;
    public static int lastErrorCode = -1;
    public static boolean adPlaying = false;
    /**
     * The single live ad timer. startAdTimer cancels the previous timer before replacing it, so at
     * most one runs at a time.
     */
    public static CountDownTimer adTimer;
    public static long lastRequestTime = 0;
    public static long lastTimestamp = 0;

    /**
     * Builds a carousel from services, keeping a service whose "LANGAUGE" value matches one of the
     * languages (ignoring case) or is absent. When serviceFilter is given, it also requires
     * SERVICE_ID_NAME to map to a non-null value in serviceFilter. Example: languages ["hindi"],
     * services with LANGAUGE "Hindi", "Tamil" and none, and a filter holding all three ids: the
     * first and third are kept, in input order.
     */
    public static CarouselItem filterSubscribedServicesByLanguage(List languages, HashMap serviceFilter, List services) {
        List filteredList = new ArrayList<>();
        CarouselItem result;
        // An empty languages list skips language matching altogether, so every distinct service
        // goes straight to the id check; a null list throws NullPointerException.
        if (languages.size() == 0) {
            for (HashMap service : (List<HashMap>) services) {
                // contains() compares HashMaps by content, so a service equal in content to one
                // already added is skipped even when it is a different instance.
                if (!filteredList.contains(service)) {
                    if (serviceFilter != null) {
                        final String serviceIdName = (String) service.get("SERVICE_ID_NAME");
                        if (serviceIdName != null && serviceFilter.get(serviceIdName) != null) {
                            filteredList.add(service);
                        }
                        // This continue skips the unfiltered add below, so a service with a
                        // missing or unlisted SERVICE_ID_NAME is dropped.
                        continue;
                    }
                    filteredList.add(service);
                }
            }
            if (serviceFilter == null) {
                filteredList.clear();
            }
            result = new CarouselItem(filteredList);
        } else {
            for (HashMap service : (List<HashMap>) services) {
                // Each service is tested once per language. The contains checks stop a service
                // that matches several languages, or has no language at all, from being added more
                // than once.
                for (String language : (List<String>) languages) {
                    final String serviceLanguage = (String) service.get("LANGAUGE");
                    // A service without a language value passes for every language, so it is
                    // included whenever the id filter allows it.
                    if (serviceLanguage == null) {
                        if (!filteredList.contains(service)) {
                            if (serviceFilter != null) {
                                final String serviceIdName = (String) service.get("SERVICE_ID_NAME");
                                if (serviceIdName != null && serviceFilter.get(serviceIdName) != null) {
                                    filteredList.add(service);
                                }
                                // Inside this inner loop, continue moves to the next language
                                // rather than the next service; the contains check then catches
                                // the repeat matches.
                                continue;
                            }
                            filteredList.add(service);
                            continue;
                        }
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.e("ContentView", "found service language is null already added");
                        }
                        continue;
                    }
                    // The comparison ignores case, so "HINDI" and "hindi" match; a null entry in
                    // the languages list never matches here.
                    if (serviceLanguage.equalsIgnoreCase(language)) {
                        if (!filteredList.contains(service)) {
                            if (serviceFilter != null) {
                                final String serviceIdName = (String) service.get("SERVICE_ID_NAME");
                                if (serviceIdName != null && serviceFilter.get(serviceIdName) != null) {
                                    filteredList.add(service);
                                }
                                continue;
                            }
                            filteredList.add(service);
                            continue;
                        }
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.e("ContentView", "found service with language is already added");
                        }
                    }
                }
            }
            if (serviceFilter == null) {
                filteredList.clear();
            }
            result = new CarouselItem(filteredList);
        }
        return result;
    }

    /**
     * Applies the same language matching as filterSubscribedServicesByLanguage, without the id
     * filter. With no languages, every distinct service is kept; otherwise a service is kept when
     * its language value is missing or equals one of the languages, ignoring case. The output
     * keeps the order of services.
     */
    public static CarouselItem filterServicesByLanguage(List languages, List services) {
        List filteredList = new ArrayList<>();
        CarouselItem result;
        if (languages.size() == 0) {
            for (HashMap service : (List<HashMap>) services) {
                if (!filteredList.contains(service)) {
                    filteredList.add(service);
                }
            }
            result = new CarouselItem(filteredList);
        } else {
            for (HashMap service : (List<HashMap>) services) {
                for (String language : (List<String>) languages) {
                    // The key is read with this exact spelling; both filter methods use the same
                    // key to look up the service language.
                    final String serviceLanguage = (String) service.get("LANGAUGE");
                    if (serviceLanguage == null) {
                        if (!filteredList.contains(service)) {
                            filteredList.add(service);
                            continue;
                        }
                        // Repeat matches are logged only when AppConfig debugEnabled is set, so
                        // they are silent in normal runs.
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.e("ContentView", "found service language is null already added");
                        }
                        continue;
                    }
                    if (serviceLanguage.equalsIgnoreCase(language)) {
                        if (!filteredList.contains(service)) {
                            filteredList.add(service);
                            continue;
                        }
                        if (AppConfig.getInstance().debugEnabled) {
                            Log.e("ContentView", "found service with language is already added");
                        }
                    }
                }
            }
            result = new CarouselItem(filteredList);
        }
        return result;
    }

    /**
     * Pull-parses the ad XML in one pass. It returns the tracker when END_DOCUMENT is reached, or
     * as soon as the adresponse status attribute is anything other than "success". Each recognised
     * container (media, clickinfo, impressions and the two tracking blocks) is consumed by an
     * inner loop that runs to its matching end tag, copying child text and attributes into tracker
     * fields. Tag names compare case-insensitively and unknown elements are skipped. Tracker field
     * names do not follow the XML names: for example, the media type attribute goes into url and
     * the clickinfo url text into serviceType.
     */
    public static com.symetia.data.PrerollAdTracker parseAdResponse(InputStream in) throws IOException, XmlPullParserException {
        Log.d("SN", "parseAdresponse started");
        XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
        com.symetia.data.PrerollAdTracker adTracker = new com.symetia.data.PrerollAdTracker();
        XmlPullParser parser = parserFactory.newPullParser();
        // A null encoding lets the parser work out the encoding from the stream or its XML
        // declaration.
        parser.setInput(in, null);

        while (true) {
            // At this level, only start tags with known names and END_DOCUMENT are acted on; text
            // and end tags are ignored.
            int eventType = parser.next();

            if (eventType == XmlPullParser.END_DOCUMENT) {
                return adTracker;
            } else if ((eventType == XmlPullParser.START_TAG) && ("adresponse").equalsIgnoreCase(parser.getName())) {
                // Parsing stops early only on a non-success status; a successful response keeps
                // reading the sibling elements that follow.
                String adUnitId = getAttribute(parser, "status");
                if (!adUnitId.equalsIgnoreCase("success")) {

                    if (AppConfig.getInstance().debugEnabled)
                        Log.d("vdopia", "Invalid Ad response...");

                    return adTracker;
                }
            } else if ((eventType == XmlPullParser.START_TAG) && ("media").equalsIgnoreCase(parser.getName())) {
                // The media attributes type, skip and duration land in url, adTitle and message.
                // The nested url and text elements fill adImage and adLink, and a later element of
                // the same name overwrites an earlier one.
                adTracker.url = getAttribute(parser, "type");
                adTracker.adTitle = getAttribute(parser, "skip");
                adTracker.message = getAttribute(parser, "duration");

                // The do-while advances past the media start tag before its first check, so it
                // sees only descendants and ends at the first closing media tag.
                do {
                    eventType = parser.next();

                    if (eventType == XmlPullParser.START_TAG && ("url").equalsIgnoreCase(parser.getName())) {
                        // nextText reads the element's text and leaves the parser on that
                        // element's end tag. That end tag does not stop the loop, because only a
                        // closing media tag does.
                        adTracker.adImage = parser.nextText().toString();
                    } else if (eventType == XmlPullParser.START_TAG && ("text").equalsIgnoreCase(parser.getName())) {
                        adTracker.adLink = parser.nextText().toString();
                    }

                } while (eventType != XmlPullParser.END_TAG || !("media").equalsIgnoreCase(parser.getName()));
            } else if ((eventType == XmlPullParser.START_TAG) && ("clickinfo").equalsIgnoreCase(parser.getName())) {
                do {
                    eventType = parser.next();

                    if (eventType == XmlPullParser.START_TAG && ("text").equalsIgnoreCase(parser.getName())) {
                        adTracker.serviceName = parser.nextText().toString();
                    } else if (eventType == XmlPullParser.START_TAG && ("url").equalsIgnoreCase(parser.getName())) {
                        adTracker.serviceType = parser.nextText().toString();
                    }
                } while (eventType != XmlPullParser.END_TAG || !("clickinfo").equalsIgnoreCase(parser.getName()));
            } else if ((eventType == XmlPullParser.START_TAG) && ("impressions").equalsIgnoreCase(parser.getName())) {
                // The impressions count attribute is stored in contentId, and a fresh list
                // replaces any earlier one, so only the last impressions block is kept.
                adTracker.contentId = getAttribute(parser, "count");
                adTracker.impressionUrls = new ArrayList<>();

                do {
                    eventType = parser.next();

                    if (eventType == XmlPullParser.START_TAG && ("impression").equalsIgnoreCase(parser.getName()))
                        adTracker.impressionUrls.add(parser.nextText().toString());

                } while (eventType != XmlPullParser.END_TAG || !("impressions").equalsIgnoreCase(parser.getName()));
            } else if ((eventType == XmlPullParser.START_TAG) && ("trackingevents").equalsIgnoreCase(parser.getName())) {
                // The count attribute goes into userName; both tracking blocks write this field,
                // so the last block parsed wins.
                adTracker.userName = getAttribute(parser, "count");

                do {
                    eventType = parser.next();

                    if (eventType == XmlPullParser.START_TAG && ("tracking").equalsIgnoreCase(parser.getName())) {
                        // Each tracking element becomes an AdDetails with event in name, when in
                        // description, weight in imageUrl and the element text in type.
                        com.symetia.data.AdDetails ad = new com.symetia.data.AdDetails(new com.symetia.data.PrerollAdTracker());
                        ad.name = getAttribute(parser, "event");
                        ad.description = getAttribute(parser, "when");
                        ad.imageUrl = getAttribute(parser, "weight");
                        ad.type = parser.nextText().toString();
                        // Entries are keyed by the when attribute, so two tracking elements with
                        // the same when value keep only the later one, and a missing when
                        // attribute gives a null key.
                        adTracker.trackingParams.put(ad.description, ad);
                    }
                } while (eventType != XmlPullParser.END_TAG || !("trackingevents").equalsIgnoreCase(parser.getName()));
            } else if ((eventType == XmlPullParser.START_TAG) && ("apalyatrackingevents").equalsIgnoreCase(parser.getName())) {
                adTracker.userName = getAttribute(parser, "count");

                do {
                    eventType = parser.next();

                    if (eventType == XmlPullParser.START_TAG && ("tracking").equalsIgnoreCase(parser.getName())) {
                        com.symetia.data.AdDetails ad = new com.symetia.data.AdDetails(new com.symetia.data.PrerollAdTracker());
                        ad.name = getAttribute(parser, "event");
                        ad.description = getAttribute(parser, "when");
                        ad.imageUrl = getAttribute(parser, "weight");
                        ad.type = parser.nextText().toString();
                        // Uses the same layout as the first tracking block but stores into
                        // adInfoMap, so the two tracking sets stay apart.
                        adTracker.adInfoMap.put(ad.description, ad);
                    }
                } while (eventType != XmlPullParser.END_TAG || !("apalyatrackingevents").equalsIgnoreCase(parser.getName()));
            }
        }
    }

    /**
     * Maps a numeric response code to a localized string resource by testing each known code in
     * turn. Any code not listed, for example 500, falls through to the same resource as 202. A
     * null context skips the resource lookup and returns a fixed English message.
     */
    public static String getResponseMessage(Context context, int responseCode) {
        if (context == null)
            return "Sorry, we were not able to process your request. Please try after some time";

        return responseCode == -1 ? context.getString(R.string.RequestResponseMsgUn0) :
                responseCode == 0 ? context.getString(R.string.RequestResponseMsg0) :
                        responseCode == 1 ? context.getString(R.string.RequestResponseMsg1) :
                                responseCode == 2 ? context.getString(R.string.RequestResponseMsg2) :
                                        responseCode == 3 ? context.getString(R.string.RequestResponseMsg3) :
                                                responseCode == 9 ? context.getString(R.string.RequestResponseMsg11) :
                                                        responseCode == 128 ? context.getString(R.string.RequestResponseMsg128) :
                                                                responseCode == 129 ? context.getString(R.string.RequestResponseMsg129) :
                                                                        responseCode == 133 ? context.getString(R.string.RequestResponseMsg133) :
                                                                                responseCode == 134 ? context.getString(R.string.RequestResponseMsg134) :
                                                                                        responseCode == 135 ? context.getString(R.string.RequestResponseMsg135) :
                                                                                                responseCode == 136 ? context.getString(R.string.RequestResponseMsg136) :
                                                                                                        responseCode == 137 ? context.getString(R.string.RequestResponseMsg137) :
                                                                                                                responseCode == 150 ? context.getString(R.string.RequestResponseMsg150) :
                                                                                                                        responseCode == 151 ? context.getString(R.string.RequestResponseMsg151) :
                                                                                                                                responseCode == 152 ? context.getString(R.string.RequestResponseMsg152) :
                                                                                                                                        responseCode == 153 ? context.getString(R.string.RequestResponseMsg153) :
                                                                                                                                                responseCode == 201 ? context.getString(R.string.RequestResponseMsg201) :
                                                                                                                                                        responseCode == 202 ? context.getString(R.string.RequestResponseMsg202) :
                                                                                                                                                                responseCode == 203 ? context.getString(R.string.RequestResponseMsg203) :
                                                                                                                                                                        responseCode == 204 ? context.getString(R.string.RequestResponseMsg204) :
                                                                                                                                                                                responseCode == 205 ? context.getString(R.string.RequestResponseMsg205) :
                                                                                                                                                                                        responseCode == 206 ? context.getString(R.string.RequestResponseMsg206) :
                                                                                                                                                                                                responseCode == 207 ? context.getString(R.string.RequestResponseMsg207) :
                                                                                                                                                                                                        responseCode == 208 ? context.getString(R.string.RequestResponseMsg208) :
                                                                                                                                                                                                                responseCode == 209 ? context.getString(R.string.RequestResponseMsg209) :
                                                                                                                                                                                                                        responseCode == 210 ? context.getString(R.string.RequestResponseMsg210) :
                                                                                                                                                                                                                                responseCode == 9 ? context.getString(R.string.RequestResponseMsg009) :
                                                                                                                                                                                                                                        context.getString(R.string.RequestResponseMsg202);
    }

    /**
     * Swaps the file extension of the last path segment, keeping only the text before its first
     * dot: a segment "poster.large.png" with ext "jpg" becomes "poster.jpg". String.replace
     * rewrites every occurrence of the old file name in the whole URL, not only the last segment.
     * Any failure, such as a URL with no path segment, is printed and the input is returned
     * unchanged.
     */
    public static String changeFileExtension(String imageURL, String ext) {
        try {
            final String fileName = Uri.parse(imageURL).getLastPathSegment();
            final StringTokenizer tokenizer = new StringTokenizer(fileName, ".");
            final String newFileName = tokenizer.nextToken() + "." + ext;
            imageURL = imageURL.replace(fileName, newFileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return imageURL;
    }

    /**
     * Inserts folder as a directory just before the last path segment: a URL ending "/img/a.jpg"
     * with folder "mdpi" ends "/img/mdpi/a.jpg". With overRide set, the first dotted IPv4 address
     * in the URL is first replaced with a fixed server address. The last segment is taken from the
     * URL as parsed before that swap. On any exception, the URL as rewritten so far is returned.
     */
    public static String rewriteUrlPath(String imageURL, String folder, boolean overRide) {
        try {
            final Uri url = Uri.parse(imageURL);
            if (overRide) {
                final String serverIp = "203.0.113.80";
                // The pattern matches four dot-separated numbers from 0 to 255 anywhere in the
                // string, and only the first such match is replaced.
                imageURL = imageURL.replaceFirst("((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)", serverIp);
            }
            final String imageName = url.getLastPathSegment();
            // replace acts on every occurrence of the segment text, so a directory whose name
            // contains the file name would also gain the folder prefix.
            imageURL = imageURL.replace(imageName, folder + "/" + imageName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return imageURL;
    }

    /**
     * Returns the named attribute of the current start tag with surrounding whitespace trimmed, or
     * null when the attribute is absent. It is only meaningful while the parser sits on a
     * START_TAG.
     */
    private static String getAttribute(XmlPullParser parser, String attrName) {
        final String value = parser.getAttributeValue(null, attrName);
        return value != null ? value.trim() : null;
    }

    /**
     * Builds the genre list from service records, with favourite copies first and ordinary records
     * after, each in input order. Favourites come from the session "favouritelist" map, keyed by
     * SERVICE_ID_NAME with value "1". Each record gets COUNT "1" when it is a favourite and "0"
     * otherwise, and ItemIndex comes from one counter shared by both lists. Example: A (genre
     * News, favourite) then B (Sports): A gets index 0, its copy 1 and B 2, giving [A copy, A, B].
     * Input records are changed in place.
     */
    public static List buildGenreList(List fragments) {
        List varList = new ArrayList<>();
        List favList = new ArrayList<>();
        final HashMap<String, String> favItems = (HashMap<String, String>) AppConfig.getInstance().sessionData.get("favouritelist");
        final HashMap favFilter = new HashMap<>();

        int itemIndex = 0;
        for (Object obj : fragments) {
            HashMap record = (HashMap) obj;
            final String fGenre = (String) record.get("GENRE");
            final String serviceIdName = (String) record.get("SERVICE_ID_NAME");

            String favFlag = null;
            if (favItems != null) {
                favFlag = favItems.get(serviceIdName);
            }

            // COUNT is reset on every call, so a record that is no longer a favourite drops back
            // to "0".
            record.put("COUNT", "0");
            if ((favFlag != null) && (favFlag.equalsIgnoreCase("1")))
                record.put("COUNT", "1");

            // Records with no genre, or already in "My Favourites", stay out of the ordinary list,
            // so the favourites section is rebuilt only from the favourite map.
            if ((fGenre != null) && (!fGenre.equalsIgnoreCase("My Favourites"))) {
                record.put("ItemIndex", String.valueOf(itemIndex));
                itemIndex++;
                varList.add(record);
            }
            if ((favFlag != null && favFlag.equalsIgnoreCase("1"))) {
                // A copy is made so that setting GENRE and ItemIndex does not alter the record
                // already placed in the ordinary list.
                HashMap newRecord = new HashMap<>();
                newRecord.putAll(record);
                newRecord.put("GENRE", "My Favourites");
                newRecord.put("ItemIndex", String.valueOf(itemIndex));
                if ((fGenre != null) && (!fGenre.equalsIgnoreCase("My Favourites"))) {
                    newRecord.put("actualgenre", record.get("actualgenre"));
                }


                // favFilter keeps one favourite copy per service id even when the service appears
                // under several genres; the counter only advances when a copy is kept.
                if (favFilter.get(serviceIdName) == null) {
                    favFilter.put(serviceIdName, "1");
                    itemIndex++;
                    favList.add(newRecord);
                }
            }
        }
        // Favourite copies go ahead of the ordinary records, so ItemIndex values in the result are
        // not in ascending order.
        List finalList = new ArrayList<>();
        for (Object obj : favList) {
            finalList.add(obj);
        }
        for (Object obj : varList) {
            finalList.add(obj);
        }

        return finalList;
    }

    public static void setScreenShortSide(int side) {
        screenShortSide = side;
    }

    public static int getScreenShortSide() {
        return screenShortSide;
    }

    public static void setScreenLongSide(int side) {
        screenLongSide = side;
    }

    public static int getScreenLongSide() {
        return screenLongSide;
    }

    /**
     * Cancels any running ad timer, then creates and starts a TrackerCountDownTimer whose tick
     * interval equals its total duration, delayTime.
     */
    public static void startAdTimer(long delayTime, com.symetia.data.PrerollAdTracker adDetails, Context context) {
        cancelAdTimer();
        adTimer = new TrackerCountDownTimer(delayTime, delayTime, adDetails, context);
        adTimer.start();
    }

    /**
     * Clearing the reference makes later calls do nothing until a new timer is started; calling
     * this with no timer has no effect.
     */
    public static void cancelAdTimer() {
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }

    /**
     * Serializes the object to applicationFilePath, replacing any earlier file. writeObject fails
     * unless the object graph is Serializable, and any failure is only logged.
     */
    public static void saveApplication(Applicationbg application) {
        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(applicationFilePath)));
            oos.writeObject(application);

            oos.flush();
            oos.close();
        } catch (Exception ex) {
            Log.v("AptvNewSerialization", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Adds or replaces one screen's properties in the session map. The first time, the map is
     * seeded from the serialized cache file; after that, only the session is updated until
     * saveScreenPropertiesToFile writes it out.
     */
    public static void saveScreenProperties(String screenName, ScreenProperties properties) {
        HashMap screenHash = (HashMap) AppConfig.getInstance().sessionData.get("screenproperties");
        if (screenHash == null) {
            //Try reading from file
            final CacheSerialization cacheSerial = (CacheSerialization) readObjectFromFile(screenPropertiesFilePath);
            if (cacheSerial != null) {
                screenHash = cacheSerial.getScreenProperties();
            }
        }
        if (screenHash == null) {
            screenHash = new HashMap<>();
        }

        // A second save for the same screen name replaces the earlier properties.
        screenHash.put(screenName, properties);

        // Storing the map back matters on first use, when it came from the file or was just
        // created and is not yet in the session.
        AppConfig.getInstance().sessionData.put("screenproperties", screenHash);
    }

    /**
     * Records a language choice in the session map, creating the map on first use; saveSettings
     * writes it to disk. The file is not consulted here, so unless getLanguageSetting has loaded
     * it earlier, a later saveSettings overwrites the stored choices with this map alone.
     */
    public static void saveLanguageSetting(String language, boolean value) {
        HashMap<String, Boolean> langSettings = (HashMap<String, Boolean>) AppConfig.getInstance().sessionData.get("settinglangauge");
        if (langSettings == null) {
            langSettings = new HashMap<>();
            AppConfig.getInstance().sessionData.put("settinglangauge", langSettings);
        }

        langSettings.put(language, value);
    }

    /**
     * Converts engine fragments into ContentItems. Each content fragment is matched to preview,
     * schedule and access fragments, and play URLs are picked per bandwidth. Each item goes into
     * channelHash by contentId and is appended to a per-service list in serviceContents. Services
     * are grouped by runs of equal serviceId in input order, so one service's content must be
     * contiguous. A null fragments list leaves both maps untouched.
     */
    public static void buildContentGroups(List fragments, HashMap channelHash, HashMap serviceContents, List serviceTypeList) {
        if (fragments != null) {
            // Fragments are first sorted into four lists by fragmentType, so the later loops scan
            // only the kind they need; each list keeps input order.
            List contentFragList = new ArrayList();
            List previewFragList = new ArrayList();
            List scheduleFragList = new ArrayList();
            List accessFragList = new ArrayList();
            for (DataRecord fragment : (List<DataRecord>) fragments) {
                //Get ContentFragments
                if (fragment.fragmentType == "CONTENT")
                    contentFragList.add((ContentFragment) fragment);
                else if (fragment.fragmentType == "SCHEDULE")
                    scheduleFragList.add((ScheduleFragment) fragment);
                else if (fragment.fragmentType == "ACCESS")
                    accessFragList.add((AccessFragment) fragment);
                else if (fragment.fragmentType == "PREVIEW_DATA")
                    previewFragList.add((PreviewDataFragment) fragment);
            }


            /*Holding Previous Service Id*/
            String PreviousServiceId = new String();

            /*Holding Contents*/
            List contentList = new ArrayList();

            /*Looping All Which contains Required Content */
            for (int i = 0; i < contentFragList.size(); i++) {

                ContentItem item = new ContentItem();

                /*Added Serviceid and Contentid*/
                item.serviceId = ((ContentFragment) contentFragList.get(i)).channelUid;
                item.contentId = ((ContentFragment) contentFragList.get(i)).id;
                item.name = ((ContentFragment) contentFragList.get(i)).title;


                /*Added DRM Enable, TYPE and Title  */

                item.drmEnabled = ((ContentFragment) contentFragList.get(i)).drmEnabled;
                item.type = ((ContentFragment) contentFragList.get(i)).fragmentType;
                item.title = ((ContentFragment) contentFragList.get(i)).title;


                // The first preview fragment whose id equals the content's previewDataIdRef,
                // ignoring case, supplies previewData; with no match, previewData stays unset.
                for (PreviewDataFragment f : (List<PreviewDataFragment>) previewFragList) {
                    if (f.id.equalsIgnoreCase(((ContentFragment) contentFragList.get(i)).previewDataIdRef)) {
                        item.previewData = f.pictureUri;
                        break;
                    }
                }
                if (AppConfig.getInstance().debugEnabled)
                    Log.d("Common", "accessfrag size:" + accessFragList.size() + "*");
                /* Check For URL Availability Based on the BandWidth*/
                final HashMap urlHash = new HashMap();


                final List bandWidthList = new ArrayList();
                ValueHolder holder = null;
                for (AccessFragment fragment : (List<AccessFragment>) accessFragList) {

                    for (ScheduleFragment scheduleFragment : (List<ScheduleFragment>) scheduleFragList) {

                        // An access fragment applies when its schedule points at this content and
                        // its circleIds string contains the current circle id, or 0, wrapped in
                        // commas. Example: ",3,7," with circle 7 matches ",7,", but an id at the
                        // very start without a leading comma would not match.
                        if ((scheduleFragment.id.equalsIgnoreCase(fragment.scheduleIdRef)) && (scheduleFragment.contentIdRef.equalsIgnoreCase(((ContentFragment) contentFragList.get(i)).id)) && ((fragment.circleIds.indexOf("," + AppConfig.getInstance().circleId + ",")) != -1 || (fragment.circleIds.indexOf(",0," ) != -1))) {

                            holder = new ValueHolder();
                            holder.length = fragment.bandwidth;
                            holder.position = fragment.accessType;
                            holder.label = fragment.accessServerUrl;

                            bandWidthList.add(holder);

                            // accessId ends up as the id of the last matching access fragment.
                            item.accessId = fragment.id;

                        }
                    }
                }

                // Groups the matches into urlHash, mapping bandwidth to a map of accessType to
                // server URL. Example: matches (500,1,u1), (500,2,u2) and (50,1,u3) give
                // {500:{1:u1,2:u2}, 50:{1:u3}}; a repeated bandwidth and type pair keeps the later
                // URL.
                for (int temp = 0; temp < bandWidthList.size(); temp++) {
                    if (urlHash.get(((ValueHolder) bandWidthList.get(temp)).length) == null) {
                        HashMap vHash = new HashMap();
                        for (int j = 0; j < bandWidthList.size(); j++) {
                            if (((ValueHolder) bandWidthList.get(temp)).length == ((ValueHolder) bandWidthList.get(j)).length) {
                                vHash.put(((ValueHolder) bandWidthList.get(j)).position, ((ValueHolder) bandWidthList.get(j)).label);
                            }
                        }
                        urlHash.put(((ValueHolder) bandWidthList.get(temp)).length, vHash);
                    }
                }
                // HashMap iteration order is unspecified, so bandwidths are visited in no fixed
                // order; each sets a different field, so the order only affects which accessType
                // is recorded last.
                Iterator< Integer > bitrates = urlHash.keySet().iterator();
                while (bitrates.hasNext()) {

                    int bw = bitrates.next();

                    // Whenever a map in serviceTypeList has this item's serviceId as a key, the
                    // shared AppConfig serviceType is set from that map, with the last key visited
                    // deciding the value. The value persists for later items and for
                    // getNetworkTimeout.
                    if (serviceTypeList != null) {
                        for (Object hashMap : (List<Object>) serviceTypeList) {
                            for (Object key : ((HashMap<?, ?>) hashMap).keySet()) {
                                if (((HashMap<?, ?>) hashMap).keySet().contains(item.serviceId))
                                    AppConfig.getInstance().serviceType = (String) ((HashMap<?, ?>) hashMap).get(key);
                                if (AppConfig.getInstance().debugEnabled)
                                    Log.d("AptvEngineImpl", "data.serviceID  :" + item.serviceId + " hashMap.get(key)  :" + ((String) ((HashMap<?, ?>) hashMap).get(key)) + "hashMap.keySet()  :" + ((HashMap<?, ?>) hashMap).keySet());
                            }
                        }
                    }


                    if (AppConfig.getInstance().debugEnabled)
                        Log.d("Common", "fetching urls of serviceType:" + AppConfig.getInstance().serviceType + "*");
                    // Content with a non-empty contentId is looked up as "vod", otherwise as
                    // "live"; the returned entry is a comma-separated list of access types in
                    // preference order.
                    final HashMap sortOrders = EngineUtils.getSortOrders(AppConfig.getInstance().serviceType, (item.contentId != null) && (item.contentId.length() > 0) ? "vod" : "live");


                    if (AppConfig.getInstance().debugEnabled)
                        if ((item.contentId != null) && (item.contentId.length() > 0)) {
                            Log.d("Common", "its VOD");
                        } else {
                            Log.d("Common", "its LIVE");
                        }

                    if (((item.contentId != null) && (item.contentId.length() > 0)) && ((sortOrders != null) && (sortOrders.get("vod") != null)) || (((item.contentId == null) || (item.contentId.length() <= 0)) && (sortOrders != null) && (sortOrders.get("live") != null))) {
                        final String orderSet = ((item.contentId != null) && (item.contentId.length() > 0)) ? (String) sortOrders.get("vod") : (String) sortOrders.get("live");

                        // The first access type in sort order that has a URL at this bandwidth
                        // wins. Empty entries from doubled commas are skipped, and a non-numeric
                        // entry throws NumberFormatException out of the method.
                        final String[] accessTypes = orderSet.split(",");

                        for (int m = 0; m < accessTypes.length; m++) {
                            if (accessTypes[m].length() > 0) {
                                if (((HashMap) urlHash.get(bw)).get(Integer.parseInt(accessTypes[m])) != null) {
                                    // Bandwidth 500 fills highBandwidthUrl, 50 or 0 fills
                                    // lowBandwidthUrl, and any other value fills
                                    // mediumBandwidthUrl, each after EngineUtils.decodeBase64.
                                    // accessType keeps the type of the last URL set.
                                    if (bw == 500)
                                        item.highBandwidthUrl = EngineUtils.decodeBase64((String) ((HashMap) urlHash.get(bw)).get(Integer.valueOf(Integer.parseInt(accessTypes[m]))));
                                    else if (bw == 50 || bw == 0 || bw == new Integer(0))
                                        item.lowBandwidthUrl = EngineUtils.decodeBase64((String) ((HashMap) urlHash.get(bw)).get(Integer.valueOf(Integer.parseInt(accessTypes[m]))));
                                    else
                                        item.mediumBandwidthUrl = EngineUtils.decodeBase64((String) ((HashMap) urlHash.get(bw)).get(Integer.valueOf(Integer.parseInt(accessTypes[m]))));

                                    item.accessType = accessTypes[m];
                                    if (AppConfig.getInstance().debugEnabled)
                                        Log.d("Common", "Sort ordered Bandwidth:" + bw + " accesstype:" + accessTypes[m] + "  url:" + EngineUtils.decodeBase64((String) ((HashMap) urlHash.get(bw)).get(Integer.valueOf(Integer.parseInt(accessTypes[m])))));
                                    break;
                                }
                            }
                        }
                    }
                }

                /*
                 * Check If This is New Service or Not
                 */
                if (i == 0) {
                    // The first item seeds the current service id, so the comparison below does
                    // not split off an empty list.
                    PreviousServiceId = item.serviceId;
                }
                // A new serviceId closes the current list under the previous id and starts a new
                // one; if a service reappears later, its earlier list in serviceContents is
                // replaced.
                if (!PreviousServiceId.equalsIgnoreCase(item.serviceId)) {
                    serviceContents.put(PreviousServiceId, contentList);
                    contentList = new ArrayList();
                    PreviousServiceId = item.serviceId;
                }

                contentList.add(item);
                // channelHash is keyed by contentId, so two items sharing a contentId keep only
                // the later one.
                channelHash.put(item.contentId, item);
            }
            // Stores the final run. With no content fragments, this puts an empty list under the
            // initial empty id.
            serviceContents.put(PreviousServiceId, contentList);
        }
    }

    /**
     * Returns true below Android M, where permissions are granted at install, or when the array is
     * null. Otherwise it returns false at the first permission not granted to this process, and a
     * null entry throws IllegalArgumentException.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (permission == null) {
                    throw new IllegalArgumentException("permission is null");
                }
                if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // Returns 0 when offline, 1 for a mobile data connection, 2 for WiFi or WiMAX
    public static int getNetworkType(Context context) {
        try {

            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo == null || (!activeInfo.isConnected())) {
                return 0;
            } else if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI || activeInfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                return 2;
            } else {
                // Any other connected type, such as ethernet, counts as mobile data here.
                return 1;
            }
        } catch (Exception ex) {
            // A null context or missing connectivity service lands here and reports offline.
            return 0;
        }
    }

    /**
     * Parses s as a base-10 int, returning 10 for null, empty or non-numeric text: "abc" gives 10
     * and "7" gives 7.
     */
    public static int parseIntOrDefault(String s) {
        int val = 10;
        try {
            val = Integer.parseInt(s);
        } catch (Exception ex) {
            val = 10;
        }

        return val;
    }

    // Timeout in milliseconds for the current network mode, read from the snapshot config of the current key
    public static long getNetworkTimeout(Context context) {
        try {
            // Modes 0, 1 and 2 read the low, high and wifi fields of the SnapshotConfig for the
            // current serviceType, then fall back to the "default" entry and finally to "1000".
            // Any other mode, or any exception, gives 10 seconds.
            switch (EngineUtils.networkMode(context)) {
                case 0: {
                    final String key = AppConfig.getInstance().serviceType;
                    final String timeout = (AppConfig.getInstance().snapshotConfigs.containsKey(key) && (AppConfig.getInstance().snapshotConfigs.get(key) != null)) ? ((SnapshotConfig) AppConfig.getInstance().snapshotConfigs.get(key)).low : AppConfig.getInstance().snapshotConfigs.containsKey("default") && (AppConfig.getInstance().snapshotConfigs.get("default") != null) ? ((SnapshotConfig) AppConfig.getInstance().snapshotConfigs.get("default")).low : "1000";
                    // The seconds value is multiplied as an int before widening to long, so "5"
                    // gives 5000, the "1000" fallback gives 1,000,000, and values above 2147483
                    // overflow.
                    return parseIntOrDefault(timeout) * 1000;
                }
                case 1: {
                    final String key = AppConfig.getInstance().serviceType;
                    final String timeout = (AppConfig.getInstance().snapshotConfigs.containsKey(key) && (AppConfig.getInstance().snapshotConfigs.get(key) != null)) ? ((SnapshotConfig) AppConfig.getInstance().snapshotConfigs.get(key)).high : (AppConfig.getInstance().snapshotConfigs.containsKey("default") && (AppConfig.getInstance().snapshotConfigs.get("default") != null) ? ((SnapshotConfig) AppConfig.getInstance().snapshotConfigs.get("default")).high : "1000");
                    return parseIntOrDefault(timeout) * 1000;
                }
                case 2: {
                    final String key = AppConfig.getInstance().serviceType;
                    final String timeout = (AppConfig.getInstance().snapshotConfigs.containsKey(key) && (AppConfig.getInstance().snapshotConfigs.get(key) != null)) ? ((SnapshotConfig) AppConfig.getInstance().snapshotConfigs.get(key)).wifi : (AppConfig.getInstance().snapshotConfigs.containsKey("default") && (AppConfig.getInstance().snapshotConfigs.get("default") != null) ? ((SnapshotConfig) AppConfig.getInstance().snapshotConfigs.get("default")).wifi : "1000");
                    return parseIntOrDefault(timeout) * 1000;
                }
                default:
                    return 10 * 1000;
            }

        } catch (Exception ex) {
            return 10 * 1000;
        }
    }

    public enum ViewType {
        Recommandation, Carousel, Movies
    }

    /**
     * Shows a full-screen Yes/No dialog titled Close, built from the versionupdate layout with
     * closeConfirmMessage as its text. Yes is handled by WifiEnableClickListener and No by
     * DismissClickListener. The layout must provide okButton, cancelButton, titletext and tipText,
     * otherwise findViewById returns null and the setText calls throw.
     */
    public static void showCloseDialog(final Context context) {
        String message = closeConfirmMessage;
        final FullscreenDialog dialog = new FullscreenDialog(context);
        dialog.setContentView(R.layout.versionupdate);
        dialog.findViewById(R.id.customdialogbg);
        final Button okButton = (Button) dialog.findViewById(R.id.okButton);
        final Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        okButton.setText("Yes");
        cancelButton.setText("No");
        final TextView titleText = (TextView) dialog.findViewById(R.id.titletext);
        titleText.setText("Close");

        final TextView tipText = (TextView) dialog.findViewById(R.id.tipText);
        tipText.setText(message);
        okButton.setOnClickListener(new WifiEnableClickListener(context, dialog));
        cancelButton.setOnClickListener(new DismissClickListener(dialog));
        dialog.show();
    }

    /**
     * Writes the session bandwidth map and language map to their own files, skipping either when
     * it is absent. Both writes share one try block, so a failure on the first file also skips the
     * second.
     */
    public static void saveSettings() {
        try {
            HashMap bgHash = (HashMap) AppConfig.getInstance().sessionData.get("bandwidthstatus");
            if (bgHash != null) {
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(bandwidthFilePath)));
                oos.writeObject(bgHash);

                oos.flush();
                oos.close();
            }

            HashMap<String, Boolean> langSettings = (HashMap<String, Boolean>) AppConfig.getInstance().sessionData.get("settinglangauge");
            if (langSettings != null) {
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(settingsFilePath)));
                oos.writeObject(langSettings);

                oos.flush();
                oos.close();
            }
        } catch (Exception ex) {
            Log.v("AptvNewSerialization", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Makes bandWidthFilter the only bandwidth marked true: the session map is created if absent,
     * cleared, then given this single entry. The file is not read first, so the next saveSettings
     * replaces whatever the file held.
     */
    public static void setBandwidthStatus(String bandWidthFilter) {
        HashMap<String, Boolean> bandwidthFilter = (HashMap<String, Boolean>) AppConfig.getInstance().sessionData.get("bandwidthstatus");
        if (bandwidthFilter == null) {

            bandwidthFilter = new HashMap<>();
            AppConfig.getInstance().sessionData.put("bandwidthstatus", bandwidthFilter);
        }

        bandwidthFilter.clear();
        bandwidthFilter.put(bandWidthFilter, true);
    }

    /**
     * Wraps the session screen-properties map in a CacheSerialization and writes it to
     * screenPropertiesFilePath. Nothing is written when the session has no map, so an older file
     * stays in place.
     */
    public static void saveScreenPropertiesToFile() {
        final HashMap screenProperties = (HashMap) AppConfig.getInstance().sessionData.get("screenproperties");
        if (screenProperties != null) {
            final CacheSerialization cacheSerial = new CacheSerialization();
            cacheSerial.setScreenProperties(screenProperties);
            try {
                ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(screenPropertiesFilePath)));
                oos.writeObject(cacheSerial);

                oos.flush();
                oos.close();
            } catch (Exception ex) {
                Log.v("AptvNewSerialization", ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns whether a language is enabled, looking first in the session, then in the settings
     * file, then falling back to an empty map. A language with no entry gives false.
     */
    public static boolean getLanguageSetting(String language) {
        HashMap langSetHash = (HashMap) AppConfig.getInstance().sessionData.get("settinglangauge");
        if (langSetHash == null) {
            //Try reading from file
            langSetHash = (HashMap) readObjectFromFile(settingsFilePath);
            // The file result is put in the session even when null; a null is replaced just below
            // by an empty map, so later calls never read the file again.
            AppConfig.getInstance().sessionData.put("settinglangauge", langSetHash);
        }

        if (langSetHash == null) {

            langSetHash = new HashMap();
            AppConfig.getInstance().sessionData.put("settinglangauge", langSetHash);

        }
        return (langSetHash.get(language) != null) ? (Boolean) langSetHash.get(language) : false;
    }

    /**
     * Returns the stored flag for a bandwidth, or false. A map loaded from the file serves only
     * this call and is not put into the session, so each call rereads the file until
     * setBandwidthStatus, or the empty-map fallback when the file yields nothing, places a map
     * there.
     */
    public static boolean getBandwidthStatus(String bandWidth) {

        HashMap<String, Boolean> bandwidthFilter = (HashMap<String, Boolean>) AppConfig.getInstance().sessionData.get("bandwidthstatus");
        if (bandwidthFilter == null) {

            bandwidthFilter = (HashMap<String, Boolean>) readObjectFromFile(bandwidthFilePath);
        }

        if (bandwidthFilter == null) {

            bandwidthFilter = new HashMap<>();
            AppConfig.getInstance().sessionData.put("bandwidthstatus", bandwidthFilter);
        }

        return (bandwidthFilter.get(bandWidth) != null) ? bandwidthFilter.get(bandWidth) : false;
    }

    /**
     * Looks up one screen's properties in the session map, or in the cache file when the session
     * has none. The file result is not cached, and null is returned when neither source has a map
     * or the name is absent.
     */
    public static ScreenProperties getScreenProperties(String screenName) {
        HashMap screenHash = (HashMap) AppConfig.getInstance().sessionData.get("screenproperties");
        if (screenHash == null) {
            //Try reading from file
            final CacheSerialization cacheSerial = (CacheSerialization) readObjectFromFile(screenPropertiesFilePath);
            if (cacheSerial != null) {
                screenHash = cacheSerial.getScreenProperties();
            }
        }

        return (screenHash == null) ? null : (ScreenProperties) screenHash.get(screenName);
    }

    /**
     * Reads one serialized object from fileName and returns it, or null on any failure, including
     * a missing file or a rejected class. resolveClass is overridden so every class named in the
     * stream, nested ones included, is checked by isReadableClass before loading; a rejected name
     * throws InvalidClassException, which the catch turns into null. Callers cast the result, so a
     * file holding a different type fails at the caller's cast.
     */
    public static Object readObjectFromFile(String fileName) {
        try {
            final File jarFile = new File(fileName);
            final ObjectInputStream ois = new ObjectInputStream(new FileInputStream(jarFile)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isReadableClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unsupported class");
                    }
                    return super.resolveClass(desc);
                }
            };
            final Object obj = ois.readObject();
            return obj;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Accepts a class whose package is exactly java.lang or java.util, or is the package prefix
     * checked below or lies under it. Array names are unwrapped first, and primitive arrays such
     * as "[I" are accepted at once. A class with no package gives an empty package name and is
     * refused. Subpackages of java.util, such as java.util.concurrent, are refused because those
     * checks are exact matches.
     */
    private static boolean isReadableClass(String className) {
        String name = className;
        int dims = 0;
        while (dims < name.length() && name.charAt(dims) == '[') {
            dims++;
        }
        if (dims > 0) {
            if (dims >= name.length() || name.charAt(dims) != 'L') {
                return true;
            }
            // Drops the leading "L" and the last character, which for a well-formed object array
            // name is ";": "[Ljava.lang.String;" becomes java.lang.String.
            name = name.substring(dims + 1, name.length() - 1);
        }
        final int lastDot = name.lastIndexOf('.');
        final String pkg = lastDot > 0 ? name.substring(0, lastDot) : "";
        return pkg.equals("java.lang") || pkg.equals("java.util")
                || pkg.equals("com.symetia") || pkg.startsWith("com.symetia.");
    }

    /**
     * Returns a new array on each call, so callers may modify it; it can be passed straight to
     * hasPermissions.
     */
    public static String[] getPermissionList() {
        final String[] requiredPermissions = new String[]{
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        return requiredPermissions;
    }

    /**
     * Copies the stream byte by byte to end of stream and decodes the bytes with the platform
     * default charset. The stream is not closed here, so the caller keeps ownership of it.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        final BufferedInputStream buf = new BufferedInputStream(inputStream);
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        int num = buf.read();
        while (num != -1) {
            result.write((byte) num);
            num = buf.read();
        }

        return result.toString();
    }

    /**
     * Starts a ConsentRequestTask with the two values and returns "SUCCESS" whatever the task
     * later does, so the return value carries no outcome.
     */
    public static String submitRequest(String emailId, String mpesaNo) {
        final ConsentRequestTask requestTask = new ConsentRequestTask(emailId, mpesaNo);
        requestTask.execute();

        return "SUCCESS";
    }

    /**
     * Appends sid and a stamp from EngineUtils.sessionTime as query parameters, using "&" when
     * rawUrl already has a query and "?" otherwise, then strips every space. It then appends a
     * sign from EngineUtils.md5 over that URL followed by "&key=" and the configured signKey.
     * Example: "a/b" with sid "s1" becomes "a/b?sid=s1&stamp=T&sign=H". The key is only fed to the
     * hash and never appears in the result.
     */
    public static String signUrl(String rawUrl, String sid) {
        String signedUrl = new String();
        if (rawUrl.contains("?")) {
            signedUrl = rawUrl + "&";
        } else {
            signedUrl = rawUrl + "?";
        }

        signedUrl += "sid=" + sid;
        signedUrl += "&stamp=" + EngineUtils.sessionTime();
        String signingUrl = "&key=" + AppConfig.getInstance().signKey;
        // Spaces are removed before hashing so the hashed text matches the URL that is returned;
        // spaces inside rawUrl or sid are removed as well.
        signedUrl = signedUrl.replaceAll(" ", "");
        if (AppConfig.getInstance().debugEnabled)
            Log.d("AptvEngineUtils", "generating value for = " + signedUrl);
        final String sign = EngineUtils.md5(signedUrl + signingUrl);
        if (AppConfig.getInstance().debugEnabled)
            Log.d("AptvEngineUtils", "generated sign= " + sign);

        // When md5 returns null, the URL is returned without a sign parameter.
        if (sign != null)
            signedUrl += "&sign=" + sign;

        if (AppConfig.getInstance().debugEnabled)
            Log.d("AptvEngineUtils", "token= " + signedUrl);

        return signedUrl;
    }

    /**
     * Picks a density folder from displayDensity (ldpi, mdpi, hdpi, or xhdpi for any other value)
     * and inserts it before the image file name via rewriteUrlPath. Example: DENSITY_HIGH with a
     * URL ending "/img/a.jpg" gives one ending "/img/hdpi/a.jpg". A null imageUrl returns null.
     */
    public static String getDpImageUrl(String imageUrl, boolean overRide) {
        String dpUrl = null;
        if (imageUrl != null) {
            try {
                String path = new String();
                if (DisplayMetrics.DENSITY_LOW == displayDensity)
                    path += "ldpi";
                else if ((DisplayMetrics.DENSITY_MEDIUM == (displayDensity)) || (DisplayMetrics.DENSITY_MEDIUM == displayDensity))
                    path += "mdpi";
                else if ((DisplayMetrics.DENSITY_HIGH == displayDensity))
                    path += "hdpi";
                else
                    path += "xhdpi";

                dpUrl = rewriteUrlPath(imageUrl, path, overRide);
            } catch (Exception ex) {
                if (AppConfig.getInstance().debugEnabled)
                    Log.e("ContentView", "getDPImageURL problem with =" + imageUrl);
                ex.printStackTrace();
            }
        }

        return dpUrl;
    }

}
