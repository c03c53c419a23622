/*
 * Runs one basic movie search off the main thread and reports the outcome on the main looper. It
 * joins the non-null filters into a query string and registers a new HttpEngine in the parent's
 * shared session list. It then sends a GET to the configured search URL and parses the gzip
 * response with AptvParser. The parent's active flag gates the request and each callback. A null
 * stream posts BasicSearchEmptyNotifier, a parsed page posts BasicSearchResultNotifier with a
 * more-pages flag, and an exception posts BasicSearchErrorNotifier.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class BasicSearchFetchThread extends Thread {
	final ContentRequester parent;
	private final String language;
	private final String category;
	private final String sortOption;
	private final int pageIndex;
	private final String subscribedMovies;
	private final ContentListener listener;

	BasicSearchFetchThread(ContentRequester parent, String language,
			String category, int pageIndex, String subscribedMovies,
			ContentListener listener) {

		this.parent = parent;
		this.language = language;
		this.category = category;
		// The constructor takes no sort value, so the sortOption parameter is never added to the
		// query.
		sortOption = null;
		this.pageIndex = pageIndex;
		this.subscribedMovies = subscribedMovies;
		this.listener = listener;

	}

	public final void run() {
		if (parent.active) {

			try {

				// Remove completed sessions
				for (int i = 0; i < parent.sessions.size(); i++) {
					if (!((HttpEngine) parent.sessions.get(i)).inFlight)
						parent.sessions.remove(i);
				}

				String endString;

				if (language == null)
					endString = new String();

				HttpEngine session = new HttpEngine(parent.context);
				parent.sessions.add(session);


				HashMap<String, String> extraHeaders = new HashMap<String, String>();

				// Only non-null filters become parameters; pageIndex is always added, so the list
				// is never empty.
				List<String> parameters = new ArrayList<String>();

				if (this.category != null)
					parameters.add("category=" + category);
				
				if(this.language!=null)
					parameters.add("language="+ language);

				if (this.sortOption != null)
					parameters.add("sortOption=" + sortOption);

				parameters.add("pageIndex=" + pageIndex);

				if (this.subscribedMovies != null)
					parameters.add("subscribedMovies=" + subscribedMovies);

				String searchBasicQuery = new String();

				// The first parameter gets '?' and the rest '&', e.g. category=Drama and
				// pageIndex=1 give "?category=Drama&pageIndex=1".
				for (int i = 0; i < parameters.size(); i++) {
					if (i == 0)
						searchBasicQuery += "?" + parameters.get(i);
					else
						searchBasicQuery += "&" + parameters.get(i);
				}

				
				if (AppConfig.getInstance().msisdnTag != null
						&& AppConfig.getInstance().msisdnTag.length() > 1)
					extraHeaders.put(AppConfig.getInstance().msisdnTag,
							AppConfig.getInstance().msisdn);

				session.setHeaders(extraHeaders);

				if (AppConfig.getInstance().debugEnabled)
					Log.d("AptvDMImpl", "fetchMovieBasicSearch initiated http Get");

				// Filter values are not percent-encoded; only spaces are replaced with %20.
				String query = searchBasicQuery.replace(" ", "%20");

				InputStream iStream = session.get(AppConfig.getInstance().searchUrl+query);

				int status = session.statusCode;

				String pageReceived = null;
				String pageAvailable = null;

				if (session.responseHeaders != null) {

					pageReceived = (String) session.responseHeaders.get("pageIndex");
					pageAvailable = (String) session.responseHeaders.get("totalPages");
				}

				boolean loadMore = false;		
				// Checked again because the requester may have been deactivated while the request
				// was running.
				if (parent.active) {
					if (iStream == null) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new BasicSearchEmptyNotifier(this,
								listener, status));
						return;
					}

					AptvParser parser = new AptvParser(parent.context);
					List parsedBlocks = parser
							.parseGzipFragmentsChecked(iStream);
					if (parent.active) {
						// loadMore is true only when both headers parse and totalPages exceeds
						// pageIndex: "2" and "5" give true, and an unparsable value resets both to
						// 0, giving false.
						if (pageReceived != null && pageAvailable != null) {
							int a = 0, b = 0;

							try {

								a = Integer.parseInt(pageReceived);
								b = Integer.parseInt(pageAvailable);

							} catch (Exception e) {
								e.printStackTrace();
								a = 0;
								b = 0;
							}
							loadMore = (b > a ? true : false);
						}
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new BasicSearchResultNotifier(this,
								listener, parsedBlocks, loadMore, status));
					}
				}

			} catch (Exception e) {
				if (AppConfig.getInstance().debugEnabled)
					Log.e("AptvDMImpl", "Exception in fetchMovieBasicSearch " + e.getMessage());
				// Any failure in the request or parsing is reported with status -1, and only while
				// the requester is still active.
				if (parent.active) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new BasicSearchErrorNotifier(this, listener));

				}
			}
		}

	}

}
