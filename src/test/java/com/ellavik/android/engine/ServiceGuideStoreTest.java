/*
 * Saves the parsed fixture guide through DataManager before each test, then reads it back with the
 * same async loaders and lookups the screens call, checking filters, ordering and the session maps
 * in AppConfig. The @Before step resets the AppConfig singleton before saving, because the queries
 * filter by its circle, service type, network mode and genres, and the singleton carries state
 * from test to test. Async results come through GuideFixture.Capture, whose await gives the result
 * List, and each row is a HashMap from column name to String value.
 */
package com.ellavik.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellavik.android.engine.GuideFixture.Capture;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.async.DataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A synced service guide saved through DataManager and read back the way the screens read it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceGuideStoreTest {

	private Context context;
	private DataManager data;

	@Before
	public void saveSyncedGuide() throws Exception {
		context = RuntimeEnvironment.getApplication();
		AppConfig config = AppConfig.getInstance();
		// sessionData holds the favouritelist and subscribedServices maps that the tests read;
		// clearing it keeps entries from an earlier test out.
		config.sessionData.clear();
		config.circleId = "5";
		config.serviceType = "1";
		// With -1 the packs are not filtered by network; purchaseOptionsAndPackDetails switches to
		// 0 to check the filter.
		config.networkMode = -1;
		config.setPrimaryGenres(null);
		// A new DataManager is made for each test, and the fixture guide is saved before any test
		// reads it.
		data = new DataManager(context);
		data.saveEntries(GuideFixture.parseGuide(context));
	}

	/**
	 * Takes one key from every row, casting its value to String; a missing key adds null and a
	 * value of another type throws ClassCastException.
	 */
	private static List<String> column(List rows, String key) {
		List<String> values = new ArrayList<String>();
		for (Object row : rows) {
			values.add((String) ((HashMap) row).get(key));
		}
		return values;
	}

	@Test
	public void servicesOfATypeInGenreOrderAndServiceTypesWithCounts() throws Exception {
		// The genres have to be set inside the test, because the @Before step resets them to null.
		AppConfig.getInstance().setPrimaryGenres(Arrays.asList("Sports", "Music", "News"));
		Capture services = new Capture();
		data.getOrderedServicesAsync("1", services);
		List rows = services.await();
		assertEquals(Arrays.asList("Sports Max", "Music Hits", "News One"), column(rows, "SERVICE_NAME"));
		HashMap news = (HashMap) rows.get(2);
		assertEquals("S_NEWS1", news.get("SERVICE_ID_NAME"));
		assertEquals("http://127.0.0.1:8080/img/news1.png", news.get("PICTUREURI"));
		// COUNT is the service's favourite flag: 0 here, and 1 once it is added as a favourite, as
		// searchByNameAndFavourites shows.
		assertEquals("0", news.get("COUNT"));
		assertEquals("en", news.get("LANGAUGE"));
		// the list is kept per type and handed out again
		Capture again = new Capture();
		data.getOrderedServicesAsync("1", again);
		// The same List instance comes back, so a caller that changes it also changes what later
		// callers get for type 1.
		assertSame(rows, again.await());

		// without a configured genre order the genres go alphabetically; type 4 forces FLAG1 "1"
		Capture movies = new Capture();
		data.getOrderedServicesAsync("4", movies);
		List movieRows = movies.await();
		assertEquals(Arrays.asList("Evening News"), column(movieRows, "SERVICE_NAME"));
		assertEquals("1", ((HashMap) movieRows.get(0)).get("FLAG1"));

		Capture types = new Capture();
		data.loadServiceTypesAsync(types);
		HashMap<String, HashMap> byType = new HashMap<String, HashMap>();
		for (Object row : (List) types.await()) {
			byType.put((String) ((HashMap) row).get("SERVICE_TYPE_ID"), (HashMap) row);
		}
		// The set comparison ignores row order.
		assertEquals(new java.util.HashSet<String>(Arrays.asList("1", "4", "15")), byType.keySet()); // never type 7
		// COUNT here is the number of services of the type: type 1 has the three services listed
		// above and type 4 the single Evening News.
		assertEquals("3", byType.get("1").get("COUNT"));
		assertEquals("Live TV", byType.get("1").get("SERVICE_TYPE_NAME"));
		assertEquals("http://127.0.0.1:8080/img/live.png", byType.get("1").get("PICTUREURI"));
		assertEquals("1", byType.get("4").get("COUNT"));
	}

	@Test
	public void searchByNameAndFavourites() throws Exception {
		// LIKE search, ordered by weight and name, without the radio types 15 and 25
		Capture search = new Capture();
		// The lowercase "news" also finds "News One", so the search ignores case.
		data.searchAsync("news", search);
		assertEquals(Arrays.asList("Evening News", "News One"), column((List) search.await(), "SERVICE_NAME"));

		data.addFavorite("S_SPORT");
		// Adding the same favourite twice is harmless: a single remove below clears it.
		data.addFavorite("S_SPORT");
		assertTrue(data.isFavorite("S_SPORT"));
		assertFalse(data.isFavorite("S_MUSIC"));
		// favouritelist maps a service id to "1", and after removal it keeps the id with "0"
		// instead of dropping it.
		assertEquals("1", ((HashMap) AppConfig.getInstance().sessionData.get("favouritelist")).get("S_SPORT"));
		assertEquals("1", ((HashMap) data.getServiceInfo("S_SPORT").get(0)).get("COUNT"));
		Capture favourites = new Capture();
		data.loadFavoritesAsync("1", favourites);
		assertEquals(Arrays.asList("Sports Max"), column((List) favourites.await(), "SERVICE_NAME"));

		data.removeFavorite("S_SPORT");
		assertFalse(data.isFavorite("S_SPORT"));
		assertEquals("0", ((HashMap) AppConfig.getInstance().sessionData.get("favouritelist")).get("S_SPORT"));
		assertEquals("0", ((HashMap) data.getServiceInfo("S_SPORT").get(0)).get("COUNT"));
		Capture none = new Capture();
		data.loadFavoritesAsync("1", none);
		// With no favourites the result is an empty list, not null.
		assertTrue(((List) none.await()).isEmpty());
	}

	@Test
	public void accessUrlsOfAServiceForTheCircleInBandwidthOrder() throws Exception {
		// circle 5 sees 150, 300 and the all-circles 600, not circle 7's 1000; per bandwidth the
		// first type of the live order "144,4,1" of service type 1 is taken
		Capture urls = new Capture();
		// Trace: at 150 the offered types are 4 and 1, and 144 is missing, so 4 comes first in
		// "144,4,1"; at 300 it is 144 and at 600 it is 1.
		data.loadPackagesAsync("S_NEWS1", urls);
		List rows = urls.await();
		assertEquals(Arrays.asList("150", "300", "600"), column(rows, "BANDWIDTHREQUIREMENT"));
		assertEquals(Arrays.asList("4", "144", "1"), column(rows, "ACCESS_TYPE_ID"));
		// The rows hold plain URLs, unlike the Base64 strings the parser stores, so the URL is
		// decoded on the way out.
		assertEquals(Arrays.asList(GuideFixture.url(150, "4"), GuideFixture.url(300, "144"), GuideFixture.url(600, "1")),
				column(rows, "ACCESS_SERVICEURL"));
	}

	@Test
	public void purchaseOptionsAndPackDetails() throws Exception {
		// open packs of either service, by weight; the closed pack never shows
		Capture all = new Capture();
		// The second service id may be null, as the network-mode query below shows.
		data.loadPackDetailsAsync("S_NEWS1", "S_SPORT", all);
		List rows = all.await();
		assertEquals(Arrays.asList("PI_NEWS", "PI_SPORTS", "PI_3G"), column(rows, "PURCHASEITEM_ID_NAME"));
		HashMap sports = (HashMap) rows.get(1);
		assertEquals("PDA_SPORTS_M", sports.get("PURCHASEDATA_ID_NAME"));
		assertEquals("Monthly", sports.get("DESCRIPTION"));
		assertEquals("INR", sports.get("CURRENCY"));
		// The float price comes back as the String "49.5".
		assertEquals("49.5", sports.get("MONETARY_PRICE"));
		assertEquals("Terms of PDA_SPORTS_M", sports.get("TOU_TERMSOFUSETEXT"));
		// on network mode 0 only the packs of network 1 or 2
		AppConfig.getInstance().networkMode = 0;
		Capture onNetwork = new Capture();
		data.loadPackDetailsAsync("S_SPORT", null, onNetwork);
		assertEquals(Arrays.asList("PI_SPORTS"), column((List) onNetwork.await(), "PURCHASEITEM_ID_NAME"));

		// the services of a pack, flagged by the synced subscription of PI_NEWS
		Capture pack = new Capture();
		data.getPackDetailsAsync("PI_SPORTS", pack);
		List packRows = pack.await();
		// The rows are not in the pack's own order, which lists S_SPORT before S_NEWS1.
		assertEquals(Arrays.asList("News One", "Sports Max"), column(packRows, "SERVICE_NAME"));
		// Only PI_NEWS is subscribed in the synced account result, so no service of PI_SPORTS is
		// flagged.
		assertEquals(Arrays.asList("0", "0"), column(packRows, "PACKSUBSCRIBED"));
		assertEquals("Live TV", ((HashMap) packRows.get(0)).get("SERVICE_TYPE_NAME"));
		List subscribedPack = data.getPackDetails("PI_NEWS");
		assertEquals(Arrays.asList("S_NEWS1"), column(subscribedPack, "SERVICE_REF_ID_NAME"));
		assertEquals("1", ((HashMap) subscribedPack.get(0)).get("PACKSUBSCRIBED"));
	}

	@Test
	public void subscriptionDetailsReplaced() throws Exception {
		List<String> columns = Arrays.asList("PITEM_REF_NAME", "PDATA_REF_NAME", "END_TIME");
		HashMap<String, String> subscription = new HashMap<String, String>();
		// The reference keys use the same Math.abs(hashCode) derivation as the parser's
		// serviceIdHash.
		subscription.put("PITEM_REF", String.valueOf(Math.abs("PI_SPORTS".hashCode())));
		subscription.put("PITEM_REF_NAME", "PI_SPORTS");
		subscription.put("PDATA_REF", String.valueOf(Math.abs("PDA_SPORTS_M".hashCode())));
		subscription.put("PDATA_REF_NAME", "PDA_SPORTS_M");
		subscription.put("START_TIME", "3900000000");
		// 3,902,592,000 minus 3,900,000,000 is 2,592,000 seconds, 30 days; the second save moves
		// the end to 60 days.
		subscription.put("END_TIME", "3902592000");
		subscription.put("IS3GUSER", "0");
		data.saveCustomData("SUBSCRIPTION_DETAILS", subscription);
		subscription.put("END_TIME", "3905184000");
		// Saving the same PITEM_REF_NAME again replaces the row, so the query below finds one row
		// with the later END_TIME.
		data.saveCustomData("SUBSCRIPTION_DETAILS", subscription);

		List rows = data.queryCustomEntries("SUBSCRIPTION_DETAILS", "PI_SPORTS", "PITEM_REF_NAME", columns);
		assertEquals(Arrays.asList("3905184000"), column(rows, "END_TIME"));
		HashMap mapped = (HashMap) AppConfig.getInstance().sessionData.get("subscribedServices");
		// S_NEWS1 is also in the synced PI_NEWS, yet it now maps to PI_SPORTS, the pack saved
		// last.
		assertEquals("PI_SPORTS", mapped.get("S_SPORT"));
		assertEquals("PI_SPORTS", mapped.get("S_NEWS1"));
		assertEquals("1", ((HashMap) data.getPackDetails("PI_SPORTS").get(0)).get("PACKSUBSCRIBED"));
		// the synced subscription is untouched
		assertEquals(1, data.queryCustomEntries("SUBSCRIPTION_DETAILS", "PI_NEWS", "PITEM_REF_NAME", columns).size());

		data.deleteRows("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME", "PI_SPORTS");
		assertTrue(data.queryCustomEntries("SUBSCRIPTION_DETAILS", "PI_SPORTS", "PITEM_REF_NAME", columns).isEmpty());
		// mapped was fetched before the delete, so deleteRows changes that HashMap in place
		// instead of replacing it in sessionData.
		assertNull(mapped.get("S_SPORT"));
		assertEquals("0", ((HashMap) data.getPackDetails("PI_SPORTS").get(0)).get("PACKSUBSCRIBED"));
	}
}
