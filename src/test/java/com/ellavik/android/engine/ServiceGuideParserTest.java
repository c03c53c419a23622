/*
 * Checks that AptvParser, fed the gzip fragment container that GuideFixture builds, returns one
 * typed record per recognized fragment in container order, with every field decoded from its XML.
 * It also checks that parsing writes device capabilities and access types into the AppConfig
 * singleton. Each test runs under Robolectric to get an application Context. The first test reads
 * the returned raw List by position, so its list of kinds fixes the order that every later cast
 * depends on. The settings test resets shared AppConfig state first, because the singleton lives
 * on between tests.
 */
package com.ellavik.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.core.model.PreviewDataFragment;
import com.ellavik.android.engine.core.model.ServiceFragment;
import com.ellavik.android.engine.data.fragment.AccessFragment;
import com.ellavik.android.engine.data.model.AccessServerEntry;
import com.ellavik.android.engine.data.model.ContentFragment;
import com.ellavik.android.engine.data.model.PurchaseDataFragment;
import com.ellavik.android.engine.data.model.PurchaseItemFragment;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.data.response.AccountEnquiryResult;
import com.ellavik.android.engine.data.response.PurchaseItemEntry;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.ellavik.android.engine.utils.EngineUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service-guide parser turns the gzip fragment container into fragments and settings. */
@RunWith(RobolectricTestRunner.class)
public class ServiceGuideParserTest {

	@Test
	public void containerBecomesFragmentsInOrder() throws Exception {
		// The result is an untyped List, and the loop below casts every element to DataRecord to
		// read fragmentType, so a record of any other class would fail the test with
		// ClassCastException.
		List fragments = GuideFixture.parseGuide(RuntimeEnvironment.getApplication());

		// the id-less access fragment and the unknown type are left out; types 25 and 26 give no object
		List<String> kinds = new ArrayList<String>();
		for (Object fragment : fragments) {
			kinds.add(((DataRecord) fragment).fragmentType);
		}
		// The 22 kinds give the positions the casts below depend on: 0-5 services, 6 content, 7-10
		// access, 11-14 purchase items, 15-18 purchase data, 19-20 previews and 21 the
		// subscription details.
		assertEquals(Arrays.asList("SERVICES", "SERVICES", "SERVICES", "SERVICES", "SERVICES", "SERVICES", "CONTENT",
				"ACCESS", "ACCESS", "ACCESS", "ACCESS", "PURCHASE_ITEM", "PURCHASE_ITEM", "PURCHASE_ITEM", "PURCHASE_ITEM",
				"PURCHASE_DATA", "PURCHASE_DATA", "PURCHASE_DATA", "PURCHASE_DATA", "PREVIEW_DATA", "PREVIEW_DATA",
				"SUBSCRIPTION_DETAILS"), kinds);

		ServiceFragment news = (ServiceFragment) fragments.get(0);
		assertEquals("S_NEWS1", news.serviceId);
		// The hash is the absolute value of String.hashCode of the id, the same derivation
		// ServiceGuideStoreTest uses for the PITEM_REF and PDATA_REF keys; Math.abs leaves
		// Integer.MIN_VALUE negative.
		assertEquals(Math.abs("S_NEWS1".hashCode()), news.serviceIdHash);
		assertEquals("1", news.serviceTypeId);
		assertEquals("Live TV", news.serviceTypeName);
		assertEquals("PD_TYPE1", news.serviceTypeImage);
		assertEquals("News One", news.serviceName);
		assertEquals("About News One", news.description);
		assertEquals("News", news.genre);
		assertEquals("PD_NEWS1", news.iconIdRef);
		assertEquals("1", news.flag2);
		assertEquals("5", news.priceCategory);
		assertEquals("en", news.language);
		assertEquals(1, news.weight);

		ContentFragment content = (ContentFragment) fragments.get(6);
		assertEquals("C_MORNING", content.id);
		assertEquals("S_NEWS1", content.channelUid);
		assertEquals("Morning Bulletin", content.title);
		assertEquals("2030-01-01 08:00:00", content.startTime);
		assertEquals(3, content.version);

		// each URL is kept Base64-encoded, per delivery type; circles as a comma-wrapped list
		AccessFragment access = (AccessFragment) fragments.get(7);
		assertEquals("S_NEWS1", access.serviceIdRef);
		assertEquals(150, access.bandwidth);
		assertEquals(",5,", access.circleIds);
		assertEquals(2, access.accessServers.size());
		AccessServerEntry first = (AccessServerEntry) access.accessServers.get(0);
		assertEquals(4, first.type);
		// accessServers keeps the entries in order with their numeric delivery type, so entry 0 is
		// type 4, while accessServerMap is read with the boxed int 1 and gives the type-1 URL.
		assertEquals(GuideFixture.url(150, "4"), EngineUtils.decodeBase64(first.url));
		assertEquals(GuideFixture.url(150, "1"), EngineUtils.decodeBase64((String) access.accessServerMap.get(1)));
		assertEquals(1, access.accessType);
		// The second access fragment has two circles, which are joined the same way as the single
		// circle of the first.
		assertEquals(",5,9,", ((AccessFragment) fragments.get(8)).circleIds);

		PurchaseItemFragment pack = (PurchaseItemFragment) fragments.get(12);
		assertEquals("PI_SPORTS", pack.itemId);
		assertEquals("Sports Pack", pack.itemName);
		assertEquals(Arrays.asList("S_SPORT", "S_NEWS1"), pack.serviceIds);
		// serviceTypes and serviceTypeNames are parallel comma-joined strings: type 1 pairs with
		// Live TV and type 4 with Movies.
		assertEquals("1,4", pack.serviceTypes);
		assertEquals("Live TV,Movies", pack.serviceTypeNames);
		// closed stays a String, "false" or "true", so it is compared with equals and not read as
		// a boolean.
		assertEquals("false", pack.closed);
		assertEquals(2, pack.network);
		assertEquals("true", ((PurchaseItemFragment) fragments.get(13)).closed);

		PurchaseDataFragment price = (PurchaseDataFragment) fragments.get(16);
		assertEquals("PDA_SPORTS_M", price.id);
		assertEquals("PI_SPORTS", price.purchaseItemIdRef);
		assertEquals("INR", price.currency);
		// The price is parsed to a float, so it is compared within a 0.001 delta.
		assertEquals(49.5f, price.price, 0.001f);
		assertEquals("P30D", price.subscriptionPeriod);
		assertEquals("Terms of PDA_SPORTS_M", price.termsOfUseText);

		PreviewDataFragment picture = (PreviewDataFragment) fragments.get(20);
		assertEquals("PD_NEWS1", picture.id);
		assertEquals("http://127.0.0.1:8080/img/news1.png", picture.pictureUri);
		assertEquals("image/png", picture.mimeType);

		// The record tagged SUBSCRIPTION_DETAILS is an AccountEnquiryResult, so the class name
		// does not follow the kind label.
		AccountEnquiryResult account = (AccountEnquiryResult) fragments.get(21);
		assertEquals(0, account.resultCode);
		assertEquals("919800000001", account.msisdn);
		assertEquals(1, account.is3GUser);
		PurchaseItemEntry subscription = (PurchaseItemEntry) account.purchaseItems.get(0);
		assertEquals("PI_NEWS", subscription.itemId);
		assertEquals("PDA_NEWS_D", subscription.purchaseDataIdRef);
		// Both times exceed Integer.MAX_VALUE (2,147,483,647), so they must be parsed as long; end
		// minus start is 86,400 seconds, one day.
		assertEquals(3900000000L, subscription.startTime);
		assertEquals(3900086400L, subscription.endTime);
	}

