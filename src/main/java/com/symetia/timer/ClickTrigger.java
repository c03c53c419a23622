/*
 * A click restarts the delay only when a listener is set and the previous delay has fired.
 */
package com.symetia.timer;

import android.view.View;

public final class ClickTrigger extends DelayedTrigger implements View.OnClickListener {

	private TriggerObserver listener;
	
	@Override
	public final void onClick(View v) {
		if(listener != null && isFired())
			start();
	}

}
