/*
 * Plays The River Home, the first movie, in low quality from the Movies tab and checks the
 * pre-roll ad served before it. Tracker hits arrive from other threads in no fixed order. They are
 * therefore read as a sorted list of this test's preroll hits, and every wait is bounded by
 * wall-clock time. The ad's VideoView is driven through its shadow, so each test decides when the
 * ad is prepared and how long it is. Ad settings changed on the server are put back in a finally
 * block, because the server's state outlives the test.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The pre-roll before a movie (MovieContentView, its own ad listeners): The River Home carries the
 * ad flag. Its trackers, the click-through and the way back to the ad, skip, the ad that is not
 * ready in time and the ad server's error. (The plain play-to-the-end case is MovieTest's.)
 */
@RunWith(RobolectricTestRunner.class)
public class MoviePrerollTest {
	/**
	 * JUnit makes a new instance per test, so each test gets a fresh driver and tab; hitsBefore
	 * marks where this test's tracker hits begin.
	 */
	private final AppDriver host = new AppDriver(null);
	private final MovieTab tab = new MovieTab(host);
	private int hitsBefore;

	@Test
	public void trackersClickThroughAndSkipBeforeAMovie() {
		// The ad's skip value is 1 for this test and is set back to 5 in the finally block.
		host.server.setAd("preroll", "skip", "1");
		try {
			ShadowVideoView ad = playRiver();
			prepare(ad);
			// Preparing the ad sends the impression and the 0% tracker.
			assertEquals("[/ad/impression/preroll, /ad/track/preroll/0]", awaitHits("/ad/impression/preroll", "/ad/track/preroll/0").toString());
			// 20000 ms of the 40000 ms ad is half, so the 25 and 50 trackers have gone out and 75
			// has not.
			host.advance(20000);
			assertEquals("[/ad/impression/preroll, /ad/track/preroll/0, /ad/track/preroll/25, /ad/track/preroll/50]",
					awaitHits("/ad/track/preroll/50").toString());

			((VideoView) tab.view(R.id.advideoPlayer)).seekTo(10000);
			host.click(tab.view(R.id.clickinfo));
			// The ad was sought to 10000 ms before the click-through. The click opens a VIEW
			// intent on /ad/click/preroll, the last one recorded for another app.
			Intent browser = host.otherApps.get(host.otherApps.size() - 1);
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(host.server.baseUrl() + "/ad/click/preroll", browser.getDataString());
			awaitHits("/ad/track/preroll/onclick");
			host.returnFromOtherApp();
			assertTrue(tab.view(R.id.adplayercontrol_action).isShown());
			host.click(tab.view(R.id.adplayercontrol_action));
			prepare(shadowOf((VideoView) tab.view(R.id.advideoPlayer)));
			// Back from the browser, the ad's play button resumes it at the 10000 ms it was left
			// at, and the impression was still sent only once.
			assertEquals(10000, ((VideoView) tab.view(R.id.advideoPlayer)).getCurrentPosition());
			assertEquals(1, count(adHits(), "/ad/impression/preroll"));

			View skip = tab.view(R.id.adSkip);
			// Waits up to 10 s of wall clock, moving the app by 100 ms a round, for the skip
			// button; the movie has not opened any stream yet.
			for (long end = System.currentTimeMillis() + 10000; !skip.isShown() && System.currentTimeMillis() < end;) {
				host.advance(100);
			}
			assertTrue(tab.streams.toString(), tab.streams.isEmpty());
			host.click(skip);
			// Skipping sends the click tracker and never the 100% one, and the movie's low (_50)
			// stream is then opened.
			assertFalse(awaitHits("/ad/track/preroll/click").contains("/ad/track/preroll/100"));
			tab.awaitStreams(1);
			assertTrue(tab.streams.get(0), tab.streams.get(0).contains("/stream/vod/mv_river_50."));
		} finally {
			host.server.setAd("preroll", "skip", "5");
		}
	}

	@Test
	public void adNotReadyInTimeGoesStraightToTheMovie() {
		// The ad is never prepared here, so the app's preparation time runs out.
		playRiver();
		// The media system never gets the ad ready: the preparation time runs out.
		tab.awaitStreams(1);
		assertTrue(tab.streams.get(0), tab.streams.get(0).contains("/stream/vod/mv_river_50."));
		// The timeout tracker is the only preroll hit.
		assertEquals("[/ad/track/preroll/timeout]", awaitHits("/ad/track/preroll/timeout").toString());
	}

	@Test
	public void adServerErrorPlaysTheMovieOnce() {
		// The ad server answers 503. The test waits for one stream, settles again, and checks that
		// no second stream was opened.
		host.server.setAd("preroll", "status", "503");
		try {
			chooseRiverInLow();
			tab.awaitStreams(1);
			host.settle();
			assertEquals(tab.streams.toString(), 1, tab.streams.size());
			assertTrue(tab.streams.get(0), tab.streams.get(0).contains("/stream/vod/mv_river_50."));
		} finally {
			host.server.setAd("preroll", "status", null);
		}
	}

	/** The Movies tab, play the first movie (The River Home) in low quality. */
	private void chooseRiverInLow() {
		// The count of tracker hits before this test acts; adHits() skips everything before it.
		hitsBefore = host.server.trackerHits().size();
		tab.open();
		host.click(tab.view(R.id.playercontrol_action));
		tab.awaitPopup();
		// The quality is chosen by its text in the popup.
		host.click(MovieTab.find(tab.popup().getContentView(), "Low"));
	}

	/** The River Home in low quality: the ad's view once it has its stream. */
	private ShadowVideoView playRiver() {
		chooseRiverInLow();
		ShadowVideoView ad = tab.awaitAdVideo();
		// String.valueOf keeps both the message and the check working if the ad has no URI.
		assertTrue(String.valueOf(ad.getVideoURIString()), String.valueOf(ad.getVideoURIString()).endsWith("/stream/ad/preroll.mp4"));
		return ad;
	}

	/** The media system has the 40 s ad ready to play. */
	private void prepare(ShadowVideoView ad) {
		ad.setDuration(40000);
		// The duration is set first so the app reads 40 s; then the app's own prepared listener is
		// called with a null player.
		ad.getOnPreparedListener().onPrepared(null);
		host.settle();
	}

	/** The pre-roll's hits on the ad server (sent asynchronously: sorted). */
	private List<String> adHits() {
		List<String> all = host.server.trackerHits();
		List<String> hits = new ArrayList<String>();
		// Only hits after hitsBefore that contain "preroll" are kept.
		for (String hit : all.subList(hitsBefore, all.size())) {
			if (hit.contains("preroll")) {
				hits.add(hit);
			}
		}
		// Sorted so list comparisons do not depend on arrival order.
		java.util.Collections.sort(hits);
		return hits;
	}

	/** Runs the host until the pre-roll's hits include these (the pings go out on their own threads); returns all its hits. */
	private List<String> awaitHits(String... expected) {
		// Settles until every expected hit is present or 20 s pass. It returns all hits, so
		// callers can also check for one that must be absent.
		for (long end = System.currentTimeMillis() + 20000; !adHits().containsAll(java.util.Arrays.asList(expected))
				&& System.currentTimeMillis() < end;) {
			host.settle();
		}
		return adHits();
	}

	/**
	 * Counts exact matches; used to show the impression was not sent a second time.
	 */
	private static int count(List<String> list, String item) {
		int n = 0;
		for (String s : list) {
			if (s.equals(item)) {
				n++;
			}
		}
		return n;
	}
}
