/*
 * Fetches the full movie listing off the main thread. It registers a new HttpEngine in the
 * parent's shared session list, sends a GET to the configured allUrl and parses the gzip response
 * with AptvParser. The parent's active flag is checked before the request, after it and after
 * parsing. A null stream posts MovieAllEmptyNotifier, a parsed list posts MovieAllResultNotifier
 * with a more-pages flag, and an exception posts MovieAllErrorNotifier.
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

final class MovieAllFetchThread extends Thread {

	final ContentRequester parent;
	private final String serviceType;
	private final ContentListener listener;

	MovieAllFetchThread(ContentRequester parent, ContentListener listener) {

		this.parent = parent;
		// serviceType is fixed to null, so the query is always "?platformversion=ANDROID&type=T".
		this.serviceType = null;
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
				urlMethod.append("?platformversion=ANDROID");
				urlMethod.append("&type=T");

				if (serviceType != null)
					urlMethod.append("&serviceType=" + serviceType);

				// The header is added only when msisdnTag has more than one character.
				if (AppConfig.getInstance().msisdnTag != null
						&& AppConfig.getInstance().msisdnTag.length() > 1)
					extraHeaders.put(AppConfig.getInstance().msisdnTag,
							AppConfig.getInstance().msisdn);

				session.setHeaders(extraHeaders);

				if (AppConfig.getInstance().debugEnabled)
					Log.d("AptvDMImpl", "fetchMovieAll initiated http get");

				String url = urlMethod.toString().replace(" ", "%20");

				InputStream stream = session.get(
						AppConfig.getInstance().allUrl + url);

				int status = session.statusCode;

				String pageIndex = null;
				String totalPages = null;

				if (session.responseHeaders != null) {

					pageIndex = (String) session.responseHeaders.get("pageIndex");
					totalPages = (String) session.responseHeaders.get("totalPages");
				}

				boolean loadMore = false;

				if (parent.active) {

					// A null stream skips parsing and reports no results with the HTTP status.
					if (stream == null) {

						Handler handler = new Handler(Looper.getMainLooper());

						handler.post(new MovieAllEmptyNotifier(this, listener,
								status));
						return;
					}

					AptvParser parser = new AptvParser(parent.context);

					List parsedBlocks = parser
							.parseGzipFragmentsChecked(stream);

					if (parent.active) {

						// loadMore is true only when both headers parse and totalPages exceeds
						// pageIndex: "1" and "3" give true, and an unparsable value resets both to
						// 0, giving false.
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

						handler.post(new MovieAllResultNotifier(this, listener,
								parsedBlocks, loadMore, status));
					}

				}

			} catch (Exception e) {
				if (AppConfig.getInstance().debugEnabled)
					Log.e("AptvDMImpl",
							"Exception in fetchMovieAll " + e.getMessage());

				// The error callback is posted only while the requester is still active.
				if (parent.active) {

					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new MovieAllErrorNotifier(this, listener));
				}

			}
		}
	}
}
