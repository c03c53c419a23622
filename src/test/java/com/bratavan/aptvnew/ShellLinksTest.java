/*
 * Tests the shell around the home screen with the host, main and step helpers inherited from
 * ShellSteps. A start from a notification toasts the notification's answer and opens the live
 * channels on the linked service. Sharing goes through the share chooser: the first post needs one
 * OAuth request, and later posts reuse the session. Losing the network stops playback until a
 * mobile network is back. The guide poll only fires on its timer once the device is on Wi-Fi.
 * Airplane mode found on return shows the network error, and its OK kills the process.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The home screen shell (MainActivity) beyond its own screens: the notification link, sharing on
 * Facebook, the EPG timer, losing the network and airplane mode.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellLinksTest extends ShellSteps {

	/**
	 * Builds a connected NetworkInfo of the given ConnectivityManager type for setNetwork().
	 */
	private static NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	private void shareOnFacebook() {
		// Taps share, checks that the chooser offers Facebook, picks its first item and settles;
		// the last check fails if the Processing dialog is still up afterwards.
		host.click(main.findViewById(R.id.applicationsharelogo));
		AlertDialog choice = (AlertDialog) host.dialog();
		assertTrue(host.screen(), host.screen().contains("Share on...") && host.screen().contains("Facebook"));
		Shadows.shadowOf(choice).clickOnItem(0);
		host.settle();
		assertFalse("the Processing dialog is left up", main.progressDialog.isShowing());
	}

	/** Runs the host until this test has made that many requests on the path (the poll runs on its own thread). */
	private int awaitCount(String path, int n) {
		// Settles until the count reaches n or 20 seconds pass, and returns the count reached, so
		// the caller's equality catches both a shortfall and an overshoot.
		for (long end = System.currentTimeMillis() + 20000; count(path) < n && System.currentTimeMillis() < end;) {
			host.settle();
		}
		return count(path);
	}

	@Test
	public void notificationLinkOpensItsServiceAndShowsTheAnswer() {
		// The notification carries a question and its answer; the answer comes back in the toast's
		// own view after an " Ans: " prefix.
		startFromNotification("Who plays tonight?", "Dhaka meets Chittagong");
		TextView answer = (TextView) ShadowToast.getLatestToast().getView();
		assertEquals(" Ans: Dhaka meets Chittagong", answer.getText().toString());
		host.closeStartupTip();

		// Straight to the live channels, on the linked service, which starts.
		String shown = host.screen();
		// The home section header is absent, so this start skipped the home tab.
		assertFalse(shown, shown.contains("TOP PICKS"));
		assertTrue(shown, shown.contains("News 24"));
		assertEquals("Sports One", ((TextView) main.findViewById(R.id.osdfull_servicename)).getText().toString());
		assertTrue(main.getSection(main.currentPosition) instanceof ContentView);
		// Playback waits on the quality question, which pickLowQuality() answers.
		pickLowQuality();
		assertTrue(main.carouselSection.videoPlayer.isPlaying());
		assertEquals("Sports One", main.carouselSection.playingServiceName);
	}

	@Test
	public void sharePostsTheServersLinkAndMessageOnFacebook() {
		home();
		shareOnFacebook();
		List<String> posts = posts();
		assertEquals(1, posts.size());
		// A post is the message and the link joined by "|"; the link points at the server's own
		// /share address.
		assertEquals("Watch live TV and movies on Orbit Play.|" + host.server.baseUrl() + "/share", posts.get(0));
		assertEquals(host.app.getString(R.string.FB5), ShadowToast.getTextOfLatestToast());
		// A single OAuth request: the first share logs in.
		assertEquals(1, count("/facebook/dialog/oauth"));

		// The next share uses the saved session and alternates the trailing dot.
		shareOnFacebook();
		posts = posts();
		assertEquals(2, posts.size());
		// This message lacks the first one's trailing dot, and the OAuth count is still one, so
		// the saved session was used.
		assertEquals("Watch live TV and movies on Orbit Play|" + host.server.baseUrl() + "/share", posts.get(1));
		assertEquals(1, count("/facebook/dialog/oauth"));
	}

	@Test
	public void shareWhileWatchingNamesTheChannel() {
		startFromNotification(null, null);
		host.closeStartupTip();
		pickLowQuality();
		assertTrue(main.carouselSection.videoPlayer.isPlaying());
		shareOnFacebook();
		// The share request carries the playing channel as sn, and the posted link carries it
		// URL-encoded.
		assertEquals("Sports One", requests("/FacebookOTARequest/OTARequest").get(0).param("sn"));
		assertEquals("[I am watching Sports One on Orbit Play.|" + host.server.baseUrl() + "/share?sn=Sports+One]",
				posts().toString());
	}

	@Test
	public void losingTheNetworkStopsThePlayerUntilItIsBack() {
		startFromNotification(null, null);
		host.closeStartupTip();
		pickLowQuality();
		assertTrue(main.carouselSection.videoPlayer.isPlaying());

		// With no network the player stops and is not left in its loading state.
		setNetwork(null);
		assertFalse(main.carouselSection.videoPlayer.isPlaying());
		assertFalse(main.carouselSection.loading);
		// Playing again while it is down is refused.
		host.click(main.findViewById(R.id.playercontrol_action));
		pickLowQuality();
		assertEquals("Problem with data connection", ShadowToast.getTextOfLatestToast());
		assertFalse(main.carouselSection.videoPlayer.isPlaying());

		// Any connected mobile network lets the next play start again.
		setNetwork(network(ConnectivityManager.TYPE_MOBILE));
		host.click(main.findViewById(R.id.playercontrol_action));
		pickLowQuality();
		assertTrue(main.carouselSection.videoPlayer.isPlaying());
	}

	@Test
	public void epgIsFetchedOnTheTimerWhileOnWifi() {
		home();
		host.advance(2000);
		// On the mobile network the now-playing poll has no address and asks nothing.
		assertEquals(0, count("/recording/epg/whatsOnIndia.action"));
		setNetwork(network(ConnectivityManager.TYPE_WIFI));
		// The resource is in minutes and is turned into milliseconds here; for example, a value of
		// 5 gives 300000.
		long interval = Long.parseLong(host.app.getString(R.string.fetchepginterval)) * 60 * 1000;
		host.advance(interval);
		// awaitCount() is needed because the poll runs on its own thread, so advancing the clock
		// does not mean the request has already arrived.
		assertEquals(1, awaitCount("/recording/epg/whatsOnIndia.action", 1));
		StandInServer.Request poll = requests("/recording/epg/whatsOnIndia.action").get(0);
		assertEquals("4", poll.param("progCount"));
		// Half an interval on, there is still one request; the second arrives only at the full
		// interval, so the timer repeats and does not fire early.
		host.advance(interval / 2);
		assertEquals(1, count("/recording/epg/whatsOnIndia.action"));
		host.advance(interval / 2);
		assertEquals(2, awaitCount("/recording/epg/whatsOnIndia.action", 2));
	}

	@Test
	public void airplaneModeOnReturnShowsTheNetworkErrorAndOkEndsTheApp() {
		home();
		// The airplane setting is written before the return from another app, so the check happens
		// on resume.
		Settings.System.putInt(host.app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		host.returnFromOtherApp();
		String shown = host.screen();
		assertTrue(shown, shown.contains(host.app.getString(R.string.NetworkError)) && shown.contains(host.app.getString(R.string.RequestResponseMsg2)));
		host.click(host.dialog().findViewById(R.id.okButton));
		// OK kills the app's process, which Robolectric's process shadow records.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
