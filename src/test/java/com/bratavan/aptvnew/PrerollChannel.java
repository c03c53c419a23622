/*
 * Shared fixture for both pre-roll test classes. play() records baselines for tracker hits and ad
 * requests, logs every stream the media player opens, then starts News 24 in medium quality and
 * waits for the ad request. adRequests(), adHits() and awaitChannel() all read relative to that
 * state, so play() must run first in each test. Every wait polls host.settle() until its condition
 * holds or 20 s of wall time pass, then asserts, so a timeout ends as a failed assertion rather
 * than a hang.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * News 24 on the Live TV tab with its pre-roll (PrerollTest, PrerollFailureTest): the user's steps
 * and the media system's part. Waits are bounded: the stand-in and the ad pings answer on their own
 * threads.
 */
final class PrerollChannel {
	/**
	 * The test classes take this driver as their own host field, so the fixture and the test share
	 * one app and one server.
	 */
	final AppDriver host = new AppDriver(null);
	MainActivity main;
	/** The streams the media player was asked to open, in order. */
	final List<String> streams = new ArrayList<String>();
	/** The stand-in's tracker hits before this test's channel (earlier tests of the class made them). */
	private int hitsBefore;
	/**
	 * Both baselines stay 0 until play() sets them.
	 */
	private int adRequestsBefore;

	/** First start, the Live TV tab, play the channel in front (News 24) in medium quality. */
	PrerollChannel play() {
		hitsBefore = host.server.trackerHits().size();
		adRequestsBefore = host.server.requests("/APTV3_ADSERVER/adRequest.action").size();
		// Each data source the player is given is appended to streams. The player is told it has
		// 60 s of media and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// field() reads the DataSource's private dataSource string by reflection.
				streams.add(AppDriver.<String>field(DataSource.class, source, "dataSource"));
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		main = host.home();
		host.closeStartupTip();
		// The first row of tabrow, second child, is the tab clicked for Live TV.
		host.click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabrow)).getChildAt(0)).getChildAt(1));
		// Confirms the focused channel before playing, because awaitChannel() later expects a
		// ch_news stream.
		assertEquals("ch_news", main.carouselSection.focusedItem.serviceIdName);
		host.click(main.findViewById(R.id.playercontrol_action));
		PopupWindow quality = shadowOf(host.app).getLatestPopupWindow();
		// The quality popup appears asynchronously. If it never shows within 20 s, the click below
		// fails instead of the loop spinning.
		for (long end = System.currentTimeMillis() + 20000; (quality == null || !quality.isShowing()) && System.currentTimeMillis() < end;) {
			host.settle();
			quality = shadowOf(host.app).getLatestPopupWindow();
		}
		host.click(quality.getContentView().findViewById(R.id.quality_mediumlink_radio));
		// Waiting for the ad request here lets a caller assert adRequests() == 1 straight after
		// play().
		for (long end = System.currentTimeMillis() + 20000; adRequests() == 0 && System.currentTimeMillis() < end;) {
			host.settle();
		}
		return this;
	}

	/** The ad's view once the app has given it the ad's stream. */
	ShadowVideoView awaitAd() {
		ShadowVideoView ad = host.awaitVideo((VideoView) main.findViewById(R.id.advideoPlayer));
		// String.valueOf keeps the check from throwing when the URI is null, and puts the actual
		// URI in the failure message.
		assertTrue(String.valueOf(ad.getVideoURIString()), String.valueOf(ad.getVideoURIString()).endsWith("/stream/ad/preroll.mp4"));
		return ad;
	}

	/** The media system has the ad ready to play (its length in ms). */
	void prepare(ShadowVideoView ad, int durationMs) {
		// The duration is set before onPrepared fires, so the app can read the ad's length when it
		// handles the prepared event.
		ad.setDuration(durationMs);
		// The listener is called directly, as the media system would call it, with a null player.
		ad.getOnPreparedListener().onPrepared(null);
		host.settle();
	}

	/** This test's requests for a pre-roll. */
	int adRequests() {
		// Subtracting the baseline leaves out requests made by earlier tests of the same class on
		// a shared server.
		return host.server.requests("/APTV3_ADSERVER/adRequest.action").size() - adRequestsBefore;
	}

	/** The pre-roll's hits on the ad server (sent asynchronously: sorted). */
	List<String> adHits() {
		List<String> all = host.server.trackerHits();
		List<String> hits = new ArrayList<String>();
		// Only hits after hitsBefore and containing "preroll" are kept, which drops earlier tests'
		// hits and other trackers.
		for (String hit : all.subList(hitsBefore, all.size())) {
			if (hit.contains("preroll")) {
				hits.add(hit);
			}
		}
		// Sorting removes the arrival order of the asynchronous pings. For example,
		// "/ad/impression/preroll" always sorts before "/ad/track/preroll/0".
		Collections.sort(hits);
		return hits;
	}

	/** Runs the host until the pre-roll's hits include these; returns all its hits. */
	List<String> awaitHits(String... expected) {
		// containsAll ignores duplicates and extra hits. Use count() when a tracker must fire
		// exactly once.
		for (long end = System.currentTimeMillis() + 20000; !adHits().containsAll(Arrays.asList(expected)) && System.currentTimeMillis() < end;) {
			host.settle();
		}
		return adHits();
	}

	/** Runs the host until a stream is open; it is the channel's, and the ad is gone. */
	void awaitChannel() {
		for (long end = System.currentTimeMillis() + 20000; streams.isEmpty() && System.currentTimeMillis() < end;) {
			host.settle();
		}
		assertFalse("no stream opened", streams.isEmpty());
		// The check uses the last stream opened, so it must be the channel's ch_news_200 stream
		// even when an ad stream was opened before it.
		assertTrue(streams.toString(), streams.get(streams.size() - 1).contains("/ch_news_200."));
		// The ad view has to be INVISIBLE exactly, not GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.adView).getVisibility());
	}

	/**
	 * Counts exact, case-sensitive matches. For example, a list holding "/ad/track/preroll/100"
	 * twice returns 2.
	 */
	static int count(List<String> list, String item) {
		int n = 0;
		for (String s : list) {
			if (s.equals(item)) {
				n++;
			}
		}
		return n;
	}
}
