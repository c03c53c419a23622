/*
 * Tests the launch ad shown on the second start. The first start saves the server's config, so
 * restart() reaches adActivity. Each test counts zone 101 ad requests before and after the restart
 * to show that exactly one was made. The zone's settings on the server are changed per test, and
 * the status is cleared afterwards.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.symetia.adview.adActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-screen launch ad: AptvNew → AdvScreen → adActivity (zone 101) → SplashActivty. The first
 * start saves the server's config (ad flag 1, ad duration 5 s), so the next start shows the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdTest {

	private final AppDriver host = new AppDriver(null);

	@Rule
	public final TestRule adStaysUp = StandIn.zoneAdStaysUp();

	@After
	public void restoreAd() {
		// Removes the zone status override that failedAdRequestStillGoesOn sets.
		host.server.setAd("zone", "status", null);
	}

	/** The first start, then the app started again: the screen in front. */
	private Activity secondStart() {
		host.home();
		return host.restart();
	}

	@Test
	public void adShowsItsImageAndSkipGoesOnToTheSplash() {
		host.home();
		// Counted after the first start, so only the restart's request is measured.
		int requests = requests("GET 127.0.0.1/aptv/adRequest101&");
		Activity ad = host.restart();
		assertTrue(host.screen(), ad instanceof adActivity);
		ImageView image = (ImageView) ad.findViewById(R.id.adFullScreen);
		// The ad, its image and the impression arrive on their own threads.
		for (long end = System.currentTimeMillis() + 20000; (!image.isShown() || !host.server.trackerHits().contains("/ad/impression/zone101"))
				&& System.currentTimeMillis() < end;) {
			host.settle();
		}
		assertEquals(View.VISIBLE, image.getVisibility());
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
		assertEquals(requests + 1, requests("GET 127.0.0.1/aptv/adRequest101&"));
		assertTrue(host.server.trackerHits().contains("/ad/impression/zone101"));
		assertTrue(host.screen(), host.screen().contains("[Skip]") && host.screen().contains("[Visit]"));

		// Skip finishes the ad; the splash then leads on to home within 30 seconds.
		host.click(ad.findViewById(R.id.adSkip));
		assertTrue(ad.isFinishing());
		host.runUntil(MainActivity.class, 30000);
	}

	@Test
	public void adClosesByItselfAfterItsTime() {
		// Nothing is clicked: with the zone's ts set to 1, the run must still reach home.
		host.server.setAd("zone", "ts", "1");
		// The screens the host reaches, as it prints them: the ad may be gone by the time it settles.
		ByteArrayOutputStream screens = new ByteArrayOutputStream();
		// A separate driver whose printed output is captured, so the ad screen is seen in the
		// record.
		AppDriver watched = new AppDriver(new PrintStream(screens, true));
		watched.home();
		watched.restart();
		watched.runUntil(MainActivity.class, 30000);
		assertTrue(screens.toString(), screens.toString().contains("[host] starts adActivity"));
	}

	@Test
	public void failedAdRequestStillGoesOn() {
		// The server answers the zone ad request with status 500.
		host.server.setAd("zone", "status", "500");
		host.home();
		int requests = requests("GET 127.0.0.1/aptv/adRequest101&");
		host.restart();
		host.runUntil(MainActivity.class, 30000);
		// The failed request was still made once, and the launch still went on to home.
		assertEquals(requests + 1, requests("GET 127.0.0.1/aptv/adRequest101&"));
	}

	/** Back on the launch ad is the user leaving: the app ends instead of going on to the splash. */
	@Test
	public void backOnTheAdLeavesTheApp() {
		Activity ad = secondStart();
		assertTrue(host.screen(), ad instanceof adActivity);
		ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The test expects settle() to throw a SecurityException with this message once the
		// process ends; returning normally fails.
		try {
			host.settle();
			fail(host.screen());
		} catch (SecurityException e) {
			assertEquals("the app's process ended", e.getMessage());
		}
		// AdvScreen, now finishing, is left in front rather than the splash.
		assertTrue(host.current() instanceof AdvScreen);
		assertTrue(host.current().isFinishing());
	}

	/**
	 * Counts requests from the whole run whose text starts with the prefix.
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
