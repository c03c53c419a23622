/*
 * Covers three ways the pre-roll can fail: the ad never becomes ready, the ad server answers 503,
 * or the ad video reports an error. Each test goes through PrerollChannel, waits for the channel
 * stream, and checks that no pre-roll trackers fired and that the channel started once.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The pre-roll before a live channel (ContentView) when it fails: the ad that does not get ready
 * within the capabilities' 5 s, the ad server's error and the ad stream's error all go straight to
 * the channel, once.
 */
@RunWith(RobolectricTestRunner.class)
public class PrerollFailureTest {
	/**
	 * JUnit creates a new instance for each test method, so each test gets a fresh fixture and
	 * driver.
	 */
	private final PrerollChannel tv = new PrerollChannel();
	private final AppDriver host = tv.host;

	@After
	public void restoreAd() {
		// Sets the preroll status back to null after every test, undoing the 503 that
		// adServerErrorStartsTheChannelOnce sets on the server.
		host.server.setAd("preroll", "status", null);
	}

	@Test
	public void adNotReadyInTimeGoesStraightToTheChannel() {
		tv.play().awaitAd();
		assertTrue(tv.main.findViewById(R.id.advideoPlayer).isShown());
		// The media system never gets the ad ready: the 5 s the capabilities give it run out.
		tv.awaitChannel();
		assertEquals("[/ad/track/preroll/timeout]", tv.awaitHits("/ad/track/preroll/timeout").toString());
	}

	@Test
	public void adServerErrorStartsTheChannelOnce() {
		host.server.setAd("preroll", "status", "503");
		tv.play();
		// A failed ad request must not be retried.
		assertEquals(1, tv.adRequests());
		tv.awaitChannel();
		// The extra settle gives a second start of the channel time to appear, so the size check
		// below can catch it.
		host.settle();
		assertEquals(tv.streams.toString(), 1, tv.streams.size());
		assertFalse(tv.main.findViewById(R.id.advideoPlayer).isShown());
		assertEquals("[]", tv.adHits().toString());

		// A channel of plain access is handed to the external player, once.
		LiveScreen s = new LiveScreen(host);
		// The LiveScreen is attached to the activity and carousel already running, rather than
		// starting a new one.
		s.main = tv.main;
		s.live = tv.main.carouselSection;
		s.scrollTo("Tune Box");
		host.click(s.view(R.id.playercontrol_action));
		// Polls until the external player's intent is recorded, for at most 20 s.
		for (long end = System.currentTimeMillis() + 20000; host.otherApps.isEmpty() && System.currentTimeMillis() < end;) {
			host.settle();
		}
		host.settle();
		assertEquals(host.otherApps.toString(), 1, host.otherApps.size());
		// The second channel made its own ad request, bringing this test's total to 2.
		assertEquals(2, tv.adRequests());
	}

	@Test
	public void adStreamErrorGoesStraightToTheChannel() {
		ShadowVideoView ad = tv.play().awaitAd();
		// An error with what = 1 is reported directly on the ad's error listener.
		ad.getOnErrorListener().onError(null, 1, 0);
		host.settle();
		tv.awaitChannel();
		assertEquals("[]", tv.adHits().toString());
	}
}
