/*
 * Fetches the details of one movie by id off the main thread. It registers a new HttpEngine in the
 * parent's shared session list, sends a GET to the configured movieDetailsUrl and parses the gzip
 * response with AptvParser. The parent's active flag gates the request and each callback. A null
 * stream posts MovieDetailsEmptyNotifier, a parsed result posts MovieDetailsResultNotifier, and an
 * exception posts MovieDetailsErrorNotifier.
 */
package com.ellavik.android.engine.helper.fetch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listener.ContentListener;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.ellavik.android.engine.http.HttpEngine;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

final class MovieDetailsFetchThread extends Thread {

	final ContentRequester parent;
	private final String movieId;
	private final ContentListener listener;

	MovieDetailsFetchThread(ContentRequester parent, String movieId,
			ContentListener listener) {

		this.parent = parent;
		this.movieId = movieId;
		this.listener = listener;
	}

	public final void run() {

		if (parent.active) {

			try {
				// Drops sessions whose inFlight flag is false from the shared list before this
				// request adds its own.
				for (int i = 0; i < parent.sessions.size(); i++) {

					if (!((HttpEngine) parent.sessions.get(i)).inFlight)
						parent.sessions.remove(i);

				}

				HttpEngine session = new HttpEngine(parent.context);
				parent.sessions.add(session);

				HashMap<String, String> extraHeaders = new HashMap<String, String>();

				StringBuilder urlMethod = new StringBuilder();
				// movieId is appended unencoded; only spaces are later replaced with %20.
				urlMethod.append("?movieId=" + movieId);

				if (AppConfig.getInstance().msisdnTag != null
						&& AppConfig.getInstance().msisdnTag.length() > 1)
					extraHeaders.put(AppConfig.getInstance().msisdnTag,
							AppConfig.getInstance().msisdn);

				session.setHeaders(extraHeaders);

				if (AppConfig.getInstance().debugEnabled)
					Log.d("AptvDMImpl", "movieDetais initiated http Get");

				String url = urlMethod.toString().replace(" ", "%20");

				InputStream stream = session.get(
						AppConfig.getInstance().movieDetailsUrl + url);

				int status = session.statusCode;

				String pageIndex = null;
				String totalPages = null;

				if (session.responseHeaders != null) {

					pageIndex = (String) session.responseHeaders.get("pageIndex");
					totalPages = (String) session.responseHeaders.get("totalPages");

				}

				boolean loadMore = false;

				// Checked again because the requester may have been deactivated while the request
				// was running.
				if (parent.active) {
					if (stream == null) {

						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new MovieDetailsEmptyNotifier(this,
								listener, status));
						return;

					}

					AptvParser parser = new AptvParser(parent.context);
					List parsedBlocks = parser
							.parseGzipFragmentsChecked(stream);

					if (parent.active) {

						// loadMore is true only when both headers parse and totalPages exceeds
						// pageIndex; when either header is absent it stays false.
						if (pageIndex != null && totalPages != null) {

							int a = 0, b = 0;

							try {

								a = Integer.parseInt(pageIndex);
								b = Integer.parseInt(totalPages);

							} catch (Exception e) {
								e.printStackTrace();
								a = 0;
								b = 0;
							}
							loadMore = (b > a ? true : false);
						}

						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new MovieDetailsResultNotifier(this,
								listener, parsedBlocks, loadMore, status));
					}
				}

			} catch (Exception e) {
				if (AppConfig.getInstance().debugEnabled)
					Log.e("AptvDMImpl",
							"Exception in movieDetais " + e.getMessage());
				// The error callback is posted only while the requester is still active.
				if (parent.active) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new MovieDetailsErrorNotifier(this, listener));

				}
			}
		}
	}
}
