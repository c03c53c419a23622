/*
 * Drives the purchase of a paid channel from the home tab. A first tap on a channel in a pack
 * sends one consent request carrying the number, the mode and the pack's item and data codes, then
 * shows the pack's terms. Confirming before the server grants the item leaves the user on the home
 * tab with no subscription and the row unmarked. After the test grants the item, the same tap and
 * confirm subscribe the user, switch to the live tab and play the channel. Back on the home tab,
 * the row then carries the subscribed mark.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Subscribing from the home tab: the consent request, the terms, unpaid until the test grants it. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationSubscribeTest {

	@Test
	public void aPaidChannelIsSubscribedFromItsRecommendationOnceGranted() {
		AppDriver host = new AppDriver(null);
		PackScreens s = new PackScreens(host).home();

		// A tap on a channel of a pack asks for the operator's consent, then shows the pack's terms.
		host.click(PackScreens.item(s.section("TOP PICKS"), "ch_sports"));
		List<StandInServer.Request> consent = host.server.requests("/CGRequestDetails/CGRequest");
		// A single tap must send exactly one consent request, so a tap that sent it twice fails
		// here.
		assertEquals(1, consent.size());
		assertEquals(AppDriver.MSISDN, consent.get(0).param("msisdn"));
		assertEquals("APP_CLIENT", consent.get(0).param("mode"));
		assertEquals("PI_SPORTS", consent.get(0).param("pitem"));
		assertEquals("PD_SPORTS_7", consent.get(0).param("pdata"));
		String terms = host.screen();
		assertTrue(terms, terms.contains("\"Package Confirmation\"") && terms.contains("Renews until you unsubscribe."));

		// Confirmed but not paid: the server's answer (not enough balance) and still the home tab.
		s.confirm();
		// The toast is compared with the app's own string resource, so a change in wording does
		// not break the test.
		assertEquals(host.app.getString(R.string.RequestResponseMsg128), ShadowToast.getTextOfLatestToast());
		assertEquals("Home", s.selectedTab());
		assertTrue(host.server.subscriptions(AppDriver.MSISDN).isEmpty());
		assertEquals("none", PackScreens.mark(PackScreens.item(s.section("TOP PICKS"), "ch_sports")));

		// Paid for: subscribed, and the channel plays on the live tab.
		host.server.grant(AppDriver.MSISDN, "PI_SPORTS");
		host.click(PackScreens.item(s.section("TOP PICKS"), "ch_sports"));
		s.confirm();
		assertEquals(host.app.getString(R.string.SuccesfullySubscribed), ShadowToast.getTextOfLatestToast());
		assertEquals("Live TV", s.selectedTab());
		String stream = s.playing();
		assertTrue(stream, stream.contains("/ch_sports_200."));
		// The live view's player must be running, not just handed a stream address.
		assertTrue(s.live().live.videoPlayer.isPlaying());

		// Back home the channel is marked subscribed and its detail text gives way to the mark.
		s.tab("Home");
		assertEquals("subscribed", PackScreens.mark(PackScreens.item(s.section("TOP PICKS"), "ch_sports")));
		assertEquals("", PackScreens.text(PackScreens.item(s.section("TOP PICKS"), "ch_sports"), R.id.topText));
	}

}
