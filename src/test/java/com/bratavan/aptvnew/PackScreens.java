/*
 * Helpers that work the home sections, the bottom tabs, popups and the packs page the way a user
 * would. They find views by id and shown text, and describe what is on screen as strings for tests
 * to compare. main is set by home(), and every method that reads it needs home() to have run
 * first. Popups are found as Robolectric's latest popup window. Gallery entries are matched by
 * itemName or subGroupName.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetia.data.GalleryItem;
import com.symetia.data.ItemTag;
import com.symetia.data.RecommendedItem;

/** The home sections, the packs page and the pack popups as the user sees and works them. */
final class PackScreens {
	final AppDriver host;
	/**
	 * Null until home() runs.
	 */
	MainActivity main;

	PackScreens(AppDriver host) {
		this.host = host;
	}

	/** From the app's first start to the home tab, the startup tip closed. */
	PackScreens home() {
		main = host.home();
		host.closeStartupTip();
		return this;
	}

	// ------------------------------------------------------------------ home (recommendations)

	/** The section headed so (as shown, upper case). */
	View section(String header) {
		// Searches the whole window for a header whose text matches exactly, so the text must be
		// given in upper case, as shown.
		View found = find(main.getWindow().getDecorView(), R.id.sectionHeader, header);
		assertNotNull("no section " + header + ": " + host.screen(), found);
		// The header's parent is taken to be the section.
		return (View) found.getParent();
	}

