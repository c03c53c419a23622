/*
 * A process-wide singleton of mostly public mutable fields that app and engine code read and write
 * directly, plus a few helpers. Per-service settings live in maps keyed by service type: snapshot
 * and ad lookups fall back to a "default" entry, while sort orders need an exact match. Server
 * URLs are built from a host:port string by setSgduIp, setServerAddress and setNotificationIp.
 * Now-playing data and genre orders sit behind plain getters and setters.
 */
package com.ellavik.android.engine.core.config;

import com.ellavik.android.engine.core.model.SnapshotConfig;
import com.ellavik.android.engine.data.model.AdConfig;
import com.ellavik.android.engine.data.model.AkamaiConfig;
import com.ellavik.android.engine.data.model.LiveVodOrder;

import java.util.HashMap;
import java.util.List;

/**
 * The app-wide settings and session state shared by the app and the engine.
 */
public final class AppConfig
{
	/**
	 * Created on the first getInstance call and never replaced, so every caller shares one object.
	 */
	private static AppConfig instance;

	// logging
	public boolean debugEnabled;
	public boolean fileLogEnabled;
	public String logFileName;
	public int maxLogFileSizeKb;

	// content server URLs, built by setSgduIp
	public String timeStampUrl;
	public String allUrl;
	public String vodUrl;
	public String searchUrl;
	public String movieDetailsUrl;
	public String pItemsUrl;
	public String accountUrl;
	public String promoUrl;
	public String unsubscribeUrl;
	public String adRequestUrl;
	/** Address set by setServerAddress once the switch away from Wi-Fi is done; null before. */
	public String connectionInfo;
	// notification server URLs, built by setNotificationIp
	public String feedbackUrl;
	public String notificationRegistrationUrl;
	public String notificationRequestUrl;
	/** Now-playing (what's on) URL; null means no now-playing requests. */
	public String epgUrl;
	/** Upgrade download URL sent by the server. */
	public String url;

	// request identity
	public String imei;
	public String imsi;
	public String msisdn;
	/** Name of the header that carries the msisdn; null when no msisdn is known. */
	public String msisdnTag;
	public String mcc;
	public String mnc;
	public String lac;
	public String cid;
	public String circleId;
	public String deviceModel;
	public String os;
	public String osVersion;
	public String osVariant;
	public String appName;
	public String appVersion;
	public String operatorName;
	public String mode;
	public String sgid;
	public String modifiedSince;
	/** Key of the stream URL signature: the "prkey" header of the time-stamp sync. */
	public String signKey;
	public String gcmSenderId;
	/** Network the purchase options are filtered by; -1 for no filter. */
	public int networkMode = -1;
	public int qualityLevel;

	// server config and session state
	/** Server time (NTP seconds) of the last sync. */
	public long timestamp;
	/** Local time (ms) at session start. */
	public long launchTime;
	public String serviceType;
	public String preferredLanguage;
	public String mandatory;
	public String region;
	public String configValue;
	public String aliasCode;
	public String aliasName;
	public String aliasValue;
	public float currentDbVersion;
	public int adDuration;
	public int adFlag;
	public int padDuration;
	public int appConfig;
	public int promoSubscription;
	public boolean bannerAdEnabled;
	public boolean showBlankSpace;

	/**
	 * RecommendedItemClickListener reads a HashMap under "subscribedServices" here and treats any
	 * non-null value for a serviceId as subscribed.
	 */
	public HashMap sessionData = new HashMap();
	public HashMap runtimeValues = new HashMap();
	public HashMap cachedHeaders = new HashMap();
	public HashMap<String, List> accessTypeMap = new HashMap<String, List>();
	public HashMap<String, LiveVodOrder> orderConfigs = new HashMap<String, LiveVodOrder>();
	/**
	 * snapshotConfigs and adConfigs are read through findConfig, so a "default" key serves any
	 * service type that has no entry of its own.
	 */
	public HashMap<String, SnapshotConfig> snapshotConfigs = new HashMap<String, SnapshotConfig>();
	public HashMap<String, AdConfig> adConfigs = new HashMap<String, AdConfig>();
	public HashMap<String, AkamaiConfig> akamaiConfigs = new HashMap<String, AkamaiConfig>();

	/**
	 * Starts as an empty map, so getEpgData returns non-null until setNowPlayingData stores
	 * something else.
	 */
	private HashMap nowPlayingData = new HashMap();
	private String nowPlayingRequestStatus;
	/**
	 * Both genre lists stay null until their setters run, and the getters return the stored list
	 * itself.
	 */
	private List primaryGenres;
	private List secondaryGenres;

	/**
	 * The method lock covers only creation. Reads and writes of fields on the returned object go
	 * through no lock.
	 */
	public static synchronized AppConfig getInstance()
	{
		if(instance == null)
		{
			instance = new AppConfig();
		}
		return instance;
	}

