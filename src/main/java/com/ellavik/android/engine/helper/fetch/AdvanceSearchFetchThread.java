/*
 * Runs one advanced movie search off the main thread and reports the outcome on the main looper.
 * It builds an encoded query from the search fields and registers a new HttpEngine in the parent's
 * shared session list. It then sends a GET to the configured search URL and parses the gzip
 * response with AptvParser. The parent's active flag is checked before the request, after it
 * returns and after parsing, so a requester deactivated in between gets no callback. A null stream
 * posts AdvanceSearchEmptyNotifier, a parsed page posts BatchTask with a more-pages flag, and an
 * exception posts FlushTask.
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

final class AdvanceSearchFetchThread extends Thread {

	final ContentRequester parent;
	private final String language;
	private final String movieName;
	private final String category;
	private final String artists;
	private final String parentalRating;
	private final int pageIndex;
	private final String sortOption;
	private final String serviceType;
	private final ContentListener listener;

	AdvanceSearchFetchThread(ContentRequester parent, String language,
			String movieName, String category, String artists,
			String parentalRating, int pageIndex, String sortOption,
			String serviceType, ContentListener listener) {

		this.parent = parent;
		this.language = language;
		this.movieName = movieName;
		this.category = category;
		this.artists = artists;
		this.parentalRating = parentalRating;
		this.pageIndex = pageIndex;
		this.sortOption = sortOption;
		this.serviceType = serviceType;
		this.listener = listener;

	}

	/**
	 * URLEncoder writes spaces as '+', and those are turned into %20; a literal plus is already
	 * %2B, so it is untouched, e.g. "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
	 */
	private static String encodeValue(String value)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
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

				StringBuilder urlMethod = new StringBuilder();
				String lang = this.language;
				String movie_name = this.movieName;
				String mcategory = this.category;
				String martists = this.artists;
				String prating = this.parentalRating;

				// Null fields become empty strings so encodeValue gets a value and the parameter
				// is still sent blank, e.g. "&language=".
				if (lang == null)
					lang = new String();

				if (movie_name == null)
					movie_name = new String();

				if (mcategory == null)
					mcategory = new String();

				if (martists == null)
					martists = new String();

				if (prating == null)
					prating = new String();

				HashMap<String, String> extraHeaders = new HashMap<String, String>();

				urlMethod.append("?platformversion=ANDROID");
				urlMethod.append("&type=T");
				urlMethod.append("&searchOption=0");
				urlMethod.append("&pageIndex=" + pageIndex);
				urlMethod.append("&language=" + encodeValue(lang));
				urlMethod.append("&movieName=" + encodeValue(movie_name));
				urlMethod.append("&category=" + encodeValue(mcategory));
				urlMethod.append("&parentalRating=" + encodeValue(prating));
				// sortOption and serviceType are appended as given, without encodeValue.
				urlMethod.append("&sortOption=" + sortOption);
				urlMethod.append("&artists=" + encodeValue(martists));
				urlMethod.append("&stype=" + this.serviceType);

				// The header is added only when msisdnTag has more than one character; msisdnTag
				// is its name and msisdn its value.
				if (AppConfig.getInstance().msisdnTag != null
						&& AppConfig.getInstance().msisdnTag.length() > 1)
					extraHeaders.put(AppConfig.getInstance().msisdnTag,
							AppConfig.getInstance().msisdn);

				session.setHeaders(extraHeaders);

				if (AppConfig.getInstance().debugEnabled)
					Log.d("AptvDMImpl",
							"fetchMovieAdvanceSearch initiated http get");

				// Text filter values are percent-encoded above; any remaining spaces become %20.
				String newEndString = urlMethod.toString().replace(" ", "%20");

				InputStream iStream = session.get(
						AppConfig.getInstance().searchUrl + newEndString);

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

						handler.post(new AdvanceSearchEmptyNotifier(this,
								listener, status));
						return;
					}

					AptvParser parser = new AptvParser(parent.context);

					List parsedBlocks = parser
							.parseGzipFragmentsChecked(iStream);

					if (parent.active) {

						// loadMore is true only when both headers parse and totalPages exceeds
						// pageIndex: "2" and "5" give true, "5" and "5" give false, and an
						// unparsable value resets both to 0, giving false.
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

						handler.post(new BatchTask(listener,
								parsedBlocks, loadMore, status));

					}

				}

			} catch (Exception e) {

				if (AppConfig.getInstance().debugEnabled)
					Log.e("AptvDMImpl",
							"Exception in fetchMovieAdvanceSearch "
									+ e.getMessage());

				// Failures in encoding, the request or parsing reach the listener through
				// FlushTask, and only while the requester is still active.
				if (parent.active) {

					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new FlushTask(listener));

				}

			}

		}

	}

}
