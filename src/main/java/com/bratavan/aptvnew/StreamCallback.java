package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

/**
 * Handles image stream responses, decodes the stream while the requested
 * URL is still current and schedules the overlay auto-hide.
 */
final class StreamCallback implements FeedbackListener {
	final MovieContentView screen;

	StreamCallback(MovieContentView owner) {
		this.screen = owner;
	}

	@Override
	public final void onStatus(int statusCode) {
		// Any status other than 200 is treated as a stream error.
		if (statusCode != 200) {
			MovieContentView.showPoster(screen, null);
		}
	}

	@Override
	public final void onResponse(InputStream in) {
		try {
			// A stream for an outdated poster URL is dropped, so a slow reply cannot replace the
			// current image.
			if (screen.nextPosterUrl.equalsIgnoreCase(screen.posterUrl) && in != null) {
				BitmapLoadTask task = new BitmapLoadTask(screen);
				task.execute(new InputStream[] { in });
			} else {
				MovieContentView.showPoster(screen, null);
			}
		} catch (Exception ignored) {
		}

		// Auto-hide is always scheduled, even after a stream error or a swallowed exception.
		screen.autoHideHandler.sendEmptyMessageDelayed(1, screen.adDelayMillis);
	}
}
