/*
 * Runs on the main thread and sends timeout code 5 to the switcher's handler.
 */
package com.symetia.utils;

final class PostRunnable implements Runnable {
	final TimeoutTask task;

	PostRunnable(TimeoutTask timeoutTask) {
	    task = timeoutTask;
	}

	@Override
	public final void run() {
	    task.owner.handler.sendEmptyMessage(5);
	}
}
