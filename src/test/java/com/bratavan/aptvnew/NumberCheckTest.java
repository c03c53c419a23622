package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellavik.android.engine.core.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Launch flow: the phone number, looked up from the portal or checked with a one-time code. */
@RunWith(RobolectricTestRunner.class)
public class NumberCheckTest {

	private static final String ENTERED = "1712345678";
	private static final String NUMBER = "880" + ENTERED;

	@After
	public void serverUp() throws Exception {
		StandIn.get().start();
		StandIn.get().setNetworkMsisdn(null);
	}

	/** First start: the terms accepted; runs until the launch waits. */
	private static AptvNew start(AppDriver host) {
		host.launch();
		host.press(DialogInterface.BUTTON_POSITIVE);
		return (AptvNew) host.current();
	}

	private static String[] savedNumber(AppDriver host) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("APTV_DB.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			Cursor c = db.rawQuery("SELECT MSISDN, IMSI FROM APPLICATIONCONFIGTABLE", null);
			try {
				return c.moveToFirst() ? new String[] { c.getString(0), c.getString(1) } : null;
			} finally {
				c.close();
			}
		} finally {
			db.close();
		}
	}

	/** The portal knows the number: it is kept with the SIM's IMSI and sent to the content server; a new SIM looks it up again. */
	@Test
	public void numberLookedUpFromPortal() {
		AppDriver host = new AppDriver(null);
		int lookups = host.server.requests("/AppMsisdn/GetMsisdn").size();
		host.home();
		assertEquals(lookups + 1, host.server.requests("/AppMsisdn/GetMsisdn").size());
		assertEquals(AppDriver.MSISDN, savedNumber(host)[0]);
		assertEquals("470010000000001", savedNumber(host)[1]);
		java.util.List<StandInServer.Request> syncs = host.server.requests("/aptv/timeStamp");
		assertEquals(AppDriver.MSISDN, syncs.get(syncs.size() - 1).header("x-msisdn"));

		// Same SIM: the number is not looked up again.
		host.restart();
		host.settle();
		assertEquals(lookups + 1, host.server.requests("/AppMsisdn/GetMsisdn").size());

		// Another SIM: looked up again.
		TelephonyManager tm = (TelephonyManager) host.app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSubscriberId("470010000000002");
		host.restart();
		host.settle();
		assertEquals(lookups + 2, host.server.requests("/AppMsisdn/GetMsisdn").size());
		assertEquals("470010000000002", savedNumber(host)[1]);
	}

	/** No answer from the portal: a network error whose OK closes the app. */
	@Test
	public void lookupWithoutAnswerShowsNetworkError() {
		AppDriver host = new AppDriver(null);
		host.server.stop();
		start(host);
		String screen = host.runUntil(host.app.getString(R.string.couldnotconnect), 20000);
		assertTrue(screen, screen.contains(host.app.getString(R.string.NetworkError)));
		host.click(host.dialog().findViewById(R.id.okButton));
		assertTrue(host.current().isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/**
	 * Unknown number: the code entry. The country code and the number must make 13 digits; Send has the
	 * code sent, OK keeps the number's last 8 digits; the code sent checks and the launch goes on.
	 */
	@Test
	public void oneTimeCodeVerifiesNumber() {
		AppDriver host = new AppDriver(null);
		AptvNew activity = start(host);
		assertEquals("880", ((TextView) activity.findViewById(R.id.countrycode)).getText().toString());
		EditText number = (EditText) activity.findViewById(R.id.text1);
		EditText code = (EditText) activity.findViewById(R.id.text2);
		assertFalse("password locked before Send", code.isEnabled());
		int sends = host.server.requests("/AppMsisdn/GetCode").size();

		number.setText("171234567");
		host.click(activity.findViewById(R.id.button1));
		assertEquals(host.app.getString(R.string.EnterMobile), ShadowToast.getTextOfLatestToast());
		number.setText("17123456789");
		host.click(activity.findViewById(R.id.button1));
		assertEquals(host.app.getString(R.string.EnterMobile), ShadowToast.getTextOfLatestToast());
		assertEquals("nothing sent", sends, host.server.requests("/AppMsisdn/GetCode").size());

		number.setText(ENTERED);
		host.click(activity.findViewById(R.id.button1));
		assertEquals(sends + 1, host.server.requests("/AppMsisdn/GetCode").size());
		assertTrue(code.isEnabled());
		assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.ReceivePassword)));
		host.press(DialogInterface.BUTTON_NEUTRAL);
		SharedPreferences prefs = host.app.getSharedPreferences(host.app.getPackageName(), 0);
		assertEquals("12345678", prefs.getString("APTV_OTP_USER_MSISDN", null));

		code.setText(host.server.sentCode(NUMBER));
		host.click(activity.findViewById(R.id.button2));
		host.runUntil(MainActivity.class, 60000);
		assertEquals(NUMBER, savedNumber(host)[0]);
		assertNull(prefs.getString("APTV_OTP_USER_MSISDN", null));
	}

	/** The checks before a request, and the server's FAILED, EXPIRED and INVALID replies: a message, and the entry stays. */
	@Test
	public void oneTimeCodeRefusals() {
		AppDriver host = new AppDriver(null);
		AptvNew activity = start(host);
		EditText number = (EditText) activity.findViewById(R.id.text1);
		EditText code = (EditText) activity.findViewById(R.id.text2);
		SharedPreferences prefs = host.app.getSharedPreferences(host.app.getPackageName(), 0);
		String pressSend = host.app.getString(R.string.clicksendpas);

		host.click(activity.findViewById(R.id.button2));
		assertEquals(host.app.getString(R.string.EnterMobile), ShadowToast.getTextOfLatestToast());
		number.setText(ENTERED);
		host.click(activity.findViewById(R.id.button2));
		assertEquals(pressSend, ShadowToast.getTextOfLatestToast());
		host.click(activity.findViewById(R.id.resendpassword));
		assertEquals(pressSend, ShadowToast.getTextOfLatestToast());

		// A code typed before any was sent: the server has none for the number (INVALID).
		code.setText("1234");
		host.click(activity.findViewById(R.id.button2));
		assertEquals("No password was sent to this number, please ask for one", ShadowToast.getTextOfLatestToast());

		host.click(activity.findViewById(R.id.button1));
		host.press(DialogInterface.BUTTON_NEUTRAL);
		String sent = host.server.sentCode(NUMBER);

		// Send pressed, no code typed: the wrong-code alert.
		code.setText("");
		host.click(activity.findViewById(R.id.button2));
		assertTrue(host.screen(), host.screen().contains(host.app.getString(R.string.PasswordIncorrect)));
		host.press(DialogInterface.BUTTON_NEUTRAL);

		// A wrong code: FAILED; the kept number stays.
		code.setText(sent.equals("1111") ? "2222" : "1111");
		host.click(activity.findViewById(R.id.button2));
		assertEquals("The password is not correct", ShadowToast.getTextOfLatestToast());
		assertEquals("12345678", prefs.getString("APTV_OTP_USER_MSISDN", null));

		// The right code too late: EXPIRED; the kept number is dropped.
		host.server.expireCode(NUMBER);
		code.setText(sent);
		host.click(activity.findViewById(R.id.button2));
		assertEquals("The password has expired, please ask for a new one", ShadowToast.getTextOfLatestToast());
		assertNull(prefs.getString("APTV_OTP_USER_MSISDN", null));
		assertTrue(host.current() instanceof AptvNew);
		assertFalse(host.current().isFinishing());
		assertEquals("", AppConfig.getInstance().msisdn);
	}

	/** A reply in before the click handler returns (here the task runs on the clicking thread) is still the one read. */
	@Test
	public void replyInBeforeTheClickReturnsIsRead() {
		AppDriver host = new AppDriver(null);
		AptvNew activity = start(host);
		((EditText) activity.findViewById(R.id.text1)).setText(ENTERED);
		((EditText) activity.findViewById(R.id.text2)).setText("1234");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		try {
			host.click(activity.findViewById(R.id.button2));
		} finally {
			ShadowPausedAsyncTask.reset();
		}
		assertEquals("No password was sent to this number, please ask for one", ShadowToast.getTextOfLatestToast());
	}

	/** A code asked for before the app closed: the next start fills in the kept number, and the code checks with it. */
	@Test
	public void keptNumberFilledInOnNextStart() {
		AppDriver host = new AppDriver(null);
		AptvNew activity = start(host);
		((EditText) activity.findViewById(R.id.text1)).setText(ENTERED);
		host.click(activity.findViewById(R.id.button1));
		host.press(DialogInterface.BUTTON_NEUTRAL);

		activity = (AptvNew) host.restart();
		EditText number = (EditText) activity.findViewById(R.id.text1);
		EditText code = (EditText) activity.findViewById(R.id.text2);
		assertEquals("12345678", number.getText().toString());
		assertTrue(code.isEnabled());
		code.setText(host.server.sentCode(NUMBER));
		host.click(activity.findViewById(R.id.button2));
		host.runUntil(MainActivity.class, 60000);
		assertEquals(NUMBER, savedNumber(host)[0]);
	}
}
