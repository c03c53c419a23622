/*
 * These tests drive the movies tab through a MovieTab helper built on an AppDriver. They check
 * which search requests the list sends for paging, genre and language filters and name search, and
 * what is drawn from the answers. They also cover the description panel, playback of free movies
 * in a chosen quality, a pre-roll ad that must finish before the movie stream, and the pack offer
 * for a paid movie. Each test builds a fresh host and tab in firstStart, and endProcess ends the
 * tab afterwards.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The movies tab (MovieContentView), from the app's start: the list by genre and its next page, the
 * genre and language filters, the search dialog, the description, playing a free movie (quality
 * choice, pre-roll rule) and the subscription offer of a paid one.
 *
 * The stand-in's movies (stubs/server/data/guide.xml), 4 to a page: The River Home (free, with a
 * pre-roll), Monsoon Wedding Bells (free), then the Movie Pass ones: Storm Chasers, Letters to
 * Nobody, The Last Heist, Dance of the City, Border Line.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {
	/**
	 * Built anew before each test, so no screen or request history carries over between tests.
	 */
	private AppDriver host;
	/**
	 * Wraps host for the movies tab; every test reaches the screen through it.
	 */
	private MovieTab tab;

	@Before
	public void firstStart() {
		host = new AppDriver(null);
		// The tab needs the host that was just built, so the two are created in this order.
		tab = new MovieTab(host);
	}

	@After
	public void endProcess() {
		// Runs after every test, whether it passed or failed.
		tab.end();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void listsMoviesAndLoadsTheNextPage() {
		tab.open();
		// The first search asks for every category and every language.
		assertEquals("ALL", tab.param("/aptv/search", 0, "category"));
		assertEquals("ALL", tab.param("/aptv/search", 0, "language"));
		// Four titles come back because the server sends 4 movies to a page.
		assertEquals("[The River Home, Monsoon Wedding Bells, Storm Chasers, Letters to Nobody]", tab.titles());
		assertTrue(host.screen().contains("The River Home"));
		// Each item shows its own picture from the answer.
		tab.awaitRequest("/images/mdpi/mv_rain.jpg");

		// Index 3 is the last item of page one (indexes 0 to 3), so reaching it should load page
		// two; the three extra titles bring the list to 7.
		tab.swipeTo(3);
		tab.awaitTitles("[The River Home, Monsoon Wedding Bells, Storm Chasers, Letters to Nobody, The Last Heist, Dance of the City, Border Line]");
		// The second search request asks for page 2.
		assertEquals("2", tab.param("/aptv/search", 1, "pageIndex"));

		// The server said page 2 of 2: the end of the list asks for nothing more.
		tab.swipeTo(6);
		// Lets pending work run, so a third request would already have been sent if the app made
		// one.
		host.settle();
		// The request list is the failure message, so an extra page request shows up in the
		// output.
		assertEquals(tab.requests("/aptv/search").toString(), 2, tab.requests("/aptv/search").size());
	}

	@Test
	public void genreAndLanguageFiltersNarrowTheList() {
		tab.open();
		// Both pages are loaded first, so the filter runs over all seven movies.
		tab.swipeTo(3);
		tab.awaitTitles("[The River Home, Monsoon Wedding Bells, Storm Chasers, Letters to Nobody, The Last Heist, Dance of the City, Border Line]");
		host.click(tab.view(R.id.genreselector));
		// Texts of the genre popup in screen order, each preceded by a space.
		assertEquals(" ALL Drama Comedy Action Thriller", MovieTab.texts(tab.awaitPopup()));
		host.click(MovieTab.find(tab.popup().getContentView(), "Comedy"));
		// Of the seven movies, only two are comedies.
		tab.awaitTitles("[Monsoon Wedding Bells, Dance of the City]");
		// What was selected (Letters to Nobody, the 4th) is no longer listed: a listed movie is.
		assertEquals("Dance of the City", tab.movies.selectedMovie.title);

		host.click(tab.view(R.id.langaugeselection));
		assertEquals(" ALL Bangla English Hindi", MovieTab.texts(tab.awaitPopup()));
		host.click(MovieTab.find(tab.popup().getContentView(), "Hindi"));
		// The language filter applies on top of the genre, so only one comedy in Hindi remains.
		tab.awaitTitles("[Dance of the City]");
		// The latest search carries both filters, not just the one changed last.
		assertEquals("Comedy", tab.param("/aptv/search", -1, "category"));
		assertEquals("Hindi", tab.param("/aptv/search", -1, "language"));
	}

	@Test
	public void searchFindsMoviesByNameOrSaysNone() {
		tab.open();
		// Scrolled on to page 2 first: a new search still starts at its first page.
		tab.swipeTo(3);
		tab.awaitTitles("[The River Home, Monsoon Wedding Bells, Storm Chasers, Letters to Nobody, The Last Heist, Dance of the City, Border Line]");
		tab.search("storm", null, null);
		tab.awaitTitles("[Storm Chasers]");
		assertEquals("storm", tab.param("/aptv/search", -1, "movieName"));
		// The search asks for page 1 even though page 2 had been loaded.
		assertEquals("1", tab.param("/aptv/search", -1, "pageIndex"));

		tab.search("no such film", null, null);
		// An empty result gives both a toast and the in-list message, and the list view is hidden.
		tab.awaitToast("No movies found");
		// Waits up to 20000 ms for the message and returns the screen text, which is then checked
		// for it.
		assertTrue(host.runUntil("No Movies are Available", 20000).contains("No Movies are Available"));
		assertFalse(tab.list.isShown());
	}

	@Test
	public void advancedSearchByNameLanguageAndCategory() {
		tab.open();
		// The name, language and category are given together in one search.
		tab.search("the", "English", "Thriller");
		tab.awaitTitles("[The Last Heist]");
		assertEquals("the", tab.param("/aptv/search", -1, "movieName"));
		assertEquals("English", tab.param("/aptv/search", -1, "language"));
		assertEquals("Thriller", tab.param("/aptv/search", -1, "category"));
		// The advanced search also sends stype 15.
		assertEquals("15", tab.param("/aptv/search", -1, "stype"));

		// ALL as the category leaves only the name and the language to narrow the list, here to
		// one Bangla movie.
		tab.search("the", "Bangla", "ALL");
		tab.awaitTitles("[The River Home]");

		// A name with a character the query string reserves reaches the server whole.
		tab.search("Rain & Storm", null, null);
		tab.awaitToast("No movies found");
		// The server receives the name with its ampersand and the text after it, not cut at the
		// ampersand.
		assertEquals("Rain & Storm", tab.param("/aptv/search", -1, "movieName"));
	}

	@Test
	public void descriptionShowsTheServersDetails() {
		tab.open();
		// Index 2 is Storm Chasers, whose details the asserts below expect.
		tab.swipeTo(2);
		host.click(tab.view(R.id.osdmini_more));
		View description = tab.view(R.id.osdfull_content);
		assertTrue(description.isShown());
		// The duration field holds the bare number; the screen text carries the "Duration: "
		// label.
		assertEquals("105", ((TextView) description.findViewById(R.id.voddesc_duration)).getText().toString());
		// The description, a "Stars" line and the cast are joined by line breaks.
		assertEquals("Scientists race a hurricane. \n Stars: \n Jack Stone, Ella Ray",
				((TextView) description.findViewById(R.id.voddesc_desc)).getText().toString());
		assertTrue(host.screen().contains("Duration: 105"));
		assertTrue(host.screen().contains("Storm Chasers"));

		// A few seconds on, the poster replaces the placeholder.
		ImageView poster = (ImageView) tab.view(R.id.playercontrol_thumbnail);
		// Before the image arrives, the poster shows the drawable resource default_vodafone.
		assertEquals(R.drawable.default_vodafone, shadowOf(poster.getDrawable()).getCreatedFromResId());
		// 3500 ms of app time passes, and settle then lets the image load finish.
		host.advance(3500);
		host.settle();
		assertTrue(poster.getDrawable() instanceof BitmapDrawable);
		// A getCreatedFromResId of -1 means the new drawable was not built from a resource, so it
		// is the loaded bitmap.
		assertEquals(-1, shadowOf(poster.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void freeMoviePlaysInTheChosenQualityWithoutPreroll() {
		tab.open();
		// Index 1 is Monsoon Wedding Bells, the free movie with no pre-roll.
		tab.swipeTo(1);
		host.click(tab.view(R.id.playercontrol_action));
		// Choosing play on a free movie first asks for a quality.
		assertEquals(" Auto Low Medium High", MovieTab.texts(tab.awaitPopup()));
		host.click(MovieTab.find(tab.popup().getContentView(), "Medium"));

		tab.awaitStreams(1);
		// Medium picks the _200 file, where Low and Auto on 2G pick _50.
		assertTrue(tab.streams.get(0), tab.streams.get(0).contains("/stream/vod/mv_rain_200.mp4"));
		assertTrue(host.screen().contains("Playing high quality on 2G Network"));
		// No ad for a movie without the ad flag.
		assertTrue(tab.requests("/APTV3_ADSERVER/adRequest.action").isEmpty());
		// Buffered and under way: the splash gives way to the player, and the section is "playing".
		host.advance(2000);
		// Two seconds after the stream starts, the loading flag is set and the splash is hidden.
		assertTrue(tab.movies.loading);
		assertFalse(tab.view(R.id.player_splash_control).isShown());
	}

	@Test
	public void prerollPlaysBeforeAMovieWithAds() {
		tab.open();
		// Index 0 is already in view, so there is no swipe before The River Home's play button.
		host.click(tab.view(R.id.playercontrol_action));
		tab.awaitPopup();
		host.click(MovieTab.find(tab.popup().getContentView(), "Low"));

		// The ad request carries the movie's id as SID.
		assertEquals("mv_river", tab.param("/APTV3_ADSERVER/adRequest.action", 0, "SID"));
		ShadowVideoView ad = tab.awaitAdVideo();
		assertEquals(1, tab.requests("/APTV3_ADSERVER/adRequest.action").size());
		assertTrue(ad.getVideoURIString(), ad.getVideoURIString().endsWith("/stream/ad/preroll.mp4"));
		// The movie stream has not been opened while the ad is pending.
		assertTrue(tab.streams.toString(), tab.streams.isEmpty());
		// The media system prepares the ad and plays it to its end.
		ad.setDuration(15000);
		ad.getOnPreparedListener().onPrepared(new MediaPlayer());
		host.settle();
		// The impression is reported once the ad is prepared, and the movie still waits for the ad
		// to end.
		assertTrue(host.server.trackerHits().toString(), host.server.trackerHits().contains("/ad/impression/preroll"));
		assertTrue(tab.streams.toString(), tab.streams.isEmpty());
		ad.getOnCompletionListener().onCompletion(new MediaPlayer());

		tab.awaitStreams(1);
		// Only the ad's completion opens the movie, in the Low file (_50) chosen before the ad.
		assertTrue(tab.streams.get(0), tab.streams.get(0).contains("/stream/vod/mv_river_50.mp4"));
	}

	@Test
	public void paidMovieOffersTheSubscriptionAndDoesNotPlayUnpaid() {
		tab.open();
		// Index 2 is Storm Chasers, a Movie Pass movie.
		tab.swipeTo(2);
		host.click(tab.view(R.id.playercontrol_action));
		tab.awaitPopup();
		// The packs are listed again once the balance enquiry has answered.
		tab.awaitRequest("/aptv/account");
		host.settle();
		String packs = MovieTab.texts(tab.popup().getContentView());
		assertTrue(packs, packs.startsWith(" Storm Chasers is available with the following packs: Movie Pass"));
		// The first row of the pack list is Movie Pass.
		host.click(((ViewGroup) tab.popup().getContentView().findViewById(R.id.packlist)).getChildAt(0));
		Dialog confirm = host.dialog();
		assertTrue(host.screen().contains("Package Confirmation"));
		host.click(confirm.findViewById(R.id.okButton));

		// The server's unpaid answer arrives as a toast, and playback never starts.
		tab.awaitToast(host.app.getString(R.string.RequestResponseMsg128));
		// The subscribe request names the movie pack item PI_MOVIES.
		assertEquals("PI_MOVIES", tab.param("/aptv/promo", -1, "pitem"));
		assertTrue(tab.streams.toString(), tab.streams.isEmpty());
		assertFalse(tab.movies.loading);
		// The number still holds no subscription on the server.
		assertTrue(host.server.subscriptions(AppDriver.MSISDN).isEmpty());

		// Nor does the user's own list hold it.
		host.click(tab.view(R.id.showsubscribedchannelsckb));
		assertTrue(host.runUntil("No Movies are Available", 20000).contains("No Movies are Available"));
		// The subscribed-only checkbox sends subscribedMovies=1, and the list comes back empty.
		assertEquals("1", tab.param("/aptv/search", -1, "subscribedMovies"));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void autoQualityIsRememberedAndFollowsTheNetwork() {
		// Auto is chosen once on the first movie and should then apply to the next one.
		tab.open();
		tab.swipeTo(1);
		host.click(tab.view(R.id.playercontrol_action));
		tab.awaitPopup();
		host.click(MovieTab.find(tab.popup().getContentView(), "Auto"));
		// On the mobile (2G) network, auto takes the low feed.
		tab.awaitStreams(1);
		// On the 2G network, Auto picks the _50 file.
		assertTrue(tab.streams.get(0), tab.streams.get(0).contains("/stream/vod/mv_rain_50.mp4"));

		// The next movie goes on at once (to its pre-roll), with no quality question.
		tab.swipeTo(0);
		// The popup in front before the tap, if any, so any new one can be told apart from it.
		PopupWindow before = tab.popup();
		host.click(tab.view(R.id.playercontrol_action));
		// With a quality remembered, play goes straight to the ad request.
		tab.awaitRequest("/APTV3_ADSERVER/adRequest.action");
		assertEquals("mv_river", tab.param("/APTV3_ADSERVER/adRequest.action", 0, "SID"));
		// No new popup opened, so no quality question was asked.
		assertTrue(tab.popup() == null || tab.popup() == before);
		tab.awaitAdVideo();
	}
}
