/*
 * Reports ad success as onResult(1, 0) to the owner's listener when one is set.
 */
package com.symetia.adview;

final class AdSuccessNotifierAlt implements Runnable {

	final AdParserThread owner;
	
	AdSuccessNotifierAlt(AdParserThread owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if(owner.listener != null)
			owner.listener.onResult(1,0);

	}
}
