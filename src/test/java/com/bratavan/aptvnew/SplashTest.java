/*
 * Follows the splash screen from the database setup to MainActivity. It checks the status-line
 * texts, the requests the server logged and the rows written to the app's APTV_DB.db. recordStatus
 * must be called before the launch, so its watcher is attached as the splash is created. config
 * and rows open the database afresh for each read and close it again. Request counts are taken
 * before a launch and compared after it, because the server's log spans the JVM. The @After method
 * turns the PI_SPORTS withdrawal back off.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.ellavik.android.engine.core.config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Launch flow: the splash screen, from the database setup to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private static final String UPGRADING = "Upgrading data after first installation..";

	@After
	public void serverAsGiven() {
		StandInServer server = StandIn.get();
		server.withdraw("PI_SPORTS", false);
	}

	/** Every text the splash's status line shows, in order. */
	private static List<String> recordStatus(AppDriver host) {
		// A copy-on-write list, so a test can iterate or print it while the watcher can still add
		// to it.
		final List<String> texts = new CopyOnWriteArrayList<String>();
		host.app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPostCreated(Activity activity, Bundle state) {
				// Post-created, so statusText already exists. Every splash, restarts included,
				// gets its own watcher feeding the same list.
				if (activity instanceof SplashActivty) {
					((SplashActivty) activity).statusText.addTextChangedListener(new TextWatcher() {
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}

						public void afterTextChanged(Editable s) {
							// Runs after each change of the status text, so the list keeps every
							// status in the order shown.
							texts.add(s.toString());
						}
					});
				}
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
		return texts;
	}

	private static SQLiteDatabase db(AppDriver host) {
		return SQLiteDatabase.openDatabase(host.app.getDatabasePath("APTV_DB.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	private static String config(AppDriver host, String column) {
		SQLiteDatabase db = db(host);
		try {
			// The column name goes into the SQL as given. Only the first row is read, and an empty
			// table gives null.
			Cursor c = db.rawQuery("SELECT " + column + " FROM APPLICATIONCONFIGTABLE", null);
			try {
				return c.moveToFirst() ? c.getString(0) : null;
			} finally {
				c.close();
			}
		} finally {
			db.close();
		}
	}

	private static int rows(AppDriver host, String table, String where, String arg) {
		SQLiteDatabase db = db(host);
		try {
			// The table and the condition go into the SQL as given; only the value is bound
			// through the "?".
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, new String[] { arg });
			try {
				// COUNT(*) always returns one row, so moveToFirst needs no check.
				c.moveToFirst();
				return c.getInt(0);
			} finally {
				c.close();
			}
		} finally {
			db.close();
		}
	}

	/**
	 * First start: the database set up ("Upgrading data..."), the number and SIM kept, a finished
	 * registration notice cleared. A start of the same version skips it; an older saved version runs it again.
	 */
	@Test
	public void databaseSetUpOnFirstInstallAndUpgrade() {
		AppDriver host = new AppDriver(null);
		List<String> status = recordStatus(host);
		String notice = host.app.getString(R.string.SettingScreenNotificationSelection);
		// Seeds a finished-registration notice under the key named by that string resource, for
		// the first setup to clear.
		host.app.getSharedPreferences(host.app.getPackageName(), 0).edit().putString(notice, "Registraion is Successful").commit();
		host.home();
		// The setup is the first status shown, before any connection text.
		assertEquals(UPGRADING, status.get(0));
		assertFalse("Registraion is Successful".equals(host.app.getSharedPreferences(host.app.getPackageName(), 0).getString(notice, null)));
		assertEquals(AppDriver.MSISDN, config(host, "MSISDN"));
		assertEquals("470010000000001", config(host, "IMSI"));
		// CURRENT_VERSION is read as text and parsed, so "1" and "1.0" both match 1.0.
		assertEquals(1.0f, Float.parseFloat(config(host, "CURRENT_VERSION")), 0f);

		// Same version: straight to the connection (the saved ad flag shows the launch ad first).
		status.clear();
		host.restart();
		// The first start saved the ad flag ("1", as homeDataPreparedAndMainOpened shows), so
		// every restart now passes the launch ad first.
		passAd(host);
		host.runUntil(MainActivity.class, 60000);
		assertFalse(status.toString(), status.contains(UPGRADING));

		// A row saved by an older version: set up again.
		SQLiteDatabase db = db(host);
		ContentValues older = new ContentValues();
		older.put("CURRENT_VERSION", "0.9");
		// Every row of APPLICATIONCONFIGTABLE gets "0.9", below the 1.0 the app saved, which makes
		// the next start set up again.
		db.update("APPLICATIONCONFIGTABLE", older, null, null);
		db.close();
		status.clear();
		host.restart();
		passAd(host);
		host.runUntil(MainActivity.class, 60000);
		// The setup runs again and the number is kept through it.
		assertEquals(UPGRADING, status.get(0));
		assertEquals(AppDriver.MSISDN, config(host, "MSISDN"));
	}

	/** The launch ad the saved ad flag asks for: its skip goes on to the splash. */
	private static void passAd(AppDriver host) {
		// Waits up to 20000 for the ad's Skip text, then presses the skip view.
		host.runUntil("Skip", 20000);
		host.click(host.current().findViewById(R.id.adSkip));
	}

	/** Connecting and syncing: the progress texts in order, the request carrying the device and number, the guide and account stored. */
	@Test
	public void connectAndSyncShowProgress() {
		AppDriver host = new AppDriver(null);
		List<String> status = recordStatus(host);
		host.server.grant(AppDriver.MSISDN, "PI_SHOWS");
		// The count before launch, since the log holds other tests' syncs.
		int syncs = host.server.requests("/aptv/timeStamp").size();
		host.home();
		// An exact list, so an added, missing or reordered status text fails the test.
		assertEquals(Arrays.asList(UPGRADING, "Connecting to the server...", "Connecting to server..", "Connected to server..",
				"Processing Updates..", "Processing Authentication..", "About to launch.."), status);

		List<StandInServer.Request> sent = host.server.requests("/aptv/timeStamp");
		assertEquals(syncs + 1, sent.size());
		// Index syncs is the first entry after the mark, the one this launch sent.
		StandInServer.Request sync = sent.get(syncs);
		assertEquals("POST", sync.method);
		assertEquals(AppDriver.MSISDN, sync.header("x-msisdn"));
		assertEquals("356938035643809", sync.header("IMEI"));
		assertTrue(sync.body, sync.body.contains("<provisonserver_request>"));
		assertTrue(rows(host, "SERVICES", "SERVICE_ID_NAME = ?", "ch_news") > 0);
		// Exactly one row: the granted pack is stored once, not once per source.
		assertEquals(1, rows(host, "SUBSCRIPTION_DETAILS", "PITEM_REF_NAME = ?", "PI_SHOWS"));
	}

	/** The next start knows the number only from the network (no lookup): the user's packs stay stored. */
	@Test
	public void grantedPacksStayStoredAfterARestart() {
		AppDriver host = new AppDriver(null);
		host.server.grant(AppDriver.MSISDN, "PI_SHOWS");
		host.home();
		// The mark is taken after the first launch, so only the restart's syncs are counted.
		int syncs = host.server.requests("/aptv/timeStamp").size();
		host.restart();
		host.runUntil(MainActivity.class, 60000);
		// The restart sends exactly one more sync.
		assertEquals(syncs + 1, host.server.requests("/aptv/timeStamp").size());
		assertEquals(1, rows(host, "SUBSCRIPTION_DETAILS", "PITEM_REF_NAME = ?", "PI_SHOWS"));
	}

	/**
	 * A pack the account holds that the sync's catalogue no longer lists: fetched by id
	 * ("Get updates for missing data...") and stored; a listed one is not fetched.
	 */
	@Test
	public void missingPurchaseItemsFetched() {
		AppDriver host = new AppDriver(null);
		List<String> status = recordStatus(host);
		host.server.grant(AppDriver.MSISDN, "PI_SPORTS");
		host.server.grant(AppDriver.MSISDN, "PI_MOVIES");
		// withdraw with true takes PI_SPORTS out of the catalogue while the account still holds
		// it, and the @After call puts it back.
		host.server.withdraw("PI_SPORTS", true);
		int fetches = host.server.requests("/aptv/pItems").size();
		host.home();
		List<StandInServer.Request> sent = host.server.requests("/aptv/pItems");
		assertEquals(fetches + 1, sent.size());
		// Only PI_SPORTS is fetched; PI_MOVIES is still listed, so the one extra request carries
		// PI_SPORTS as pitemId.
		assertEquals("PI_SPORTS", sent.get(fetches).param("pitemId"));
		assertTrue(status.toString(), status.contains("Get updates for missing data..."));
		assertEquals(1, rows(host, "PURCHASE_ITEM", "PURCHASEITEM_ID_NAME = ?", "PI_SPORTS"));
		// Both the pack and its price data are stored from the fetch.
		assertEquals(1, rows(host, "PURCHASE_DATA", "PURCHASE_ITEM_REFERENCE_ID = ?", "PI_SPORTS"));
	}

	/** The home data: the promo and its carousel built from the synced services, the config saved, then MainActivity. */
	@Test
	public void homeDataPreparedAndMainOpened() {
		AppDriver host = new AppDriver(null);
		MainActivity main = host.home();
		assertNotNull(main);
		// sessionData is a raw HashMap shared through the AppConfig singleton, so its values are
		// cast as they are read.
		HashMap session = AppConfig.getInstance().sessionData;
		assertNotNull(session.get("promoData"));
		List<String> names = new ArrayList<String>();
		// Each carousel entry is a map; its SERVICE_ID_NAME values keep the carousel's order.
		for (Object item : (List) session.get("homecouroseldata")) {
			names.add((String) ((HashMap) item).get("SERVICE_ID_NAME"));
		}
		// The promo's movies have no SERVICES row from the sync: left out.
		assertEquals(Arrays.asList("ch_news", "ch_sports", "sr_kitchen", "sr_travel", "ch_kids"), names);
		assertEquals("Enabled", session.get("promoSubsciption"));
		// ADVFLAG "1" is the saved ad flag that makes later starts show the launch ad.
		assertEquals("1", config(host, "ADVFLAG"));
		assertEquals("5", config(host, "ADVDURATION"));
		assertTrue(host.screen(), host.screen().contains("TOP PICKS"));
	}
}
