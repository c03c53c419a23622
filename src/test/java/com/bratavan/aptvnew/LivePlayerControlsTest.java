/*
 * Opens the live screen with AppDriver and LiveScreen after the server grants the sports pack to
 * the test number, then checks three things: the player's on-screen controls, a stream that gets
 * ready while the screen is paused, and the buffering label and error dialog. Each test builds its
 * own AppDriver, grants PI_SPORTS before opening the screen, scrolls to the channel and starts it
 * at a chosen quality. host.advance lets looper time pass so the player can finish preparing.
 * Where a test sets a MediaInfoProvider, it decides how long a stream takes to start and when it
 * fails.
 */
package com.bratavan.aptvnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The player's controls, buffering and errors, on a channel of the user's pack (no preroll ad). */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerControlsTest {

	@Test
	public void stopMuteQualityRotationAndLock() {
		AppDriver host = new AppDriver(null);
		host.server.grant(AppDriver.MSISDN, "PI_SPORTS");
		LiveScreen s = new LiveScreen(host).open();
		s.scrollTo("Sports One");
		// The medium URL is kept here so the quality step can later show that low plays a
		// different stream.
		s.play(R.id.quality_mediumlink_radio);
		// One second of looper time lets the stream prepare and start before isPlaying is checked.
		host.advance(1000);
		assertTrue(s.live.videoPlayer.isPlaying());
		String medium = s.streamUrl();

		// A tap on the video shows the controller.
		s.touchVideo();
		assertTrue(s.view(R.id.playervolume).isShown());
		host.click(s.view(R.id.playervolume));
		assertEquals("Muted", ShadowToast.getTextOfLatestToast());
		// Mute is read back from the player's left volume, 0 after the first tap and 1 after the
		// second, so the same button toggles.
		assertEquals(0f, s.player().getLeftVolume(), 0f);
		host.click(s.view(R.id.playervolume));
		assertEquals("Unmuted", ShadowToast.getTextOfLatestToast());
		assertEquals(1f, s.player().getLeftVolume(), 0f);

		// Rotation: landscape full screen, the tabs and the list hidden.
		host.click(s.view(R.id.playerrotation));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, s.main.getRequestedOrientation());
		assertEquals(android.view.View.GONE, s.view(R.id.tabrow).getVisibility());
		assertEquals(android.view.View.GONE, s.view(R.id.servicecontroler).getVisibility());
		// The lock holds the orientation: rotation does nothing until it is unlocked.
		s.touchVideo();
		s.touchVideo();
		host.click(s.view(R.id.playerlockbutton));
		assertEquals(R.drawable.icon_locked, s.icon(R.id.playerlockbutton));
		s.touchVideo();
		// With the lock on, the rotation tap changes nothing and the tab row stays hidden.
		host.click(s.view(R.id.playerrotation));
		assertEquals(android.view.View.GONE, s.view(R.id.tabrow).getVisibility());
		host.click(s.view(R.id.playerlockbutton));
		assertEquals(R.drawable.icon_unlocked, s.icon(R.id.playerlockbutton));
		// Unlocking hands the orientation back to the sensor, so the next rotation tap goes to
		// portrait and shows the tabs again.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, s.main.getRequestedOrientation());
		host.click(s.view(R.id.playerrotation));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.main.getRequestedOrientation());
		assertEquals(android.view.View.VISIBLE, s.view(R.id.tabrow).getVisibility());

		// Quality: the choice again; low replays the channel from its low stream.
		s.touchVideo();
		host.click(s.view(R.id.playerquality));
		host.click(s.popup().findViewById(R.id.quality_lowlink_radio));
		host.advance(1000);
		String low = s.streamUrl();
		// Only the path prefix of the low link is compared, because the query string after "?"
		// varies; it must also differ from the medium URL.
		assertTrue(low, low.startsWith(host.server.baseUrl() + "/stream/akamai/ch_sports_50.m3u8?"));
		assertFalse(low.equals(medium));
		assertTrue(s.live.videoPlayer.isPlaying());

		// Stop ends the stream and brings back the play button.
		s.touchVideo();
		host.click(s.view(R.id.playerstop));
		assertFalse(s.live.videoPlayer.isPlaying());
		assertTrue(host.screen(), s.view(R.id.playercontrol_action).isShown());
		// Stop keeps the portrait orientation that the last rotation tap set.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, s.main.getRequestedOrientation());
	}

	/** A stream that gets ready while the screen is paused starts only once the screen is back. */
	@Test
	public void streamPreparedWhileTheScreenIsPausedStartsOnItsReturn() {
		AppDriver host = new AppDriver(null);
		// A stream takes 5 s to start.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Each stream lasts 60000 ms and takes 5000 ms to prepare, so it is playing 6000
				// ms after play is pressed.
				return new ShadowMediaPlayer.MediaInfo(60000, 5000);
			}
		});
		host.server.grant(AppDriver.MSISDN, "PI_SPORTS");
		LiveScreen s = new LiveScreen(host).open();
		s.scrollTo("Sports One");
		s.play(R.id.quality_mediumlink_radio);
		// 6 s covers the 5 s preparation delay.
		host.advance(6000);
		assertTrue(s.live.videoPlayer.isPlaying());

		s.touchVideo();
		host.click(s.view(R.id.playerquality));
		host.click(s.popup().findViewById(R.id.quality_lowlink_radio));
		// Picking low prepares the stream again, and the screen stays paused for 6 s, longer than
		// the 5 s delay, so the stream is ready while paused but must not start.
		host.pauseFor(6000);
		assertFalse(s.live.videoPlayer.isPlaying());
		// After the resume, one more second is enough for the prepared stream to start.
		host.resumeCurrent();
		host.advance(1000);
		assertTrue(s.live.videoPlayer.isPlaying());
	}

	@Test
	public void bufferingIsShownUntilTheStreamRunsAndAnErrorIsReported() {
		AppDriver host = new AppDriver(null);
		// The network: a stream takes 5 s to start and breaks 10 s after it started.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 5000);
				// The IO error is scheduled 10000 ms into playback, so it fires 15 s after play: 5
				// s to prepare, then 10 s of playing.
				info.scheduleErrorAtOffset(10000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
				return info;
			}
		});
		host.server.grant(AppDriver.MSISDN, "PI_SPORTS");
		LiveScreen s = new LiveScreen(host).open();
		s.scrollTo("Sports One");
		s.play(R.id.quality_highlink_radio);
		// Straight after play, before any update, the screen shows 0% and the quality and network
		// line. The quotes match the way host.screen() renders text.
		assertTrue(host.screen(), host.screen().contains("\"Buffering 0%\"") && host.screen().contains("\"Playing wifi quality on 2G Network\""));
		// A 40% buffering update is fed to the player, and 300 ms lets the label refresh.
		s.bufferingUpdate(40);
		host.advance(300);
		assertTrue(host.screen(), host.screen().contains("\"Buffering 40%\""));

		host.advance(6000);
		assertTrue(s.live.videoPlayer.isPlaying());
		// Once the stream plays, no buffering label is left on screen.
		assertFalse(host.screen(), host.screen().contains("Buffering"));

		// Ten more seconds reach the scheduled IO error, which raises the error dialog.
		host.advance(10000);
		assertNotNull(host.dialog());
		assertTrue(host.screen(), host.screen().contains("\"Error\"") && host.screen().contains("\"Cannot play video\""));
		// OK on the dialog leaves the player stopped with the play button shown again.
		host.press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(s.live.videoPlayer.isPlaying());
		assertTrue(host.screen(), s.view(R.id.playercontrol_action).isShown());
	}
}
