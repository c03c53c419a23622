package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

final class StreamResponseCallback implements FeedbackListener {

	final ContentView screen;
	StreamResponseCallback(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public void onResult(int responseCode) {
		if (responseCode != 200) {
			screen.handleStreamFailure(null);
		}
	}

	@Override
	public void onStreamReceived(InputStream bufferedInputStream) {
		// The stream is only decoded if the response URL still matches the latest request, because
		// a stale reply counts as a failure. A null responseUrl throws and is only printed.
		try {
			if (screen.responseUrl.equalsIgnoreCase(screen.requestUrl)
					&& bufferedInputStream != null) {
				new BitmapLoaderTask(screen).execute(bufferedInputStream);
			} else {
				screen.handleStreamFailure(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The hide message is always queued after snapshotDelay, whether decoding was started or
		// the stream failed.
		screen.hideHandler.sendEmptyMessageDelayed(1, screen.snapshotDelay);
	}
}
