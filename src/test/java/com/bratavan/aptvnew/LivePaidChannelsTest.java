/*
 * Checks a paid channel the user has not subscribed to. The play button opens a popup listing only
 * the packs the balance covers. Choosing one confirms its terms and asks the server to subscribe,
 * and an unpaid answer leaves nothing playing. The balance is set on the server before each
 * interaction because the server keeps it across tests. No test grants a pack, so Sports One stays
 * unsubscribed throughout.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A paid channel without a subscription: offered with the packs the balance covers, never played.
 * (The stand-in keeps what a test grants for the whole class, so no test here grants.)
 */
@RunWith(RobolectricTestRunner.class)
public class LivePaidChannelsTest {

	@Test
	public void paidChannelOffersItsPacksAndTheUnpaidAnswerIsShown() {
		AppDriver host = new AppDriver(null);
		// Balance enough for every pack (the stand-in keeps the balance another test set).
		host.server.setBalance(AppDriver.MSISDN, 1000);
		// With the balance at 1000, above every pack's price, the list below holds both packs.
		LiveScreen s = new LiveScreen(host).open();
		s.scrollTo("Sports One");
		s.host.click(s.view(R.id.playercontrol_action));
		View packs = s.popup();
		assertEquals("Sports One is available with the following packs:", ((TextView) packs.findViewById(R.id.servicename)).getText().toString());
		ViewGroup list = (ViewGroup) packs.findViewById(R.id.packlist);
		assertEquals(2, list.getChildCount());

		s.host.click(list.getChildAt(0));
		// The pack's terms are confirmed, then the subscription is asked for: unpaid.
		assertTrue(s.host.screen(), s.host.screen().contains("Renews until you unsubscribe."));
		s.host.click(s.host.dialog().findViewById(R.id.okButton));
		// Confirming sends exactly one /aptv/promo request; its answer shows as the
		// RequestResponseMsg128 toast and no subscription is recorded.
		assertEquals(1, s.host.server.requests("/aptv/promo").size());
		assertEquals(s.main.getString(R.string.RequestResponseMsg128), ShadowToast.getTextOfLatestToast());
		assertTrue(s.host.server.subscriptions(AppDriver.MSISDN).isEmpty());
		// And not played.
		s.host.advance(2000);
		// Two seconds on there is still no controller, no media player and no /stream/ request, so
		// the refusal stops playback before any stream is opened.
		assertNull(s.live.videoPlayerController);
		assertNull(s.mediaPlayer());
		assertFalse(s.host.server.requests().toString(), s.host.server.requests().toString().contains("/stream/"));
	}

	@Test
	public void theBalanceDecidesWhichPacksAreOffered() {
		AppDriver host = new AppDriver(null);
		host.server.setBalance(AppDriver.MSISDN, 30);
		LiveScreen s = new LiveScreen(host).open();
		s.scrollTo("Sports One");
		host.click(s.view(R.id.playercontrol_action));
		// 30 covers the 7-day pack (20) only.
		ViewGroup list = (ViewGroup) s.popup().findViewById(R.id.packlist);
		assertEquals(1, list.getChildCount());
		assertEquals("Sports Pack Sports Pack for 7 days", ((TextView) list.getChildAt(0).findViewById(R.id.packname)).getText().toString());
		// The user taps outside the list.
		org.robolectric.Shadows.shadowOf(host.app).getLatestPopupWindow().dismiss();
		// The popup is dismissed by hand and the host settled, so the next tap starts from no
		// popup showing.
		host.settle();

		// 10 covers none: the low balance message, and the channel is not played.
		host.server.setBalance(AppDriver.MSISDN, 10);
		// The balance was lowered on the server between taps, and the next tap already answers to
		// the new value.
		host.click(s.view(R.id.playercontrol_action));
		// With no pack covered no popup opens; the BalanceEnquiryErrorMessage text appears quoted
		// in the screen dump instead.
		assertFalse(s.popupShowing());
		assertTrue(host.screen(), host.screen().contains("\"" + s.main.getString(R.string.BalanceEnquiryErrorMessage) + "\""));
		host.advance(2000);
		assertNull(s.live.videoPlayerController);
		assertNull(s.mediaPlayer());
	}
}
