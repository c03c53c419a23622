/*
 * Reports a failed ad attempt as onResult(-1, -1) to the owner's listener when one is set.
 */
package com.symetia.adview;

final class AdFailureRetryNotifier implements Runnable {

	
	final AdParserThread owner;
	
	AdFailureRetryNotifier(AdParserThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if(owner.listener != null)
			owner.listener.onResult(-1,-1);

	}
}
