/*
 * Opens the Live TV tab of a MainActivity started by an AppDriver, then reads and works it as a
 * user would. It covers the carousel, popups, the language list, the video view and the app's
 * database. open() must run first, since it sets main and live, which every other method reads.
 * Carousel rows are read straight from the adapter, and a row without a chammel_name view counts
 * as a break between genres. Private fields of the player are reached through AppDriver.field.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ellavik.android.engine.data.db.DatabaseHelper;
import com.ellavik.android.engine.data.db.QueryRow;
import com.symetia.media.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;

/** The "Live TV" tab (ContentView) as the user sees and works it, for the live-channel tests. */
final class LiveScreen {
	final AppDriver host;
	MainActivity main;
	ContentView live;

	LiveScreen(AppDriver host) {
		this.host = host;
	}

	/** From the app's first start to the "Live TV" tab. */
	LiveScreen open() {
		main = host.home();
		host.closeStartupTip();
		// A moment on the home screen: the now-playing request of the start has been answered.
		host.advance(2000);
		// The tab row's first child holds one view per tab; the one whose title text is Live TV is
		// clicked.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabrow)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if ("Live TV".contentEquals(((TextView) tabs.getChildAt(i).findViewById(R.id.title)).getText())) {
				host.click(tabs.getChildAt(i));
			}
		}
		live = main.carouselSection;
		// The failure message carries the screen dump so a missing channel list can be diagnosed.
		assertNotNull("no channel list: " + host.screen(), live.showList.getAdapter());
		return this;
	}

	View view(int id) {
		return main.findViewById(id);
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	int icon(int id) {
		// Icons are compared by the resource id the shadow drawable was created from, which is
		// what the tests pass as R.drawable values.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The carousel as shown: each genre's channels in brackets. */
	String carousel() {
		SpinnerAdapter adapter = live.showList.getAdapter();
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated fresh (null convertView), so its text is read as it would be
			// drawn.
			TextView name = (TextView) adapter.getView(i, null, live.showList).findViewById(R.id.chammel_name);
			// A row with no name view closes the current bracket and opens the next. For example,
			// News 24, a break, Sports One and Cricket Plus give "[News 24] | [Sports One, Cricket
			// Plus]".
			if (name == null) {
				sb.append("] | [");
			} else {
				// A comma goes in only when the last character is not '[', so the first name of
				// each bracket has none.
				sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ", ").append(name.getText());
			}
		}
		return sb.append("]").toString();
	}

	/** The carousel item of the channel, as drawn. */
	View item(String name) {
		SpinnerAdapter adapter = live.showList.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, live.showList);
			TextView t = (TextView) v.findViewById(R.id.chammel_name);
			if (t != null && name.contentEquals(t.getText())) {
				return v;
			}
		}
		// The failure message lists the whole carousel.
		throw new AssertionError(name + " not in " + carousel());
	}

	/** The user scrolls the carousel until the channel is highlighted. */
	void scrollTo(String name) {
		SpinnerAdapter adapter = live.showList.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView t = (TextView) adapter.getView(i, null, live.showList).findViewById(R.id.chammel_name);
			if (t != null && name.contentEquals(t.getText())) {
				// The host is settled after setSelection so the selection's handlers run. A name
				// not found skips this, and the assert below fails showing the selected name.
				live.showList.setSelection(i);
				host.settle();
				break;
			}
		}
		assertEquals(name, selected());
	}

	String selected() {
		View v = live.showList.getSelectedView();
		TextView t = v == null ? null : (TextView) v.findViewById(R.id.chammel_name);
		return t == null ? null : t.getText().toString();
	}

	View popup() {
		PopupWindow window = shadowOf(host.app).getLatestPopupWindow();
		// This fails unless the latest popup window is showing; popupShowing() is the same check
		// without failing.
		assertTrue("no popup: " + host.screen(), window != null && window.isShowing());
		return window.getContentView();
	}

	boolean popupShowing() {
		PopupWindow window = shadowOf(host.app).getLatestPopupWindow();
		return window != null && window.isShowing();
	}

	/** The play button, then the quality (a quality_*_radio id) in the popup. */
	void play(int qualityRadio) {
		host.click(view(R.id.playercontrol_action));
		host.click(popup().findViewById(qualityRadio));
	}

	/** Waits the preroll ad out as the user does (skipping it once the skip button shows). */
	void passPrerollAd() {
		// Bounded by 30 s of wall clock, while each round moves the app's clock by 500 ms or taps
		// skip; it ends once the controller exists.
		long end = System.currentTimeMillis() + 30000;
		while (live.videoPlayerController == null && System.currentTimeMillis() < end) {
			if (live.adSkipButton != null && live.adSkipButton.isShown()) {
				host.click(live.adSkipButton);
			} else {
				host.advance(500);
			}
		}
		assertNotNull("the channel did not start after the ad: " + host.screen(), live.videoPlayerController);
	}

	/** A tap on the video. */
	void touchVideo() {
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at (10, 10), then a settle so the tap's handlers run.
		live.videoPlayer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		live.videoPlayer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		host.settle();
	}

	/** The media player of the app's video view (null when no stream is open). */
	MediaPlayer mediaPlayer() {
		// Reads VideoView's private mediaPlayer field; the paid-channel tests expect null here
		// when nothing was played.
		return AppDriver.field(VideoView.class, live.videoPlayer, "mediaPlayer");
	}

	ShadowMediaPlayer player() {
		MediaPlayer mp = mediaPlayer();
		assertNotNull("no stream is open: " + host.screen(), mp);
		return shadowOf(mp);
	}

	String streamUrl() {
		return player().getSourceUri().toString();
	}

	/** The media framework reports how much of the stream is buffered. */
	void bufferingUpdate(int percent) {
		MediaPlayer mp = mediaPlayer();
		// Calls the listener the app registered on the MediaPlayer directly, as the framework
		// would.
		AppDriver.<MediaPlayer.OnBufferingUpdateListener>field(MediaPlayer.class, mp, "mOnBufferingUpdateListener").onBufferingUpdate(mp, percent);
	}

	String languageBoxes(View list) {
		ViewGroup boxes = (ViewGroup) list.findViewById(R.id.langaugelist);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < boxes.getChildCount(); i++) {
			CheckBox box = (CheckBox) boxes.getChildAt(i).findViewById(R.id.checkBox1);
			// Checked boxes get a trailing "*", as in "[English*, Bangla]"; only languageBox's
			// failure message uses this.
			names.add(box.getText() + (box.isChecked() ? "*" : ""));
		}
		return names.toString();
	}

	View languageBox(View list, String label) {
		ViewGroup boxes = (ViewGroup) list.findViewById(R.id.langaugelist);
		for (int i = 0; i < boxes.getChildCount(); i++) {
			CheckBox box = (CheckBox) boxes.getChildAt(i).findViewById(R.id.checkBox1);
			if (label.contentEquals(box.getText())) {
				return box;
			}
		}
		throw new AssertionError(label + " not in " + languageBoxes(list));
	}

	/** The first column of the query's rows in the app's database. */
	String column(String sql) {
		List<String> values = new ArrayList<String>();
		// Only the first column of each row is kept; a query with no rows gives "[]".
		for (QueryRow row : new DatabaseHelper(main).query(sql)) {
			values.add(row.values.get(0));
		}
		return values.toString();
	}
}
