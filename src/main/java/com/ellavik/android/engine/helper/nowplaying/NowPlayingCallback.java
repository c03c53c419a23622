package com.ellavik.android.engine.helper.nowplaying;

import com.ellavik.android.engine.listener.CallbackListener;

/**
 * Main-thread notice that the now-playing fetch finished; the data itself is read from AppConfig.
 */
final class NowPlayingCallback implements Runnable
{
	final NowPlayingFetcher fetcher;
	private final CallbackListener listener;

	// *********************************************************************************************************
	// The Now Playing Callback Constructor.
	//* *********************************************************************************************************/

	/**
	 * 
	 * Constructs a new {@link NowPlayingCallback}.
	 * 
	 * @param ftr
	 * @param cbl
	 */
	NowPlayingCallback(NowPlayingFetcher ftr,CallbackListener cbl)
	{
		//The Class Fields
		fetcher = ftr;
		// Must be non-null; the fetcher only posts this when a listener was given.
		listener = cbl;
	}

	// *********************************************************************************************************
	// The Now Playing Callback Methods.
	//* *********************************************************************************************************/
	
	@Override
	public final void run()
	{
		//Inform the Status to the Now Playing Listeners.
		listener.onResult(null);
	}
}
