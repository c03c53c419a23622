/*
 * Plays channels that need no subscription. News 24 goes through the quality popup and a preroll
 * ad into the app's own video view. Tune Box's access hands its stream to another app instead.
 * Stream URLs are read from the shadow media player, or from the intent recorded in
 * host.otherApps.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Playing a free channel: its access URLs, the quality choice and the stream in the app's player. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {

	@Test
	public void freeChannelPlaysInTheChosenQuality() {
		LiveScreen s = new LiveScreen(new AppDriver(null)).open();
		// There is no scrollTo here: News 24, the first channel, is already selected when the tab
		// opens.
		s.host.click(s.view(R.id.playercontrol_action));
		View quality = s.popup();
		assertTrue(quality.findViewById(R.id.quality_lowlink).isShown());
		assertTrue(quality.findViewById(R.id.quality_mediumlink).isShown());
		assertTrue(quality.findViewById(R.id.quality_highlink).isShown());

		s.host.click(quality.findViewById(R.id.quality_mediumlink_radio));
		// Choosing a quality closes the popup; the ad must be passed before the channel's stream
		// opens.
		assertFalse(s.popupShowing());
		s.passPrerollAd();

		// The medium (200) stream of the channel's signed (Akamai, type 150) access, for this user.
		String url = s.streamUrl();
		assertTrue(url, url.startsWith(s.host.server.baseUrl() + "/stream/akamai/ch_news_200.m3u8?hdnea=exp="));
		// The URL carries the user's MSISDN as its own parameter, between ampersands.
		assertTrue(url, url.contains("&msd=" + AppDriver.MSISDN + "&"));
		s.host.advance(1000);
		assertEquals(ShadowMediaPlayer.State.STARTED, s.player().getState());
		assertTrue(s.live.videoPlayer.isPlaying());
		// The carousel marks the channel being played.
		assertEquals(View.VISIBLE, s.item("News 24").findViewById(R.id.channel_playingnow).getVisibility());
		assertEquals(View.INVISIBLE, s.item("Kids Zone").findViewById(R.id.channel_playingnow).getVisibility());
	}

	@Test
	public void plainAccessIsHandedToAnExternalPlayer() {
		LiveScreen s = new LiveScreen(new AppDriver(null)).open();
		s.scrollTo("Tune Box");
		s.host.click(s.view(R.id.playercontrol_action));
		// Access type 1: no quality to choose, the network's (2G here: low) is taken.
		assertFalse(s.popupShowing());
		// This loop is like LiveScreen.passPrerollAd, but it ends when an intent for another app
		// is recorded, since no in-app controller appears. It is bounded by 30 s of wall clock,
		// and each round either taps skip or advances the app by 500 ms.
		long end = System.currentTimeMillis() + 30000;
		while (s.host.otherApps.isEmpty() && System.currentTimeMillis() < end) {
			if (s.live.adSkipButton != null && s.live.adSkipButton.isShown()) {
				s.host.click(s.live.adSkipButton);
			} else {
				s.host.advance(500);
			}
		}
		assertEquals(1, s.host.otherApps.size());
		String url = s.host.otherApps.get(0).getDataString();
		// The low (_50) stream under /stream/live, signed with sid and sign parameters, while no
		// in-app controller was made.
		assertTrue(url, url.startsWith(s.host.server.baseUrl() + "/stream/live/ch_music_50.m3u8?"));
		assertTrue(url, url.contains("sid=ch_music") && url.contains("&sign="));
		assertNull(s.live.videoPlayerController);
	}
}
