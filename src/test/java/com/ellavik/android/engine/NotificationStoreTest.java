/*
 * Checks how DataManager stores push notifications, their feedback rows and the blacklist, and how
 * it picks the next notification to fire. Each NotificationEntry comes from a one-element XML
 * string run through AptvParser, so the parser's field mapping is tested along the way. Every date
 * and time is derived from NOW. The second test saves mixed rows in one batch and reschedules. It
 * then checks which rows survive, which feedback counts as unsent, and that a blacklisted
 * programme is passed over.
 */
package com.ellavik.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellavik.android.engine.GuideFixture.Capture;
import com.ellavik.android.engine.data.model.BlacklistRow;
import com.ellavik.android.engine.data.model.FeedbackRow;
import com.ellavik.android.engine.data.model.NotificationEntry;
import com.ellavik.android.engine.helper.async.DataManager;
import com.ellavik.android.engine.helper.xml.AptvParser;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push notifications, their feedback and the blacklist, kept through DataManager. */
@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest {

	private Context context;
	private DataManager data;
	/** The test's one "now", so that its days stay the same across midnight. */
	private static final long NOW = System.currentTimeMillis();

	/**
	 * A new DataManager for each test; every save, query and fetch below goes through this one
	 * instance.
	 */
	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		data = new DataManager(context);
	}

	/** "Y-M-D" of today plus the days. */
	private static String day(int days) {
		// Calendar months are zero-based, hence the +1. Fields are not zero-padded, so month 3 and
		// day 5 come out as "-3-5", not "-03-05".
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(NOW);
		day.add(Calendar.DAY_OF_MONTH, days);
		return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
	}

	/** The time of day after the days, in seconds. */
	private static long at(int days, int hour, int minute) {
		// The clock fields are set after the day shift, so the result is that local wall time on
		// the shifted day. For example, at(1, 9, 15) is tomorrow at 09:15:00.000, returned as
		// epoch seconds.
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(NOW);
		time.add(Calendar.DAY_OF_MONTH, days);
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time.getTimeInMillis() / 1000;
	}

	/** NEXTTRIGGER_TIME in seconds (the engine leaves the milliseconds of the moment it ran). */
	private static long seconds(HashMap notification) {
		// The column holds epoch milliseconds as a string. Integer division drops the sub-second
		// part so the value matches at(), which zeroes seconds and milliseconds.
		return Long.parseLong((String) notification.get("NEXTTRIGGER_TIME")) / 1000;
	}

	/** A push notification as the parser reads it. */
	private NotificationEntry push(String id, String programKey, int startDay, String alarm) {
		// Each push is valid from startDay to five days later and fires daily at the HH:MM alarm.
		// All of them share the same service and flag attributes.
		String xml = "<n i=\"" + id + "\" d=\"Reminder " + id + "\" pi=\"" + programKey + "\" s=\"" + day(startDay)
				+ "\" e=\"" + day(startDay + 5) + "\" a=\"" + alarm + "\" c=\"S_NEWS1\" t=\"1\" l=\"1\"/>";
		return new AptvParser(context).parseNotification(new ByteArrayInputStream(xml.getBytes()));
	}

	/**
	 * fetchDataAsync answers through the Capture, and await blocks until it does. The result is
	 * the next notification to fire, or null when none is left, as the end of the second test
	 * shows.
	 */
	private HashMap nextNotification() throws Exception {
		Capture next = new Capture();
		data.fetchDataAsync(next);
		return next.await();
	}

	@Test
	public void notificationSavedWithItsNextTriggerAndTheNextOneFetched() throws Exception {
		data.saveNotification(push("N_CRICKET", "PK_CRICKET", 2, "10:30"));
		data.saveNotification(push("N_NEWS", "PK_NEWS", 1, "09:15"));
		data.saveNotification(push("N_NEWS_AGAIN", "PK_NEWS", 1, "08:00")); // same programme: skipped
		data.saveNotification(push("N_PAST", "PK_PAST", -9, "08:00")); // ended: no trigger, not saved

		// Only N_CRICKET and N_NEWS are stored: the second PK_NEWS entry and the ended one never
		// reach the table.
		List stored = data.queryEntries("NOTIFICATION_MAINTABLE", null, null, Arrays.asList("NOTIFICATION_ID"));
		assertEquals(2, stored.size());
		// N_NEWS comes first because its trigger, tomorrow at 09:15, is earlier than N_CRICKET's
		// on day 2 at 10:30.
		HashMap next = nextNotification();
		assertEquals("N_NEWS", next.get("NOTIFICATION_ID"));
		assertEquals(at(1, 9, 15), seconds(next));
		assertEquals("Reminder N_NEWS", next.get("PRIMARY_DESC"));
		assertEquals("S_NEWS1", next.get("SERVICE_ID"));
		assertEquals("PK_NEWS", next.get("PROGRAM_KEY"));

		// once fired for the last time it is removed, and the next one comes up
		NotificationEntry done = push("N_NEWS", "PK_NEWS", 1, "09:15");
		// Saving again under the same id with triggerCount 1 is what makes the engine treat this
		// as the last firing.
		done.triggerCount = 1;
		data.saveNotification(done);
		next = nextNotification();
		assertEquals("N_CRICKET", next.get("NOTIFICATION_ID"));
		assertEquals(at(2, 10, 30), seconds(next));
	}

	@Test
	public void feedbackRowsAndBlacklistKeptAndPurged() throws Exception {
		data.saveNotification(push("N_NEWS", "PK_NEWS", 1, "09:15"));
		data.saveNotification(push("N_CRICKET", "PK_CRICKET", 2, "10:30"));
		NotificationEntry expired = push("N_OLD", "PK_OLD", -9, "07:00"); // stored earlier, its time has passed
		// nextTriggerTime is in milliseconds and set in the past, so the row is kept as given
		// until the reschedule below.
		expired.nextTriggerTime = at(-9, 7, 0) * 1000;
		FeedbackRow unsent = feedback("N_NEWS", "0");
		FeedbackRow sent = feedback("N_CRICKET", "200");
		BlacklistRow blacklisted = new BlacklistRow();
		blacklisted.fragmentType = "BLACKLIST_TABLE";
		blacklisted.notificationId = "N_NEWS";
		blacklisted.programKey = "PK_NEWS";
		Capture saved = new Capture();
		// One batch mixes three row types, each carrying its table name in fragmentType. Awaiting
		// it ensures every row is written before rescheduling.
		data.saveEntriesAsync(Arrays.asList(expired, unsent, sent, blacklisted), saved);
		saved.await();

		// rescheduling (as at boot) drops the expired notification and the feedback already sent
		Capture rescheduled = new Capture();
		data.scheduleNotificationAsync(null, context, true, rescheduled);
		rescheduled.await();
		List stored = data.queryCustomEntries("NOTIFICATION_MAINTABLE", null, null, Arrays.asList("NOTIFICATION_ID"));
		// Two rows left, N_NEWS and N_CRICKET: the expired N_OLD is gone.
		assertEquals(2, stored.size());
		List feedbackRows = data.queryCustomEntries("FEEDBACKTABLE", null, null, Arrays.asList("N_ID"));
		// Only the unsent row (syncStatus "0") remains; the one with "200" was dropped.
		assertEquals(1, feedbackRows.size());
		Capture unsentRows = new Capture();
		data.fetchItemsAsync(unsentRows);
		List rows = unsentRows.await();
		assertEquals(1, rows.size());
		assertEquals("N_NEWS", ((HashMap) rows.get(0)).get("N_ID"));
		// Saved with status "1" and response "0", the row reads back with these two flags.
		assertEquals("1", ((HashMap) rows.get(0)).get("IGNORED"));
		assertEquals("0", ((HashMap) rows.get(0)).get("DONT_REMIND_STATUS"));

		// the blacklisted programme is passed over
		assertEquals("N_CRICKET", nextNotification().get("NOTIFICATION_ID"));

		// feedback the server took is removed
		data.deleteRows("FEEDBACKTABLE", "N_ID", "N_NEWS");
		// With its only unsent row deleted, fetchItemsAsync answers an empty list rather than
		// null, which the cast and isEmpty need.
		Capture none = new Capture();
		data.fetchItemsAsync(none);
		assertTrue(((List) none.await()).isEmpty());

		data.deleteRows("NOTIFICATION_MAINTABLE", "NOTIFICATION_ID", "N_CRICKET");
		// N_NEWS is still stored but blacklisted, so removing N_CRICKET leaves nothing to fetch.
		assertNull(nextNotification());
	}

	/**
	 * Status and response are fixed; syncStatus alone decides whether the row counts as already
	 * sent ("200") or not ("0").
	 */
	private static FeedbackRow feedback(String notificationId, String syncStatus) {
		FeedbackRow row = new FeedbackRow();
		row.fragmentType = "FEEDBACKTABLE";
		row.notificationId = notificationId;
		row.status = "1";
		row.response = "0";
		row.syncStatus = syncStatus;
		return row;
	}
}
