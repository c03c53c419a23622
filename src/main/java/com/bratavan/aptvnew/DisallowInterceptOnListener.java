/*
 * Touch listener that stops contentScroll and its ancestors from intercepting the current gesture;
 * returning false lets the touched view still handle the event.
 */
package com.bratavan.aptvnew;

import android.view.MotionEvent;
import android.view.View;

final class DisallowInterceptOnListener implements View.OnTouchListener {
	final MainActivity activity;

	DisallowInterceptOnListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		activity.contentScroll.requestDisallowInterceptTouchEvent(true);
		return false;
	}
}
