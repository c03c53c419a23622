/*
 * Tests the two banners against the server: each banner is brought up, its image and tracker pings
 * are awaited, and then it is clicked. Hits are counted only from the index recorded when each
 * test starts, because the server's tracker list also holds earlier hits. They are sorted because
 * the pings arrive from other threads in any order.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.symetia.adview.adActivity;
import com.symetia.adview.adView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Banners: the home screen's banner (MainActivity, the ad server's BannerAdRequest) and the UI
 * kit's in-app banner (adView zone 102), whose click opens the expanded banner.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
	/**
	 * JUnit makes one instance per test method, so each test gets its own driver.
	 */
	private final AppDriver host = new AppDriver(null);
	/**
	 * Size of the server's tracker list when the test began; hits() skips everything before it.
	 */
	private int hitsBefore;

	@Rule
	public final TestRule adStaysUp = StandIn.zoneAdStaysUp();

	@Test
	public void homeBannerShowsAndItsClickOpensTheAdvertisersPage() {
		hitsBefore = host.server.trackerHits().size();
		MainActivity main = host.home();
		ImageView banner = (ImageView) main.findViewById(R.id.addimage);
		// The image and the pings arrive on their own threads.
		for (long end = System.currentTimeMillis() + 20000; banner.getDrawable() == null && System.currentTimeMillis() < end;) {
			host.settle();
		}
		awaitHits("banner", 2);
		assertTrue(banner.isShown());
		assertTrue(((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() > 0);
		// Both the impression and the show track are required; sorting puts the impression first.
		assertEquals("[/ad/impression/banner, /ad/track/banner/show]", hits("banner").toString());

		host.click(banner);
		// The click leaves the app: the last intent sent to another app must be a view of the
		// banner's click URL.
		Intent browser = host.otherApps.get(host.otherApps.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(host.server.baseUrl() + "/ad/click/banner", browser.getDataString());
		awaitHits("banner", 3);
		assertEquals("[/ad/impression/banner, /ad/track/banner/click, /ad/track/banner/show]", hits("banner").toString());
	}

	/**
	 * Nothing in the app places the kit's in-app banner: the test places it on the home screen as
	 * an embedding screen would, then the user clicks it.
	 */
	@Test
	public void inAppBannerShowsAndOpensTheExpandedBanner() {
		hitsBefore = host.server.trackerHits().size();
		MainActivity main = host.home();
		View banner = new adView(main).createAdView(adView.adType.IN_APP_BANNER_AD);
		((ViewGroup) main.findViewById(R.id.banneradView)).addView(banner);
		awaitHits("zone", 1);
		host.settle();
		assertEquals(48, banner.getMeasuredHeight());
		assertEquals("[/ad/impression/zone102]", hits("zone").toString());

		host.click(banner);
		Activity expanded = host.current();
		assertTrue(host.screen(), expanded instanceof adActivity);
		ImageView image = (ImageView) expanded.findViewById(R.id.adFullScreen);
		awaitHits("zone", 2);
		assertTrue(image.isShown());
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
		assertEquals("[/ad/impression/zone102, /ad/impression/zone102]", hits("zone").toString());
		// Two impressions but only one zone 102 ad request in the whole run.
		assertEquals(1, requests("GET 127.0.0.1/aptv/adRequest102&"));

		host.click(expanded.findViewById(R.id.adSkip));
		// Skip closes the expanded banner and returns to the same home activity instance.
		assertSame(main, host.current());
	}

	/** Runs the host until this test has that many hits naming the kind (the pings go out on their own threads). */
	private void awaitHits(String kind, int count) {
		// Stops at the count or after 20 seconds; the assertions that follow report any shortfall.
		for (long end = System.currentTimeMillis() + 20000; hits(kind).size() < count && System.currentTimeMillis() < end;) {
			host.settle();
		}
	}

	/** This test's hits on the ad server's /ad/ paths that name the kind (sent asynchronously: sorted). */
	private List<String> hits(String kind) {
		List<String> all = host.server.trackerHits();
		List<String> hits = new ArrayList<String>();
		// subList from hitsBefore drops hits made before this test began.
		for (String hit : all.subList(hitsBefore, all.size())) {
			if (hit.contains(kind)) {
				hits.add(hit);
			}
		}
		// Sorting makes the expected strings independent of which ping thread finishes first.
		java.util.Collections.sort(hits);
		return hits;
	}

	/**
	 * Counts every request whose text form starts with the prefix (method, host and path); unlike
	 * hits(), it is not limited to this test.
	 */
	private int requests(String prefix) {
		int n = 0;
		for (Object r : host.server.requests()) {
			if (r.toString().startsWith(prefix)) {
				n++;
			}
		}
		return n;
	}
}
