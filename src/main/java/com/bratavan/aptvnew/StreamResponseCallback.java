package com.bratavan.aptvnew;

import com.ellavik.android.engine.listener.FeedbackListener;

import java.io.InputStream;

final class StreamResponseCallback implements FeedbackListener {

	final ContentView screen;
	StreamResponseCallback(ContentView screen) {
		this.screen = screen;
	}

	@Override
	public void onStatus(int responseCode) {
		if (responseCode != 200) {
			screen.setThumbnail(null);
		}
	}

	@Override
	public void onResponse(InputStream bufferedInputStream) {
		// The stream is only decoded if the response URL still matches the latest request, because
		// a stale reply counts as a failure. A null snapshotUrl throws and is only printed.
		try {
			if (screen.snapshotUrl.equalsIgnoreCase(screen.pendingSnapshotUrl)
					&& bufferedInputStream != null) {
				new BitmapLoaderTask(screen).execute(bufferedInputStream);
			} else {
				screen.setThumbnail(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The next snapshot is always queued after snapshotDelay, whether decoding was started or
		// the stream failed.
		screen.snapshotHandler.sendEmptyMessageDelayed(1, screen.snapshotDelay);
	}
}
