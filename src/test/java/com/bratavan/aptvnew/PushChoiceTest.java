/*
 * Tests the choices on the reminder popup using PushTest's static helpers. popup() gives a popup
 * raised by an alarm in a fresh process, and with() edits one attribute of the pushed message.
 * feedbackSince() and armed() check what was uploaded and which alarm is left set.
 */
package com.bratavan.aptvnew;

import static com.bratavan.aptvnew.PushTest.armed;
import static com.bratavan.aptvnew.PushTest.dueNow;
import static com.bratavan.aptvnew.PushTest.feedbackSince;
import static com.bratavan.aptvnew.PushTest.popup;
import static com.bratavan.aptvnew.PushTest.shown;
import static com.bratavan.aptvnew.PushTest.with;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CheckBox;

import com.bratavan.aptvnew.c2dm.AptvC2DMPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "Don't remind" and ignore on the reminder popup, its button while the app is open, and its subscribe button (answered for the network's number: unpaid, or paid once granted). */
@RunWith(RobolectricTestRunner.class)
public class PushChoiceTest {

	@Test
	public void dontRemindAndIgnoreBlacklistTheProgrammeAndUploadTheFeedback() {
		// StandIn.get() returns the server shared across tests, which supplies the default
		// reminder message.
		String message = StandIn.get().pushMessage();
		AppDriver host = popup(message);
		// The baseline count lets feedbackSince() return only this test's uploads.
		int sent = host.server.feedback().size();
		host.click(shown(host, CheckBox.class, "Dont remind me about this"));
		host.click(shown(host, Button.class, "Ignore"));
		assertNull(host.dialog());
		// "Don't remind" plus Ignore uploads response 1 and status 1. Plain Ignore uploads 0 and
		// 1, and Watch uploads 0 and 0.
		assertTrue(feedbackSince(host.server, sent), feedbackSince(host.server, sent).contains("<Feedback notificationId=\"n_football\" response=\"1\" status=\"1\"/>"));

		// the reminder is still stored and due first, but its programme is passed over: no alarm for it
		assertNull(armed(host));
		// A second reminder, with its own id and image, takes the single alarm because the first
		// one's programme is passed over.
		host.push(with(with(message, "i", "n_later"), "pi", "img_later"));
		assertEquals("n_later", armed(host));
	}

	@Test
	public void whileTheAppIsOpenItsButtonIsOkAndOnlyClosesThePopup() {
		AppDriver host = new AppDriver(null);
		MainActivity home = host.home();
		// The reminder is made due in the next minute while MainActivity is still in front.
		host.push(dueNow(host.server.pushMessage()));
		assertTrue(host.fireAlarm());
		int sent = host.server.feedback().size();
		host.click(shown(host, Button.class, "Ok"));
		// Clicking Ok leaves the same activity in front.
		assertSame(home, host.current());
		assertTrue(feedbackSince(host.server, sent), feedbackSince(host.server, sent).contains("<Feedback notificationId=\"n_football\" response=\"0\" status=\"0\"/>"));
	}

	@Test
	public void subscribeBuysTheRemindersPackAndShowsTheUnpaidAnswer() {
		// Action type 3 with p set to 0 gives the Subscribe button.
		AppDriver host = popup(with(with(StandIn.get().pushMessage(), "at", "3"), "p", "0"));
		// action types 3 and 4 show the secondary text as it is
		String screen = host.screen();
		assertTrue(screen, screen.contains("\"Football Live starts soon\" \"The league match on Sports One\""));
		int requests = host.server.requests().size();
		host.click(shown(host, Button.class, "Subscribe"));
		// Waits up to 60 s for the unpaid answer to appear on screen.
		host.runUntil("You do not have enough balance for this subscription.", 60000);
		boolean asked = false;
		for (standin.StandInServer.Request r : host.server.requests().subList(requests, host.server.requests().size())) {
			// A request counts when its text plus body names both the pack PI_SPORTS and the price
			// PD_SPORTS_7.
			asked |= (r + " " + r.body).contains("PI_SPORTS") && (r + " " + r.body).contains("PD_SPORTS_7");
		}
		assertTrue(host.server.requests().subList(requests, host.server.requests().size()).toString(), asked);
		assertFalse(host.server.subscriptions(AppDriver.MSISDN).contains("PI_SPORTS"));
		// After the answer the popup stays in front and still offers Watch.
		assertTrue(host.current() instanceof AptvC2DMPopup);
		shown(host, Button.class, "Watch");
	}

	@Test
	public void subscribeIsAnsweredForTheNumberTheNetworkKnows() {
		// a pack the other tests leave unpaid
		StandIn.get().grant(AppDriver.MSISDN, "PI_SHOWS");
		// Points the subscribe at the pack granted above, PI_SHOWS with price PD_SHOWS_30.
		AppDriver host = popup(with(with(with(with(StandIn.get().pushMessage(), "at", "3"), "p", "0"), "pi", "PI_SHOWS"), "pd", "PD_SHOWS_30"));
		host.click(shown(host, Button.class, "Subscribe"));
		String screen = host.runUntil("Your request was processed successfully.", 60000);
		assertTrue(screen, screen.contains("Your request was processed successfully."));
	}
}
