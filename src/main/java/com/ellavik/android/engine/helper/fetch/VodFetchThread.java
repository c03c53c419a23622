/*
 * Fetches one page of video-on-demand content for a genre off the main thread. It registers a new
 * HttpEngine in the parent's shared session list, sends a GET to the configured vodUrl and parses
 * the gzip response with AptvParser. The parent's active flag is checked before the request, after
 * it and after parsing. A null stream posts VodEmptyNotifier, a parsed page posts
 * VodResultNotifier, and an exception posts VodErrorNotifier.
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

final class VodFetchThread extends Thread {

	final ContentRequester parent;
	private final String genre;
	private final String serviceType;
	private final int pageIndex;
	private final String serviceName;
	private final ContentListener listener;

	VodFetchThread(ContentRequester parent, String genre, int pageIndex,
			String serviceName, String serviceType, ContentListener listener) {

		this.parent = parent;
		this.genre = genre;
		this.pageIndex = pageIndex;
		this.serviceName = serviceName;
		this.serviceType = serviceType;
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

				// A null genre becomes empty, so mgenre is still sent, just blank.
				String query = genre;
				if (query == null)
					query = new String();

				HttpEngine session = new HttpEngine(parent.context);
				parent.sessions.add(session);

				HashMap<String, String> extraHeaders = new HashMap<String, String>();

				StringBuilder urlMethod = new StringBuilder();
				urlMethod.append("?platformversion=ANDROID");
				urlMethod.append("&type=T");
				urlMethod.append("&mgenre=" + query);
				urlMethod.append("&pageIndex=" + pageIndex);
				// serviceName and serviceType are appended unencoded; only spaces become %20.
				urlMethod.append("&serviceName=" + serviceName);
				urlMethod.append("&stype=" + serviceType);

				String endString = urlMethod.toString().replace(" ", "%20");

				if (AppConfig.getInstance().msisdnTag != null
						&& AppConfig.getInstance().msisdnTag.length() > 1)
					extraHeaders.put(AppConfig.getInstance().msisdnTag,
							AppConfig.getInstance().msisdn);

				session.setHeaders(extraHeaders);

				if (AppConfig.getInstance().debugEnabled)
					Log.d("AptvDMImpl", "fetchVOD initiated http post");

				String newEndString = endString.replace(" ", "%20");

				InputStream iStream = session.get(
						AppConfig.getInstance().vodUrl + newEndString);

				int status = session.statusCode;

				String pageReceived = null;
				String pageAvailable = null;

				if (session.responseHeaders != null) {

					pageReceived = (String) session.responseHeaders.get("pageIndex");
					pageAvailable = (String) session.responseHeaders.get("totalPages");
				}

				boolean loadMore = false;

				if (parent.active) {

					// A null stream skips parsing and reports no results with the HTTP status.
					if (iStream == null) {

						Handler handler = new Handler(Looper.getMainLooper());

						handler.post(new VodEmptyNotifier(this,
								listener, status));
						return;
					}

					AptvParser parser = new AptvParser(parent.context);

					List parsedBlocks = parser
							.parseGzipFragmentsChecked(iStream);

					if (parent.active) {

						// Unlike the other fetches, loadMore is true unless pageIndex equals
						// totalPages ignoring case: "2" and "5" give true, "5" and "5" give false,
						// and a missing pageIndex or totalPages header gives true.
						if (pageReceived == null || !pageReceived
								.equalsIgnoreCase(pageAvailable)) {

							loadMore = true;

						}

						Handler handler = new Handler(Looper.getMainLooper());

						handler.post(new VodResultNotifier(this,
								listener, parsedBlocks, loadMore, status));

					}

				}

			} catch (Exception e) {

				if (AppConfig.getInstance().debugEnabled)
					Log.e("AptvDMImpl",
							"Exception in fetchVOD " + e.getMessage());

				// The error callback is posted only while the requester is still active.
				if (parent.active) {

					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new VodErrorNotifier(this, listener));
				}

			}
		}

	}

}
