/*
 * Checks what the home tab shows and what a tap on one of its channels does. The first test grants
 * the sports item before the home screen loads and then reads each section's rows through
 * PackScreens: channel rows with their name, description and mark, a channel outside a live
 * section showing its programme, and movie rows built on the poster layout. It then taps the
 * subscribed channel. The second test taps a free channel. Both expect playback on the live tab
 * with no consent request and no promo request.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab: its sections and items, and a recommended channel played on the live tab. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {

	@Test
	public void sectionsShowTheirItemsWithFreeAndSubscribedMarks() {
		AppDriver host = new AppDriver(null);
		// Held before the start: the account the sync reports marks the pack's services subscribed.
		host.server.grant(AppDriver.MSISDN, "PI_SPORTS");
		PackScreens s = new PackScreens(host).home();

		// Channel rows: the name, the description, and a mark only for what costs nothing.
		View top = s.section("TOP PICKS");
		View news = PackScreens.item(top, "ch_news");
		assertEquals("News 24", PackScreens.text(news, R.id.bottomText));
		assertEquals("Round-the-clock news from home and abroad.", PackScreens.text(news, R.id.topText));
		assertEquals("free", PackScreens.mark(news));
		View sports = PackScreens.item(top, "ch_sports");
		assertEquals("Sports One", PackScreens.text(sports, R.id.bottomText));
		assertEquals("subscribed", PackScreens.mark(sports));
		// A subscribed row shows an empty description next to its mark, the same as a row
		// subscribed by purchase in the subscribe test.
		assertEquals("", PackScreens.text(sports, R.id.topText));

		// A channel outside a live section shows the programme on air (the guide's now-playing
		// content), under its own name.
		View kids = PackScreens.item(s.section("NEW ARRIVALS"), "ch_kids");
		assertEquals("Kids Zone", PackScreens.text(kids, R.id.channelname));
		// Either guide programme is accepted, so the check holds whichever of the two is current
		// when the row is built.
		assertTrue(PackScreens.text(kids, R.id.bottomText),
				Arrays.asList("Cartoon Morning", "Story Time").contains(PackScreens.text(kids, R.id.bottomText)));
		// A non-free item with no grant shows neither mark.
		assertEquals("none", PackScreens.mark(PackScreens.item(s.section("NEW ARRIVALS"), "sr_travel")));

		// Movie rows: the poster layout with the description.
		View movies = s.section("MOVIE NIGHT");
		View river = PackScreens.item(movies, "mv_river");
		// Movie rows are recognised by their poster view; channel rows do not have it.
		assertNotNull(river.findViewById(R.id.movieimage));
		assertEquals("free", PackScreens.mark(river));
		assertEquals("A boatman's journey back to his village.", PackScreens.text(river, R.id.toptext));
		View storm = PackScreens.item(movies, "mv_storm");
		assertEquals("none", PackScreens.mark(storm));
		assertEquals("Scientists race a hurricane.", PackScreens.text(storm, R.id.toptext));

		// A subscribed channel plays straight away: no consent, no terms, no purchase.
		host.click(sports);
		assertEquals("Live TV", s.selectedTab());
		String stream = s.playing();
		assertTrue(stream, stream.contains("/ch_sports_200."));
		// With no consent and no promo requests, the tap went straight to playback and skipped the
		// purchase flow.
		assertEquals(0, host.server.requests("/CGRequestDetails/CGRequest").size());
		assertEquals(0, host.server.requests("/aptv/promo").size());
	}

	@Test
	public void aRecommendedChannelPlaysOnTheLiveTab() {
		AppDriver host = new AppDriver(null);
		PackScreens s = new PackScreens(host).home();
		host.click(PackScreens.item(s.section("TOP PICKS"), "ch_news"));

		// The live tab opens on the channel and plays it (after the quality choice and the ad).
		assertEquals("Live TV", s.selectedTab());
		String stream = s.playing();
		// The on-screen service name shows that the tapped channel is the one playing, not just
		// any stream.
		assertEquals("News 24", s.live().text(R.id.osdmini_servicename));
		assertTrue(stream, stream.contains("/ch_news_200."));
		assertTrue(s.live().live.videoPlayer.isPlaying());
		// A free channel needs no pack: nothing was offered or bought.
		assertNull(host.dialog());
		assertEquals(0, host.server.requests("/CGRequestDetails/CGRequest").size());
		assertEquals(0, host.server.requests("/aptv/promo").size());
	}
}
