/*
 * Makes the ad activity's skip button visible; AdSkipTimerTask posts it to the main looper because
 * views change only on the UI thread.
 */
package com.symetia.adview;

import android.view.View;
import android.widget.Button;

import com.bratavan.aptvnew.R;

final class ShowSkipButtonRunnable implements Runnable {

	final AdSkipTimerTask task;
	
	ShowSkipButtonRunnable(AdSkipTimerTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		
		Button skipButton = (Button) task.activity.findViewById(R.id.adSkip);
		skipButton.setVisibility(View.VISIBLE);
		
	}
	
}
