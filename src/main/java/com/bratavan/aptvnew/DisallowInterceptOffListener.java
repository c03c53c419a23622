/*
 * Touch listener that clears the no-intercept flag on contentScroll so it and its ancestors may
 * intercept touches again; returning false lets the view still handle the event.
 */
package com.bratavan.aptvnew;

import android.view.MotionEvent;
import android.view.View;

final class DisallowInterceptOffListener implements View.OnTouchListener {
	final MainActivity activity;

	DisallowInterceptOffListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		activity.contentScroll.requestDisallowInterceptTouchEvent(false);
		return false;
	}
}
