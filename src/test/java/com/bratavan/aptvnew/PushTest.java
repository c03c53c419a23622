/*
 * Tests push handling: GCM and push-server registration, storing a pushed reminder and setting its
 * single RTC_WAKEUP alarm, re-arming early or boot alarms, the popup and its feedback, and the
 * install referrer report. The static helpers at the top are shared with PushChoiceTest and
 * PushPopupTest. They build messages (with(), dueNow()), raise a popup in a fresh process
 * (popup()), and inspect alarms, dialogs and feedback.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavan.aptvnew.c2dm.AptvC2DMPopup;
import com.ellavik.android.engine.data.model.NotificationEntry;
import com.ellavik.android.engine.utils.EngineUtils;
import com.google.android.gcm.GCMRegistrar;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Push registration, reminders pushed and stored, their alarms, the popup, boot and the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	// ------------------------------------------------------------------ shared by the push tests

	/** The message with one attribute set (added when missing). */
	static String with(String message, String attr, String value) {
		// The leading space keeps, for example, attr "a" from matching inside "pa" or "at".
		String a = " " + attr + "=\"" + value + "\"";
		String replaced = message.replaceFirst(" " + attr + "=\"[^\"]*\"", a.replace("\\", "\\\\").replace("$", "\\$"));
		// Nothing changed means either the attribute is missing, in which case it is added before
		// every "/>" because replace changes all of them, or it already had this value, in which
		// case the message is returned as it is.
		return replaced.equals(message) && !message.contains(a) ? message.replace("/>", a + "/>") : replaced;
	}

	/**
	 * The message as a reminder for the next minute (so the alarm set for it is due when the host fires it),
	 * at least 15 s ahead, so that a slow machine still stores it before its time.
	 */
	static String dueNow(String message) {
		// An alarm at hour:minute fires at second 0. Waiting while the second is 45 or more keeps
		// the target at least 15 s ahead: at 10:31:50 the loop waits until 10:32:00 and then aims
		// at 10:33.
		while (Calendar.getInstance().get(Calendar.SECOND) >= 45) {
			sleep(200);
		}
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MINUTE, 1);
		// MONTH is zero-based, so 1 is added. No field is zero-padded, so 09:05 is written as
		// "9:5".
		message = with(message, "s", next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-" + next.get(Calendar.DAY_OF_MONTH));
		return with(message, "a", next.get(Calendar.HOUR_OF_DAY) + ":" + next.get(Calendar.MINUTE));
	}

	/** The user started the app once and left it; the reminder was pushed meanwhile and its alarm fires now. */
	static AppDriver popup(String message) {
		AppDriver host = new AppDriver(null);
		host.home();
		host.push(dueNow(message));
		// Ending the process after the push means the alarm below is handled by a new process, not
		// the running activity.
		host.endProcess();
		// fireAlarm() must report that an alarm actually fired.
		assertTrue(host.fireAlarm());
		assertTrue(host.screen(), host.current() instanceof AptvC2DMPopup);
		return host;
	}

	static ShadowAlarmManager alarms(AppDriver host) {
		return shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The notification id the single armed alarm carries, or null when none is armed. */
	static String armed(AppDriver host) {
		List<ShadowAlarmManager.ScheduledAlarm> list = alarms(host).getScheduledAlarms();
		// The app keeps at most one alarm at a time, so two or more fails here.
		assertTrue("at most one alarm: " + list.size(), list.size() <= 1);
		// The notification id is the scheme-specific part of the data URI in the alarm's intent.
		return list.isEmpty() ? null : shadowOf(list.get(0).operation).getSavedIntent().getData().getSchemeSpecificPart();
	}

	/** The view of the dialog in front showing the text. */
	static <T extends View> T shown(AppDriver host, Class<T> type, String text) {
		// host.dialog() must return a dialog, otherwise this throws before the assertion.
		T view = find(host.dialog().getWindow().getDecorView(), type, text);
		assertNotNull("no " + type.getSimpleName() + " \"" + text + "\" in: " + host.screen(), view);
		return view;
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		// The search is depth-first and only matches visible views whose text is exactly equal.
		// The cast assumes type is a TextView subclass, such as Button or CheckBox.
		if (type.isInstance(view) && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The feedback uploads made since the given count, as one string. */
	static String feedbackSince(StandInServer server, int count) {
		List<String> all = server.feedback();
		// Only uploads after count are kept, in the list's bracketed toString form.
		return all.subList(count, all.size()).toString();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void firstStartRegistersWithGcmAndTheNextStartWithThePushServer() {
		AppDriver host = new AppDriver(null);
		int before = host.server.gcmIds().size();
		host.home();
		// GCM's REGISTRATION reaches the app's receiver, which hands it to its GCM service
		host.runServices();
		List<String> ids = host.server.gcmIds();
		assertEquals(before + 1, ids.size());
		String id = ids.get(before);
		// The id the server handed out is the one GCMRegistrar stored.
		assertEquals(id, GCMRegistrar.getRegistrationId(host.app));
		List<StandInServer.Request> asked = host.server.requests("/c2dm/register3");
		assertTrue(asked.get(asked.size() - 1).body.contains("sender=123456789012"));

		// the next start sends the stored id to the app's push server
		host.restart();
		host.runUntil(MainActivity.class, 60000);
		assertTrue(host.server.pushRegistrations().contains(id));
		// Success is recorded in the shared preferences named after the package.
		assertTrue(host.app.getSharedPreferences(host.app.getPackageName(), 0).getBoolean("AutomatedRegSuccessfull", false));
	}

	@Test
	public void pushedReminderIsSavedAndItsAlarmSetAndAnAlarmOffItsTimeOnlyRearms() {
		AppDriver host = new AppDriver(null);
		host.home();
		String message = host.server.pushMessage();
		host.push(message);

		NotificationEntry saved = EngineUtils.findNotification(host.app, "n_football");
		assertEquals("Football Live starts soon", saved.primaryDescription);
		assertEquals("PI_SPORTS", saved.programKey);
		assertEquals("ch_sports", saved.channelName);
		assertEquals("2", saved.actionType);
		assertEquals(1, saved.prefetch);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(saved.nextTriggerTime);
		String a = message.replaceAll(".* a=\"([^\"]*)\".*", "$1");
		assertEquals(a, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		assertTrue(saved.nextTriggerTime > System.currentTimeMillis());

		ShadowAlarmManager.ScheduledAlarm alarm = alarms(host).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(saved.nextTriggerTime, alarm.triggerAtTime);
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("com.ellavik.android.engine.c2dm.AptvNotifiReceiver", fired.getComponent().getClassName());
		assertEquals("n_football", armed(host));

		// the system fires it ten minutes early: no popup, the same alarm is armed again
		assertTrue(host.fireAlarm());
		assertFalse(host.current() instanceof AptvC2DMPopup);
		assertEquals("n_football", armed(host));
		// The alarm re-armed after the early fire keeps the same trigger time.
		assertEquals(saved.nextTriggerTime, alarms(host).peekNextScheduledAlarm().triggerAtTime);

		// a reminder whose time has passed is not kept; an earlier one takes the single alarm
		Calendar past = Calendar.getInstance();
		past.add(Calendar.MINUTE, -5);
		// A reminder 5 minutes in the past is not stored, and the existing alarm stays.
		host.push(with(with(message, "i", "n_past"), "a", past.get(Calendar.HOUR_OF_DAY) + ":" + past.get(Calendar.MINUTE)));
		assertNull(EngineUtils.findNotification(host.app, "n_past"));
		assertEquals("n_football", armed(host));
		// n_soon falls due in the next minute, before n_football, so it takes the single alarm.
		host.push(dueNow(with(with(message, "i", "n_soon"), "pi", "img_soon")));
		assertEquals("n_soon", armed(host));
	}

	@Test
	public void alarmOpensThePopupWithTheRemindersTextsAndIgnoreClosesIt() {
		AppDriver host = popup(StandIn.get().pushMessage());
		String screen = host.screen();
		assertTrue(screen, screen.contains("dialog AlertDialog: \"Aptv\" \"Football Live starts soon\" \"Starting at The league match on Sports One\""));
		shown(host, Button.class, "Watch");
		shown(host, Button.class, "Ignore");
		shown(host, CheckBox.class, "Dont remind me about this");
		// the reminder's image, fetched from the stand-in
		assertTrue(host.server.requests("/images/n_football.png").size() > 0);
		// and the status-bar notification
		List<Notification> posted = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one status-bar notification is posted, carrying the primary text.
		assertEquals(1, posted.size());
		assertEquals("Football Live starts soon", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// ignored without "don't remind": the popup closes and the answer is uploaded
		int sent = host.server.feedback().size();
		host.click(shown(host, Button.class, "Ignore"));
		assertNull(host.dialog());
		// Ignore without "don't remind" uploads response 0 and status 1.
		assertTrue(feedbackSince(host.server, sent), feedbackSince(host.server, sent).contains("<Feedback notificationId=\"n_football\" response=\"0\" status=\"1\"/>"));
		// the app did not run in this process: the device id is the device's own
		assertTrue(feedbackSince(host.server, sent), feedbackSince(host.server, sent).contains("<DeviceID>356938035643809</DeviceID>"));
	}

	/** A reminder whose display type has an image, but which carries no image link, opens one popup. */
	@Test
	public void reminderWithoutItsImageLinkOpensOnePopup() {
		AppDriver host = new AppDriver(null);
		host.home();
		// Removes the iu attribute, so the image-bearing display type has no image link.
		host.push(dueNow(StandIn.get().pushMessage().replaceFirst(" iu=\"[^\"]*\"", "")));
		host.endProcess();
		// Exactly one new dialog must appear for the alarm.
		int shown = ShadowDialog.getShownDialogs().size();
		assertTrue(host.fireAlarm());
		assertEquals(host.screen(), shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void bootRearmsTheNextReminder() {
		AppDriver host = new AppDriver(null);
		host.home();
		host.push(host.server.pushMessage());
		long at = alarms(host).peekNextScheduledAlarm().triggerAtTime;

		// the device restarts: its alarms are gone and the app's process is new
		alarms(host).getNextScheduledAlarm();
		assertNull(armed(host));
		host.endProcess();
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// settle() lets the boot receiver run and set the alarm again.
		host.settle();
		assertEquals("n_football", armed(host));
		// The alarm is set again for the same stored trigger time.
		assertEquals(at, alarms(host).peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void installReferrerIsReportedToTheCampaignServer() {
		AppDriver host = new AppDriver(null);
		int before = host.server.requests("/AppCampaign/StoreRecord.action").size();
		host.launch();
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
		referrer.setPackage(host.app.getPackageName());
		// The referrer is URL-encoded, and the server must receive utm_source and utm_campaign
		// decoded as separate parameters.
		referrer.putExtra("referrer", "utm_source%3Dpartner%26utm_campaign%3Dlaunch");
		host.app.sendBroadcast(referrer);
		host.settle();

		List<StandInServer.Request> hits = host.server.requests("/AppCampaign/StoreRecord.action");
		assertEquals(before + 1, hits.size());
		StandInServer.Request hit = hits.get(before);
		// Besides the campaign values, the report carries OP=1 and the device identifiers as imsi,
		// imei, mcc and mnc.
		assertEquals("1", hit.param("OP"));
		assertEquals("470010000000001", hit.param("imsi"));
		assertEquals("356938035643809", hit.param("imei"));
		assertEquals("470", hit.param("mcc"));
		assertEquals("01", hit.param("mnc"));
		assertEquals("partner", hit.param("utm_source"));
		assertEquals("launch", hit.param("utm_campaign"));
	}
}
