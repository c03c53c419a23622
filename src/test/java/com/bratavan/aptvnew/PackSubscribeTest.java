/*
 * One test subscribes to the Sports Pack from the packs page, working the screens through
 * PackScreens and reading requests from host.server. It checks the consent request for the weekly
 * price, and the unpaid answer that leaves nothing held. After host.server.grant it checks the
 * subscribed state and its days left. Last, the pack's channel plays on the live tab without a
 * balance enquiry.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Subscribing to a pack from the packs page: unpaid until the test grants it, then the channel plays. */
@RunWith(RobolectricTestRunner.class)
public class PackSubscribeTest {

	@Test
	public void aPackIsSubscribedOnceGrantedAndItsChannelThenPlays() {
		AppDriver host = new AppDriver(null);
		PackScreens s = new PackScreens(host).home();
		s.openPacks();
		s.select("Sports Pack");

		// The weekly price: the consent request for exactly that price, then its terms.
		host.click(s.priceRow("Sports Pack for 7 days"));
		List<StandInServer.Request> consent = host.server.requests("/CGRequestDetails/CGRequest");
		assertEquals(1, consent.size());
		assertEquals("PI_SPORTS", consent.get(0).param("pitem"));
		assertEquals("PD_SPORTS_7", consent.get(0).param("pdata"));
		assertEquals(AppDriver.MSISDN, consent.get(0).param("msisdn"));
		// The terms shown give the price and the period of the row that was tapped.
		assertTrue(host.screen(), host.screen().contains("\"Price BDT 20.0 for 7 days. Renews until you unsubscribe.\""));

		// Not paid: the server's answer, nothing held, the price still offered.
		s.confirm();
		// The first confirm gets the unpaid answer as a toast.
		assertEquals(host.app.getString(R.string.RequestResponseMsg128), ShadowToast.getTextOfLatestToast());
		// The subscribe request asks for the same weekly price.
		StandInServer.Request subscribe = host.server.requests("/aptv/promo").get(0);
		assertEquals("PD_SPORTS_7", subscribe.param("pdata"));
		assertTrue(host.server.subscriptions(AppDriver.MSISDN).isEmpty());
		// No Unsubscribe button, so the price is still offered and not held.
		assertNull(s.priceRow("Sports Pack for 7 days").findViewById(R.id.unsubscribe));

		// Paid for: subscribed, and the price held now shows its days and Unsubscribe.
		host.server.grant(AppDriver.MSISDN, "PI_SPORTS");
		host.click(s.priceRow("Sports Pack for 7 days"));
		s.confirm();
		assertEquals("Sports Pack " + host.app.getString(R.string.SuccesfullySubscribed), ShadowToast.getTextOfLatestToast());
		View held = s.priceRow("Sports Pack for 7 days");
		assertNotNull(held.findViewById(R.id.unsubscribe));
		// Whole days of seconds: 7 while the app's clock is still in the second of the grant.
		String daysLeft = PackScreens.text(held, R.id.pdata_daysleft);
		// Days left are whole days of seconds, so the count is 7 within the second of the grant
		// and 6 once that second has passed.
		assertTrue(daysLeft, daysLeft.matches("You have [67] days left in this pack\\."));
		// With only subscribed packs shown, the gallery holds just the Sports Pack.
		host.click(s.main.findViewById(R.id.showsubscribedchannelsckb));
		assertEquals("Sports Pack", s.packs());

		// The pack's channel plays on the live tab, with no pack offered.
		s.tab("Live TV");
		LiveScreen live = s.live();
		live.scrollTo("Sports One");
		host.click(live.view(R.id.playercontrol_action));
		// playing() picks Medium when asked, so the stream is the _200 file.
		String stream = s.playing();
		assertTrue(stream, stream.contains("/ch_sports_200."));
		// (Offering packs would have started with a balance enquiry.)
		for (StandInServer.Request r : host.server.requests("/aptv/account")) {
			assertFalse(r.body, r.body.contains("<AccountInquiry>132"));
		}
	}
}