	/** The config of the service type, else the "default" one, else null. */
	private static <T> T findConfig(HashMap<String, T> configs, String serviceType)
	{
		// A null serviceType skips the lookup and goes straight to "default". With keys "default"
		// and "tv", "radio" gets the default config and "tv" gets its own.
		T config = (serviceType != null) ? configs.get(serviceType) : null;
		return (config != null) ? config : configs.get("default");
	}

	/** "true" when snapshots are enabled for the service type; null when no config applies. */
	public static String getSnapshotSetting(String serviceType)
	{
		SnapshotConfig config = findConfig(getInstance().snapshotConfigs, serviceType);
		// Returns config.enabled unchanged, and that value can itself be null even when a config
		// exists.
		return (config != null) ? config.enabled : null;
	}

	/** "true" when preroll ads are enabled for the service type; null when no config applies. */
	public static String getAdSetting(String serviceType)
	{
		AdConfig config = findConfig(getInstance().adConfigs, serviceType);
		return (config != null) ? config.enabled : null;
	}

	/** Preroll ad duration in seconds for the service type and network mode (0 low, 1 high, 2 wifi). */
	public static int getPrerollAdDuration(String serviceType, int networkMode)
	{
		AdConfig config = findConfig(getInstance().adConfigs, serviceType);
		if(config == null)
		{
			return 0;
		}
		// With networkPadDuration {5, -1, 8}: mode 0 gives 5; mode 1 falls back to padDuration
		// because its entry is negative; mode 2 gives 8; mode 3 or -1 also falls back.
		if((networkMode >= 0) && (networkMode < config.networkPadDuration.length) && (config.networkPadDuration[networkMode] >= 0))
		{
			return config.networkPadDuration[networkMode];
		}
		return config.padDuration;
	}

	/** {contentType: access type order} of the service type, or null when it has none for that content type. */
	public HashMap<String, String> findSortOrders(String serviceType, String contentType)
	{
		// Looked up by exact key only; unlike findConfig, there is no "default" fallback.
		LiveVodOrder order = orderConfigs.get(serviceType);
		if(order == null)
		{
			return null;
		}
		// Only "vod", in any case, selects the vod order. Every other content type, including
		// null, uses live.
		String sortOrder = "vod".equalsIgnoreCase(contentType) ? order.vod : order.live;
		if(sortOrder == null)
		{
			return null;
		}
		HashMap<String, String> sortOrders = new HashMap<String, String>();
		// The single entry is keyed by contentType exactly as passed, so ("svc", "VOD") gives a
		// map from "VOD" to the vod order.
		sortOrders.put(contentType, sortOrder);
		return sortOrders;
	}

	/** Points the content server URLs at the address (host:port). */
	public void setSgduIp(String ip)
	{
		// The address is not validated: a null ip yields URLs containing "null", and an ip with a
		// trailing slash produces a double slash.
		String base = "http://" + ip + "/aptv/";
		timeStampUrl = base + "timeStamp";
		allUrl = base + "all";
		vodUrl = base + "vod";
		searchUrl = base + "search";
		movieDetailsUrl = base + "movieDetails";
		pItemsUrl = base + "pItems";
		accountUrl = base + "account";
		promoUrl = base + "promo";
		unsubscribeUrl = base + "unsubscribe";
		adRequestUrl = base + "adRequest";
		// The now-playing (EPG) request; on Wi-Fi WifiIpHandler points it at the Wi-Fi server.
		epgUrl = base + "nowPlaying";
	}

	/** Points the content server URLs at the address after leaving Wi-Fi, and records it. */
	public void setServerAddress(String ip)
	{
		// setSgduIp runs first, so connectionInfo is written only after the URLs are rebuilt.
		setSgduIp(ip);
		connectionInfo = ip;
	}

	/** Points the notification server URLs at the address (host:port). */
	public void setNotificationIp(String ip)
	{
		notificationRegistrationUrl = "http://" + ip + "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
		// The request URL gets the same RegistrationRequest path as the registration URL, so both
		// point at one endpoint.
		notificationRequestUrl = "http://" + ip + "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
		feedbackUrl = "http://" + ip + "/APTV3_NOTIFPUSH_MANGMT/FeedBack";
	}

	/** Keeps the now-playing contents, by channel. */
	public void setNowPlayingData(HashMap nowPlayingData)
	{
		// The map is stored by reference, replacing the initial empty map. getEpgData returns this
		// same object, and null is accepted.
		this.nowPlayingData = nowPlayingData;
	}

	public HashMap getEpgData()
	{
		return nowPlayingData;
	}

	public void setNowPlayingRequestStatus(String status)
	{
		nowPlayingRequestStatus = status;
	}

	public String getNowPlayingRequestStatus()
	{
		return nowPlayingRequestStatus;
	}

	public void setPrimaryGenres(List genres)
	{
		primaryGenres = genres;
	}

	public void setSecondaryGenres(List genres)
	{
		secondaryGenres = genres;
	}

	public List getPrimaryGenreOrder()
	{
		return primaryGenres;
	}

	public List getSecondaryGenreOrder()
	{
		return secondaryGenres;
	}
}
