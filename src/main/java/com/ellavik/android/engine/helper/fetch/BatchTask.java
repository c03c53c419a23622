package com.ellavik.android.engine.helper.fetch;

import com.ellavik.android.engine.listener.ContentListener;

import java.util.List;

/**
 * Runnable that hands one batch of items to the listener, carrying the immediate flag and position
 * unchanged.
 */
final class BatchTask implements Runnable {

	private final ContentListener target;
	
	private final List items;
	
	private final boolean immediate;
	
	private final int position;

	

	/**
	 * Instantiates a new batch task.
	 *
	 * @param target The ContentListener
	 * @param items The List 
	 * @param immediate The boolean passed on to the listener
	 * @param position The int
	 */
	BatchTask(ContentListener target, List items, boolean immediate, int position) {
		this.target = target;
		this.items = items;
		this.immediate = immediate;
		this.position = position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Runs on whatever thread executes this task; the listener sees the same list reference
		// given to the constructor.
		target.onResult(items, immediate, position);
	}
}
