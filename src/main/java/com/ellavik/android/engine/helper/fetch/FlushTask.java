package com.ellavik.android.engine.helper.fetch;

import com.ellavik.android.engine.listener.ContentListener;

/**
 * Runnable that signals the listener with no items.
 */
final class FlushTask implements Runnable
{

	private final ContentListener target;
		
	/**
	 * Instantiates a new flush task.
	 *
	 * @param target The ContentListener
	 */
	FlushTask(ContentListener target) 
	{
		this.target = target;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() 
	{
		// A null list, false and position -1 mark a flush rather than a batch; listeners must
		// accept null here.
		target.onResult(null, false, -1);
	}
}
