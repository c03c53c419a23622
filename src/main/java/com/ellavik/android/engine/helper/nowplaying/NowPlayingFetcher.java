/*
 * Runs one now-playing request on its own thread. Unless the configured EPG URL is null or the
 * shared request status is "0", it builds a datetime from the session clock and requests that URL
 * with the time and a program count of 4. It parses the gzip response into records, groups the
 * content records by channel uid and stores the map in AppConfig. NowPlayingLoader sets its
 * running flag and the status "1" before starting this thread. After storing, a NowPlayingCallback
 * is posted to the main looper if a listener exists and the loader is still running; an exception
 * ends the run with only a log.
 */
package com.ellavik.android.engine.helper.nowplaying;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.data.model.ContentFragment;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.helper.xml.AptvParser;
import com.ellavik.android.engine.http.HttpEngine;
import com.ellavik.android.engine.utils.EngineUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

final class NowPlayingFetcher extends Thread
{
	/**
	 * Owner whose context is used for both the HTTP request and the parser, and whose running flag
	 * gates the final callback.
	 */
	final NowPlayingLoader manager;
	private final CallbackListener listener;

	// *********************************************************************************************************
	// The Now Playing Fetcher Constructor.
	//* *********************************************************************************************************/

	/**
	 * 
	 * Constructs a new {@link NowPlayingFetcher}.
	 * 
	 * @param mgr
	 * @param cbl
	 */
	NowPlayingFetcher(NowPlayingLoader mgr,CallbackListener cbl)
	{
		//Class Fields
		manager  			= mgr;
		listener 			= cbl;
	}
	
	// *********************************************************************************************************
	// The Now Playing Fetcher Methods.
	//* *********************************************************************************************************/

	/**
	 * Fetches the now playing data in the background thread and stores it in the session data.
	 */
	@Override
	public final void run()
	{
		if (AppConfig.getInstance().debugEnabled)
		{
			Log.d("AptvEpgImpl", "startNowPlayingRequest started");
		}
		
		
		// With no URL the run ends at once: stored data is untouched and the listener is never
		// called.
		if (AppConfig.getInstance().epgUrl == null) 
		{
			if (AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvEpgImpl", "startNowPlayingRequest ended as url is null");
			}
		}
		else if ((AppConfig.getInstance().getNowPlayingRequestStatus() != null)
			&& (AppConfig.getInstance().getNowPlayingRequestStatus().equalsIgnoreCase("0")))
		{
			// Reached only when the shared status equals "0" ignoring case; a null status falls
			// through to the request.
			if (AppConfig.getInstance().debugEnabled)
			{
				Log.d("AptvEpgImpl", "startNowPlayingRequest ended as request stop is set");
			}
		}
		else
		{
			try
			{
				
				GregorianCalendar now = new GregorianCalendar();
				
				long systemTime = EngineUtils.sessionTime();
				// Shifts the session clock back by a fixed number of seconds, then scales to
				// milliseconds; a session time of 2208988860 becomes 60 s, which is 60000 ms.
				systemTime = systemTime - 2208988800L;
				systemTime *= 1000;
				now.setTimeInMillis(systemTime);
				
				// Fields are not zero-padded and MONTH is zero-based, hence the +1: March 5 at
				// 09:07:03 gives "<year>-3-5 9:7:3".
				String datetime = new String();
				datetime = datetime + now.get(Calendar.YEAR);
				datetime = datetime + "-";
				datetime = datetime + (now.get(Calendar.MONTH) + 1);
				datetime = datetime + "-";
				datetime = datetime + now.get(Calendar.DAY_OF_MONTH);
				datetime = datetime + " ";
				datetime = datetime + now.get(Calendar.HOUR_OF_DAY);
				datetime = datetime + ":";
				datetime = datetime + now.get(Calendar.MINUTE);
				datetime = datetime + ":";
				datetime = datetime + now.get(Calendar.SECOND);
				
				String params = new String();
				// The same three values go into the query string here and into the body params set
				// at the HTTP call.
				params = params + "?" + "select=" + "false" + "&datetime=" + datetime + "&progCount=" + "4";
				
				HashMap<String, String> httpParams = new HashMap<String, String>();
				httpParams.put("select", "false");
				httpParams.put("datetime", datetime);
				httpParams.put("progCount", "4");

				if (AppConfig.getInstance().debugEnabled)
				{
					Log.d("AptvEpgImpl", "startNowPlayingRequest time sent to fetch data:: "+datetime);
				}
				
				HttpEngine httpEngine = new HttpEngine(manager.context);
				httpEngine.setBodyParams(httpParams);
				InputStream iostream = httpEngine.get(AppConfig.getInstance().epgUrl + params);
				
				AptvParser parser = new AptvParser(manager.context);
				List<DataRecord> fragments = parser.parseGzipFragmentsChecked(iostream);
				
				HashMap<String, List<ContentFragment>> sessionData = new HashMap<String, List<ContentFragment>>();
				if(null != fragments)
				{
					List<ContentFragment> contentFragments = new ArrayList<ContentFragment>();
					String channelUid = new String();
					for(int i=0; i<fragments.size(); i++)
					{
						// Records of any other type are skipped without closing the current group.
						if(fragments.get(i).fragmentType.equalsIgnoreCase("CONTENT"))
						{
							ContentFragment fragment = (ContentFragment)fragments.get(i);
													
							if(i == 0)
							{
								channelUid = fragment.channelUid;
							}
							
							// A new group starts whenever the uid changes, so records of one
							// channel must arrive together; a uid that reappears later replaces
							// its earlier list in the map.
							if(!channelUid.equalsIgnoreCase(fragment.channelUid))
							{
								sessionData.put(channelUid, contentFragments);
								
								contentFragments = new ArrayList<ContentFragment>();
								
								channelUid = fragment.channelUid;
							}
							
							contentFragments.add(fragment);
						}
					}
					// The last group is flushed after the loop, whatever the final record is.
					if(!contentFragments.isEmpty())
					{
						sessionData.put(channelUid, contentFragments);
					}
				}
				
				if (AppConfig.getInstance().debugEnabled == true)
				{
					Log.d(
							"AptvEpgImpl",
							"startNowPlayingRequest set the data in sessionData:: "+sessionData);
				}
				// Stored even when parsing returned null, in which case an empty map replaces the
				// previous data.
				AppConfig.getInstance().setNowPlayingData(sessionData);


				// The data is already published, so a stopped loader still gets fresh data in
				// AppConfig but no callback.
				if (listener != null && manager.running)
				{
					Handler handle = new Handler(Looper.getMainLooper());
					handle.post(
							new NowPlayingCallback(this, listener));
				}

			}
			catch (Exception e)
			{
				// On any failure nothing is stored and no callback is posted.
				if (AppConfig.getInstance().debugEnabled)
					Log.d(
							"AptvEpgImpl",
							"startNowPlayingRequest Exception in fetching the data"
									+ e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
