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
 * the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PrerollFailureTest {
	private final PrerollChannel tv = new PrerollChannel();
	private final AppDriver host = tv.host;

	@After
	public void restoreAd() {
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
	public void adServerErrorGoesStraightToTheChannel() {
		host.server.setAd("preroll", "status", "500");
		tv.play();
		assertEquals(1, tv.adRequests());
		tv.awaitChannel();
		assertFalse(tv.main.findViewById(R.id.advideoPlayer).isShown());
		assertEquals("[]", tv.adHits().toString());
	}

	@Test
	public void adStreamErrorGoesStraightToTheChannel() {
		ShadowVideoView ad = tv.play().awaitAd();
		ad.getOnErrorListener().onError(null, 1, 0);
		host.settle();
		tv.awaitChannel();
		assertEquals("[]", tv.adHits().toString());
	}
}