	/** A service's texts come whole: a name with an entity, and indented elements with whitespace between them. */
	@Test
	public void serviceTextsKeepEntitiesAndIgnoreIndentation() throws Exception {
		// The replace puts a newline and two spaces between every pair of adjacent tags, so the
		// parser has to skip whitespace-only text instead of adding it to the values; &amp; must
		// come back as a plain &.
		String xml = GuideFixture.service("S_KIDS", "1", "Live TV", null, "Tom &amp; Jerry", "Kids", 1, null).replace("><", ">\n  <");
		List fragments = new AptvParser(RuntimeEnvironment.getApplication())
				.parseGzipFragments(new ByteArrayInputStream(GuideFixture.container(1, xml)));
		ServiceFragment kids = (ServiceFragment) fragments.get(0);
		assertEquals("1", kids.serviceTypeId);
		assertEquals("Tom & Jerry", kids.serviceName);
		// The description is built from the name, so the entity has to be decoded there too.
		assertEquals("About Tom & Jerry", kids.description);
		assertEquals("Kids", kids.genre);
		assertEquals("en", kids.language);
	}

	@Test
	public void deviceCapabilitiesAndAccessTypesBecomeSettings() throws Exception {
		// accessTypeMap is cleared and bannerAdEnabled set to false, so the asserts see what this
		// parse wrote and not values left by an earlier test.
		AppConfig config = AppConfig.getInstance();
		config.accessTypeMap.clear();
		config.bannerAdEnabled = false;

		GuideFixture.parseGuide(RuntimeEnvironment.getApplication());

		assertTrue(config.bannerAdEnabled);
		// a service type with its own config, and one that falls back to "default"
		assertEquals("true", AppConfig.getAdSetting("1"));
		assertEquals("false", AppConfig.getAdSetting("9"));
		assertEquals("true", AppConfig.getSnapshotSetting("1"));
		assertEquals("false", AppConfig.getSnapshotSetting("9"));
		assertEquals("8", config.snapshotConfigs.get("1").low);
		// For type 1 the durations at index 0 and 1 are 20 and 15; type 9 has no configuration of
		// its own, so its value at index 2 comes from default.
		assertEquals(20, AppConfig.getPrerollAdDuration("1", 0));
		assertEquals(15, AppConfig.getPrerollAdDuration("1", 1));
		assertEquals(10, AppConfig.getPrerollAdDuration("9", 2));
		// Both sort-order lookups give a map keyed by the requested category: vod is "144,1" for
		// type 1 and falls back to default's "4,1" for type 9.
		assertEquals("144,4,1", config.findSortOrders("1", "live").get("live"));
		assertEquals("144,1", EngineUtils.getSortOrders("1", "vod").get("vod"));
		assertEquals("4,1", EngineUtils.getSortOrders("9", "vod").get("vod"));
		assertEquals("hdnts", config.akamaiConfigs.get("default").param);

		// Each category keeps its access types as an ordered list; live holds 144 before 4, which
		// is also the start of its sort order.
		assertEquals(Arrays.asList("144", "4"), config.accessTypeMap.get("live"));
		assertEquals(Arrays.asList("1"), config.accessTypeMap.get("vod"));
	}
}
