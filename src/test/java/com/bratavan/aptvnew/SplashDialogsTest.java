/*
 * Covers the splash screen's dialogs that follow from the server's answers during launch. Each
 * test makes its own AppDriver, sets the account status or the offered version on the shared
 * server, and launches through untilDialog. It then checks the dialog's buttons, whether the
 * splash finished and whether the process was killed. The @After method sets the version and
 * account status back to what the other tests expect, because one server serves the whole JVM.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInServer;

/** Launch flow: the splash's account and version dialogs, from the server's answer to the sync. */
@RunWith(RobolectricTestRunner.class)
public class SplashDialogsTest {

	@After
	public void serverAsGiven() {
		StandInServer server = StandIn.get();
		// A null version means no update is offered, and status 0 is an accepted account.
		server.setVersion(null, false);
		server.setAccountStatus(AppDriver.MSISDN, 0);
	}

	/** The launch up to the splash's first dialog, the number known to the network and the terms accepted. */
	private static String untilDialog(AppDriver host, String text) {
		host.server.setNetworkMsisdn(AppDriver.MSISDN);
		host.launch();
		// The positive button accepts the first launch's terms dialog. runUntil then waits, with a
		// limit of 60000, until the text shows and returns the screen.
		host.press(DialogInterface.BUTTON_POSITIVE);
		return host.runUntil(text, 60000);
	}

	private static boolean killed() {
		// Robolectric only records killProcess on this pid, so the check can follow the click.
		return ShadowProcess.wasKilled(android.os.Process.myPid());
	}

	/** An account result other than 0 or 132: the account dialog, whose OK closes the app. */
	@Test
	public void accountErrorExits() {
		AppDriver host = new AppDriver(null);
		// Status 1 is neither 0 nor 132, so it leads to the account dialog.
		host.server.setAccountStatus(AppDriver.MSISDN, 1);
		String screen = untilDialog(host, host.app.getString(R.string.AccountEnquiryMessage));
		assertTrue(screen, screen.contains(host.app.getString(R.string.AccountEnquiryTitle)));
		// Only OK is offered: the cancel button is GONE, so the user cannot go on.
		assertEquals(View.GONE, host.dialog().findViewById(R.id.cancelButton).getVisibility());
		host.click(host.dialog().findViewById(R.id.okButton));
		assertTrue(host.current() instanceof SplashActivty);
		assertTrue(host.current().isFinishing());
		assertTrue(killed());
	}

	/** 132 is an accepted account result too. */
	@Test
	public void accountResult132Accepted() {
		AppDriver host = new AppDriver(null);
		host.server.setAccountStatus(AppDriver.MSISDN, 132);
		// home() runs the whole launch to MainActivity; getting there without a kill shows 132 is
		// let through.
		host.home();
		assertFalse(killed());
	}

	/** A newer version, optional: the server's text with Yes and No; No goes on to the home screen. */
	@Test
	public void optionalUpdateCanBeSkipped() {
		AppDriver host = new AppDriver(null);
		// "2.0" with mandatory false: an optional update.
		host.server.setVersion("2.0", false);
		String screen = untilDialog(host, "A new version of Orbit Play is available.");
		// A visible cancel is the No that skips the update.
		assertEquals(View.VISIBLE, host.dialog().findViewById(R.id.cancelButton).getVisibility());
		host.click(host.dialog().findViewById(R.id.cancelButton));
		host.runUntil(MainActivity.class, 60000);
		assertFalse(killed());
	}

	/** Yes on the update: the download page opens, the terms are asked again next time, and the app closes. */
	@Test
	public void updateAcceptedOpensDownloadAndExits() {
		AppDriver host = new AppDriver(null);
		host.server.setVersion("2.0", false);
		untilDialog(host, "A new version of Orbit Play is available.");
		host.click(host.dialog().findViewById(R.id.okButton));
		// otherApps collects the intents the app sent outside itself; the last one is the
		// browser's.
		Intent browser = host.otherApps.get(host.otherApps.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(host.server.baseUrl() + "/aptv/upgrade", browser.getDataString());
		// TERMS set to "1" in the app's shared preferences is what brings the terms back on the
		// next start.
		assertEquals("1", host.app.getSharedPreferences(host.app.getPackageName(), 0).getString("TERMS", null));
		assertTrue(host.current().isFinishing());
		assertTrue(killed());
	}

	/** A mandatory update: no way past it; closing the dialog closes the app. */
	@Test
	public void mandatoryUpdateExitsWhenDismissed() {
		AppDriver host = new AppDriver(null);
		host.server.setVersion("2.0", true);
		untilDialog(host, "A new version of Orbit Play is available.");
		assertEquals(View.GONE, host.dialog().findViewById(R.id.cancelButton).getVisibility());
		// cancel plays a dismissal by back or an outside tap, and settle runs its handler.
		host.dialog().cancel();
		host.settle();
		assertTrue(host.current() instanceof SplashActivty);
		assertTrue(host.current().isFinishing());
		assertTrue(killed());
	}
}
