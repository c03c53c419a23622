/*
 * Tests where each popup button leads: Watch, Launch App and To Know More. Each test raises the
 * popup with PushTest.popup(), clicks one button, waits up to 60 s for MainActivity, and checks
 * the screen, the uploaded feedback or the toasts.
 */
package com.bratavan.aptvnew;

import static com.bratavan.aptvnew.PushTest.feedbackSince;
import static com.bratavan.aptvnew.PushTest.popup;
import static com.bratavan.aptvnew.PushTest.shown;
import static com.bratavan.aptvnew.PushTest.with;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reminder popup's buttons open the app where the reminder points, and the answer is uploaded as feedback. */
@RunWith(RobolectricTestRunner.class)
public class PushPopupTest {

	@Test
	public void watchOpensTheRemindersChannelAndUploadsTheFeedback() {
		AppDriver host = popup(StandIn.get().pushMessage());
		// This is the baseline for feedbackSince().
		int sent = host.server.feedback().size();
		host.click(shown(host, Button.class, "Watch"));
		host.runUntil(MainActivity.class, 60000);

		// the live channels, on the reminder's channel (with what is on now once the now-playing answer is in)
		String screen = host.screen();
		// (?s) lets .* run across lines. The now-playing title is optional because it depends on
		// whether that answer has arrived.
		assertTrue(screen, screen.matches("(?s).*\"Movies\" \"Sports One\"( \"(Football Live|Sports Centre|Tennis Classics)\")? \"Genres\".*"));
		assertTrue(feedbackSince(host.server, sent), feedbackSince(host.server, sent).contains("<Feedback notificationId=\"n_football\" response=\"0\" status=\"0\"/>"));
	}

	@Test
	public void launchAppOpensTheHomeScreen() {
		// Action type 1 gives the Launch App button.
		AppDriver host = popup(with(StandIn.get().pushMessage(), "at", "1"));
		host.click(shown(host, Button.class, "Launch App"));
		host.runUntil(MainActivity.class, 60000);
		String screen = host.screen();
		assertTrue(screen, screen.contains("\"TOP PICKS\""));
	}

	@Test
	public void knowMoreShowsTheQuizAndOpensTheAppWithItsAnswer() {
		// display type 3: the texts come \\u-escaped
		String quiz = with(with(with(with(with(StandIn.get().pushMessage(), "at", "1"), "t", "3"), "l", "0"),
				"nd", "\\u0057\\u0068\\u006f\\u0020\\u0077\\u006f\\u006e\\u003f"), "ns", "\\u0054\\u0069\\u0067\\u0065\\u0072\\u0073");
		AppDriver host = popup(quiz);
		String screen = host.screen();
		// The popup has to show the nd text decoded.
		assertTrue(screen, screen.contains("\"Who won?\""));
		host.click(shown(host, Button.class, "To Know More"));
		host.runUntil(MainActivity.class, 60000);
		boolean answered = false;
		// The answer comes in a toast with a custom TextView, so every shown toast is checked.
		for (android.widget.Toast toast : shadowOf(host.app).getShownToasts()) {
			answered |= toast.getView() instanceof TextView && ((TextView) toast.getView()).getText().toString().contains("Ans: Tigers");
		}
		assertTrue(answered);
	}
}
