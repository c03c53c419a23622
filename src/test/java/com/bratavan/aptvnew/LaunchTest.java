/*
 * Tests the launch path from the launcher: the permission request and its answers, the terms
 * dialog and its stored choice, the Wi-Fi prompt under the nonwifi policy, and whether the launch
 * ad comes before the splash. Most tests drive a real launch through the driver. The permission
 * test builds AptvNew directly, feeds answers to onRequestPermissionsResult, and idles the main
 * looper after each so the dialogs appear. Network changes are simulated by setting the active
 * network and sending the connectivity broadcast. The Wi-Fi tests reset Common.defaultFlag as a
 * new process would.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.symetia.utils.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

/** Launch flow: runtime permissions, the terms, the Wi-Fi prompt and the launch ad, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static final int DENIED = PackageManager.PERMISSION_DENIED;

	private SharedPreferences prefs(AppDriver host) {
		// The preferences file named after the package, where the terms choice is stored under
		// TERMS.
		return host.app.getSharedPreferences(host.app.getPackageName(), 0);
	}

	/** The first start asks for every runtime permission through the support library; once allowed, the terms follow. */
	@Test
	public void permissionsAskedAtFirstStart() {
		AppDriver host = new AppDriver(null);
		host.launch();
		// The first screen's last permission request must exist and list exactly
		// Common.getPermissionList(), in order.
		ShadowActivity.PermissionsRequest request = shadowOf(host.current()).getLastRequestedPermission();
		assertNotNull("no permission request", request);
		assertArrayEquals(Common.getPermissionList(), request.requestedPermissions);
		assertTrue(host.screen(), host.screen().contains("TERMS AND CONDITIONS"));

		// Next start: all granted already, nothing is asked.
		host.press(DialogInterface.BUTTON_POSITIVE);
		host.runUntil(MainActivity.class, 60000);
		host.restart();
		// null means the restarted activity made no permission request.
		assertNull(shadowOf(host.current()).getLastRequestedPermission());
	}

	/**
	 * The user denies (the system answers with a denial, as it does when the user refuses): a warning and
	 * nothing else; its OK asks again; a partial denial or an empty answer also warns; all allowed goes on.
	 */
	@Test
	public void deniedPermissionWarnsAndAsksAgain() {
		AppDriver host = new AppDriver(null);
		Intent intent = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
		// Built directly rather than through the driver, so the test holds the activity and
		// answers its request by hand.
		AptvNew activity = Robolectric.buildActivity(AptvNew.class, intent).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		String[] asked = request.requestedPermissions;
		assertNull("nothing but the request before an answer", host.dialog());

		// Every asked permission is denied, with one result per permission.
		int[] denied = new int[asked.length];
		java.util.Arrays.fill(denied, DENIED);
		activity.onRequestPermissionsResult(request.requestCode, asked, denied);
		// Runs pending main-looper work so the warning is up before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog warning = host.dialog();
		assertWarning(host, warning);

		warning.findViewById(R.id.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// OK closes the warning before asking again.
		assertFalse(warning.isShowing());
		ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
		// A different request object shows that OK asked again.
		assertNotSame("OK asks again", request, again);
		assertArrayEquals(asked, again.requestedPermissions);

		// One permission refused among the allowed ones.
		int[] partly = new int[asked.length];
		// A new int array is all zeros, which is PERMISSION_GRANTED, so only the last permission
		// is denied.
		partly[asked.length - 1] = DENIED;
		activity.onRequestPermissionsResult(again.requestCode, asked, partly);
		shadowOf(Looper.getMainLooper()).idle();
		assertWarning(host, host.dialog());
		host.dialog().findViewById(R.id.okButton).performClick();

		// An empty answer (the request was cut short).
		activity.onRequestPermissionsResult(again.requestCode, new String[0], new int[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertWarning(host, host.dialog());
		host.dialog().findViewById(R.id.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// All allowed: the terms.
		activity.onRequestPermissionsResult(again.requestCode, asked, new int[asked.length]);
		shadowOf(Looper.getMainLooper()).idle();
		android.app.AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(terms.isShowing());
		assertEquals("TERMS AND CONDITIONS", shadowOf(terms).getTitle().toString());
	}

	/**
	 * A warning is a dialog whose title and tip texts are the app's permission strings.
	 */
	private static void assertWarning(AppDriver host, Dialog warning) {
		assertNotNull("no warning", warning);
		assertEquals(host.app.getString(R.string.permission_text), ((TextView) warning.findViewById(R.id.titletext)).getText().toString());
		assertEquals(host.app.getString(R.string.permission_warning_text), ((TextView) warning.findViewById(R.id.tipText)).getText().toString());
	}

	/** Accept stores the choice and the launch goes on; the next start does not ask again. */
	@Test
	public void termsAcceptedAreStored() {
		AppDriver host = new AppDriver(null);
		host.server.setNetworkMsisdn(AppDriver.MSISDN);
		host.launch();
		assertTrue(host.screen(), host.screen().contains("Welcome to Aptv"));
		// BUTTON_POSITIVE accepts; the stored value is the string "0".
		host.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", prefs(host).getString("TERMS", null));
		host.runUntil(MainActivity.class, 60000);

		host.restart();
		assertFalse(host.screen(), host.screen().contains("TERMS AND CONDITIONS"));
	}

	/** Cancel, or backing out of the dialog, closes the app and stores nothing; the next start asks again. */
	@Test
	public void termsDeclinedClose() {
		AppDriver host = new AppDriver(null);
		// Counted before launch, because declining must send no number lookup.
		int lookups = host.server.requests("/AppMsisdn/GetMsisdn").size();
		host.launch();
		host.press(DialogInterface.BUTTON_NEGATIVE);
		// Cancel finishes the launch activity and stores no TERMS value.
		assertTrue(host.current().isFinishing());
		assertNull(prefs(host).getString("TERMS", null));
		assertEquals("no number lookup", lookups, host.server.requests("/AppMsisdn/GetMsisdn").size());

		host.restart();
		assertTrue(host.screen(), host.screen().contains("TERMS AND CONDITIONS"));
		// Cancelling the dialog, as back does, must close the app just as the Cancel button does.
		host.dialog().cancel();
		host.settle();
		assertTrue(host.current().isFinishing());
		assertNull(prefs(host).getString("TERMS", null));
	}

	/** The system: the device's active network becomes the given type, and the change is broadcast (sticky, as the system does). */
	private static void network(AppDriver host, int type) {
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
		// Sticky, so a receiver registered after this still gets the change.
		host.app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static WifiManager wifi(AppDriver host) {
		return (WifiManager) host.app.getSystemService(WifiManager.class);
	}

	/**
	 * The "nonwifi" policy: once the launch is through, joining Wi-Fi brings the prompt to leave it; Ok
	 * turns Wi-Fi off and waits ("Please wait...") until the mobile network is up.
	 */
	@Test
	public void wifiPromptSwitchesToMobile() {
		Common.defaultFlag = false; // a new process
		AppDriver host = new AppDriver(null);
		host.home();
		wifi(host).setWifiEnabled(true);
		// Joining Wi-Fi after home is up raises the prompt.
		network(host, ConnectivityManager.TYPE_WIFI);
		// Waits up to 20 s for the start of the prompt message; the full text is then compared
		// with the dialog's tip.
		String screen = host.runUntil(Common.wifiSwitchMessage.substring(0, 40), 20000);
		assertTrue(screen, screen.contains("Info"));
		assertEquals(Common.wifiSwitchMessage, ((TextView) host.dialog().findViewById(R.id.tipText)).getText().toString());
		host.click(host.dialog().findViewById(R.id.okButton));
		assertFalse("Wi-Fi turned off", wifi(host).isWifiEnabled());
		assertTrue(host.screen(), host.screen().contains("Please wait..."));

		// The mobile network coming up ends the wait dialog; the app stays on home and its process
		// is not killed.
		network(host, ConnectivityManager.TYPE_MOBILE);
		host.settle();
		assertNull(host.screen(), host.dialog());
		assertTrue(host.current() instanceof MainActivity);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** Starting on Wi-Fi: the prompt, first raised on a launch screen that closes at once, is up on the home screen; Exit closes the app. */
	@Test
	public void wifiPromptAtLaunchReachesHomeAndExits() {
		Common.defaultFlag = false; // a new process
		AppDriver host = new AppDriver(null);
		// Wi-Fi is active before the app starts, so the prompt is raised during launch.
		network(host, ConnectivityManager.TYPE_WIFI);
		MainActivity home = host.home();
		host.settle();
		Dialog prompt = null;
		// Searches all dialogs shown so far for one still showing the prompt text; the last match
		// wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView tip = d.isShowing() ? (TextView) d.findViewById(R.id.tipText) : null;
			if (tip != null && Common.wifiSwitchMessage.equals(tip.getText().toString()))
				prompt = d;
		}
		assertNotNull(host.screen(), prompt);
		// Unwraps the dialog's context to the activity that owns it, which must be the home screen
		// rather than the closed launch screen.
		Context owner = prompt.getContext();
		while (!(owner instanceof Activity))
			owner = ((ContextWrapper) owner).getBaseContext();
		assertSame(home, owner);
		host.click(prompt.findViewById(R.id.cancelButton));
		// Exit (cancelButton) kills the app's own process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/**
	 * The full-screen ad: the first start (no ad flag saved) goes straight to the splash; the next one, with
	 * the server's ad flag saved, shows the launch ad first, and closing it goes on to the splash and home.
	 */
	@Test
	public void launchAdBeforeSplashWhenFlagged() {
		AppDriver host = new AppDriver(null);
		// Ad requests counted before anything else; the first start must add none.
		int ads = adRequests(host);
		host.home();
		assertEquals("no ad", ads, adRequests(host));

		host.restart();
		// Waits for the ad's Skip button, then checks that exactly one more ad request was made.
		host.runUntil("Skip", 20000);
		assertTrue(host.current() instanceof com.symetia.adview.adActivity);
		assertEquals(ads + 1, adRequests(host));
		host.click(host.current().findViewById(R.id.adSkip));
		host.runUntil(MainActivity.class, 60000);
	}

	/**
	 * Counts ad requests for any zone, matching the path without regard to case.
	 */
	private static int adRequests(AppDriver host) {
		int n = 0;
		for (standin.StandInServer.Request r : host.server.requests()) {
			if (r.path.toLowerCase().startsWith("/aptv/adrequest")) {
				n++;
			}
		}
		return n;
	}
}
