/*
 * Runs each of the engine's server jobs (content sync, VOD and movie searches, billing and promo,
 * feedback upload, EPG, image loading, stream URL signing) against the server returned by
 * StandIn.get(). setUp first fills AppConfig the way the app's session start does. Each job's
 * listener stores its answer in an AtomicReference or in a collector such as Page or Sync. await
 * then idles the main looper until that answer arrives or 8 s pass. The tests then check the
 * answer, the latest request the server recorded (through last) and the rows saved in the database
 * (through column).
 */
package com.ellavik.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;

import com.bratavan.aptvnew.R;
import com.bratavan.aptvnew.StandIn;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.core.model.ServiceFragment;
import com.ellavik.android.engine.data.model.ContentFragment;
import com.ellavik.android.engine.data.model.FeedbackRow;
import com.ellavik.android.engine.data.model.ImageRequest;
import com.ellavik.android.engine.data.model.PurchaseDataFragment;
import com.ellavik.android.engine.data.model.PurchaseItemFragment;
import com.ellavik.android.engine.data.response.AccountEnquiryResult;
import com.ellavik.android.engine.data.response.BalanceEnquiryResult;
import com.ellavik.android.engine.data.response.PromoResponse;
import com.ellavik.android.engine.data.response.PurchaseItemEntry;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.ImageCache;
import com.ellavik.android.engine.helper.aptvlazyloadingimpl.LazyImageLoader;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.fetch.ContentRequester;
import com.ellavik.android.engine.helper.nowplaying.NowPlayingLoader;
import com.ellavik.android.engine.helper.request.SubscriptionManager;
import com.ellavik.android.engine.helper.service.ServiceHelper;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.listener.BillingListener;
import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.listener.ContentListener;
import com.ellavik.android.engine.listener.FeedbackListener;
import com.ellavik.android.engine.listener.ParseCallback;
import com.ellavik.android.engine.listener.PromoListener;
import com.ellavik.android.engine.listener.SubscriptionListener;
import com.ellavik.android.engine.listener.TimeStampListener;
import com.ellavik.android.engine.utils.EngineUtils;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The engine's server jobs, each run the way the app runs it against the stand-in server
 * on 127.0.0.1:8080, with results awaited on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * Added to the time-based seed so that tests started within the same second still get
	 * different numbers.
	 */
	private static int seq = 0;

	private Application app;
	private StandInServer server;
	/** A number of this test alone: the stand-in keeps its subscriptions for the whole run. */
	private String msisdn;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = StandIn.get();
		// Example: at 1234 s with seq 5, 1234*100+5 = 123405, and % 10000000 leaves 123405, so
		// %07d gives "0123405" and the number "88010123405". Multiplying by 100 keeps up to 100
		// tests per second apart, and the modulo keeps the value at seven digits.
		msisdn = String.format("8801%07d", (System.currentTimeMillis() / 1000 * 100 + seq++) % 10000000L);
		// As AptvNew.initializeSession and SplashActivty set up the session.
		Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
		// AppConfig is one shared instance, so only the fields set here are renewed before every
		// test. A test that changes another field, such as timeStampUrl, restores it itself.
		AppConfig config = AppConfig.getInstance();
		// The server addresses come from the manifest meta-data, so the jobs reach the hosts the
		// build is configured for.
		config.setSgduIp(meta.getString("sgduip"));
		config.setNotificationIp(meta.getString("notificationip"));
		config.mode = app.getString(R.string.mode);
		config.msisdn = msisdn;
		config.msisdnTag = app.getString(R.string.msisdnTag);
		// A fixed device id, looked for later in the sync and feedback request bodies.
		config.imei = "356938035643809";
		config.launchTime = System.currentTimeMillis();
	}

	// ------------------------------------------------------------------ content server

	@Test
	public void timeStampSyncReportsStagesAndSavesTheGuide() throws Exception {
		// The grant comes before the sync so that the account part reports PI_SPORTS as its first
		// purchase item.
		server.grant(msisdn, "PI_SPORTS");
		Sync sync = sync();

		// Sync records every stage call, not just the final one; a full reply goes through stages
		// 0 to 4 in order.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), sync.stages);
		assertEquals(200, sync.status);
		assertEquals("5", sync.headers.get("adDuration"));
		// adDuration and prkey come from the reply headers handed over with the final stage.
		assertEquals("standin-prkey", sync.headers.get("prkey"));
		assertEquals("PI_SPORTS", ((PurchaseItemEntry) sync.account.purchaseItems.get(0)).itemId);
		assertTrue(serviceIds(sync.records).containsAll(Arrays.asList("ch_news", "ch_cricket", "sr_kitchen")));

		StandInServer.Request request = last("/aptv/timeStamp");
		assertEquals("POST", request.method);
		assertEquals(msisdn, request.header("x-msisdn"));
		// The sync is a form POST whose body starts with modified_since and carries the device id
		// as an XML element.
		assertTrue(request.body.startsWith("modified_since="));
		assertTrue(request.body.contains("<deviceID>356938035643809</deviceID>"));

		// Saved: the guide tables, the account's subscription, and the capabilities in AppConfig.
		assertTrue(column("SERVICES", "SERVICE_ID_NAME").containsAll(Arrays.asList("ch_news", "sr_travel")));
		assertTrue(column("PURCHASE_DATA", "PURCHASEDATA_ID_NAME").contains("PD_SPORTS_30"));
		assertFalse(column("CONTENT", "CONTENT_ID_NAME").isEmpty());
		// Exactly one subscription row is saved, the granted item.
		assertEquals(Collections.singletonList("PI_SPORTS"), column("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME"));
		// The capabilities in the reply set the "default" Akamai entry's token parameter.
		assertEquals("hdnea", AppConfig.getInstance().akamaiConfigs.get("default").param);
	}

	/**
	 * A reply without the account still ends with its records (stage 4), and one that is no
	 * fragment container ends the request too, rather than leaving the listener waiting.
	 */
	@Test
	public void timeStampSyncEndsWithoutAnAccountOrWithAnUnreadableReply() throws Exception {
		AppConfig config = AppConfig.getInstance();
		String timeStampUrl = config.timeStampUrl;
		try {
			// The sync is pointed at other server paths; the finally restores the URL because
			// AppConfig outlives this test.
			config.timeStampUrl = server.baseUrl() + "/aptv/all";
			Sync sync = sync();
			// Only the last stage is checked: a reply without an account must still reach 4 and
			// bring content records.
			assertEquals(4, (int) sync.stages.get(sync.stages.size() - 1));
			assertNull(sync.account);
			assertFalse(contentIds(sync.records).isEmpty());

			config.timeStampUrl = server.baseUrl() + "/aptv/upgrade";
			sync = sync();
			// An unreadable reply ends after stage 1, reported twice, with no records.
			assertEquals(Arrays.asList(0, 1, 1), sync.stages);
			assertNull(sync.records);
		} finally {
			config.timeStampUrl = timeStampUrl;
		}
	}

	@Test
	public void vodPagesLoadMoreUntilTheLastPage() throws Exception {
		ContentRequester requester = new ContentRequester(app);
		Page first = new Page();
		// Page 1 with size "4" gives four of the series' episodes, and loadMore is true because
		// more remain.
		requester.fetchVod("Road Trips", null, 1, "4", first);
		first.await();
		assertEquals(200, first.status);
		assertEquals(Arrays.asList("ep_travel1", "ep_travel2", "ep_travel3", "ep_travel4"), contentIds(first.list));
		assertTrue(first.loadMore);

		Page second = new Page();
		requester.fetchVod("Road Trips", null, 2, "4", second);
		second.await();
		// Page 2 holds the remaining two of six, so loadMore turns false.
		assertEquals(Arrays.asList("ep_travel5", "ep_travel6"), contentIds(second.list));
		assertFalse(second.loadMore);

		Page baking = new Page();
		// The sub-category narrows the series to its two baking episodes.
		requester.fetchVod("Kitchen Stories", "Baking", 1, "4", baking);
		baking.await();
		assertEquals(Arrays.asList("ep_kitchen3", "ep_kitchen4"), contentIds(baking.list));
		assertFalse(baking.loadMore);
		assertEquals(msisdn, last("/aptv/vod").header("x-msisdn"));
	}

	@Test
	public void movieDetailsBringTheMovieAndItsPacks() throws Exception {
		Page details = new Page();
		new ContentRequester(app).fetchMovieDetails("mv_storm", details);
		details.await();
		assertEquals(200, details.status);
		// only fails unless the mixed list holds exactly one fragment of the type.
		ServiceFragment movie = (ServiceFragment) only(details.list, ServiceFragment.class);
		assertEquals("mv_storm", movie.serviceId);
		assertEquals("Storm Chasers", movie.serviceName);
		assertEquals("Jack Stone, Ella Ray", movie.artists);
		assertEquals("PI_MOVIES", ((PurchaseItemFragment) only(details.list, PurchaseItemFragment.class)).itemId);
		// The details reply also carries the pack's purchase-data fragments, kept in reply order.
		assertEquals(Arrays.asList("PD_MOVIES_1", "PD_MOVIES_30"), dataIds(details.list));
		assertEquals("mv_storm", last("/aptv/movieDetails").param("movieId"));
	}

	@Test
	public void basicAndAdvancedSearchFindTheMovies() throws Exception {
		ContentRequester requester = new ContentRequester(app);
		// Basic search as MovieContentView.fetchBasicResults(genre, language, page, filter) sends it.
		Page drama = new Page();
		// Genre alone; the null arguments leave language and filter out.
		requester.fetchMovieBasicSearch("Drama", null, 1, null, drama);
		drama.await();
		assertEquals(Arrays.asList("mv_river", "mv_letters"), serviceIds(drama.list));
		assertFalse(drama.loadMore);

		Page all = new Page();
		requester.fetchMovieBasicSearch(null, null, 1, null, all);
		all.await();
		// With no genre and no language, the first page holds four movies and loadMore says more
		// exist.
		assertEquals(4, serviceIds(all.list).size());
		assertTrue(all.loadMore);

		Page hindi = new Page();
		requester.fetchMovieBasicSearch("Action", "Hindi", 1, null, hindi);
		hindi.await();
		assertEquals(Collections.singletonList("mv_border"), serviceIds(hindi.list));
		assertEquals("Hindi", last("/aptv/search").param("language"));

		// Advanced search as MovieContentView sends it: name, artists, language, genre, rating, sort, page, type.
		Page advanced = new Page();
		requester.fetchMovieAdvancedSearch(null, "Jack Stone", "English", null, null, "1", 1, "15", advanced);
		advanced.await();
		assertEquals(Arrays.asList("mv_storm", "mv_heist"), serviceIds(advanced.list));
		assertFalse(advanced.loadMore);
		StandInServer.Request request = last("/aptv/search");
		assertEquals("Jack Stone", request.param("artists"));
		assertEquals("English", request.param("language"));

		Page byName = new Page();
		// A lowercase name part with rating "A" and no artists, language or sort still finds the
		// single matching movie.
		requester.fetchMovieAdvancedSearch("heist", null, null, null, "A", null, 1, "15", byName);
		byName.await();
		assertEquals(Collections.singletonList("mv_heist"), serviceIds(byName.list));
	}

	@Test
	public void missingPurchaseItemsAreFetchedAndParsed() throws Exception {
		AptvParser parser = new AptvParser(app);
		// A one-element array lets the anonymous listener write the status back to the caller.
		int[] status = { 0 };
		List fragments = missingItems(parser, status, "PI_SPORTS", "PI_SHOWS");
		assertEquals(200, status[0]);
		List<String> items = new ArrayList<String>();
		for (Object f : fragments)
			if (f instanceof PurchaseItemFragment)
				items.add(((PurchaseItemFragment) f).itemId);
		assertEquals(Arrays.asList("PI_SPORTS", "PI_SHOWS"), items);
		assertEquals(Arrays.asList("PD_SPORTS_7", "PD_SPORTS_30", "PD_SHOWS_30"), dataIds(fragments));
		StandInServer.Request request = last("/aptv/pItems");
		// Both ids travel in one comma-joined pitemId parameter, in the order given.
		assertEquals("PI_SPORTS,PI_SHOWS", request.param("pitemId"));
		assertEquals(msisdn, request.header("x-msisdn"));

		// A later fetch parsed by the same parser leaves the list handed over before as it was.
		missingItems(parser, status, "PI_SHOWS");
		assertEquals(Arrays.asList("PD_SPORTS_7", "PD_SPORTS_30", "PD_SHOWS_30"), dataIds(fragments));
	}

	/** Fetches the purchase items and parses the stream with the parser, as the splash screen does. */
	private List missingItems(final AptvParser parser, final int[] status, String... ids) throws InterruptedException {
		// onParsed may run on another thread; the AtomicReference makes the list visible to the
		// polling test thread.
		final AtomicReference<List> parsed = new AtomicReference<List>();
		new ContentRequester(app).fetchMissingPurchaseItems(Arrays.asList(ids), new FeedbackListener() {
			@Override
			public void onStatus(int statusCode) {
				status[0] = statusCode;
			}

			@Override
			public void onResponse(InputStream stream) {
				// As the app's ContentStreamCallback: the stream goes to the screen's one parser.
				parser.startParsing(stream, new ParseCallback() {
					@Override
					public void onParsed(List fragments) {
						parsed.set(fragments);
					}
				});
			}
		});
		// The wait is on the parsed list, not the status; onStatus has already stored the status
		// by the time the test reads it.
		return await(parsed);
	}

	@Test
	public void feedbackIsUploadedAndItsRowsRemoved() throws Exception {
		// The row's notification id includes the unique number, so this test's upload can be told
		// apart in the server's feedback log.
		FeedbackRow row = new FeedbackRow();
		row.fragmentType = "FEEDBACKTABLE";
		row.notificationId = "n_fb_" + msisdn;
		row.syncStatus = "0";
		row.status = "1";
		row.response = "0";
		List<Object> rows = new ArrayList<Object>();
		rows.add(row);
		new DataManager(app).saveEntries(rows);
		assertEquals(Collections.singletonList(row.notificationId), column("FEEDBACKTABLE", "N_ID"));

		EngineUtils.sendFeedbackResponse(app);

		// There is no callback to await, so the loop polls the table until the rows are gone,
		// idling the main looper so posted work runs.
		long end = System.currentTimeMillis() + 8000;
		while (!column("FEEDBACKTABLE", "N_ID").isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("feedback rows stay after the upload", column("FEEDBACKTABLE", "N_ID").isEmpty());
		String body = server.feedback().get(server.feedback().size() - 1);
		assertTrue(body, body.contains("<DeviceID>356938035643809</DeviceID>"));
		// The upload writes the row's notificationId, response and status as attributes, in that
		// order.
		assertTrue(body, body.contains("notificationId=\"" + row.notificationId + "\" response=\"0\" status=\"1\""));
		assertEquals("text/xml", last("/APTV3_NOTIFPUSH_MANGMT/FeedBack").header("content-type"));
	}

	@Test
	public void nowPlayingFillsTheEpgData() throws Exception {
		// As WifiIpHandler builds the EPG address from the manifest's wifiip.
		Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
		AppConfig.getInstance().epgUrl = "http://" + meta.getString("wifiip") + ":8080/recording/epg/whatsOnIndia.action";
		// The load starts from empty now-playing data.
		AppConfig.getInstance().setNowPlayingData(new HashMap());
		final AtomicReference<String> done = new AtomicReference<String>();
		new NowPlayingLoader(app).loadNowPlaying(new CallbackListener() {
			@Override
			public void onResult(List list) {
				done.set("done");
			}
		});
		await(done);
		Map epg = AppConfig.getInstance().getEpgData();
		// The EPG map holds five entries keyed by channel id. The news channel's list has four
		// programmes, matching the progCount of 4 in the request.
		assertEquals(5, epg.size());
		List news = (List) epg.get("ch_news");
		assertEquals(4, news.size());
		for (Object c : news)
			assertEquals("ch_news", ((ContentFragment) c).channelUid);
		assertEquals("4", last("/recording/epg/whatsOnIndia.action").param("progCount"));
	}

	@Test
	public void imageIsLoadedIntoTheViewAndCached() throws Exception {
		// LazyImageLoader takes an Activity, so a bare one is built and set up.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LazyImageLoader loader = new LazyImageLoader(activity);
		// The unique number in the file name keeps any cache entry made by another test from
		// matching this URL.
		String url = server.baseUrl() + "/images/poster_" + msisdn + ".png";
		ImageView view = new ImageView(activity);
		loader.displayImage(request(url, view, 7));

		long end = System.currentTimeMillis() + 8000;
		while (!(view.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no bitmap in the view", view.getDrawable() instanceof BitmapDrawable);
		// The cache key is the absolute value of the URL's hashCode. It is used both for the
		// memory cache and as the file name under LazyLoading.
		int key = Math.abs(url.hashCode());
		assertSame(((BitmapDrawable) view.getDrawable()).getBitmap(), ImageCache.getInstance().getBitmap(key));
		assertTrue(new File(app.getFilesDir(), "LazyLoading/" + key).length() > 0);

		// A second view gets the cached bitmap at once, without another download.
		ImageView again = new ImageView(activity);
		loader.displayImage(request(url, again, 8));
		// No polling is needed here: a memory-cache hit sets the drawable at once, and the server
		// saw only one request for the image.
		assertSame(ImageCache.getInstance().getBitmap(key), ((BitmapDrawable) again.getDrawable()).getBitmap());
		assertEquals(1, server.requests("/images/poster_" + msisdn + ".png").size());
		// Stops the loader.
		loader.stop();
	}

	@Test
	public void streamUrlIsSignedWithMd5OrAkamai() throws Exception {
		Sync sync = sync(); // brings the Akamai settings (capabilities) and the signing key (prkey header)
		// The signing key must be set from the sync's prkey header before any URL is built.
		AppConfig.getInstance().signKey = (String) sync.headers.get("prkey");
		String access = server.baseUrl() + "/stream/live/ch_news_200.m3u8";

		String plain = EngineUtils.buildRequestUrl(access, "News 24", "1", "PI_X", "PD_X", "Morning", null, "1");
		// Everything before "&sign=" is the signed text; the signature starts 6 characters later.
		int sign = plain.lastIndexOf("&sign=");
		assertTrue(plain, plain.startsWith(access + "?msd=" + msisdn + "&"));
		assertTrue(plain, plain.contains("&pi=PI_X&pd=PD_X&") && plain.contains("&st=1&"));
		// MD5 over the signed text plus "&key=" and the prkey, as lowercase hex, must equal the
		// text after "&sign=".
		assertEquals(hex(MessageDigest.getInstance("MD5").digest((plain.substring(0, sign) + "&key=standin-prkey").getBytes())),
				plain.substring(sign + 6));
		HttpEngine http = new HttpEngine(app);
		// The server accepts the signed URL with status 200.
		assertNotNull(http.get(plain));
		assertEquals(200, http.statusCode);

		// Access type 150: an Akamai token from the "default" settings first, and no md5 signature.
		String akamai = EngineUtils.buildRequestUrl(access, "News 24", "1", "PI_X", "PD_X", "Morning", null, "150");
		// Group 1 is the signed part (exp and acl), group 2 the expiry in seconds and group 3 a
		// 64-digit hex HMAC. The token comes right after "?", ahead of msd.
		Matcher token = Pattern.compile("^" + Pattern.quote(access) + "\\?hdnea=(exp=(\\d+)~acl=/\\*)~hmac=([0-9a-f]{64})&msd=" + msisdn + "&")
				.matcher(akamai);
		assertTrue(akamai, token.find());
		assertFalse(akamai, akamai.contains("&sign="));
		long expiry = Long.parseLong(token.group(2)) - System.currentTimeMillis() / 1000;
		// The expiry lies about 300 s ahead. More than 290 leaves room for slow test time, and at
		// most 301 allows for rounding to whole seconds.
		assertTrue("expiry " + expiry, expiry > 290 && expiry <= 301);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(new BigInteger("0a46fc85654be9ab03e7805a8788162e", 16).toByteArray(), "HmacSHA256"));
		// HMAC-SHA256 of group 1, with the key bytes above, must equal the hmac in the token.
		assertEquals(hex(mac.doFinal(token.group(1).getBytes(StandardCharsets.UTF_8))), token.group(3));
	}

	// ------------------------------------------------------------------ account and billing

	@Test
	public void accountEnquirySavesTheSubscriptionsTheServerReports() throws Exception {
		server.grant(msisdn, "PI_MOVIES");
		// Set to 0 so that the enquiry raising it to 1 can be seen.
		AppConfig.getInstance().promoSubscription = 0;
		final AtomicReference<AccountEnquiryResult> result = new AtomicReference<AccountEnquiryResult>();
		new SubscriptionManager(app).sendAccountEnquiryRequest(new SubscriptionListener() {
			@Override
			public void onAccountEnquiry(AccountEnquiryResult r) {
				result.set(r);
			}
		});
		AccountEnquiryResult account = await(result);
		assertEquals(200, account.statusCode);
		assertEquals(0, account.resultCode);
		assertEquals(msisdn, account.msisdn);
		PurchaseItemEntry item = (PurchaseItemEntry) account.purchaseItems.get(0);
		assertEquals("PI_MOVIES", item.itemId);
		assertEquals("PD_MOVIES_1", item.purchaseDataIdRef);
		assertEquals(Collections.singletonList("PI_MOVIES"), column("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME"));
		assertEquals(Collections.singletonList("PD_MOVIES_1"), column("SUBSCRIPTION_DETAILS", "PDATA_REF_NAME"));
		assertEquals(1, AppConfig.getInstance().promoSubscription);
		assertTrue(last("/aptv/account").body.contains("<AccountInquiry>4</AccountInquiry>"));

		// At first launch (SplashActivty) the enquiry goes without a number and learns the one the network reports.
		AppConfig.getInstance().msisdn = "";
		AppConfig.getInstance().msisdnTag = null;
		server.setNetworkMsisdn(msisdn);
		try {
			final AtomicReference<AccountEnquiryResult> first = new AtomicReference<AccountEnquiryResult>();
			new ServiceHelper(app).start(new SubscriptionListener() {
				@Override
				public void onAccountEnquiry(AccountEnquiryResult r) {
					first.set(r);
				}
			});
			assertEquals(msisdn, await(first).msisdn);
			// At first launch the UserID element is sent empty with type 4.
			assertTrue(last("/aptv/account").body.contains("<UserID type=\"4\"></UserID>"));
		} finally {
			server.setNetworkMsisdn(null);
		}
	}

	@Test
	public void balanceEnquiryReportsThePurchaseDataTheServerKnows() throws Exception {
		final AtomicReference<BalanceEnquiryResult> result = new AtomicReference<BalanceEnquiryResult>();
		// PD_NONE is unknown to the server, so only PD_SPORTS_7 comes back.
		new SubscriptionManager(app).balanceEnquiry(Arrays.asList("PD_SPORTS_7", "PD_NONE"), new BillingListener() {
			@Override
			public void onBalanceEnquiry(BalanceEnquiryResult r) {
				result.set(r);
			}
		});
		BalanceEnquiryResult balance = await(result);
		assertEquals(200, balance.statusCode);
		assertEquals(0, balance.resultCode);
		assertEquals(msisdn, balance.userId);
		assertEquals(Collections.singletonList("PD_SPORTS_7"), balance.purchaseDataIdNames);
		StandInServer.Request request = last("/aptv/account");
		// The body puts the BillingExt list right after the inquiry type, with the first
		// purchaseDataID first.
		assertTrue(request.body.contains("<AccountInquiry>132</AccountInquiry><BillingExt><purchaseDataID id=\"PD_SPORTS_7\"/>"));
		assertEquals(msisdn, request.header("x-msisdn"));
	}

	@Test
	public void promoCodeIsUnpaidUntilTheTestGrantsIt() throws Exception {
		String code = "PROMO" + msisdn;
		// The code includes the unique number. Unpaid, it is refused with result 150, and nothing
		// is saved on the device or on the server.
		PromoResponse refused = promo(code);
		assertEquals(200, refused.statusCode);
		assertEquals(150, refused.resultCode);
		assertTrue(column("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME").isEmpty());
		assertTrue(server.subscriptions(msisdn).isEmpty());

		server.grantPromoCode(code, "PI_SHOWS");
		PromoResponse granted = promo(code);
		assertEquals(0, granted.resultCode);
		assertEquals("PI_SHOWS", granted.purchaseItemName);
		assertEquals("PD_SHOWS_30", granted.purchaseDataName);
		assertEquals(Collections.singletonList("PI_SHOWS"), column("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME"));
		assertEquals(Collections.singletonList("PD_SHOWS_30"), column("SUBSCRIPTION_DETAILS", "PDATA_REF_NAME"));
		assertTrue(server.subscriptions(msisdn).contains("PI_SHOWS"));
		StandInServer.Request request = last("/aptv/promo");
		assertEquals(msisdn, request.param("userId"));
		assertEquals("SAMAPP_CLIENT", request.header("mode"));

		// Applying the same code again after its grant returns 152.
		assertEquals(152, promo(code).resultCode); // used once only
	}

	// ------------------------------------------------------------------ helpers

	/** Collects a ContentListener answer. */
	static final class Page implements ContentListener {
		/**
		 * list, loadMore and status are written before done is set, so they can be read once await
		 * returns.
		 */
		final AtomicReference<String> done = new AtomicReference<String>();
		List list;
		boolean loadMore;
		int status;

		@Override
		public void onResult(List list, boolean loadMore, int status) {
			this.list = list;
			this.loadMore = loadMore;
			this.status = status;
			done.set("done");
		}

		void await() throws InterruptedException {
			ServerJobsTest.await(done);
			// A null list means the job ended without results; the status in the message shows
			// why.
			assertNotNull("no list, status " + status, list);
		}
	}

	/** The stages of one time-stamp sync and its final report. */
	static final class Sync implements TimeStampListener {
		final List<Integer> stages = new ArrayList<Integer>();
		final AtomicReference<String> done = new AtomicReference<String>();
		List records;
		AccountEnquiryResult account;
		int status;
		HashMap headers;

		@Override
		public void onResult(List list, AccountEnquiryResult result, int status, HashMap headers, int stage, boolean complete) {
			// Each stage is recorded, but only the complete call stores the results and releases
			// await.
			stages.add(stage);
			if (complete) {
				records = list;
				account = result;
				this.status = status;
				this.headers = headers;
				done.set("done");
			}
		}
	}

	private Sync sync() throws InterruptedException {
		Sync sync = new Sync();
		new ContentRequester(app).requestTimeStamp(sync);
		await(sync.done);
		return sync;
	}

	private PromoResponse promo(String code) throws InterruptedException {
		final AtomicReference<PromoResponse> result = new AtomicReference<PromoResponse>();
		new SubscriptionManager(app).applyPromoCode(code, new PromoListener() {
			@Override
			public void onPromo(PromoResponse response) {
				result.set(response);
			}
		});
		return await(result);
	}

	/** Runs the main looper until the callback stored its result, at most 8 s. */
	static <T> T await(AtomicReference<T> result) throws InterruptedException {
		// The deadline is 8 s of wall time. Each round idles the main looper so posted callbacks
		// run, then sleeps 10 ms only while the result is still missing, giving worker threads
		// time.
		long end = System.currentTimeMillis() + 8000;
		while (result.get() == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (result.get() == null)
				Thread.sleep(10);
		}
		// Fails the test instead of returning null when no callback came.
		assertNotNull("no callback within 8 s", result.get());
		return result.get();
	}

	private StandInServer.Request last(String path) {
		List<StandInServer.Request> list = server.requests(path);
		// Fails when the server saw no request to the path; otherwise returns the latest one.
		assertFalse("no request to " + path, list.isEmpty());
		return list.get(list.size() - 1);
	}

	private List<String> column(String table, String column) {
		List<String> values = new ArrayList<String>();
		// Each row comes back as a Map keyed by column name, and its value is cast to String.
		List rows = new DataManager(app).queryCustomEntries(table, null, null, Arrays.asList(column));
		for (Object row : rows)
			values.add((String) ((Map) row).get(column));
		return values;
	}

	private static ImageRequest request(String url, ImageView view, int id) {
		ImageRequest request = new ImageRequest();
		request.url = url;
		request.imageView = view;
		request.imageId = id;
		// With caching on, the loader keeps the bitmap in memory and on disk.
		request.cacheEnabled = true;
		return request;
	}

	private static Object only(List list, Class<?> type) {
		Object found = null;
		for (Object o : list)
			if (type.isInstance(o)) {
				// A second match fails the test, so the helper proves there is exactly one.
				assertNull("two " + type.getSimpleName(), found);
				found = o;
			}
		assertNotNull("no " + type.getSimpleName(), found);
		return found;
	}

	private static List<String> serviceIds(List list) {
		List<String> ids = new ArrayList<String>();
		for (Object o : list)
			if (o instanceof ServiceFragment)
				ids.add(((ServiceFragment) o).serviceId);
		return ids;
	}

	private static List<String> contentIds(List list) {
		List<String> ids = new ArrayList<String>();
		for (Object o : list)
			if (o instanceof ContentFragment)
				ids.add(((ContentFragment) o).id);
		return ids;
	}

	private static List<String> dataIds(List list) {
		List<String> ids = new ArrayList<String>();
		for (Object o : list)
			if (o instanceof PurchaseDataFragment)
				ids.add(((PurchaseDataFragment) o).id);
		return ids;
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes)
			s.append(String.format("%02x", b & 0xff));
		return s.toString();
	}
}
