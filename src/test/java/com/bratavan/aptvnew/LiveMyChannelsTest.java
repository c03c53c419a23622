/*
 * Drives the live tab through LiveScreen to check three things: the carousel when only subscribed
 * channels are shown, a favourite being added and removed, and a channel of a granted pack being
 * played. Each test builds its own AppDriver. Where a pack is needed, the test grants it on the
 * server before opening the screen. The carousel is read as one string with one bracket per genre,
 * so whole layouts can be compared at once.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The user's own channels on the live tab: subscribed-only, a channel of the user's pack played, favourites. */
@RunWith(RobolectricTestRunner.class)
public class LiveMyChannelsTest {
	/**
	 * The full carousel: four genres, no filter, no favourites. The favourites test expects to get
	 * back exactly this once the favourite is removed.
	 */
	private static final String ALL = "[News 24] | [Sports One, Cricket Plus] | [Kids Zone] | [Tune Box]";

	@Test
	public void subscribedOnlyShowsTheChannelsOfTheUsersPacks() {
		AppDriver host = new AppDriver(null);
		// The grant is made before open(), so the channel list is built with PI_SPORTS already
		// subscribed.
		host.server.grant(AppDriver.MSISDN, "PI_SPORTS");
		LiveScreen s = new LiveScreen(host).open();
		host.click(s.view(R.id.showsubscribedchannelsckb));
		assertEquals("[Sports One, Cricket Plus]", s.carousel());
		// Only English: none of the user's channels is left.
		host.click(s.view(R.id.langaugeselection));
		host.click(s.languageBox(s.popup(), "Bangla"));
		host.click(s.popup().findViewById(R.id.languageSelected));
		assertEquals("[Sports One]", s.carousel());
		// Unticking the filter with the same language choice brings back Kids Zone beside Sports
		// One.
		host.click(s.view(R.id.showsubscribedchannelsckb));
		assertEquals("[Sports One] | [Kids Zone]", s.carousel());
	}

	@Test
	public void favouritesAreAddedAndRemoved() {
		LiveScreen s = new LiveScreen(new AppDriver(null)).open();
		s.scrollTo("Kids Zone");
		s.host.click(s.view(R.id.osdmini_fav));
		assertEquals("Favourite Set", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_favourited, s.icon(R.id.osdmini_fav));
		// A "My Favourites" group comes first; the channel stays in its genre too.
		assertEquals("[Kids Zone] | [News 24] | [Sports One, Cricket Plus] | [Kids Zone] | [Tune Box]", s.carousel());
		// FAVOURITES stores the channel's service id, ch_kids, not its display name.
		assertEquals("[ch_kids]", s.column("SELECT SERVICE_ID_NAME FROM FAVOURITES"));

		s.host.click(s.view(R.id.osdmini_fav));
		assertEquals("Favourite Removed", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.icon_favourite, s.icon(R.id.osdmini_fav));
		assertEquals(ALL, s.carousel());
		assertEquals("[]", s.column("SELECT SERVICE_ID_NAME FROM FAVOURITES"));
		// The screen dump still quotes Kids Zone, so removing the favourite leaves the channel in
		// its genre.
		assertTrue(s.host.screen(), s.host.screen().contains("\"Kids Zone\""));
	}

	@Test
	public void paidChannelPlaysWithTheUsersSubscription() {
		AppDriver host = new AppDriver(null);
		host.server.grant(AppDriver.MSISDN, "PI_SPORTS");
		LiveScreen s = new LiveScreen(host).open();
		s.scrollTo("Sports One");
		s.play(R.id.quality_highlink_radio);
		host.advance(1000);
		assertTrue(s.live.videoPlayer.isPlaying());
		String url = s.streamUrl();
		// The high-quality radio leads to the channel's _500 stream.
		assertTrue(url, url.startsWith(host.server.baseUrl() + "/stream/akamai/ch_sports_500.m3u8?"));
		// Played under the user's subscription.
		assertTrue(url, url.contains("&pi=PI_SPORTS&pd=PD_SPORTS_7&"));
	}
}
