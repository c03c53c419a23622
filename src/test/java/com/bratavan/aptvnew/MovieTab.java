/*
 * Works the Movies tab for the movie tests and plays the media system's part for its streams.
 * open() installs a ShadowMediaPlayer provider that records every stream URL, starts the app and
 * selects the Movies tab. The other methods read views, popups, titles and the server's requests,
 * or wait for them. Requests are counted from firstRequest, so earlier tests' requests on the
 * shared server are left out. Every wait settles the host until its condition holds or 20 s of
 * wall clock pass, then asserts; end() must run after each test.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/**
 * The movies tab as the user reaches and works it (MovieTest, MovieSubscriberTest), and the media
 * system's part for its streams. Waits are bounded: the stand-in answers on its own threads.
 */
final class MovieTab {
	final AppDriver host;
	MainActivity main;
	MovieContentView movies;
	Gallery list;
	/** The streams the media system was asked to open, in order. */
	final List<String> streams = new ArrayList<String>();
	/**
	 * Index into the server's request log where this test's requests begin.
	 */
	private int firstRequest;
	/**
	 * The popup awaitPopup last returned, so the next call waits for a different one.
	 */
	private PopupWindow lastPopup;

	MovieTab(AppDriver host) {
		this.host = host;
	}

	/** First start, the start tip closed, then the Movies tab. */
	MovieTab open() {
		// The media system: each stream opened is recorded, and reports itself fully buffered a second in.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// The URL is read from DataSource's private dataSource field.
				streams.add(AppDriver.<String>field(DataSource.class, source, "dataSource"));
				// A 60000 ms stream with no preparation delay; at 1000 ms the app's buffering
				// listener is told 100%.
				ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
				info.scheduleEventAtOffset(1000, new ShadowMediaPlayer.MediaEvent() {
					@Override
					public void run(MediaPlayer mp, ShadowMediaPlayer smp) {
						bufferingListenerOf(mp).onBufferingUpdate(mp, 100);
					}
				});
				return info;
			}
		});
		// The provider was installed before home(), so every player the app creates uses it.
		main = host.home();
		// Taken after home() and before the tip is closed, so requests made while closing it count
		// as this test's.
		firstRequest = host.server.requests().size();
		host.closeStartupTip();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabrow)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (((TextView) tabs.getChildAt(i).findViewById(R.id.title)).getText().toString().equals("Movies")) {
				host.click(tabs.getChildAt(i));
			}
		}
		movies = main.moviesSection;
		assertNotNull(movies);
		list = (Gallery) view(R.id.showlist);
		// Waits up to 20 s until the gallery's adapter has titles.
		for (long end = System.currentTimeMillis() + 20000; titles().equals("[]") && System.currentTimeMillis() < end;) {
			host.settle();
		}
		assertTrue(list.isShown());
		return this;
	}

	/**
	 * The app's process ends with the test: its wall-clock ad timers (java.util.Timer threads) go
	 * with it, rather than firing into the next test of the JVM.
	 */
	void end() {
		if (movies != null) {
			// Either timer may be null if the tab never started it; the shared ad timer is
			// cancelled through Common.
			if (movies.adTimer != null) {
				movies.adTimer.cancel();
			}
			if (movies.playerTimer != null) {
				movies.playerTimer.cancel();
			}
		}
		com.symetia.utils.Common.cancelAdTimer();
	}

	/**
	 * The user swipes the carousel until the item is selected. (The fling animation itself cannot
	 * run on Robolectric's paused clock, so the gallery is moved to where the swipe ends.)
	 */
	void swipeTo(int position) {
		// setSelection stands in for the fling, then a settle runs the selection's handlers.
		list.setSelection(position);
		host.settle();
		assertEquals(position, list.getSelectedItemPosition());
	}

	/** Opens the advanced search, fills it (null leaves a field as it is) and searches. */
	void search(String name, String language, String category) {
		// Each non-null field is set before Search is clicked, and the dialog must then be closed.
		host.click(view(R.id.movieadvancesearchlayout));
		Dialog dialog = host.dialog();
		assertTrue(dialog instanceof com.symetia.view.MovieSearchDialog);
		if (name != null) {
			((EditText) dialog.findViewById(R.id.movieName)).setText(name);
		}
		if (language != null) {
			choose((Spinner) dialog.findViewById(R.id.genreSpinner), language);
		}
		if (category != null) {
			choose((Spinner) dialog.findViewById(R.id.langSpinner), category);
		}
		host.click(dialog.findViewById(R.id.Search));
		assertFalse(dialog.isShowing());
	}

	/** Picks the spinner's item with this text (the spinner that lists it, whatever its id says). */
	private static void choose(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getCount(); i++) {
			// Matches by the item's toString(); no match fails the test.
			if (spinner.getItemAtPosition(i).toString().equals(text)) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new AssertionError(text + " is not offered");
	}

	View view(int id) {
		return movies.rootView.findViewById(id);
	}

	PopupWindow popup() {
		PopupWindow p = shadowOf(host.app).getLatestPopupWindow();
		// Null unless the latest popup is showing, so a dismissed popup reads as none.
		return p != null && p.isShowing() ? p : null;
	}

	String titles() {
		List<String> titles = new ArrayList<String>();
		// The adapter is checked on every round; no adapter or no items give "[]", which open()
		// waits on.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(((com.symetia.data.MovieListAdapter) list.getAdapter().getItem(i)).title);
		}
		return titles.toString();
	}

	/** This test's requests on the path (the stand-in serves every test of the class). */
	List<StandInServer.Request> requests(String path) {
		List<StandInServer.Request> all = host.server.requests();
		List<StandInServer.Request> list = new ArrayList<StandInServer.Request>();
		for (StandInServer.Request r : all.subList(firstRequest, all.size())) {
			// Paths are compared ignoring case.
			if (r.path.equalsIgnoreCase(path)) {
				list.add(r);
			}
		}
		return list;
	}

	void awaitRequest(String path) {
		for (long end = System.currentTimeMillis() + 20000; requests(path).isEmpty() && System.currentTimeMillis() < end;) {
			host.settle();
		}
		assertFalse("no request to " + path, requests(path).isEmpty());
	}

	/** Runs the host until the list shows these titles (replies take their time). */
	void awaitTitles(String expected) {
		for (long end = System.currentTimeMillis() + 20000; !titles().equals(expected) && System.currentTimeMillis() < end;) {
			host.settle();
		}
		assertEquals(expected, titles());
	}

	void awaitToast(String expected) {
		for (long end = System.currentTimeMillis() + 20000; !expected.equals(ShadowToast.getTextOfLatestToast())
				&& System.currentTimeMillis() < end;) {
			host.settle();
		}
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	void awaitStreams(int count) {
		for (long end = System.currentTimeMillis() + 20000; streams.size() < count && System.currentTimeMillis() < end;) {
			host.settle();
		}
		assertEquals(streams.toString(), count, streams.size());
	}

	/** Runs the host until a new popup shows; returns its content. */
	View awaitPopup() {
		// Waits for a popup that is showing and is not the one returned last time.
		for (long end = System.currentTimeMillis() + 20000; (popup() == null || popup() == lastPopup)
				&& System.currentTimeMillis() < end;) {
			host.settle();
		}
		assertTrue("no popup", popup() != null && popup() != lastPopup);
		lastPopup = popup();
		return lastPopup.getContentView();
	}

	/** Runs the host until the pre-roll's video is set; returns the media system's view of it. */
	ShadowVideoView awaitAdVideo() {
		ShadowVideoView ad = host.awaitVideo((VideoView) view(R.id.advideoPlayer));
		assertNotNull("no ad video", ad.getVideoURIString());
		return ad;
	}

	/** A parameter of this test's n-th request on the path (-1: the last). */
	String param(String path, int n, String name) {
		List<StandInServer.Request> requests = requests(path);
		assertFalse("no request to " + path, requests.isEmpty());
		// A negative n counts from the end: with 3 requests, -1 gives index 2, the last.
		return requests.get(n < 0 ? requests.size() + n : n).param(name);
	}

	/** The view showing the text, under root. */
	static View find(View root, String text) {
		View found = findOrNull(root, text);
		assertNotNull("\"" + text + "\" is not shown", found);
		return found;
	}

	private static View findOrNull(View root, String text) {
		// Depth-first in child order, hidden views included: the first TextView whose text equals
		// the given one exactly.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findOrNull(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the visible views, each after a space. */
	static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		texts(view, sb);
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		// A view that is not VISIBLE is skipped with all its children, and empty texts add
		// nothing. For example, a popup with Auto, Low, Medium and High gives " Auto Low Medium
		// High".
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(' ').append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** The listener the app gave the player for its buffering updates. */
	private static MediaPlayer.OnBufferingUpdateListener bufferingListenerOf(MediaPlayer mp) {
		// Reads MediaPlayer's private listener field through AppDriver.field.
		return AppDriver.field(MediaPlayer.class, mp, "mOnBufferingUpdateListener");
	}
}
