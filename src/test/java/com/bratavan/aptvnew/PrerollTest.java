/*
 * Covers the pre-roll's normal run: playing to completion, skipping, and the click-through with
 * its resume. host.advance() moves the app's clock so progress ticks fire. awaitHits() then waits
 * for the asynchronous tracker pings, which are compared as a sorted list.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The pre-roll before a live channel (ContentView): News 24 carries the ad flag, the capabilities
 * allow ads on live TV. The stand-in's pre-roll: skip after 5 s, trackers at 0, 25, 50, 75 and 100
 * percent, on close ("click") and on the click-through ("onclick").
 */
@RunWith(RobolectricTestRunner.class)
public class PrerollTest {
	private final PrerollChannel tv = new PrerollChannel();
	private final AppDriver host = tv.host;

	@After
	public void restoreAd() {
		// Puts the skip delay back to 5 s after skipEndsTheAdAndPlaysTheChannel lowers it to 1.
		host.server.setAd("preroll", "skip", "5");
	}

	@Test
	public void prerollPlaysBeforeTheChannelAndFiresItsTrackers() {
		ShadowVideoView ad = tv.play().awaitAd();
		List<standin.StandInServer.Request> adRequests = host.server.requests("/APTV3_ADSERVER/adRequest.action");
		// The latest ad request names the channel in its SID parameter.
		assertEquals("ch_news", adRequests.get(adRequests.size() - 1).param("SID"));
		// No channel stream may open while the ad is still pending.
		assertTrue(tv.streams.toString(), tv.streams.isEmpty());

		// A 5 s ad: the progress ticks (every 100 ms) pass the quartiles between two percents.
		tv.prepare(ad, 5000);
		assertTrue(host.screen(), host.screen().contains("\"Advertisement\" \"Know more\""));
		tv.awaitHits("/ad/impression/preroll", "/ad/track/preroll/0");
		// Advancing the full 5000 ms passes the 25, 50 and 75 percent marks. The 100 tracker fires
		// only on completion.
		host.advance(5000);
		assertEquals("[/ad/impression/preroll, /ad/track/preroll/0, /ad/track/preroll/25, /ad/track/preroll/50, /ad/track/preroll/75]",
				tv.awaitHits("/ad/track/preroll/75").toString());
		assertTrue(tv.streams.toString(), tv.streams.isEmpty());

		// Completion sends the 100 tracker and hands over to the channel.
		ad.getOnCompletionListener().onCompletion(null);
		host.settle();
		// count() makes sure 100 was sent exactly once, not once from progress and once from
		// completion.
		assertEquals(1, PrerollChannel.count(tv.awaitHits("/ad/track/preroll/100"), "/ad/track/preroll/100"));
		tv.awaitChannel();
		assertEquals(tv.streams.toString(), 1, tv.streams.size());
	}

	@Test
	public void skipEndsTheAdAndPlaysTheChannel() {
		// A skip delay of 1 s keeps the loop below short.
		host.server.setAd("preroll", "skip", "1");
		ShadowVideoView ad = tv.play().awaitAd();
		tv.prepare(ad, 20000);
		View skip = tv.main.findViewById(R.id.adSkip);
		assertFalse(skip.isShown());
		// Advances 100 ms at a time until the skip button shows, with a 10 s wall-clock bound.
		for (long end = System.currentTimeMillis() + 10000; !skip.isShown() && System.currentTimeMillis() < end;) {
			host.advance(100);
		}
		host.click(skip);
		// Skipping sends the close ("click") tracker but never the 100 tracker.
		assertFalse(tv.awaitHits("/ad/track/preroll/click").contains("/ad/track/preroll/100"));
		tv.awaitChannel();
	}

	@Test
	public void clickThroughOpensTheAdsLinkAndTheAdGoesOnWhereItWas() {
		ShadowVideoView ad = tv.play().awaitAd();
		tv.prepare(ad, 20000);
		host.advance(6000);
		VideoView adView = (VideoView) tv.main.findViewById(R.id.advideoPlayer);
		// seekTo sets the position the app should keep while the user is in the browser.
		adView.seekTo(6000);
		host.click(tv.main.findViewById(R.id.clickinfo));
		// The most recent launched intent is the click-through.
		Intent browser = host.otherApps.get(host.otherApps.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(host.server.baseUrl() + "/ad/click/preroll", browser.getDataString());
		tv.awaitHits("/ad/track/preroll/onclick");

		// Back from the browser: the ad waits for the user, then goes on from where it was.
		host.returnFromOtherApp();
		View resume = tv.main.findViewById(R.id.adplayercontrol_action);
		assertTrue(resume.isShown());
		host.click(resume);
		// After resume the ad is prepared again, with the same 20 s length.
		tv.prepare(shadowOf(adView), 20000);
		// The ad resumes at the 6000 ms it had reached, not from 0.
		assertEquals(6000, adView.getCurrentPosition());
		host.settle();
		// The impression and the 0 percent tracker must not be sent again on resume.
		assertEquals(1, PrerollChannel.count(tv.adHits(), "/ad/impression/preroll"));
		assertEquals(1, PrerollChannel.count(tv.adHits(), "/ad/track/preroll/0"));
		assertTrue(tv.streams.toString(), tv.streams.isEmpty());
	}
}
