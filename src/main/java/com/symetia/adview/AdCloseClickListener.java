/*
 * Closes the ad activity when its view is tapped, reporting RESULT_OK to the caller.
 */
package com.symetia.adview;

import android.app.Activity;
import android.view.View;

final class AdCloseClickListener implements View.OnClickListener {

	final adActivity activity;
	
	AdCloseClickListener(adActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
	
}