	/** The item of the service in the section. */
	static View item(View section, String serviceId) {
		// Depth-first over the tree: a view whose ItemTag holds a RecommendedItem with this
		// serviceId is returned, and the first such view in child order wins; null when none
		// matches.
		if (section.getTag() instanceof ItemTag && ((ItemTag) section.getTag()).item instanceof RecommendedItem
				&& serviceId.equals(((RecommendedItem) ((ItemTag) section.getTag()).item).serviceId)) {
			return section;
		}
		if (section instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) section).getChildCount(); i++) {
				View v = item(((ViewGroup) section).getChildAt(i), serviceId);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The mark on an item: "free", "subscribed" or "none". */
	static String mark(View item) {
		ImageView icon = (ImageView) item.findViewById(R.id.leftIcon);
		// A hidden icon counts as no mark.
		if (icon.getVisibility() != View.VISIBLE) {
			return "none";
		}
		int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
		// Any other resource gives "icon " and its id, so a failed comparison shows which drawable
		// it was.
		return res == R.drawable.icon_free ? "free" : res == R.drawable.icon_subscribed ? "subscribed" : "icon " + res;
	}

	/** The text of the view with this id inside v, "" when it is not shown. */
	static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// A missing view and a hidden one both give "".
		return t != null && t.isShown() ? t.getText().toString() : "";
	}

	/** The user taps the tab. */
	void tab(String name) {
		// The tab views are the children of the first child of tabrow, and each one's title holds
		// the tab name.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabrow)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (name.contentEquals(((TextView) tabs.getChildAt(i).findViewById(R.id.title)).getText())) {
				host.click(tabs.getChildAt(i));
				return;
			}
		}
		// Throws rather than failing quietly, so an unknown tab name stops the test at once.
		throw new AssertionError("no tab " + name);
	}

	/** The name of the highlighted tab. */
	String selectedTab() {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabrow)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).isSelected()) {
				return ((TextView) tabs.getChildAt(i).findViewById(R.id.title)).getText().toString();
			}
		}
		// Null when no tab is selected.
		return null;
	}

	/** The live tab as LiveScreen works it. */
	LiveScreen live() {
		LiveScreen live = new LiveScreen(host);
		// The LiveScreen shares this main and its carousel section rather than opening the tab
		// itself.
		live.main = main;
		live.live = main.carouselSection;
		return live;
	}

	/**
	 * Waits (at most 20 s of wall time) for the live tab to open a stream, choosing medium quality
	 * when asked and skipping a preroll ad as the user does; returns the stream's URL.
	 */
	String playing() {
		LiveScreen live = live();
		// The limit uses the wall clock, because each round moves the app clock only 250 ms.
		long end = System.currentTimeMillis() + 20000;
		// Loops until both the player controller and its media player exist.
		while (System.currentTimeMillis() < end && (live.live.videoPlayerController == null || live.mediaPlayer() == null)) {
			// Each round does one thing: answers a quality popup with Medium, or skips a shown ad,
			// or lets app time run.
			if (popupShowing() && popup().findViewById(R.id.quality_mediumlink_radio) != null) {
				host.click(popup().findViewById(R.id.quality_mediumlink_radio));
			} else if (live.live.adSkipButton != null && live.live.adSkipButton.isShown()) {
				host.click(live.live.adSkipButton);
			} else {
				host.advance(250);
			}
		}
		return live.streamUrl();
	}

	// ------------------------------------------------------------------ popups

	View popup() {
		// Only the latest popup window is looked at; one opened earlier is not seen.
		PopupWindow window = shadowOf(host.app).getLatestPopupWindow();
		assertTrue("no popup: " + host.screen(), window != null && window.isShowing());
		return window.getContentView();
	}

	boolean popupShowing() {
		PopupWindow window = shadowOf(host.app).getLatestPopupWindow();
		return window != null && window.isShowing();
	}

	/** The shown texts inside v, in order. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		texts(v, sb);
		return sb.toString();
	}

	/**
	 * Hidden views and everything under them are skipped. Each non-blank text is trimmed and
	 * quoted, and line breaks with the spaces around them become " / ". For example, "Price\n  BDT
	 * 20" adds " \"Price / BDT 20\"".
	 */
	private static void texts(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			sb.append(" \"").append(((TextView) v).getText().toString().trim().replaceAll("\\s*\n\\s*", " / ")).append('"');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	// ------------------------------------------------------------------ packs page

	/** The overflow menu, then Packages. */
	SettingsScreen openPacks() {
		host.click(main.findViewById(R.id.applicationmoreoptions));
		// The Packages item is in the popup that the overflow button opens.
		host.click(popup().findViewById(R.id.packageItem));
		assertNotNull("no packs page: " + host.screen(), main.settingsSection);
		return main.settingsSection;
	}

	/** The names of the gallery's entries ("" for a separator). */
	String packs() {
		SettingsScreen packs = main.settingsSection;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < packs.galleryAdapter.getCount(); i++) {
			GalleryItem g = (GalleryItem) packs.galleryAdapter.getItemAt(i);
			// Entries flagged isDummy are left out; each other entry adds its itemName, or
			// subGroupName when itemName is null, separated by commas.
			if (g != null && !g.isDummy) {
				sb.append(sb.length() == 0 ? "" : ", ").append(g.itemName != null ? g.itemName : g.subGroupName);
			}
		}
		return sb.toString();
	}

	/** The user brings the pack (or "Subscription Code") to the middle of the gallery; returns its panel. */
	View select(String name) {
		SettingsScreen packs = main.settingsSection;
		for (int i = 0; i < packs.galleryAdapter.getCount(); i++) {
			GalleryItem g = (GalleryItem) packs.galleryAdapter.getItemAt(i);
			// The first entry whose itemName or subGroupName equals name is chosen.
			if (g != null && (name.equals(g.itemName) || name.equals(g.subGroupName))) {
				// The gallery lands on it without a fling (a fling animates on the frame clock).
				packs.showGallery.setSelection(i, false);
				host.settle();
				// descriptionContainer is returned as it stands after settle, for whichever entry
				// was selected.
				return packs.descriptionContainer;
			}
		}
		throw new AssertionError(name + " not in " + packs());
	}

	/** The price row of the open pack whose description is given. */
	View priceRow(String description) {
		ViewGroup rows = main.settingsSection.packDetailsLayout;
		for (int i = 0; i < rows.getChildCount(); i++) {
			// A row matches when its shown pdata_dec text equals the description exactly.
			if (description.equals(text(rows.getChildAt(i), R.id.pdata_dec))) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError(description + " not in" + texts(rows));
	}

	/** The Confirm button of the pack confirmation dialog in front. */
	void confirm() {
		// Fails with the screen text when no dialog is in front.
		assertNotNull("no confirmation: " + host.screen(), host.dialog());
		host.click(host.dialog().findViewById(R.id.okButton));
	}

	private static View find(View v, int id, String text) {
		// Exact match on both the id and the text; the search is depth-first and returns the first
		// match.
		if (v.getId() == id && v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), id, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
