/*
 * Finishes the ad activity on tap without calling setResult, unlike the close and exit listeners.
 */
package com.symetia.adview;

import android.view.View;

final class AdFinishClickListener implements View.OnClickListener {

	final adActivity activity;
	
	AdFinishClickListener(adActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {

		activity.finish();

	}
	
}
