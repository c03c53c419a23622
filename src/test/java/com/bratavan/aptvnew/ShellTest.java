/*
 * Drives the home screen through AppDriver and reads what it shows as text from host.screen().
 * Each test starts with home() or newHost, acts by clicking views found by id, and asserts on
 * screen text, tab selection, visibility, toasts, AppConfig and the process state. search and
 * openOverflowPage are local steps; the rest comes from ShellSteps. The error-view test changes
 * the shared server and undoes the change in a finally block, since the server outlives the test.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen shell (MainActivity) from the launcher: the startup promo, the tabs and their
 * sections (loading and error views), search, the overflow pages and closing the app.
 * ShellLinksTest has the notification link, sharing, the EPG timer and network loss.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest extends ShellSteps {

	private void search(String text) {
		EditText field = (EditText) main.findViewById(R.id.searchtext);
		field.setText(text);
		// IME_ACTION_SEARCH plays the keyboard's search key. settle lets the search finish before
		// the caller reads toasts or the screen.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.settle();
	}

	private void openOverflowPage(int itemId) {
		host.click(main.findViewById(R.id.applicationmoreoptions));
		// The overflow menu is a popup outside main's layout, so it is found through Robolectric's
		// latest popup, and assertTrue fails early if it did not open.
		PopupWindow menu = Shadows.shadowOf(host.app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		host.click(menu.getContentView().findViewById(itemId));
	}

	private String settingsTitle() {
		// All overflow pages share one title view, so its text tells which page is open.
		return ((TextView) main.findViewById(R.id.settingstitle)).getText().toString();
	}

	@Test
	public void homeOpensWithThePromoThenTabsSwitchSectionsThroughTheLoadingView() {
		// Not home(): that would close the promo, which this test first checks.
		newHost();
		main = host.home();
		// settle lets the promo dialog appear before the screen is read.
		host.settle();
		String promo = host.screen();
		assertTrue(promo, promo.contains("dialog StartupTipDialog") && promo.contains("Welcome to Orbit Play"));
		// After the button, no dialog is left: the tabs below are read with nothing over them.
		host.click(host.dialog().findViewById(R.id.startupbutton));
		assertNull(host.dialog());

		assertEquals("Home", tabTitle(0));
		assertEquals("Live TV", tabTitle(1));
		assertEquals("Shows", tabTitle(2));
		assertEquals("Movies", tabTitle(3));
		assertTrue(tab(0).isSelected());
		assertTrue(host.screen(), host.screen().contains("TOP PICKS"));

		// The tap first shows the loading view, then the section once its list is in.
		tab(1).performClick();
		// Read before settle, while the section's list has not arrived yet, so the loading view is
		// still there.
		assertTrue(host.screen(), host.screen().contains("Loading content"));
		assertTrue(tab(1).isSelected());
		assertFalse(tab(0).isSelected());
		// serviceType follows the selected tab: Live TV gives "1", and Shows gives "4", as checked
		// further down.
		assertEquals("1", AppConfig.getInstance().serviceType);
		host.settle();
		String live = host.screen();
		// After settle the loading view is gone and the Live TV list has replaced the Home
		// content.
		assertFalse(live, live.contains("Loading content"));
		assertTrue(live, live.contains("News 24") && live.contains("Sports One") && !live.contains("TOP PICKS"));

		host.click(tab(2));
		assertTrue(host.screen(), host.screen().contains("Kitchen Stories") && host.screen().contains("Road Trips"));
		assertEquals("4", AppConfig.getInstance().serviceType);
		host.click(tab(3));
		assertTrue(host.screen(), host.screen().contains("The River Home") && !host.screen().contains("Kitchen Stories"));
		host.click(tab(0));
		assertTrue(host.screen(), host.screen().contains("TOP PICKS") && !host.screen().contains("Show only my subscribed movies"));
	}

	/** The system recreates the home screen (a configuration change): it is built again, not only once a process. */
	@Test
	public void homeIsBuiltAgainWhenTheSystemRecreatesIt() {
		home();
		// recreate returns the new activity instance. main must be replaced, or tab() would read
		// the destroyed one.
		main = (MainActivity) host.recreate();
		// The promo is closed again on the rebuilt screen before the tabs are read.
		host.closeStartupTip();
		assertEquals("Home", tabTitle(0));
		assertTrue(host.screen(), host.screen().contains("TOP PICKS"));
	}

	@Test
	public void aSectionWithNothingToShowGetsTheErrorView() {
		// withhold("4", true) makes the server hold back service type "4", so the Shows tab gets
		// nothing. The server is shared by the JVM, so the finally block turns this off even when
		// an assertion fails.
		StandIn.get().withhold("4", true);
		try {
			home();
			host.click(tab(2));
			assertTrue(host.screen(), host.screen().contains("The content could not be loaded"));
			// The next tab replaces the error view with its section.
			host.click(tab(1));
			assertFalse(host.screen(), host.screen().contains("The content could not be loaded"));
			assertTrue(host.screen(), host.screen().contains("News 24"));
		} finally {
			StandIn.get().withhold("4", false);
		}
	}

	@Test
	public void searchFindsAChannelByNameAndRefusesABlankSearch() {
		home();
		host.click(tab(3));
		host.click(main.findViewById(R.id.applicationsearchlogo));
		// The search logo opens the search bar over the Movies tab.
		assertEquals(View.VISIBLE, main.findViewById(R.id.searchexpanded).getVisibility());

		// A blank search only shows a toast and leaves the tab's content as it was.
		search("");
		assertEquals("No Search Criteria Entered", ShadowToast.getTextOfLatestToast());
		assertTrue(host.screen(), host.screen().contains("The River Home"));

		search("Nothing like this");
		assertEquals("No Search Results Found", ShadowToast.getTextOfLatestToast());

		// The reset clears earlier toasts, so the null check below proves this search showed none.
		ShadowToast.reset();
		search("sports");
		String found = host.screen();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(found, found.contains("Sports One") && found.contains("Sections") && found.contains("Show only my subscribed items"));
		// Only the match is listed: channels and titles that don't contain "sports" are gone.
		assertFalse(found, found.contains("News 24") || found.contains("The River Home"));
		// The field is cleared for the next search.
		assertEquals("", ((EditText) main.findViewById(R.id.searchtext)).getText().toString());

		// Back closes the search and returns to the tab it was started from.
		pressBack();
		// Back hides the search bar rather than asking to close the app, and the Movies content
		// returns.
		assertEquals(View.GONE, main.findViewById(R.id.searchexpanded).getVisibility());
		assertTrue(host.screen(), host.screen().contains("The River Home") && !host.screen().contains("Sports One"));
		assertNull(host.dialog());
	}

	@Test
	public void eachOverflowEntryOpensItsPage() {
		home();
		host.click(tab(1));

		// The Packs page lists the subscription code and the server's packs. While it is open, the
		// overflow button is hidden.
		openOverflowPage(R.id.packageItem);
		assertEquals("Packs", settingsTitle());
		assertEquals(View.VISIBLE, main.findViewById(R.id.settingsexpanded).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.applicationmoreoptions).getVisibility());
		assertTrue(host.screen(), host.screen().contains("Subscription Code") && host.screen().contains("Sports Pack"));

		// The back arrow returns to the tab the menu was opened from.
		host.click(main.findViewById(R.id.applicationback_settings));
		assertEquals(View.GONE, main.findViewById(R.id.settingsexpanded).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.applicationmoreoptions).getVisibility());
		assertTrue(host.screen(), host.screen().contains("News 24") && !host.screen().contains("Sports Pack"));

		// Each later entry is opened straight from the page before, without going back first.
		openOverflowPage(R.id.settignsItem);
		assertEquals("Settings", settingsTitle());
		assertTrue(host.screen(), host.screen().contains("Language") && host.screen().contains("Video Quality") && host.screen().contains("Notifications"));

		openOverflowPage(R.id.helpItem);
		assertEquals("Help", settingsTitle());
		// Help is checked by the item count in settingsSection.currentItem rather than by screen
		// text.
		assertEquals(4, main.settingsSection.currentItem.items.size());

		openOverflowPage(R.id.contactusItem);
		assertEquals("Contact Us", settingsTitle());
		assertTrue(host.screen(), host.screen().contains("Contact Details") && host.screen().contains("Feedback"));

		openOverflowPage(R.id.aboutItem);
		assertEquals("About", settingsTitle());

		openOverflowPage(R.id.profileItem);
		assertEquals("Profile", settingsTitle());
		// Profile shows the number the driver launched with.
		assertTrue(host.screen(), host.screen().contains(AppDriver.MSISDN));

		// Back closes the page too, without asking to close the app.
		pressBack();
		assertEquals(View.GONE, main.findViewById(R.id.settingsexpanded).getVisibility());
		assertNull(host.dialog());
		assertTrue(host.screen(), host.screen().contains("News 24"));
	}

	@Test
	public void backAsksBeforeClosingAndYesEndsTheApp() {
		home();
		// With no page or search open, back on home asks before closing.
		pressBack();
		String asked = host.screen();
		assertTrue(asked, asked.contains("Close") && asked.contains("Are you sure you want to close Orbit Play ?"));
		host.click(host.dialog().findViewById(R.id.cancelButton));
		assertNull(host.dialog());
		assertFalse(main.isFinishing());
		// ShadowProcess records killProcess rather than ending the JVM, so the absence of a kill
		// can be asserted.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		pressBack();
		// OK both finishes the activity and kills the process, as the two checks that follow show.
		host.click(host.dialog().findViewById(R.id.okButton));
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
