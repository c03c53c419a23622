/*
 * Updates the ad activity's countdown label on the main thread, showing the whole seconds left.
 */
package com.symetia.adview;

import android.view.View;

final class CountdownTickRunnable implements Runnable {

	final PlayerCountdownTimer parent;
	final long remaining;
	
	CountdownTickRunnable(PlayerCountdownTimer parent, long remaining) {
		this.parent = parent;
		this.remaining = remaining;
	}
	
	@Override
	public final void run() {
		
		if(parent.parent.activity.loadingText != null){
			parent.parent.activity.loadingText.setVisibility(View.VISIBLE);
			// Integer division truncates: 4999 ms remaining shows 4.
			parent.parent.activity.loadingText.setText("Advertisement will close in: " + remaining / 1000);
		}
		
	}
	
}
