/*
 * Reports an ad failure as onResult(-1, -1) to the owner's listener when one is set.
 */
package com.symetia.adview;

final class AdFailureNotifier implements Runnable {

	final AdParserThread owner;
	
	AdFailureNotifier(AdParserThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if(owner.listener != null)
			owner.listener.onResult(-1,-1);

	}
}
