package com.bratavan.aptvnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.symetia.adview.adActivity;
import com.symetia.adview.adView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An ad's action (the first action of the zone ad): a url opens the browser, an sms the messaging
 * app with the number and text, a call the dialler; each sends the action's tracker. On the launch
 * ad it is the action button; on the in-app banner without an expanded image, the action dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AdActionTest {
	private final AppDriver host = new AppDriver(null);
	/** Each action: its type, the intent it sends and that intent's data. */
	private static final String[][] ACTIONS = { { "url", Intent.ACTION_VIEW, "http://127.0.0.1:8080/ad/click/zone" },
			{ "sms", Intent.ACTION_SENDTO, "smsto:16222" }, { "call", Intent.ACTION_DIAL, "tel:16222" } };

	@Rule
	public final TestRule adStaysUp = StandIn.zoneAdStaysUp();

	@After
	public void restoreAd() {
		host.server.setAd("zone", "actionType", "url");
		host.server.setAd("zone", "actionUrl", "{base}/ad/click/zone");
		host.server.setAd("zone", "number", null);
		host.server.setAd("zone", "data", null);
		host.server.setAd("zone", "expand", "{base}/images/ad_zone_expanded.png");
	}

	/** The action button: the url, sms or call the ad names goes to the browser, messages or dialler. */
	@Test
	public void actionButtonOpensUrlSmsOrCall() {
		host.home();
		host.server.setAd("zone", "number", "16222");
		host.server.setAd("zone", "data", "JOIN OFFER");
		for (String[] action : ACTIONS) {
			host.server.setAd("zone", "actionType", action[0]);
			int hits = count(host.server.trackerHits(), "/ad/track/zone101/action");
			Activity ad = host.restart();
			assertTrue(host.screen(), ad instanceof adActivity);
			for (long end = System.currentTimeMillis() + 20000; !ad.findViewById(R.id.adAction).isShown() && System.currentTimeMillis() < end;) {
				host.settle();
			}
			host.click(ad.findViewById(R.id.adAction));
			assertSent(action);
			for (long end = System.currentTimeMillis() + 20000; count(host.server.trackerHits(), "/ad/track/zone101/action") == hits
					&& System.currentTimeMillis() < end;) {
				host.settle();
			}
			assertEquals(hits + 1, count(host.server.trackerHits(), "/ad/track/zone101/action"));
			assertEquals(View.GONE, ad.findViewById(R.id.adAction).getVisibility());
			assertFalse(ad.isFinishing());
		}
	}

	/** A url with a query is opened whole, though the parser hands its "&amp;" over as a chunk of its own. */
	@Test
	public void urlActionKeepsItsWholeQuery() {
		host.home();
		host.server.setAd("zone", "actionUrl", "{base}/ad/click/zone?from=launch&slot=1");
		Activity ad = host.restart();
		for (long end = System.currentTimeMillis() + 20000; !ad.findViewById(R.id.adAction).isShown() && System.currentTimeMillis() < end;) {
			host.settle();
		}
		host.click(ad.findViewById(R.id.adAction));
		assertSent(new String[] { "url", Intent.ACTION_VIEW, "http://127.0.0.1:8080/ad/click/zone?from=launch&slot=1" });
	}

	/**
	 * Nothing in the app places the kit's in-app banner: the test places it on the home screen as
	 * an embedding screen would. Without an expanded image its click offers the action in a dialog.
	 */
	@Test
	public void inAppBannerOffersItsActionInADialog() {
		host.server.setAd("zone", "expand", "");
		host.server.setAd("zone", "number", "16222");
		host.server.setAd("zone", "data", "JOIN OFFER");
		host.home();
		for (String[] action : ACTIONS) {
			host.server.setAd("zone", "actionType", action[0]);
			// A new process, so the banner is fetched anew; the launch ad first, skipped.
			host.restart();
			host.click(host.current().findViewById(R.id.adSkip));
			MainActivity main = host.runUntil(MainActivity.class, 30000);
			View banner = new adView(main).createAdView(adView.adType.IN_APP_BANNER_AD);
			((ViewGroup) main.findViewById(R.id.banneradView)).addView(banner);
			// The banner is shown (its impression sent) once its ad and image have arrived.
			int shown = count(host.server.trackerHits(), "/ad/impression/zone102");
			for (long end = System.currentTimeMillis() + 20000; count(host.server.trackerHits(), "/ad/impression/zone102") == shown
					&& System.currentTimeMillis() < end;) {
				host.settle();
			}
			host.closeStartupTip();

			host.click(banner);
			assertSame(main, host.current());
			assertTrue(host.screen(), host.screen().contains("dialog AlertDialog: \"Choose an action\" \"Visit\""));
			shadowOf((AlertDialog) host.dialog()).clickOnItem(0);
			host.settle();
			assertSent(action);
		}
	}

	/** The last intent the app handed to another app is the action's. */
	private void assertSent(String[] action) {
		Intent sent = host.otherApps.get(host.otherApps.size() - 1);
		assertEquals(action[1], sent.getAction());
		assertEquals(action[2], sent.getData().toString());
		if (action[0].equals("sms")) {
			assertEquals("JOIN OFFER", sent.getStringExtra("sms_body"));
		}
	}

	private static int count(java.util.List<String> list, String item) {
		int n = 0;
		for (String s : list) {
			if (s.equals(item)) {
				n++;
			}
		}
		return n;
	}
}
