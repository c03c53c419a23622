/*
 * Shared steps for the home-screen tests. Each test first calls newHost, directly or through home
 * or startFromNotification; that builds an AppDriver and records how many requests and Facebook
 * posts the shared server has already logged. requests, count and posts then read only the entries
 * past those marks, so earlier tests of the class don't leak in. The remaining helpers act on
 * main, which home or startFromNotification must set first. They end with settle or advance so
 * that the app's queued work has run before the caller asserts.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;

import standin.StandInServer;

/** The user's steps on the home screen shared by ShellTest and ShellLinksTest. */
abstract class ShellSteps {

	AppDriver host;
	MainActivity main;
	/** The stand-in serves every test of the class: what it saw before this test is left out. */
	private int requestsBefore;
	private int postsBefore;

	void newHost() {
		host = new AppDriver(null);
		// The marks are taken before any launch, so the launch's own requests count as this
		// test's.
		requestsBefore = host.server.requests().size();
		postsBefore = host.server.facebookPosts().size();
	}

	/** This test's requests to the path. */
	List<StandInServer.Request> requests(String path) {
		List<StandInServer.Request> all = host.server.requests();
		List<StandInServer.Request> found = new ArrayList<StandInServer.Request>();
		// The list starts at the mark. The path match ignores case, so "/APTV/x" counts as a
		// request to "/aptv/x".
		for (StandInServer.Request r : all.subList(requestsBefore, all.size())) {
			if (r.path.equalsIgnoreCase(path)) {
				found.add(r);
			}
		}
		return found;
	}

	int count(String path) {
		return requests(path).size();
	}

	/** This test's Facebook posts. */
	List<String> posts() {
		List<String> all = host.server.facebookPosts();
		// subList returns a view of the server's list from the mark on, not a copy.
		return all.subList(postsBefore, all.size());
	}

	/** First start to the home screen; the startup promo is closed with its button. */
	MainActivity home() {
		newHost();
		main = host.home();
		host.closeStartupTip();
		return main;
	}

	View tab(int i) {
		// Tab i is child i of the first child of tabrow. An index past the last tab gives null
		// from getChildAt, and tabTitle then throws NullPointerException.
		return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabrow)).getChildAt(0)).getChildAt(i);
	}

	String tabTitle(int i) {
		return ((TextView) tab(i).findViewById(R.id.title)).getText().toString();
	}

	void pressBack() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.settle();
	}

	/** The device's connection changes (null: none) and the system tells the app. */
	void setNetwork(NetworkInfo network) {
		// The shadow replaces the active network. Only the broadcast makes the app react, and
		// settle runs its handling.
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(network);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
	}

	/** Starts the app from a notification that links to Sports One (the user has its pack). */
	void startFromNotification(String question, String answer) {
		newHost();
		host.server.setNetworkMsisdn(AppDriver.MSISDN);
		// Sets the number as the network knows it and grants PI_SPORTS before launch, so the
		// linked service is in the user's packs.
		host.server.grant(AppDriver.MSISDN, "PI_SPORTS");
		// The extras the notification popup puts on the launch intent.
		Intent intent = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
		intent.putExtra("ACTION_TYPE", "2");
		intent.putExtra("SERVICE_ID", "ch_sports");
		intent.putExtra("UNI_DESC", question);
		intent.putExtra("UNI_SEC_DESC", answer);
		host.start(intent);
		// The terms dialog is pressed only when it is the one shown, so a launch without it goes
		// straight on.
		if (host.dialog() != null && host.screen().contains("TERMS AND CONDITIONS")) {
			host.press(DialogInterface.BUTTON_POSITIVE);
		}
		// Waits for MainActivity with a limit of 60000, then settles so the link's handling has
		// run.
		main = host.runUntil(MainActivity.class, 60000);
		host.settle();
	}

	/** The service asks for its quality (the setting is "Always ask"); the user picks the lowest. */
	void pickLowQuality() {
		// The quality chooser is a PopupWindow, so it is taken from Robolectric's record of the
		// latest popup rather than from main's views.
		PopupWindow quality = Shadows.shadowOf(host.app).getLatestPopupWindow();
		assertTrue(quality.isShowing());
		host.click(quality.getContentView().findViewById(R.id.quality_lowlink_radio));
		// advance(1000) moves the clock so the pick takes effect before the caller checks
		// playback.
		host.advance(1000);
	}
}
