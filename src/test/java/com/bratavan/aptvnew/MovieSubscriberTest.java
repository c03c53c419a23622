/*
 * Checks the Movies tab for a user granted PI_MOVIES before each test. A paid movie plays with no
 * pack offer, and the subscribed-only checkbox narrows both the list and the search requests. The
 * grant sits in its own class because the server keeps it for the rest of the JVM. After each test
 * tab.end() cancels the app's timers so they do not fire into the next one.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The movies tab for a user the stand-in has granted the Movie Pass (Storm Chasers, Letters to
 * Nobody, The Last Heist, Dance of the City, Border Line). Its own class: the stand-in keeps the
 * grant for the rest of the JVM, and MovieTest's user has none.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieSubscriberTest {
	private AppDriver host;
	private MovieTab tab;

	@Before
	public void firstStartWithTheMoviePass() {
		host = new AppDriver(null);
		// The grant is made before the tab is opened, so the first list and search already see the
		// pass.
		host.server.grant(AppDriver.MSISDN, "PI_MOVIES");
		tab = new MovieTab(host);
	}

	@After
	public void endProcess() {
		tab.end();
	}

	@Test
	public void thePaidMoviePlaysWithoutAnOffer() {
		tab.open();
		// Position 2 is Storm Chasers, the first movie of the pass in the full list.
		tab.swipeTo(2);
		host.click(tab.view(R.id.playercontrol_action));
		// The popup offers the qualities at once, each text after a space, rather than packs to
		// buy.
		assertEquals(" Auto Low Medium High", MovieTab.texts(tab.awaitPopup()));
		host.click(MovieTab.find(tab.popup().getContentView(), "High"));
		tab.awaitStreams(1);
		// High leads to the _500 stream, requested under the user's PI_MOVIES pass.
		assertTrue(tab.streams.get(0), tab.streams.get(0).contains("/stream/vod/mv_storm_500.mp4"));
		assertTrue(tab.streams.get(0), tab.streams.get(0).contains("pi=PI_MOVIES"));
	}

	@Test
	public void subscribedOnlyListsTheUsersMovies() {
		tab.open();
		host.click(tab.view(R.id.showsubscribedchannelsckb));
		tab.awaitTitles("[Storm Chasers, Letters to Nobody, The Last Heist, Dance of the City]");
		// The last /aptv/search carries subscribedMovies=1.
		assertEquals("1", tab.param("/aptv/search", -1, "subscribedMovies"));
		tab.swipeTo(3);
		tab.awaitTitles("[Storm Chasers, Letters to Nobody, The Last Heist, Dance of the City, Border Line]");
		assertEquals("1", tab.param("/aptv/search", -1, "subscribedMovies"));
		// Selecting the fourth item fetches the next page with pageIndex 2, still filtered, which
		// adds Border Line.
		assertEquals("2", tab.param("/aptv/search", -1, "pageIndex"));

		// Unchecked: every movie again (the 4th still selected, so its next page too).
		host.click(tab.view(R.id.showsubscribedchannelsckb));
		tab.awaitTitles("[The River Home, Monsoon Wedding Bells, Storm Chasers, Letters to Nobody, The Last Heist, Dance of the City, Border Line]");
		// Unchecking drops the parameter entirely, so param() returns null.
		assertEquals(null, tab.param("/aptv/search", -1, "subscribedMovies"));
	}
}
