/*
 * Tests the live channel screen against the server's guide: the carousel's channels grouped by
 * genre, the highlighted channel's programme on now, the genre popup and the language filter. The
 * programme on now depends on the clock. The test therefore accepts any of the channel's
 * programmes and derives the next two from its index, wrapping round. ALL is the full carousel and
 * is expected both at the start and after a refused language choice.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The live channel list: genre order, what is on now, the genre list and the language filter. */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelsTest {
	/**
	 * Carousel text: each genre's channels in brackets, genres separated by bars, in guide order.
	 */
	private static final String ALL = "[News 24] | [Sports One, Cricket Plus] | [Kids Zone] | [Tune Box]";

	@Test
	public void channelsAreListedInGenreOrderWithWhatIsOnNow() {
		LiveScreen s = new LiveScreen(new AppDriver(null)).open();
		// The guide's primary genre order (News, Sports, Entertainment, Music), then weight.
		assertEquals(ALL, s.carousel());
		assertEquals("News", s.text(R.id.chammel_genre_name_hedding));
		// What is on now on the highlighted channel, from the now-playing request (the guide's
		// programmes follow each other round the clock).
		assertEquals("News 24", s.text(R.id.osdmini_servicename));
		onNow(s, "Morning Bulletin", "Business Today", "World Report", "Talk of the Town");

		s.scrollTo("Sports One");
		assertEquals("Sports", s.text(R.id.chammel_genre_name_hedding));
		assertEquals("Sports One", s.text(R.id.osdmini_servicename));
		// now is the index of the current programme, used to work out what follows.
		int now = onNow(s, "Football Live", "Sports Centre", "Tennis Classics");
		// The full header also lists what comes next.
		s.host.click(s.view(R.id.osdmini_more));
		String header = s.host.screen();
		// Example: if Tennis Classics (index 2) is on, next(3) and next(4) give Football Live and
		// Sports Centre.
		assertTrue(header, header.contains("\"" + next(now + 1, "Football Live", "Sports Centre", "Tennis Classics") + "\"")
				&& header.contains("\"" + next(now + 2, "Football Live", "Sports Centre", "Tennis Classics") + "\""));
	}

	/** The programme shown as on now is one of the channel's; its index. */
	private static int onNow(LiveScreen s, String... programmes) {
		String now = s.text(R.id.osdmini_dec);
		int i = Arrays.asList(programmes).indexOf(now);
		// Fails with the shown text when it is none of the channel's programmes.
		assertTrue("on now: \"" + now + "\"", i >= 0);
		return i;
	}

	private static String next(int i, String... programmes) {
		// Wraps with modulo because the programmes repeat round the clock.
		return programmes[i % programmes.length];
	}

	@Test
	public void genreListAndLanguageFilter() {
		LiveScreen s = new LiveScreen(new AppDriver(null)).open();
		// Genres: the list of the carousel's genres jumps to the one tapped.
		s.host.click(s.view(R.id.genreselector));
		ListView genres = (ListView) s.popup().findViewById(R.id.genrelist);
		List<String> names = new ArrayList<String>();
		// Builds each row through the adapter and reads its TextView02 text, which gives the genre
		// names in list order.
		for (int i = 0; i < genres.getAdapter().getCount(); i++) {
			names.add(((TextView) genres.getAdapter().getView(i, null, genres).findViewById(R.id.TextView02)).getText().toString());
		}
		assertEquals("[News, Sports, Entertainment, Music]", names.toString());
		int music = names.indexOf("Music");
		// Both the position and the id are the Music index.
		genres.performItemClick(genres.getAdapter().getView(music, null, genres), music, music);
		s.host.settle();
		assertFalse(s.popupShowing());
		assertEquals("Tune Box", s.selected());
		assertEquals("Music", s.text(R.id.chammel_genre_name_hedding));

		// Languages: "All Languages" first and checked, then the channels' languages.
		s.host.click(s.view(R.id.langaugeselection));
		View list = s.popup();
		// A trailing * marks a checked box.
		assertEquals("[All Languages*, English*, Bangla*]", s.languageBoxes(list));
		// No language chosen is refused and changes nothing.
		s.host.click(s.languageBox(list, "All Languages"));
		assertEquals("[All Languages, English, Bangla]", s.languageBoxes(list));
		s.host.click(list.findViewById(R.id.languageSelected));
		assertEquals("Invalid Selection", ShadowToast.getTextOfLatestToast());
		// The invalid selection leaves the full carousel unchanged.
		assertEquals(ALL, s.carousel());

		s.host.click(s.languageBox(list, "English"));
		s.host.click(list.findViewById(R.id.languageSelected));
		assertFalse(s.popupShowing());
		// Only the English channels remain, each still under its own genre.
		assertEquals("[Sports One] | [Kids Zone]", s.carousel());
	}
}
