/*
 * Exercises the overflow menu's pages by tapping real views under Robolectric: profile, the
 * settings for notifications, language and video quality, help, about, contact and packs. Each
 * test checks what the views show and which requests reach the server. A test begins with start(),
 * reaches a page with open() and centres an item with select(). Settings are shown to persist
 * through restart(), which exits through the close question, launches the app again and waits for
 * MainActivity. Requests are counted per path before an action and compared after it, and
 * answered() blocks until a tap's request has actually arrived.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetia.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The settings pages of the overflow menu, each from the app's start and across a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The number lookup made at start; the profile test counts requests on this path across a
	 * restart.
	 */
	private static final String LOOKUP_PATH = "/AppMsisdn/GetMsisdn";
	/**
	 * Push registration; the notification test asserts that reqType 1 registers and reqType 2
	 * deregisters.
	 */
	private static final String PUSH_PATH = "/APTV3_NOTIFPUSH_MANGMT/RegistrationRequest";
	/**
	 * Promo-code activation; counted to show that invalid codes are refused without any request.
	 */
	private static final String PROMO_PATH = "/aptv/promo";

	/**
	 * The cleared number only matters on the next start. So this test exits and calls
	 * host.restart() itself instead of restart(), because restart() hides the network number and
	 * this start must look it up.
	 */
	@Test
	public void profileShowsTheNumberAndClearingItTakesTheNextStartThroughTheNumberCheck() {
		AppDriver host = new AppDriver(null);
		MainActivity main = start(host);
		open(host, main, R.id.profileItem);
		// The screen dump is the failure message, so a wrong number shows what was on screen at
		// the time.
		assertTrue(host.screen(), ((TextView) main.findViewById(R.id.profilemobilenumber)).getText().toString().equals(AppDriver.MSISDN));
		CheckBox clear = (CheckBox) main.findViewById(R.id.profileBox);
		assertFalse(clear.isChecked());
		host.click(main.findViewById(R.id.disclaimer));
		// The disclaimer loads into the profile page's own web view, read back through
		// Robolectric's shadow as its last loaded URL.
		assertEquals(Common.disclaimerUrl, shadowOf((android.webkit.WebView) main.findViewById(R.id.webView1)).getLastLoadedUrl());
		host.click(clear);
		// The toast is the only immediate effect of ticking the box; the lookup is checked after
		// the restart.
		assertEquals(host.app.getString(R.string.Restartapp), ShadowToast.getTextOfLatestToast());

		// The next start checks the number again (looked up from the network), which uses the request up.
		int lookups = host.server.requests(LOOKUP_PATH).size();
		exit(host, main);
		host.restart();
		main = host.runUntil(MainActivity.class, 60000);
		host.closeStartupTip();
		// One lookup more than before the exit: the restart made exactly one number check.
		assertEquals(lookups + 1, host.server.requests(LOOKUP_PATH).size());
		open(host, main, R.id.profileItem);
		assertEquals(AppDriver.MSISDN, ((TextView) main.findViewById(R.id.profilemobilenumber)).getText().toString());
		// The box is unticked again after the check, so the clear request is used up by one start
		// and not kept.
		assertFalse(((CheckBox) main.findViewById(R.id.profileBox)).isChecked());
	}

	/**
	 * Toggles notifications on and then off, checking each request's reqType and id against the
	 * server's registration list. It then shows that both the off and the on state survive
	 * restart().
	 */
	@Test
	public void notificationsOffDeregistersOnRegistersAndTheChoiceIsKept() {
		AppDriver host = new AppDriver(null);
		MainActivity main = start(host);
		// The push id is only available once the services have run; without it no request is sent,
		// as the next test shows.
		host.runServices();
		String id = com.google.android.gcm.GCMRegistrar.getRegistrationId(host.app);
		// The id starts unregistered, so a later contains() can only come true through this test's
		// tap.
		assertFalse(host.server.pushRegistrations().contains(id));
		open(host, main, R.id.settignsItem);
		select(host, main, Common.notificationsLabel);
		CheckBox box = (CheckBox) main.findViewById(R.id.notificationBox);
		assertFalse(box.isChecked());

		// answered() demands exactly one new push request, so a tap that sent none or two fails
		// here.
		answered(host, box, PUSH_PATH);
		assertTrue(box.isChecked());
		assertTrue(host.server.pushRegistrations().contains(id));
		StandInServer.Request on = last(host.server.requests(PUSH_PATH));
		assertEquals("1", on.param("reqType"));
		assertEquals(id, on.param("resgistrationID"));

		answered(host, box, PUSH_PATH);
		assertFalse(box.isChecked());
		assertFalse(host.server.pushRegistrations().contains(id));
		assertEquals("2", last(host.server.requests(PUSH_PATH)).param("reqType"));

		// Off is kept: the next start neither registers again nor ticks the box.
		int sent = host.server.requests(PUSH_PATH).size();
		main = restart(host, main);
		assertEquals(sent, host.server.requests(PUSH_PATH).size());
		open(host, main, R.id.settignsItem);
		select(host, main, Common.notificationsLabel);
		box = (CheckBox) main.findViewById(R.id.notificationBox);
		assertFalse(box.isChecked());

		// On is kept too.
		answered(host, box, PUSH_PATH);
		assertTrue(host.server.pushRegistrations().contains(id));
		main = restart(host, main);
		open(host, main, R.id.settignsItem);
		select(host, main, Common.notificationsLabel);
		assertTrue(((CheckBox) main.findViewById(R.id.notificationBox)).isChecked());
	}

	/**
	 * Covers the two cases where the box does not match the server: no push id yet, and a failed
	 * request whose saved reply replaces an earlier success.
	 */
	@Test
	public void notificationsBoxFollowsTheSavedReplyWhenARequestFails() {
		AppDriver host = new AppDriver(null);
		MainActivity main = start(host);
		// The push service has not handed the app its id yet: nothing is sent, and the box stays off.
		int sent = host.server.requests(PUSH_PATH).size();
		open(host, main, R.id.settignsItem);
		select(host, main, Common.notificationsLabel);
		// Without an id the tap sends nothing, and reopening the page shows that the tick was not
		// kept on the device either.
		host.click(main.findViewById(R.id.notificationBox));
		assertEquals(sent, host.server.requests(PUSH_PATH).size());
		open(host, main, R.id.settignsItem);
		select(host, main, Common.notificationsLabel);
		assertFalse(((CheckBox) main.findViewById(R.id.notificationBox)).isChecked());

		// With the id: on.
		host.runServices();
		String id = com.google.android.gcm.GCMRegistrar.getRegistrationId(host.app);
		answered(host, main.findViewById(R.id.notificationBox), PUSH_PATH);
		assertTrue(host.server.pushRegistrations().contains(id));

		// Off while the push server is out of reach: no reply, and the saved "no response" replaces the
		// earlier success, so the box shows off although the server still has the registration.
		host.server.stop();
		// The finally block brings the server back even if the click throws, so the checks that
		// follow run against a live server.
		try {
			host.click(main.findViewById(R.id.notificationBox));
		} finally {
			restartServer(host);
		}
		open(host, main, R.id.settignsItem);
		select(host, main, Common.notificationsLabel);
		assertFalse(((CheckBox) main.findViewById(R.id.notificationBox)).isChecked());
		// The server keeps the registration because the deregister request never reached it.
		assertTrue(host.server.pushRegistrations().contains(id));
	}

	/**
	 * Before any choice, the Live TV language chooser lists English before Bangla. After All
	 * Languages is ticked and English unticked, the kept choice lists Bangla, still ticked, ahead
	 * of English.
	 */
	@Test
	public void languagePreferenceIsKeptAndListsItsLanguagesFirstOnTheChannelScreens() {
		AppDriver host = new AppDriver(null);
		MainActivity main = start(host);
		host.click(tab(main, "Live TV"));
		assertEquals("[All Languages, English, Bangla]", languagePopup(host, main).toString());

		open(host, main, R.id.settignsItem);
		select(host, main, Common.languageLabel);
		assertEquals("All Languages=false English=false Bangla=false", languageBoxes(main));
		// "All Languages" ticks every language; then English off again.
		host.click(languageBox(main, Common.allLanguagesLabel));
		assertEquals("All Languages=true English=true Bangla=true", languageBoxes(main));
		// This tap is not checked until after restart(), so its effect also shows that it was
		// saved.
		host.click(languageBox(main, "English"));
		main = restart(host, main);

		host.click(tab(main, "Live TV"));
		assertEquals("[All Languages, Bangla, English]", languagePopup(host, main).toString());
		open(host, main, R.id.settignsItem);
		select(host, main, Common.languageLabel);
		assertEquals("All Languages=true English=false Bangla=true", languageBoxes(main));
	}

	/**
	 * The quality radio buttons start all unticked, and a choice survives both reopening the page
	 * and restart(). Always select automatically then plays without the quality popup.
	 */
	@Test
	public void videoQualityLabelsAreKeptAndAutomaticPlaysWithoutAsking() {
		AppDriver host = new AppDriver(null);
		MainActivity main = start(host);
		open(host, main, R.id.settignsItem);
		select(host, main, Common.videoQualityLabel);
		assertEquals("Low Quality=false Medium Quality=false High Quality=false Always select automatically=false Always ask=false",
				qualities(main));
		host.click(main.findViewById(R.id.alwaysask));
		open(host, main, R.id.settignsItem);
		select(host, main, Common.videoQualityLabel);
		assertEquals("Low Quality=false Medium Quality=false High Quality=false Always select automatically=false Always ask=true",
				qualities(main));

		// Picking automatic must untick Always ask, which the check after the restart confirms.
		host.click(main.findViewById(R.id.alwaysselect));
		main = restart(host, main);
		open(host, main, R.id.settignsItem);
		select(host, main, Common.videoQualityLabel);
		assertEquals("Low Quality=false Medium Quality=false High Quality=false Always select automatically=true Always ask=false",
				qualities(main));
		// Automatic: the channel plays in the network's quality without the quality question.
		host.click(tab(main, "Live TV"));
		host.click(main.findViewById(R.id.playercontrol_action));
		// A popup that is showing here would be the quality question; an older popup that is no
		// longer showing is allowed.
		PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
		assertFalse(host.screen(), popup != null && popup.isShowing());
		ContentView live = main.carouselSection;
		// Polls for up to 30 seconds of wall time until the player controller exists. Each round
		// taps the ad's Skip button if it is shown, and otherwise advances the host's clock by
		// half a second.
		long end = System.currentTimeMillis() + 30000;
		while (live.videoPlayerController == null && System.currentTimeMillis() < end) {
			if (live.adSkipButton != null && live.adSkipButton.isShown()) {
				host.click(live.adSkipButton);
			} else {
				host.advance(500);
			}
		}
		// The device is on a 2G network here (network mode 0): the low (50) stream.
		String url = streamUrl(live);
		assertTrue(url, url != null && url.contains("/ch_news_50.m3u8?"));
	}

	/**
	 * Each help item is selected in turn and must load its own address from Common; the web view
	 * is shown only after the load callbacks.
	 */
	@Test
	public void helpPagesLoadTheirAddressesInTheWebView() {
		AppDriver host = new AppDriver(null);
		MainActivity main = start(host);
		open(host, main, R.id.helpItem);
		String[][] pages = { { Common.indicatorsLabel, Common.indicatorsUrl }, { Common.apnSettingsLabel, Common.apnSettingsUrl },
				{ Common.faqsLabel, Common.faqsUrl }, { Common.privacyPolicyLabel, Common.privacyPolicyUrl } };
		for (String[] page : pages) {
			select(host, main, page[0]);
			android.webkit.WebView web = (android.webkit.WebView) main.findViewById(R.id.webView);
			// The page label is the assertion message, so a failure names the page.
			assertEquals(page[0], page[1], shadowOf(web).getLastLoadedUrl());
			// The page shows once it has loaded, without the progress bar.
			shadowOf(web).performSuccessfulPageLoadClientCallbacks();
			assertTrue(page[0], web.isShown());
			assertFalse(page[0], main.findViewById(R.id.webViewProgressBar).isShown());
		}
		// About is on its own menu item and needs a fresh open().
		open(host, main, R.id.aboutItem);
		select(host, main, Common.aboutLabel);
		assertEquals(Common.aboutUsUrl, shadowOf((android.webkit.WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/**
	 * Checks the mail intent handed to another app. The list is cleared first, so its single entry
	 * can only come from this tap.
	 */
	@Test
	public void contactDetailsWriteToSupportAndFeedbackLoadsItsPage() {
		AppDriver host = new AppDriver(null);
		MainActivity main = start(host);
		open(host, main, R.id.contactusItem);
		select(host, main, Common.contactDetailsLabel);
		host.otherApps.clear();
		host.click(main.findViewById(R.id.mailto));
		assertEquals(1, host.otherApps.size());
		Intent mail = host.otherApps.get(0);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("[support@helpdesk.example]", java.util.Arrays.toString(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

		// Feedback is on the same contact page, so select() is enough without a new open().
		select(host, main, Common.feedbackLabel);
		android.webkit.WebView web = (android.webkit.WebView) main.findViewById(R.id.webView);
		assertTrue(web.isShown());
		assertEquals(Common.feedbackUrl, shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Runs the promo entry through four cases: validation on the device, a code never issued, an
	 * issued code, and the same code again.
	 */
	@Test
	public void promoCodeEntryChecksTheCodeAndSubscribesOnlyWithAValidOne() {
		AppDriver host = new AppDriver(null);
		MainActivity main = start(host);
		open(host, main, R.id.packageItem);
		selectPromo(host, main);
		android.widget.EditText code = (android.widget.EditText) main.findViewById(R.id.promocode);
		View activate = main.findViewById(R.id.promocodeactivate);

		// Empty or with a special character: refused on the device.
		int sent = host.server.requests(PROMO_PATH).size();
		host.click(activate);
		assertEquals("Please enter valid Code", ShadowToast.getTextOfLatestToast());
		code.setText("GIFT-1");
		host.click(activate);
		assertEquals("Please enter valid Code", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, host.server.requests(PROMO_PATH).size());

		// A code the operator never issued: no subscription.
		code.setText("GIFT1");
		answered(host, activate, PROMO_PATH);
		assertEquals(host.app.getString(R.string.RequestResponseMsg150), ShadowToast.getTextOfLatestToast());
		assertFalse(host.server.subscriptions(AppDriver.MSISDN).contains("PI_SPORTS"));

		// An issued one subscribes this user, once.
		host.server.grantPromoCode("GIFT2", "PI_SPORTS");
		code.setText("GIFT2");
		answered(host, activate, PROMO_PATH);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("You have successfully subscribed to "));
		assertTrue(host.server.subscriptions(AppDriver.MSISDN).contains("PI_SPORTS"));
		// A second activation with the same code still reaches the server and gets reply 152
		// instead of subscribing again.
		answered(host, activate, PROMO_PATH);
		assertEquals(host.app.getString(R.string.RequestResponseMsg152), ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ the user's actions

	/** The languages the channel screen's language chooser lists, in order. */
	private static java.util.List<String> languagePopup(AppDriver host, MainActivity main) {
		// Opens the chooser and takes the latest popup as its list; each row's checkBox1 holds a
		// language name.
		host.click(main.findViewById(R.id.langaugeselection));
		PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
		android.view.ViewGroup list = (android.view.ViewGroup) popup.getContentView().findViewById(R.id.langaugelist);
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.checkBox1)).getText().toString());
		}
		// Dismissing and settling before returning means the next tap lands on the screen and not
		// on the popup.
		popup.dismiss();
		host.settle();
		return names;
	}

	/**
	 * Finds the language checkbox on the settings page by its text; an unknown name fails the test
	 * instead of returning null.
	 */
	private static CheckBox languageBox(MainActivity main, String language) {
		android.view.ViewGroup list = (android.view.ViewGroup) main.findViewById(R.id.languageslayout);
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.checkbox);
			if (box.getText().toString().equals(language)) {
				return box;
			}
		}
		throw new AssertionError("no language " + language);
	}

	/** The user taps the view, and the host runs until the request it sends (on the path) is answered. */
	private static void answered(AppDriver host, View view, String path) {
		// The count is taken before the tap so the loop can tell when this tap's request has
		// arrived.
		int sent = host.server.requests(path).size();
		host.click(view);
		// Settles the host until the count grows or 20 seconds of wall time pass. The assertion
		// then requires exactly one new request, and the last settle lets the app handle the reply
		// before the caller checks the screen.
		long end = System.currentTimeMillis() + 20000;
		while (host.server.requests(path).size() == sent && System.currentTimeMillis() < end) {
			host.settle();
		}
		assertEquals(sent + 1, host.server.requests(path).size());
		host.settle();
	}

	/** The first start, on to the home screen, the start-up tip closed. */
	private static MainActivity start(AppDriver host) {
		// The start-up tip is closed once here, so every test begins on the home screen without
		// it.
		MainActivity main = host.home();
		host.closeStartupTip();
		return main;
	}

	/** The overflow menu, then one of its items. */
	private static void open(AppDriver host, MainActivity main, int item) {
		// The latest popup is taken as the menu, so the menu must be the last popup shown; the
		// assertion fails if the tap did not open it.
		host.click(main.findViewById(R.id.applicationmoreoptions));
		PopupWindow menu = shadowOf(host.app).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		host.click(menu.getContentView().findViewById(item));
	}

	/**
	 * Brings the page's item with this label to the middle of the gallery, as the user's swipe does
	 * (without the fling animation, whose frames the paused looper would run without end).
	 */
	private static void select(AppDriver host, MainActivity main, String label) {
		Gallery gallery = (Gallery) main.findViewById(R.id.showlist);
		// Matches the adapter's items by itemName rather than by visible text, and the first match
		// wins; an unknown label fails with the screen dump.
		for (int i = 0; i < gallery.getCount(); i++) {
			if (label.equals(((com.symetia.data.GalleryItem) gallery.getItemAtPosition(i)).itemName)) {
				gallery.setSelection(i, false);
				host.settle();
				return;
			}
		}
		throw new AssertionError("no item " + label + " on " + host.screen());
	}

	private static void back(AppDriver host, MainActivity main) {
		// Sends a back press to the activity as a down and then an up key event, then settles so
		// its effect appears.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.settle();
	}

	/** Back until the close question, then "Yes": the app saves its settings and ends. */
	private static void exit(AppDriver host, MainActivity main) {
		// Presses back at most three times and stops as soon as any dialog is up; the next
		// assertion then requires that dialog to be the close question.
		for (int i = 0; i < 3 && host.dialog() == null; i++) {
			back(host, main);
		}
		assertTrue(host.screen(), host.screen().contains("\"Close\""));
		host.click(host.dialog().findViewById(R.id.okButton));
		// isFinishing shows that Yes ended the activity.
		assertTrue(main.isFinishing());
	}

	/**
	 * The user closes the app and starts it again from the launcher: a normal start (the network no
	 * longer reports the number, so a number check would stop at the number entry) to the home screen.
	 */
	private static MainActivity restart(AppDriver host, MainActivity main) {
		exit(host, main);
		// The network number is hidden only for this start and restored afterwards, so later
		// requests in the test carry it again.
		host.server.setNetworkMsisdn(null);
		host.restart();
		// The launch ad: the user skips it.
		View skip = button(host.current().getWindow().getDecorView(), "Skip");
		// The launch ad may not appear; button() then returns null and the skip is passed over.
		if (skip != null) {
			host.click(skip);
		}
		MainActivity next = host.runUntil(MainActivity.class, 60000);
		host.closeStartupTip();
		host.server.setNetworkMsisdn(AppDriver.MSISDN);
		return next;
	}

	/**
	 * Depth-first search for the first shown Button whose text equals the given text; hidden
	 * buttons are skipped, and the result is null if none matches.
	 */
	private static View button(View view, String text) {
		if (view instanceof android.widget.Button && view.isShown() && text.contentEquals(((android.widget.Button) view).getText())) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = button(((android.view.ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View tab(MainActivity main, String title) {
		// The tabs are children of the tab row's first child; each is matched by its title text,
		// and the test fails if none matches.
		android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.tabrow)).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (title.equals(((TextView) tabs.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
				return tabs.getChildAt(i);
			}
		}
		throw new AssertionError("no tab " + title);
	}

	/** The Packs page's first item, the promo-code entry, in the middle of the gallery. */
	private static void selectPromo(AppDriver host, MainActivity main) {
		Gallery gallery = (Gallery) main.findViewById(R.id.showlist);
		com.symetia.data.GalleryItem first = (com.symetia.data.GalleryItem) gallery.getItemAtPosition(0);
		// The first gallery item must be the promo entry, checked by its subgroup name before it
		// is selected; the code field must then be shown.
		assertEquals("Subscription Code", first.subGroupName);
		gallery.setSelection(0, false);
		host.settle();
		assertTrue(host.screen(), main.findViewById(R.id.promocode).isShown());
	}

	private static String streamUrl(ContentView live) {
		// Reads the VideoView's private mediaPlayer field through AppDriver.field. Null means no
		// player exists yet; otherwise the Robolectric shadow gives the URI the player was given.
		android.media.MediaPlayer player = AppDriver.field(com.symetia.media.VideoView.class, live.videoPlayer, "mediaPlayer");
		return player == null ? null : shadowOf(player).getSourceUri().toString();
	}

	/**
	 * Renders each radio button in layout order as text=checked, separated by single spaces, so
	 * one string comparison checks every state.
	 */
	private static String qualities(MainActivity main) {
		android.view.ViewGroup group = (android.view.ViewGroup) main.findViewById(R.id.qualityradiogroup);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			android.widget.RadioButton b = (android.widget.RadioButton) group.getChildAt(i);
			sb.append(i == 0 ? "" : " ").append(b.getText()).append('=').append(b.isChecked());
		}
		return sb.toString();
	}

	/**
	 * Same format as qualities(), for the language checkboxes in the order they are laid out.
	 */
	private static String languageBoxes(MainActivity main) {
		android.view.ViewGroup list = (android.view.ViewGroup) main.findViewById(R.id.languageslayout);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.checkbox);
			sb.append(i == 0 ? "" : " ").append(box.getText()).append('=').append(box.isChecked());
		}
		return sb.toString();
	}

	private static StandInServer.Request last(java.util.List<StandInServer.Request> requests) {
		// Fails with an assertion on an empty list instead of an index exception.
		assertFalse(requests.isEmpty());
		return requests.get(requests.size() - 1);
	}

	/** The stand-in comes back on its address after an outage. */
	private static void restartServer(AppDriver host) {
		try {
			// start() throws IOException; it is wrapped unchecked so the finally block in a test
			// can call this without declaring it.
			host.server.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
