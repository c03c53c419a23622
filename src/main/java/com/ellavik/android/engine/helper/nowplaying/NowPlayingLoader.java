package com.ellavik.android.engine.helper.nowplaying;

import android.content.Context;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.core.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a background fetch of the programs now playing on each channel and hands the result to
 * the session config, not to the caller.
 */
public final  class NowPlayingLoader
{
	/**
	 * Checked by the fetcher before posting the callback, so clearing it suppresses the completion
	 * notice.
	 */
	boolean running = false;
	private List                      items 		  = new ArrayList();
	private List                      buffer   	  = new ArrayList();
	Context                      	   context 		  = null; 

	// *********************************************************************************************************
	// The Now Playing Loader Constructor.
	//* *********************************************************************************************************/

	/**
	 * 
	 * Constructs a new {@link NowPlayingLoader}.
	 * 
	 */
	public NowPlayingLoader(Context cntx)
	{
		context = cntx;
	}

	// *********************************************************************************************************
	// The Now Playing Loader Methods.
	//* *********************************************************************************************************/
	
	/**
	 * Trigger a Request to fetch the Information on all the Programs that are playing currently on different 
	 * channels/stations.
	 * 
	 * @param listener The {@link CallbackListener} object.
	 */
	public final void loadNowPlaying(CallbackListener listener)
	{
		//Means the background thread is still running.
		running = true;
		// Marks a request as in progress; the fetcher skips its work when this status reads "0".
		AppConfig.getInstance().setNowPlayingRequestStatus("1");
		NowPlayingFetcher fetcher = new NowPlayingFetcher(this,listener);
		fetcher.start();
	}
	
}
