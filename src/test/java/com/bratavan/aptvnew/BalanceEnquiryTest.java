/*
 * Tests what happens when the user plays a channel whose pack is not held. The server is given a
 * balance. The player control sends an account enquiry that names the pack's prices, and the test
 * checks which packs the popup offers. With a balance of 30, only the weekly price is offered, and
 * subscribing from the pack details posts a promo request for it. With 10, nothing is offered and
 * an error dialog appears instead. No media player is created in either case.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Playing a channel of a pack not held: the packs are offered after the balance enquiry, as far as
 * the balance the server reports covers them.
 */
@RunWith(RobolectricTestRunner.class)
public class BalanceEnquiryTest {

	@Test
	public void onlyThePricesTheBalanceCoversAreOffered() {
		AppDriver host = new AppDriver(null);
		host.server.setBalance(AppDriver.MSISDN, 30);
		LiveScreen live = new LiveScreen(host).open();
		PackScreens s = new PackScreens(host);
		// The pack popup is read from the live screen's activity, so the helper shares its main.
		s.main = live.main;
		live.scrollTo("Sports One");
		host.click(live.view(R.id.playercontrol_action));

		// The enquiry names both prices of the channel's pack; the server covers only the weekly one.
		List<StandInServer.Request> enquiries = host.server.requests("/aptv/account");
		// Takes the latest enquiry, which is the one this click sent.
		String body = enquiries.get(enquiries.size() - 1).body;
		assertTrue(body, body.contains("<AccountInquiry>132</AccountInquiry>"));
		assertTrue(body, body.contains("\"PD_SPORTS_7\"") && body.contains("\"PD_SPORTS_30\""));
		View offer = s.popup();
		assertEquals("Sports One is available with the following packs:", PackScreens.text(offer, R.id.servicename));
		ViewGroup packs = (ViewGroup) offer.findViewById(R.id.packlist);
		assertEquals(1, packs.getChildCount());
		assertEquals(" \"Sports Pack Sports Pack for 7 days\" \"2 Live TV Channels Sports Pack for 7 days\"", PackScreens.texts(packs));
		// Offering packs must not start playback.
		assertNull(live.mediaPlayer());

		// The pack's details list its channels; subscribing from them is unpaid without a grant.
		host.click(packs.getChildAt(0).findViewById(R.id.packinfo));
		assertEquals(" \"Sports Pack Sports Pack for 7 days\" \"2 Live TV Channels Sports Pack for 7 days\" \"Live TV channels:\""
				+ " \"1. Sports One\" \"2. Cricket Plus\" \"Subscribe\"", PackScreens.texts(s.popup()));
		host.click(s.popup().findViewById(R.id.subscribe));
		s.confirm();
		assertEquals(host.app.getString(R.string.RequestResponseMsg128), ShadowToast.getTextOfLatestToast());
		// The promo request carries the weekly pack's id as its pdata parameter.
		assertEquals("PD_SPORTS_7", host.server.requests("/aptv/promo").get(0).param("pdata"));
		assertNull(live.mediaPlayer());
	}

	@Test
	public void aBalanceCoveringNoPriceIsReportedAndNothingOffered() {
		AppDriver host = new AppDriver(null);
		host.server.setBalance(AppDriver.MSISDN, 10);
		LiveScreen live = new LiveScreen(host).open();
		live.scrollTo("Sports One");
		host.click(live.view(R.id.playercontrol_action));
		String screen = host.screen();
		// The enquiry error shows as a dialog, and its title and message are matched as quoted
		// texts in the printed screen.
		assertTrue(screen, screen.contains("\"" + host.app.getString(R.string.BalanceEnquiryTitle) + "\"")
				&& screen.contains("\"" + host.app.getString(R.string.BalanceEnquiryErrorMessage) + "\""));
		assertFalse(live.popupShowing());
		assertNull(live.mediaPlayer());
	}
}
