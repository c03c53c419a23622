/*
 * Tells the owner's content adapter that its data changed, packaged as a Runnable so the call can
 * be queued.
 */
package com.bratavan.aptvnew;

final class NotifyAdapterRunnable implements Runnable{
	final ContentView owner;
	NotifyAdapterRunnable(ContentView owner){
		this.owner = owner;
	}

	@Override public final void run() {
	
		owner.contentAdapter.notifyDataSetChanged();
	
	}
}
